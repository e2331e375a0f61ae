/*
 * Supplies the SQL and binding for deleting one stored Event row. The single placeholder is filled
 * with the event's id, so the row is found by eventId alone.
 */
package app.calendar;

import com.zalterel.dayssince.Event;
import com.zalterel.dayssince.database.EventDatabase_Impl;

import sqlite.SqlStatement;
import storage.EntityUpdateAdapter;

public final class EventDeleteAdapter extends EntityUpdateAdapter {
    @Override
    public final String createQuery() {
        return "DELETE FROM `Event` WHERE `eventId` = ?";
    }

    public EventDeleteAdapter(EventDatabase_Impl database) {
        super(database);
    }

    @Override
    public final void bind(SqlStatement statement, Event event) {
        statement.bindLong(1, event.getEventId());
    }
}
