/*
 * Wraps the calendar provider. insertEvent writes one all-day instance for a date, and
 * deleteEvents removes instances matched by calendar display name and title. queryEvents reads
 * tagged instances back and folds rows that share a title into one Event with several dates. Dates
 * are written as midnight UTC milliseconds and read back in UTC, so a date survives the round
 * trip. Inserts depend on DaysSince.calendarId and calendarTimeZone being set first.
 */
package app.calendar;

import app.event.EventComparator;

import data.EventRepository;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.widget.Toast;

import com.zalterel.dayssince.DaysSince;
import com.zalterel.dayssince.Event;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;

public abstract class CalendarProvider {
    /**
     * The column order is relied on, because queryEvents reads by index (0 id, 1 title, 2 start, 3
     * calendar display name, 4 calendar id, 5 description) and the delete and rename paths read
     * index 0. Reordering breaks them.
     */
    public static final String[] EVENT_PROJECTION = {
            CalendarContract.Events._ID,
            CalendarContract.Events.TITLE,
            CalendarContract.Events.DTSTART,
            CalendarContract.Events.CALENDAR_DISPLAY_NAME,
            CalendarContract.Events.CALENDAR_ID,
            CalendarContract.Events.DESCRIPTION
    };

    public static final String[] CALENDAR_PROJECTION = {
        CalendarContract.Calendars._ID,
        CalendarContract.Calendars.NAME,
        CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
        CalendarContract.Calendars.SYNC_EVENTS,
        CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
        CalendarContract.Calendars.ACCOUNT_NAME,
        CalendarContract.Calendars.ACCOUNT_TYPE,
        CalendarContract.Calendars.CALENDAR_TIME_ZONE,
    };

