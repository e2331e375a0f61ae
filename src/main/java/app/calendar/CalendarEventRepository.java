/*
 * Implements EventDao over the Android calendar provider. Most methods delegate to
 * CalendarProvider's static insert, delete and query helpers. renameEvent and
 * updateEventDescription issue their own provider updates, and importEvents hands each event to
 * EventAction. All work goes through the stored context's ContentResolver. The title lookups read
 * DaysSince.currentCalendar when they run, so that static must name the calendar before any call.
 */
package app.calendar;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.widget.Toast;

import com.zalterel.dayssince.DaysSince;
import com.zalterel.dayssince.Event;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Calendar-provider EventDao: events are found by title within DaysSince.currentCalendar, not by
 * event id, except in updateEventDescription.
 */
public final class CalendarEventRepository implements EventDao {
    /**
     * Public because EventAction reads it to reach the ContentResolver and to query existing
     * events during an import.
     */
    public final Context context;

    public CalendarEventRepository(Context _context) {
        // Keeps the application context rather than the caller's, so holding the repository does
        // not keep a short-lived context alive.
        this.context = _context.getApplicationContext();
    }

    /**
     * Keeps the given context exactly as passed, without switching to the application context.
     */
    public CalendarEventRepository(Context cntxt, boolean bl) {
        this.context = cntxt;
    }

    @Override
    public void deleteEvent(Event event) {
        // Removes every live instance with this title in the current calendar, not just one date.
        CalendarProvider.deleteEvents(context, event, false);
    }

    @Override
    public void importEvents(List<Event> calEvents) {
        // Uses one EventAction of kind 0 per event, with this repository as payload. Each date is
        // inserted unless the calendar already has that title on that date.
        calEvents.forEach(new EventAction(0, this));
    }

    @Override
    public void deleteSingleEvent(Event event) {
        // Removes only the instance with the latest start, because deleteEvents sorts newest
        // first. At least one instance must match the title.
        CalendarProvider.deleteEvents(context, event, true);
    }

    @Override
    public void renameEvent(Event event, String newName) {
        Cursor eventCursor;
        // Uses the same filter as CalendarProvider.deleteEvents, so a rename covers every date
        // stored under the old title.
        String condition = CalendarContract.Events.CALENDAR_DISPLAY_NAME + "=? AND " + CalendarContract.Events.TITLE + "=? AND " + CalendarContract.Events.DELETED + "=0";
        String[] args = {DaysSince.currentCalendar, event.getName()};

        try {
            eventCursor = context.getContentResolver().query(
                    CalendarContract.Events.CONTENT_URI,
                    CalendarProvider.EVENT_PROJECTION,
                    condition,
                    args,
                    CalendarContract.Events.DTSTART + " DESC"
            );
        } catch (SecurityException secX) {
            Toast.makeText(context, "Couldn't rename event, days Since requires permission to use calendar in order to function. (renameEvent)" + secX.getMessage(), Toast.LENGTH_LONG).show();
            throw secX;
        }

        // Collects the ids and closes the cursor before any update, so no write runs while the
        // query result is open.
        ArrayList<Long> eventIds = new ArrayList<>();
        while (eventCursor.moveToNext()) {eventIds.add(eventCursor.getLong(0));}
        eventCursor.close();

        for (long id : eventIds) {
            ContentResolver cr = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.TITLE, newName);
            cr.update(
                    ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id),
                    values,
                    null,
                    null);
        }

    }

    @Override
    public void replaceEventDate(Event event, LocalDate newDate) {
        // Deletes, then inserts, so the newest instance is replaced by one on newDate and the
        // event's other dates stay. The new row takes the event's description, or
        // EventRepository.describe(null, 0) when it has none.
        CalendarProvider.deleteEvents(context, event, true);
        CalendarProvider.insertEvent(context, event, newDate);
    }

    @Override
    public List<Event> getEvents(String calendarName) {
        return CalendarProvider.queryEvents(context, calendarName);
    }

    @Override
    public void addEventDate(Event event, LocalDate newDate) {
        CalendarProvider.insertEvent(context, event, newDate);
    }

    @Override
    public void updateEventDescription(Event newEvent) {
        // Targets one row by its stored id, unlike the title-based methods, so only that calendar
        // instance gets the new description.
        int eventId = newEvent.getEventId();
        String newDescription = newEvent.getDescription();
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DESCRIPTION, newDescription);
        cr.update(
                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId),
                values,
                null,
                null);
    }

}
