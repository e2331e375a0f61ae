package app.calendar;

import sqlite.SqlStatement;
import storage.EntityAdapter;

import app.converters.DateConverters;

import com.zalterel.dayssince.Event;
import com.zalterel.dayssince.database.EventDatabase_Impl;

import java.time.LocalDate;
import java.util.List;

public final class EventInsertAdapter extends EntityAdapter {
    public EventInsertAdapter(EventDatabase_Impl database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // nullif(?, 0) stores an eventId of 0 as NULL. Placeholder order must match the bind
        // indexes 1 to 7 in bind.
        return "INSERT OR ABORT INTO `Event` (`calendarId`,`eventId`,`name`,`dates`,`calName`,`warningTime`,`category`) VALUES (?,nullif(?, 0),?,?,?,?,?)";
    }

    /**
     * Binds in the column order of createQuery(). Null strings bind as SQL NULL, and the int fields bind
     * directly.
     */
    public final void bind(SqlStatement statement, Event event) {
        statement.bindLong(1, event.getCalendarId());
        statement.bindLong(2, event.getEventId());

        if (event.getName() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(event.getName(), 3);
        }

        List<LocalDate> dates = event.getDates();

        // All dates go into one string column through DateConverters.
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

    }
}
