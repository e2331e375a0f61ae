/*
 * Adapts the platform SQLiteOpenHelper to the OpenHelper interface by forwarding its create,
 * upgrade and open hooks to a DatabaseOpenHelper. Each hook gets the raw database wrapped in a
 * fresh SqlDatabase. The hooks run inside the platform helper when it first opens the file, which
 * happens through getWritableDatabase.
 */
package framework;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import db.SqlDatabase;
import openhelper.DatabaseOpenHelper;
import sqlite.OpenHelper;

/**
 * Opens the database file with Android's SQLiteOpenHelper and hands each step to the callback.
 */
public final class FrameworkOpenHelper implements OpenHelper {
    private final SQLiteOpenHelper helper;

    public FrameworkOpenHelper(Context context, String name, DatabaseOpenHelper callback) {
        // The null cursor factory keeps the platform's default cursors. The version given here
        // decides which hook runs: with VERSION at 2, a file at version 1 gets onUpgrade(db, 1,
        // 2), and a new file gets onCreate.
        helper = new SQLiteOpenHelper(context, name, null, DatabaseOpenHelper.VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                callback.onCreate(new SqlDatabase(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                callback.onUpgrade(new SqlDatabase(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                callback.onOpen(new SqlDatabase(db));
            }
        };
    }

    @Override
    public SqlDatabase getWritableDatabase() {
        // Makes a new wrapper on every call around whatever the platform helper returns.
        return new SqlDatabase(helper.getWritableDatabase());
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        helper.setWriteAheadLoggingEnabled(enabled);
    }
}
