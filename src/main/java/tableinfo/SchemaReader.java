package tableinfo;

import android.database.Cursor;

import db.SqlDatabase;
import schema.ForeignKeyColumn;
import schema.TableIndex;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public final class SchemaReader {
    /**
     * The rows of a PRAGMA foreign_key_list cursor.
     */
    public static List<ForeignKeyColumn> readForeignKeyColumns(Cursor cursor) {
        // Column positions are looked up once, before the loop.
        int idIndex = cursor.getColumnIndex("id");
        int seqIndex = cursor.getColumnIndex("seq");
        int fromIndex = cursor.getColumnIndex("from");
        int toIndex = cursor.getColumnIndex("to");
        List<ForeignKeyColumn> columns = new ArrayList<>();
        // moveToNext starts from wherever the cursor stands, so a fresh cursor yields every row.
        // The caller keeps and closes the cursor.
        while (cursor.moveToNext()) {
            // id groups the columns of one foreign key and seq orders them within it, e.g. a
            // two-column key gives two rows with one id and seq 0 and 1.
            columns.add(new ForeignKeyColumn(cursor.getInt(idIndex), cursor.getInt(seqIndex),
                    cursor.getString(fromIndex), cursor.getString(toIndex)));
        }
        return columns;
    }

    /**
     * The index's key columns in order, with ASC or DESC each, or null when none can be read.
     */
    public static TableIndex readIndex(SqlDatabase db, String name, boolean unique) {
        // Backticks let names with spaces or keywords through. The cursor is closed by
        // try-with-resources.
        try (Cursor cursor = db.query("PRAGMA index_xinfo(`" + name + "`)")) {
            int seqnoIndex = cursor.getColumnIndex("seqno");
            int cidIndex = cursor.getColumnIndex("cid");
            int nameIndex = cursor.getColumnIndex("name");
            int descIndex = cursor.getColumnIndex("desc");
            if (seqnoIndex == -1 || cidIndex == -1 || nameIndex == -1 || descIndex == -1) {
                return null;
            }
            // Both maps are keyed by seqno, so the lists come out in key order and columns stay
            // aligned with their orders.
            TreeMap<Integer, String> columns = new TreeMap<>();
            TreeMap<Integer, String> orders = new TreeMap<>();
            while (cursor.moveToNext()) {
                // A negative cid is the row id that every index carries, not a key column.
                if (cursor.getInt(cidIndex) < 0) {
                    continue;
                }
                int seqno = cursor.getInt(seqnoIndex);
                columns.put(seqno, cursor.getString(nameIndex));
                // A desc of 1 means descending, e.g. seqno 0, name "date", desc 1 becomes "date"
                // with "DESC".
                orders.put(seqno, cursor.getInt(descIndex) > 0 ? "DESC" : "ASC");
            }
            // If every row was a row-id entry, there are no key columns and the result is null.
            return columns.isEmpty() ? null
                    : new TableIndex(name, unique, new ArrayList<>(columns.values()), new ArrayList<>(orders.values()));
        }
    }
}