    public static void insertEvent(Context context, Event event, LocalDate date) {
        String evDescription;

        // A missing description is replaced by EventRepository.describe(null, 0), so every new
        // instance carries some description text.
        if (event.getDescription() != null) {
            evDescription = event.getDescription();
        }

        else {
            evDescription = EventRepository.describe(null, 0);
        }

        // Midnight of the date in UTC as epoch milliseconds, so epoch day 1 gives 86400000. DTEND
        // equals DTSTART and ALL_DAY is 1, so each date is a single all-day instance.
        long startMs
                = date.atStartOfDay()
                .toInstant(
                        ZoneOffset.UTC).toEpochMilli();

        long endMs  = startMs;

        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, startMs);
        values.put(CalendarContract.Events.DTEND, endMs);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, DaysSince.calendarTimeZone);
        values.put(CalendarContract.Events.ALL_DAY, 1);
        values.put(CalendarContract.Events.TITLE, event.getName());
        values.put(CalendarContract.Events.CALENDAR_ID, DaysSince.calendarId);
        values.put(CalendarContract.Events.DESCRIPTION, evDescription);

        // Shows a toast about the missing calendar permission, then rethrows so the caller still
        // sees the failure.
        try {
            cr.insert(CalendarContract.Events.CONTENT_URI, values);
        } catch (SecurityException secX) {
            Toast.makeText(context, "Couldn't add event, days Since requires permission to use calendar in order to function. (addEvent) " + secX.getMessage(), Toast.LENGTH_LONG).show();
            throw secX;
        }

    }

    public static void deleteEvents(Context context, Event event, boolean latestOnly) {
        Cursor eventCursor;
        // Matches live rows by display name and title, newest first, so index 0 of the collected
        // ids is the latest instance.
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
            Toast.makeText(context, "Couldn't delete event, days Since requires permission to use calendar in order to function. (deleteEvent)" + secX.getMessage(), Toast.LENGTH_LONG).show();
            throw secX;
        }

        ArrayList<Long> eventIds = new ArrayList<>();
        while (eventCursor.moveToNext()) {eventIds.add(eventCursor.getLong(0));}
        eventCursor.close();

        // When latestOnly is true, at least one row must match, because get(0) on an empty list
        // throws IndexOutOfBoundsException.
        if (latestOnly) {
            context.getContentResolver().delete(
                    ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventIds.get(0)),
                    null, null);
        }

        else {for (long id : eventIds) {context.getContentResolver().delete(
                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id),
                null, null);}}
    }

    public static ArrayList<Event> queryEvents(Context context, String calName) {
        ArrayList<Event> events = new ArrayList<>();
        Cursor cursor;

        // A null calendar name returns an empty list without querying the provider.
        if (calName == null) {
            return events;
        }

        // Only rows whose description begins with DAYS_SINCE are returned, so untagged calendar
        // entries never become Events.
        String condition = CalendarContract.Events.CALENDAR_DISPLAY_NAME + "=? AND " + CalendarContract.Events.DELETED + "=0 AND " + CalendarContract.Events.DESCRIPTION + " like ?";
        String[] args = {calName, "DAYS_SINCE%"};

        try {
            cursor = context.getContentResolver().query(
                    CalendarContract.Events.CONTENT_URI,
                    CalendarProvider.EVENT_PROJECTION,
                    condition,
                    args,
                    CalendarContract.Events.DTSTART + " DESC"
            );
        } catch (SecurityException secX) {
            Toast.makeText(context, "Couldn't get events, days Since requires permission to use calendar in order to function. (getEvents)" + secX.getMessage(), Toast.LENGTH_LONG).show();
            throw secX;
        }

        while (cursor.moveToNext()) {
            int calId = cursor.getInt(4); //calendar_id column
            int eventId = cursor.getInt(0); //actually an integer...
            String title = cursor.getString(1);
            Instant dstart = Instant.ofEpochMilli(cursor.getLong(2));
            LocalDate eventDate = dstart.atZone(ZoneId.of("UTC")).toLocalDate();
            String description;
            int warning;
            String category;

            // Rows arrive newest first. The first row for a title creates the Event, supplying its
            // ids, calendar name, warning and category, and later rows only add older dates.
            boolean added = false;
            for (Event event : events) {
                if (event.getName().equals(title)) {
                    event.addDate(eventDate);
                    added = true;
                    break;
                }
            }

            if (!added) {
                if (title != null) {

                    // Overwrites the parameter with this row's display name, which equals the
                    // filter value.
                    calName = cursor.getString(3);
                    description = cursor.getString(5);

                    if (description != null && description.startsWith("DAYS_SINCE")) {

                        // Only the first line is parsed, so text after a newline never affects the
                        // warning or category.
                        if (description.contains("\n")) {
                            description = description.split("\n")[0];
                        }

                        // The format is a tag followed by comma-separated KEY:value pairs.
                        // DAYS_SINCE,WARN:7,CAT:Health gives warning 7 and category Health. Keys
                        // are compared untrimmed, so ", WARN:7" is ignored and the default stays.
                        String[] split = description.split(",");
                        warning = 0; //default value
                        category = "NONE"; //defaultValue

                        for (int i = 1; i < split.length; i++) { //skip tag
                            // Splitting on every colon means CAT:a:b yields a. The length checks
                            // skip a key that has no value.
                            String[] conf = split[i].split(":");

                            if (conf[0].equals("WARN") && conf.length > 1) {
                                try {
                                    warning = Integer.parseInt(conf[1].trim());
                                } catch (NumberFormatException parseX) {
                                    // keep the previous warning value
                                }
                            }

                            else if (conf[0].equals("CAT") && conf.length > 1) {
                                // An empty CAT value keeps the default NONE.
                                if (conf[1] != null && !conf[1].isEmpty()) {
                                    category = conf[1].trim();

                                }

                            }

                        }

                    } else {
                        //description missing or without the tag
                        warning = 0;
                        // A missing or untagged description gives a null category, unlike the NONE
                        // default for tagged ones.
                        category = null;
                    }

                    ArrayList<LocalDate> dateList = new ArrayList<>();
                    dateList.add(eventDate);
                    events.add(new Event(calId, eventId, title, dateList, calName, warning, category));
                }
            }
        }
        cursor.close();

        // List.sort is stable, so reversing first sets the order among events the comparator ranks
        // equal: those whose newest date is older come first.
        Collections.reverse(events);
        events.sort(new EventComparator(1));
        return events;
    }

}
