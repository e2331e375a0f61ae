/*
 * Runs one update or delete per call and reports how many rows it changed.
 */
package storage;

import com.zalterel.dayssince.Event;
import com.zalterel.dayssince.database.EventDatabase;

import sqlite.SqlStatement;

/**
 * An UPDATE or DELETE of one event.
 */
public abstract class EntityUpdateAdapter extends EntityAdapter {
    public EntityUpdateAdapter(EventDatabase database) {
        super(database);
    }

    /**
     * Returns the number of rows changed.
     */
    public int handle(Event event) {
        // The first caller to flip the lock reuses the shared compiled statement. A caller that
        // finds it taken compiles a private one, and release leaves the lock alone for that one
        // because it is not the shared statement.
        SqlStatement statement = lock.compareAndSet(false, true) ? this.statement.getValue() : createStatement();
        try {
            bind(statement, event);
            return statement.sqliteStatement.executeUpdateDelete();
        } finally {
            release(statement);
        }
    }
}
