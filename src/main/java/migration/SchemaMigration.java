package migration;

import db.SqlDatabase;

/**
 * One step of the database's schema from a version to the next.
 */
public abstract class SchemaMigration {
    public abstract void migrate(SqlDatabase database);
}
