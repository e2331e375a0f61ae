package app.calendar;

import a0.o_2;

import app.converters.DateConverters;

import com.zalterel.dayssince.Event;
import com.zalterel.dayssince.database.EventDatabase_Impl;

import java.time.LocalDate;
import java.util.List;

public final class EventInsertAdapter extends o_2 {
    public final EventStore owner;

    public EventInsertAdapter(EventStore _this, EventDatabase_Impl ed_i) {
        super(ed_i);
        this.owner = _this;
    }

    @Override
    public final String k() {
        // nullif(?, 0) stores an eventId of 0 as NULL. Placeholder order must match the bind
        // indexes 1 to 7 in o.
        return "INSERT OR ABORT INTO `Event` (`calendarId`,`eventId`,`name`,`dates`,`calName`,`warningTime`,`category`) VALUES (?,nullif(?, 0),?,?,?,?,?)";
    }

    /**
     * Binds in the column order of k(). Null strings bind as SQL NULL, and the int fields bind
     * directly.
     */
    public final void o(e0.i_2 statement, Event event) {
        statement.b(1, event.getCalendarId());
        statement.b(2, event.getEventId());

        if (event.getName() == null) {
            statement.d(3);
        } else {
            statement.e(event.getName(), 3);
        }

        EventStore obj = this.owner;
        List<LocalDate> dates = event.getDates();

        Object converters = obj.converters;

        // All dates go into one string column through DateConverters.
        String str = DateConverters.datesToString(dates);

        if (str == null) {
            statement.d(4);
        } else {
            statement.e(str, 4);
        }

        if (event.getCalName() == null) {
            statement.d(5);
        } else {
            statement.e(event.getCalName(), 5);
        }

        statement.b(6, event.getWarningTime());

        if (event.getCategory() == null) {
            statement.d(7);
        } else {
            statement.e(event.getCategory(), 7);
        }

    }
}
