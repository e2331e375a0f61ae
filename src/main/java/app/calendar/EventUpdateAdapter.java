/*
 * Supplies the SQL and bindings that overwrite a stored Event row with all seven of its fields,
 * finding the row by eventId. bind fills placeholders 1 to 7 in SET order and placeholder 8 with
 * the same id, so this update never changes a row's key.
 */
package app.calendar;

import app.converters.DateConverters;
import sqlite.SqlStatement;
import storage.EntityUpdateAdapter;

import com.zalterel.dayssince.Event;
import com.zalterel.dayssince.database.EventDatabase_Impl;

import java.time.LocalDate;
import java.util.List;

public final class EventUpdateAdapter extends EntityUpdateAdapter {
    public EventUpdateAdapter(EventDatabase_Impl database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // OR ABORT makes a constraint violation fail this statement rather than replace or skip
        // the row.
        return "UPDATE OR ABORT `Event` SET `calendarId` = ?,`eventId` = ?,`name` = ?,`dates` = ?,`calName` = ?,`warningTime` = ?,`category` = ? WHERE `eventId` = ?";
    }

    public final void bind(SqlStatement statement, Event event) {
        statement.bindLong(1, event.getCalendarId());
        statement.bindLong(2, event.getEventId());

        if (event.getName() == null) {
            statement.bindNull(3);
        } else {
            // bindString takes the value first and the index second, the reverse of bindLong and
            // bindNull.
            statement.bindString(event.getName(), 3);
        }

        List<LocalDate> dates = event.getDates();

        // All dates go into one column as the string from DateConverters.datesToString, and a null
        // result is stored as NULL.
        String str = DateConverters.datesToString(dates);

        if (str == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(str, 4);
        }

        if (event.getCalName() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(event.getCalName(), 5);
        }

        statement.bindLong(6, event.getWarningTime());

        if (event.getCategory() == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(event.getCategory(), 7);
        }

        statement.bindLong(8, event.getEventId());
    }

}
