/*
 * Reads and writes Event rows through the generated database. The lookup query maps one row's
 * columns into an Event. Delete and update each hand the event to their adapter, which binds it
 * and executes either the shared compiled statement or a fresh one.
 */
package storage;

import android.database.Cursor;

import app.calendar.EventDeleteAdapter;
import app.calendar.EventInsertAdapter;
import app.calendar.EventUpdateAdapter;

import com.zalterel.dayssince.Event;
import com.zalterel.dayssince.database.EventDatabase_Impl;

import common.Converters;
import util.CursorColumns;

/**
 * The Event table's reads and writes by id; EventStore holds it.
 */
public final class EventDaoImpl {
    public final EventDatabase_Impl database;
    public final EventInsertAdapter insertAdapter;
    public final EventUpdateAdapter updateAdapter;
    public final EventDeleteAdapter deleteAdapter;

    public EventDaoImpl(EventDatabase_Impl database) {
        this.database = database;
        this.insertAdapter = new EventInsertAdapter(database);
        this.updateAdapter = new EventUpdateAdapter(database);
        this.deleteAdapter = new EventDeleteAdapter(database);
    }

    /**
     * The stored event with this id, or null when there is none.
     */
    public Event findEventById(int eventId) {
        // The pooled query has to go back to its pool; the finally below does that on every path,
        // the null return included.
        PooledQuery query = PooledQuery.acquire("SELECT * FROM Event WHERE eventId = ?");
        // The id is bound at index 1 as its decimal text, so 42 becomes "42".
        query.bindString(String.valueOf(eventId), 1);
        try (Cursor cursor = database.query(query, null)) {
            // Only the first matching row is read.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Columns are looked up by name rather than position, so the table's column order does
            // not matter; the dates text goes through Converters.toDates.
            return new Event(cursor.getInt(CursorColumns.indexOrThrow(cursor, "calendarId")),
                    cursor.getInt(CursorColumns.indexOrThrow(cursor, "eventId")),
                    cursor.getString(CursorColumns.indexOrThrow(cursor, "name")),
                    Converters.toDates(cursor.getString(CursorColumns.indexOrThrow(cursor, "dates"))),
                    cursor.getString(CursorColumns.indexOrThrow(cursor, "calName")),
                    cursor.getInt(CursorColumns.indexOrThrow(cursor, "warningTime")),
                    cursor.getString(CursorColumns.indexOrThrow(cursor, "category")));
        } finally {
            query.release();
        }
    }

    public void delete(Event event) {
        // The changed-row count the adapter returns is dropped here, and in updateEvent as well.
        deleteAdapter.handle(event);
    }

    public void updateEvent(Event event) {
        updateAdapter.handle(event);
    }
}
