/*
 * Collects positional string and null arguments for one SQL statement and replays them onto an
 * SqlProgram in bindTo. Each call to acquire builds a new instance.
 */
package storage;

import sqlite.SqlProgram;
import sqlite.SqlQuery;

import java.util.Map;
import java.util.TreeMap;

/**
 * A query with its string and null arguments. No pool is kept: release only clears the arguments.
 */
public final class PooledQuery implements SqlQuery {
    private final String query;
    /**
     * Sorted by index, so bindTo binds parameters in ascending order. Binding the same index twice
     * keeps only the last value, and a stored null means bindNull.
     */
    private final Map<Integer, String> arguments = new TreeMap<>();

    private PooledQuery(String query) {
        this.query = query;
    }

    public static PooledQuery acquire(String query) {
        return new PooledQuery(query);
    }

    @Override
    public String getQuery() {
        return query;
    }

    @Override
    public void bindTo(SqlProgram program) {
        arguments.forEach((index, value) -> {
            if (value == null) {
                program.bindNull(index);
            } else {
                // SqlProgram takes the value before the index, the same order this class's own
                // bindString uses.
                program.bindString(value, index);
            }
        });
    }

    public void bindString(String value, int index) {
        arguments.put(index, value);
    }

    public void bindNull(int index) {
        arguments.put(index, null);
    }

    public void release() {
        arguments.clear();
    }
}
