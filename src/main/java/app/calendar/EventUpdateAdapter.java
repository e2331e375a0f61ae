package app.calendar;

import app.converters.DateConverters;

import com.zalterel.dayssince.Event;
import com.zalterel.dayssince.database.EventDatabase_Impl;

import java.time.LocalDate;
import java.util.List;

public final class EventUpdateAdapter extends a0.d_2 {
    public final EventStore owner;

    public EventUpdateAdapter(EventStore _this, EventDatabase_Impl ed_i) {
        super(ed_i);
        this.owner = _this;
    }

    @Override
    public final String k() {
        // eventId is both assigned and used as the key, so parameter 8 repeats it.
        return "UPDATE OR ABORT `Event` SET `calendarId` = ?,`eventId` = ?,`name` = ?,`dates` = ?,`calName` = ?,`warningTime` = ?,`category` = ? WHERE `eventId` = ?";
    }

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

        // Dates are serialised the same way as on insert, so reads stay consistent.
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

        // Same value as index 2, so this update never changes a row's eventId.
        statement.b(8, event.getEventId());
    }

}
