package storage;

import com.zalterel.dayssince.Event;
import com.zalterel.dayssince.database.EventDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Lazy;
import kotlin.LazyKt;

import sqlite.SqlStatement;

/**
 * One statement on the Event table. Its compiled statement is made once and shared by whoever wins
 * the lock; release hands it back.
 */
public abstract class EntityAdapter {
    public final EventDatabase database;
    public final AtomicBoolean lock = new AtomicBoolean(false);
    public final Lazy<SqlStatement> statement = LazyKt.lazy(this::createStatement);

    public EntityAdapter(EventDatabase database) {
        this.database = database;
    }

    public abstract String createQuery();

    public abstract void bind(SqlStatement statement, Event event);

    public SqlStatement createStatement() {
        database.assertNotMainThread();
        return database.getOpenHelper().getWritableDatabase().compileStatement(createQuery());
    }

    public void release(SqlStatement released) {
        if (released == statement.getValue()) {
            lock.set(false);
        }
    }
}
