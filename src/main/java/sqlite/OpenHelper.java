/*
 * Supplies the writable SqlDatabase and switches write-ahead logging on or off.
 */
package sqlite;

import db.SqlDatabase;

public interface OpenHelper {
    SqlDatabase getWritableDatabase();

    void setWriteAheadLoggingEnabled(boolean enabled);
}
