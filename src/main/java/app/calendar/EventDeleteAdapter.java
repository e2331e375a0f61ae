package app.calendar;

import com.zalterel.dayssince.database.EventDatabase_Impl;

public final class EventDeleteAdapter extends a0.d_2 {
    @Override
    public final String k() {
        // Deletes by eventId alone.
        return "DELETE FROM `Event` WHERE `eventId` = ?";
    }

    public EventDeleteAdapter(EventDatabase_Impl ed_i) {
        super(ed_i);
    }
}
