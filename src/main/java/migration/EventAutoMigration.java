package migration;

import app.event.EventStore;

import db.SqlDatabase;

/**
 * Version 1 to 2: version 1's Event table had no category column and none of the indices.
 */
public final class EventAutoMigration extends SchemaMigration {
    @Override
    public void migrate(SqlDatabase database) {
        database.execSQL("ALTER TABLE `Event` ADD COLUMN `category` TEXT");
        EventStore.createTables(database);
    }
}
