/*
 * Keeps the statement typed as SQLiteStatement so callers can execute it, while binding goes
 * through SqlProgram.
 */
package sqlite;

import android.database.sqlite.SQLiteStatement;

public final class SqlStatement extends SqlProgram {
    public final SQLiteStatement sqliteStatement;

    public SqlStatement(SQLiteStatement sqliteStatement) {
        super(sqliteStatement);
        this.sqliteStatement = sqliteStatement;
    }
}
