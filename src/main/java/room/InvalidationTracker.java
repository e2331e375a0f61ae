package room;

import com.zalterel.dayssince.database.EventDatabase;

import db.SqlDatabase;

import java.util.Map;
import java.util.Set;

/**
 * Tracks changes to the database's tables for observers. This app registers no observer, so there
 * are no triggers to keep in step with the database.
 */
public final class InvalidationTracker {
    public InvalidationTracker(EventDatabase database, Map<String, String> shadowTables,
                               Map<String, Set<String>> viewTables, String... tableNames) {
    }

    public void syncTriggers(SqlDatabase database) {
    }
}
