/*
 * Tests the two event stores as the app picks them. The first dialog's negative button gives the
 * local EventStore. The positive button, with permission granted and a device calendar picked,
 * gives CalendarEventRepository. The Google Calendar tests register calendars with
 * AppFixture.deviceCalendars and check the provider's own Events rows through entries(). There
 * each event date is one entry, titled with the event name and tagged in its description with
 * DAYS_SINCE, the warning time and the category. Further tests cover a refused permission, no
 * writable calendar, which entries are read, and importing another calendar's events in either
 * mode.
 */
package com.zalterel.dayssince;

import static com.zalterel.dayssince.AppFixture.TODAY;
import static com.zalterel.dayssince.AppFixture.app;
import static com.zalterel.dayssince.AppFixture.click;
import static com.zalterel.dayssince.AppFixture.deviceCalendars;
import static com.zalterel.dayssince.AppFixture.dialog;
import static com.zalterel.dayssince.AppFixture.grantCalendarPermission;
import static com.zalterel.dayssince.AppFixture.idle;
import static com.zalterel.dayssince.AppFixture.launch;
import static com.zalterel.dayssince.AppFixture.menu;
import static com.zalterel.dayssince.AppFixture.newEvent;
import static com.zalterel.dayssince.AppFixture.shownNames;
import static com.zalterel.dayssince.AppFixture.startOffline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CalendarContract.Events;
import android.widget.ListView;
import android.widget.TextView;

import app.calendar.CalendarEventRepository;
import app.calendar.CalendarProvider;
import app.event.EventStore;

