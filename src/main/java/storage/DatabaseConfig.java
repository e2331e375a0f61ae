/*
 * Immutable holder of the settings a database is opened with; it only stores what it is given.
 * DatabaseOpenHelper.onUpgrade reads its migration container's data as a map from start version to
 * a map from end version to SchemaMigration.
 */
package storage;

import android.content.Context;

import app.event.EventStore;

import common.Converters;

import java.util.List;
import java.util.Set;

/**
 * What EventStore's builder hands the database: the migration container is a kind-15 EventStore.
 */
public final class DatabaseConfig {
    public final Context context;
    public final Converters factory;
    /**
     * Its data must be that nested version map, or onUpgrade's use of it fails at run time.
     */
    public final EventStore migrationContainer;
    public final List<Object> callbacks;
    public final int journalMode;
    public final Set<Integer> migrationsNotRequiredFrom;
    public final List<Object> typeConverters;
    public final List<Object> autoMigrationSpecs;

    public DatabaseConfig(Context context, Converters factory, EventStore migrationContainer,
                          List<Object> callbacks, int journalMode, Set<Integer> migrationsNotRequiredFrom,
                          List<Object> typeConverters, List<Object> autoMigrationSpecs) {
        this.context = context;
        this.factory = factory;
        this.migrationContainer = migrationContainer;
        this.callbacks = callbacks;
        this.journalMode = journalMode;
        this.migrationsNotRequiredFrom = migrationsNotRequiredFrom;
        this.typeConverters = typeConverters;
        this.autoMigrationSpecs = autoMigrationSpecs;
    }
}
