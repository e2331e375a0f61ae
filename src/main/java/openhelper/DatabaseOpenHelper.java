package openhelper;

import app.event.EventStore;

import com.zalterel.dayssince.database.EventDatabase;

import db.SqlDatabase;
import migration.SchemaMigration;
import storage.DatabaseConfig;
import storage.ValidationResult;

import java.util.Map;

/**
 * Creates, migrates and checks the event database. The delegate is a kind-12 EventStore holding
 * the EventDatabase.
 */
public final class DatabaseOpenHelper {
    /**
     * The schema of EventStore.createTables; EventAutoMigration brings version 1 to it.
     */
    public static final int VERSION = 2;
    public final DatabaseConfig configuration;
    public final EventStore delegate;

    public DatabaseOpenHelper(DatabaseConfig configuration, EventStore delegate) {
        this.configuration = configuration;
        this.delegate = delegate;
    }

    public void onCreate(SqlDatabase db) {
        EventStore.createTables(db);
    }

    /**
     * Runs the registered migrations one version at a time; a missing step fails the open.
     */
    public void onUpgrade(SqlDatabase db, int oldVersion, int newVersion) {
        Map<Integer, Map<Integer, SchemaMigration>> migrationsByStart =
                (Map<Integer, Map<Integer, SchemaMigration>>) configuration.migrationContainer.data;
        for (int version = oldVersion; version < newVersion; version++) {
            Map<Integer, SchemaMigration> targets = migrationsByStart.get(version);
            SchemaMigration migration = targets == null ? null : targets.get(version + 1);
            if (migration == null) {
                throw new IllegalStateException("A migration from " + version + " to " + (version + 1) + " was required but not found.");
            }
            migration.migrate(db);
        }
    }

    /**
     * A table that does not match the schema fails the open with readTableInfo's message.
     */
    public void onOpen(SqlDatabase db) {
        ValidationResult result = EventStore.readTableInfo(db);
        if (!result.isValid) {
            throw new IllegalStateException("The event database does not match its schema: " + result.message);
        }
        ((EventDatabase) delegate.data).invalidationTracker.syncTriggers(db);
    }
}
