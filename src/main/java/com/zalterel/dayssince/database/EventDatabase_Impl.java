/*
 * Supplies the database plumbing for EventDatabase. It provides an invalidation tracker that
 * watches the "Event" table and an open helper for the "event-database" file, whose callback wraps
 * an EventStore bound to this database. It also provides one auto-migration and a lazily created,
 * shared EventDaoImpl. The framework calls these factory methods, and callers get the DAO through
 * getEventDao.
 */
package com.zalterel.dayssince.database;

import app.event.EventStore;

import storage.EventDaoImpl;

import storage.DatabaseConfig;
import room.InvalidationTracker;

import android.content.Context;

import sqlite.OpenHelper;

import framework.FrameworkOpenHelper;

import migration.EventAutoMigration;

import openhelper.DatabaseOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EventDatabase_Impl extends EventDatabase {
    /**
     * The field is volatile so that the double-checked creation in getEventDao hands other threads
     * a fully built DAO.
     */
    public volatile EventDaoImpl eventDao;

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so only the "Event" table is tracked.
        HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, shadowTablesMap, _viewTables, "Event");
    }

    @Override
    public final OpenHelper createOpenHelper(final DatabaseConfig configuration) {
        final DatabaseOpenHelper _openCallback = new DatabaseOpenHelper(configuration, new EventStore(12, this));
        Context context = configuration.context;
        return new FrameworkOpenHelper(context, "event-database", _openCallback);
    }

    @Override
    public final List createAutoMigrations(final LinkedHashMap autoMigrationSpecs) {
        // Returns the single EventAutoMigration whatever specs are passed in.
        return Arrays.asList(new EventAutoMigration());
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        // No auto-migration spec classes are required.
        return new HashSet<Class<?>>();
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // The DAO needs no type converters.
        _typeConvertersMap.put(EventDaoImpl.class, Collections.<Class<?>>emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final EventDaoImpl getEventDao() {
        if (eventDao != null) {
            return eventDao;
        } else {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating a DAO; later calls take the lock-free path above.
            synchronized (this) {
                if (eventDao == null) {
                    eventDao = new EventDaoImpl(this);
                }
                return eventDao;
            }
        }
    }
}
