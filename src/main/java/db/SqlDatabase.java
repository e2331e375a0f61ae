/*
 * Wraps an open SQLiteDatabase and forwards each call to it unchanged. There are two exceptions:
 * compiled statements come back as SqlStatement, and the query that takes a SqlQuery binds that
 * query's own arguments through a cursor factory before the cursor is built.
 */
package db;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;

import sqlite.SqlProgram;
import sqlite.SqlQuery;
import sqlite.SqlStatement;

/**
 * An open SQLite database, as the open helper hands it out.
 */
public final class SqlDatabase {
    public final SQLiteDatabase database;

    public SqlDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    public Cursor query(String sql) {
        // Runs the SQL exactly as given, with no arguments bound.
        return database.rawQuery(sql, null);
    }

    /**
     * The query binds its own arguments to the compiled program.
     */
    public Cursor query(SqlQuery query, CancellationSignal signal) {
        // The factory runs after the SQL is compiled: it lets the query bind onto the compiled
        // program, then builds an ordinary SQLiteCursor over it. No selection arguments are
        // passed, so the values on the program are only those bindTo sets.
        return database.rawQueryWithFactory((db, driver, editTable, program) -> {
            query.bindTo(new SqlProgram(program));
            return new SQLiteCursor(driver, editTable, program);
        }, query.getQuery(), new String[0], null, signal);
    }

    public SqlStatement compileStatement(String sql) {
        return new SqlStatement(database.compileStatement(sql));
    }

    public boolean isWriteAheadLoggingEnabled() {
        return database.isWriteAheadLoggingEnabled();
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void beginTransactionNonExclusive() {
        database.beginTransactionNonExclusive();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }
}