import data.EventRepository;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarStorageTest {
    /** The provider's live entries: title, date and description. */
    private static List<String> entries() {
        List<String> entries = new ArrayList<>();
        // Rows flagged deleted are excluded, and ordering by _ID lists entries in insertion order.
        try (Cursor cursor = app().getContentResolver().query(Events.CONTENT_URI,
                new String[]{Events.TITLE, Events.DTSTART, Events.DESCRIPTION}, Events.DELETED + "=0", null, Events._ID)) {
            while (cursor.moveToNext()) {
                // DTSTART divided by a day's milliseconds gives an epoch day, matching day(), e.g.
                // an entry at UTC midnight two days after the epoch reads as 2.
                entries.add(cursor.getString(0) + " " + cursor.getLong(1) / 86400000L + " " + cursor.getString(2));
            }
        }
        return entries;
    }

    private static long day(int daysAgo) {
        // The epoch day that many days before TODAY, for comparing with entries().
        return TODAY.minusDays(daysAgo).toEpochDay();
    }

    /** A first start that chooses Google Calendar, is given the permission and picks the calendar. */
    private static DaysSince startWithGoogleCalendar(int calendarIndex) {
        DaysSince activity = launch().get();
        // The positive button chooses Google Calendar, and the activity must then ask for the
        // calendar permission.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(DaysSince.CALENDAR_PERMISSION_REQUEST, shadowOf(activity).getLastRequestedPermission().requestCode);
        grantCalendarPermission();
        // The result is delivered by hand after granting, with both results 0, which is
        // PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(DaysSince.CALENDAR_PERMISSION_REQUEST, new String[0], new int[]{0, 0});
        idle();
        // Picks from the calendar list that the granted permission opens.
        pick(calendarIndex);
        return activity;
    }

    private static void pick(int index) {
        // Clicks an item of the latest dialog's list, as a tap on the single-choice calendar list
        // would.
        ListView list = dialog().getListView();
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        idle();
    }

    @Test
    public void theFirstStartAsksAndOfflineKeepsEventsInTheLocalStore() {
        DaysSince activity = launch().get();
        // The title shows the storage question is the first thing asked.
        assertEquals("Google Calendar Access", shadowOf(dialog()).getTitle().toString());
        click(AlertDialog.BUTTON_NEGATIVE);
        newEvent(activity, "Walk");

        assertTrue(DaysSince.eventDao instanceof EventStore);
        // A separate EventStore reads the same file and finds Walk.
        assertEquals("Walk", new EventStore(app()).getEvents(DaysSince.currentCalendar).get(0).getName());
    }

    @Test
    public void googleCalendarKeepsEventsAsTaggedAllDayEntries() {
        deviceCalendars("Personal");
        DaysSince activity = startWithGoogleCalendar(0);
        newEvent(activity, "Walk");
        Event walk = EventRepository.getEvent("Walk");
        walk.setWarningTime(3);
        walk.setCategory("Sport");
        // updateEventDescription rewrites the entry's description with the new warning time and
        // category.
        DaysSince.eventDao.updateEventDescription(walk);

        assertEquals("Personal", DaysSince.currentCalendar);
        // One entry dated today, e.g. warning 3 and category Sport give the tag
        // DAYS_SINCE,WARN:3,CAT:Sport.
        assertEquals(List.of("Walk " + day(0) + " DAYS_SINCE,WARN:3,CAT:Sport"), entries());
        // A new repository parses the description back into the warning time and category.
        Event readBack = new CalendarEventRepository(app()).getEvents("Personal").get(0);
        assertEquals(3, readBack.getWarningTime());
        assertEquals("Sport", readBack.getCategory());
    }

    @Test
    public void aRefusedPermissionFallsBackToNoMode() {
        DaysSince activity = launch().get();
        click(AlertDialog.BUTTON_POSITIVE);
        // -1 is PERMISSION_DENIED, and mode 1 means no mode is chosen, so the question will come
        // again.
        activity.onRequestPermissionsResult(DaysSince.CALENDAR_PERMISSION_REQUEST, new String[0], new int[]{-1, -1});
        assertEquals(1, DaysSince.calendarMode);
    }

    @Test
    public void everyChangeReachesTheCalendar() {
        deviceCalendars("Personal");
        startWithGoogleCalendar(0);
        CalendarEventRepository calendar = (CalendarEventRepository) DaysSince.eventDao;
        Event walk = Event.fromName("Walk", "Personal");
        calendar.addEventDate(walk, TODAY.minusDays(5));
        calendar.addEventDate(walk, TODAY.minusDays(2));
        // Each added date is its own entry. replaceEventDate moves the newest, 2 days ago, to
        // yesterday, leaving entries 5 days and 1 day ago.
        calendar.replaceEventDate(walk, TODAY.minusDays(1));
        assertEquals(List.of("Walk " + day(5) + " DAYS_SINCE,WARN:0,CAT:NONE", "Walk " + day(1) + " DAYS_SINCE,WARN:0,CAT:NONE"), entries());

        // Renaming retitles the event's remaining entries.
        calendar.renameEvent(walk, "Run");
        Event run = calendar.getEvents("Personal").get(0);
        // deleteSingleEvent drops only the newest entry. deleteEvent below removes the rest.
        calendar.deleteSingleEvent(run);
        assertEquals(List.of("Run " + day(5) + " DAYS_SINCE,WARN:0,CAT:NONE"), entries());
        calendar.deleteEvent(run);
        assertTrue(entries().isEmpty());
    }

    @Test
    public void onlyTaggedEntriesAreReadAndTheirFirstLineHoldsTheSettings() {
        deviceCalendars("Personal");
        startWithGoogleCalendar(0);
        Event walk = Event.fromName("Walk", "Personal");
        walk.setCategory("Work");
        DaysSince.eventDao.addEventDate(walk, TODAY);
        ContentValues entry = new ContentValues();
        // The first line's WARN value is not a number, and the second line holds WARN:5. Only the
        // first line is read, and the bad number reads as 0.
        entry.put(Events.DESCRIPTION, "DAYS_SINCE,WARN:x,CAT:Work\nWARN:5 in the notes");
        // Updates entry 1, the Walk entry just added.
        app().getContentResolver().update(Events.CONTENT_URI.buildUpon().appendPath("1").build(), entry, null, null);
        // Dentist is inserted through CalendarProvider, then its description is overwritten with
        // text that lacks the DAYS_SINCE tag.
        CalendarProvider.insertEvent(app(), Event.fromName("Dentist", "Personal"), TODAY);
        entry.put(Events.DESCRIPTION, "a meeting");
        app().getContentResolver().update(Events.CONTENT_URI.buildUpon().appendPath("2").build(), entry, null, null);

        List<Event> events = DaysSince.eventDao.getEvents("Personal");
        // Only Walk comes back, because the untagged Dentist entry is skipped.
        assertEquals(1, events.size());
        assertEquals(0, events.get(0).getWarningTime());
        assertEquals("Work", events.get(0).getCategory());
    }

    @Test
    public void choosingACalendarWithoutAWritableOneSaysSo() {
        // No names means the provider is registered with no calendars at all.
        deviceCalendars();
        // The permission is granted but no calendar is picked, so choosing later reaches the
        // Google Calendar branch with an empty list.
        DaysSince activity = startWithGoogleCalendarMode();
        menu(activity, R.id.menu_choose_calendar);
        assertTrue(((TextView) dialog().findViewById(android.R.id.message)).getText().toString()
                .startsWith("No suitable calendar found."));
    }

    private static DaysSince startWithGoogleCalendarMode() {
        DaysSince activity = launch().get();
        click(AlertDialog.BUTTON_POSITIVE);
        grantCalendarPermission();
        return activity;
    }

    @Test
    public void importBringsAnotherCalendarsEventsWithoutDoublingDates() {
        deviceCalendars("Personal", "Work");
        // Work is picked as index 1 and gets Walk on two dates plus Gym.
        DaysSince activity = startWithGoogleCalendar(1);
        CalendarEventRepository calendar = (CalendarEventRepository) DaysSince.eventDao;
        calendar.addEventDate(Event.fromName("Walk", "Work"), TODAY.minusDays(1));
        calendar.addEventDate(Event.fromName("Walk", "Work"), TODAY);
        calendar.addEventDate(Event.fromName("Gym", "Work"), TODAY);
        // Then Personal is picked and gets its own Walk today.
        menu(activity, R.id.menu_choose_calendar);
        pick(0);
        newEvent(activity, "Walk");

        // Importing from Work merges by name: Walk ends with today and yesterday, not today twice,
        // and Gym is added.
        menu(activity, R.id.menu_import);
        pick(1);
        assertEquals(List.of("Gym", "Walk"), shownNames(activity).stream().sorted().toList());
        assertEquals(List.of(TODAY, TODAY.minusDays(1)), EventRepository.getEvent("Walk").getDates());
    }

    @Test
    public void offlineImportAddsACalendarsEventsWhoseIdsAreUsedHere() {
        deviceCalendars("Personal");
        // Offline start with the permission granted, so the import list can read the device
        // calendar.
        grantCalendarPermission();
        DaysSince activity = startOffline();
        newEvent(activity, "Swim");
        newEvent(activity, "Run");
        for (String name : List.of("Walk", "Read")) {
            ContentValues entry = new ContentValues();
            // Entries are written straight to calendar id 1 with the tag, so they read as events.
            entry.put(Events.CALENDAR_ID, 1);
            entry.put(Events.TITLE, name);
            // The epoch day times a day's milliseconds is UTC midnight today.
            entry.put(Events.DTSTART, TODAY.toEpochDay() * 86400000L);
            entry.put(Events.DESCRIPTION, "DAYS_SINCE,WARN:0,CAT:NONE");
            app().getContentResolver().insert(Events.CONTENT_URI, entry);
        }

        menu(activity, R.id.menu_import);
        pick(0);
        // Walk and Read come in even though ids from the calendar may equal ids the local store
        // already uses.
        assertEquals(List.of("Read", "Run", "Swim", "Walk"), shownNames(activity).stream().sorted().toList());
    }
}
