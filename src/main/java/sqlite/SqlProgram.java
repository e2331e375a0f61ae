/*
 * Thin wrapper that forwards binds to a compiled SQLiteProgram. bindString takes its value before
 * the index, the reverse of bindLong.
 */
package sqlite;

import android.database.sqlite.SQLiteProgram;

/**
 * Binds arguments to a compiled SQLite program; indexes start at 1.
 */
public class SqlProgram {
    public final SQLiteProgram program;

    public SqlProgram(SQLiteProgram program) {
        this.program = program;
    }

    public void bindLong(int index, long value) {
        program.bindLong(index, value);
    }

    public void bindNull(int index) {
        program.bindNull(index);
    }

    public void bindString(String value, int index) {
        program.bindString(index, value);
    }
}
