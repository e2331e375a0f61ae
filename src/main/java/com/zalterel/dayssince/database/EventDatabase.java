package com.zalterel.dayssince.database;

import android.database.Cursor;
import android.os.CancellationSignal;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import migration.SchemaMigration;
import room.InvalidationTracker;
import sqlite.OpenHelper;
import sqlite.SqlQuery;
import storage.DatabaseConfig;
import storage.EventDaoImpl;

/**
 * The event database that EventStore builds: EventDatabase_Impl supplies its schema parts, and
 * EventStore fills these fields.
 */
public abstract class EventDatabase {
    public OpenHelper internalOpenHelper;
    public final LinkedHashMap<Class<?>, Object> autoMigrationSpecMap = new LinkedHashMap<>();
    public List<Object> callbacks;
    public Executor queryExecutor;
    public boolean allowMainThreadQueries;
    public final Map<Class<?>, Object> typeConverters = new HashMap<>();
    public final InvalidationTracker invalidationTracker = createInvalidationTracker();

    public abstract InvalidationTracker createInvalidationTracker();

    public abstract OpenHelper createOpenHelper(DatabaseConfig configuration);

    public abstract List<SchemaMigration> createAutoMigrations(LinkedHashMap<Class<?>, Object> autoMigrationSpecs);

    public abstract Set<Class<?>> getRequiredAutoMigrationSpecs();

    public abstract Map<Class<?>, List<Class<?>>> getRequiredTypeConverters();

    public abstract EventDaoImpl getEventDao();

    public OpenHelper getOpenHelper() {
        return internalOpenHelper;
    }

    public Cursor query(SqlQuery query, CancellationSignal signal) {
        assertNotMainThread();
        assertNotSuspendingTransaction();
        return getOpenHelper().getWritableDatabase().query(query, signal);
    }

    /**
     * Queries on the main thread fail unless allowMainThreadQueries is set.
     */
    public void assertNotMainThread() {
        if (!allowMainThreadQueries && Looper.getMainLooper().isCurrentThread()) {
            throw new IllegalStateException("Cannot access database on the main thread since it may potentially lock the UI for a long period of time.");
        }
    }

    /**
     * This database runs no suspending transactions, so there is none to be inside of.
     */
    public void assertNotSuspendingTransaction() {
    }

    public void endTransaction() {
        getOpenHelper().getWritableDatabase().endTransaction();
    }

    /**
     * The helper as the given type, or null when it is not one.
     */
    public static <T> T unwrapOpenHelper(Class<T> type, OpenHelper helper) {
        return type.isInstance(helper) ? type.cast(helper) : null;
    }
}
