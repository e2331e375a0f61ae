/*
 * Finds a cursor column by name, throwing IllegalArgumentException when it is absent.
 */
package util;

import android.database.Cursor;

public final class CursorColumns {
    public static int indexOrThrow(Cursor cursor, String name) {
        return cursor.getColumnIndexOrThrow(name);
    }
}
