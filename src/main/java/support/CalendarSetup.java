/*
 * Drives the choice of where events are stored. requestAccess shows the Google Calendar or offline
 * question. chooseCalendar branches on DaysSince.calendarMode: with permission in Google Calendar
 * mode the user picks a writable calendar, offline mode gets a fixed entry, and otherwise the
 * question is asked again. useCalendar saves the pick to SharedPreferences, sets DaysSince's
 * static calendar fields and swaps DaysSince.eventDao to the matching store. importEvents reads
 * those same static fields, so a calendar must have been set first. Every method casts its context
 * to MainActivity.
 */
package support;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;

import androidx.fragment.app.FragmentManager;

import app.calendar.CalendarEventRepository;
import app.dialog.CalendarChoiceListener;
import app.dialog.GoogleCalendarDialog;
import app.dialog.MessageDialogFragment;
import app.event.EventStore;

import calendar.CalendarEntry;
import calendarprovider.CalendarRepository;

import app.calendar.EventAction;

import com.zalterel.dayssince.DaysSince;
import com.zalterel.dayssince.Event;
import com.zalterel.dayssince.R;

import data.EventRepository;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import prefs.AppSettings;
import ui.MainActivity;

/**
 * Asks where events are kept and which calendar is the current one.
 */
public final class CalendarSetup {
    /**
     * Used as both names of the single offline CalendarEntry built in chooseCalendar.
     */
    public static final String OFFLINE_CALENDAR = "Offline";

    /**
     * Asks Google Calendar or offline storage, unless that question is already open. A recheck
     * asks again for the calendar permission.
     */
    public static void requestAccess(Context context, boolean recheck) {
        // The cast throws ClassCastException for any context that is not a MainActivity.
        FragmentManager fragmentManager = ((MainActivity) context).getSupportFragmentManager();
        // Finding the tag means the question is already showing, so a repeat call does nothing.
        if (fragmentManager.findFragmentByTag("googleCalendarDialog") != null) return;
        GoogleCalendarDialog dialog = new GoogleCalendarDialog();
        Bundle arguments = new Bundle();
        // Tells the dialog whether this is the first question or a renewed permission request.
        arguments.putString("startup_or_recheck_gcal_perm", recheck ? "recheck" : "startup");
        dialog.setArguments(arguments);
        dialog.show(fragmentManager, "googleCalendarDialog");
        // Runs the show transaction now, so the tag check above already sees this dialog on an
        // immediate second call.
        fragmentManager.executePendingTransactions();
    }

    /**
     * In Google Calendar mode with permission the user picks one of the writable calendars;
     * offline the app's own store is the calendar; with no mode yet the access question comes.
     */
    public static void chooseCalendar(Context context, boolean cancelable) {
        MainActivity activity = (MainActivity) context;
        // Mode 3 is Google Calendar and 2 offline, as StringUtils.parseCalendarType maps the saved
        // cal_type. Without the calendar permission, mode 3 falls through to the last branch.
        if (DaysSince.calendarMode == 3 && CalendarRepository.hasPermission(context)) {
            // Re-read on every call, so the list matches the provider's current calendars.
            DaysSince.calendars = CalendarRepository.findCalendars(context);
            if (DaysSince.calendars.isEmpty()) {
                MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
                Bundle arguments = new Bundle();
                arguments.putString("message",
                        "No suitable calendar found. This program requires a Google Calendar with writable permissions.");
                messageDialogFragment.setArguments(arguments);
                messageDialogFragment.show(activity.getSupportFragmentManager(), "noCalendar");
                return;
            }
            // The names keep the order of DaysSince.calendars, so a picked position indexes that
            // list.
            String[] names = new String[DaysSince.calendars.size()];
            for (int i = 0; i < names.length; i++) names[i] = ((CalendarEntry) DaysSince.calendars.get(i)).displayName;
            // The -1 preselects no item, so the user must tap one. Cancelable decides whether the
            // list can be dismissed unanswered.
            new AlertDialog.Builder(activity, R.style.MyDialogTheme)
                    .setTitle("Choose calendar")
                    .setSingleChoiceItems(names, -1, new CalendarChoiceListener(activity, 0))
                    .setCancelable(cancelable)
                    .show();
        } else if (DaysSince.calendarMode == 2) {
            // The offline entry has id 0 and type 2, so useCalendar skips the time-zone lookup and
            // picks EventStore.
            useCalendar(activity, new CalendarEntry(0, OFFLINE_CALENDAR, OFFLINE_CALENDAR, null, 2));
        } else {
            // Reaching here in mode 3 means the permission is missing, so the question is shown as
            // a recheck. Any other mode asks as at startup.
            requestAccess(context, DaysSince.calendarMode == 3);
        }
    }

    /**
     * Makes the calendar the current one: saved for the next start, set on DaysSince with its
     * store, and shown.
     */
    public static void useCalendar(MainActivity activity, CalendarEntry calendar) {
        // Starts as the device's default zone and is replaced below by the calendar's own zone
        // when the provider has one.
        String timeZone = TimeZone.getDefault().getID();
        if (calendar.type == 3) {
            // The cursor is closed by try-with-resources. A null cursor, no row or a null zone
            // leaves the default zone.
            try (Cursor cursor = activity.getContentResolver().query(
                    ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, calendar.id),
                    new String[]{CalendarContract.Calendars.CALENDAR_TIME_ZONE}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) timeZone = cursor.getString(0);
            }
        }
        SharedPreferences prefs = activity.getSharedPreferences("DaysSincePrefs", 0);
        // A set returned by getStringSet must not be changed in place, so it is copied. Entries
        // are type and name, e.g. "3:Personal", so one name is remembered once per type.
        Set<String> calendarList = new HashSet<>(prefs.getStringSet("calendar_list", new HashSet<>()));
        calendarList.add(calendar.type + ":" + calendar.displayName);
        // commit writes synchronously, so the choice is saved before the static fields and store
        // change.
        prefs.edit()
                .putString("cal_name", calendar.displayName)
                .putString("cal_type", calendar.type == 3 ? "GOOGLE_CALENDAR" : "OFFLINE")
                .putInt("cal_id", calendar.id)
                .putString("cal_timezone", timeZone)
                .putStringSet("calendar_list", calendarList)
                .commit();
        AppSettings.setCalendarSelected(activity, true);
        DaysSince.currentCalendar = calendar.displayName;
        DaysSince.calendarId = calendar.id;
        DaysSince.calendarTimeZone = timeZone;
        // Type 3 reads and writes the device calendar. Every other type, offline included, uses
        // the local EventStore.
        DaysSince.eventDao = calendar.type == 3 ? new CalendarEventRepository(activity, false) : new EventStore(activity);
        // Redraws the current category from the newly chosen store.
        EventRepository.showCategory(activity, DaysSince.currentCategory);
    }

    /**
     * Moves the events to the current calendar, hands them to its store and redraws.
     */
    public static void importEvents(MainActivity activity, List<Event> events) {
        // Each event is passed through EventAction with an entry built from the current calendar's
        // id and name, with type 0, before the store sees the list.
        events.forEach(new EventAction(1, new CalendarEntry(DaysSince.calendarId, DaysSince.currentCalendar,
                DaysSince.currentCalendar, null, 0)));
        // The store decides how imported events merge with its own. CalendarStorageTest expects an
        // event with a known name to gain dates without doubling them.
        DaysSince.eventDao.importEvents(events);
        EventRepository.showCategory(activity, DaysSince.currentCategory);
    }
}
