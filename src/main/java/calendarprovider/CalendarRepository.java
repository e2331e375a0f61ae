/*
 * Checks the calendar permissions, keeps the storage mode in DaysSince and in preferences, lists
 * the device's writable calendars, and rebuilds saved calendars from preferences.
 */
package calendarprovider;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CalendarContract;

import androidx.core.content.ContextCompat;

import app.calendar.CalendarProvider;

import calendar.CalendarEntry;

import com.zalterel.dayssince.DaysSince;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * The calendars the app can use, and the storage mode: 1 not chosen yet, 2 offline, 3 Google
 * Calendar.
 */
public final class CalendarRepository {
    public static boolean hasPermission(Context context) {
        // Both read and write access are needed; with only one of them the answer is false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    public static int defaultMode() {
        return 1;
    }

    public static void setMode(Context context, int mode) {
        DaysSince.calendarMode = mode;
        // Saved under "calendar_mode", which EventRepository.loadState reads back on the next
        // start.
        context.getSharedPreferences("DaysSincePrefs", 0).edit().putInt("calendar_mode", mode).apply();
    }

    /**
     * The device's calendars that this app may write events to.
     */
    public static ArrayList<CalendarEntry> findCalendars(Context context) {
        ArrayList<CalendarEntry> calendars = new ArrayList<>();
        // Only calendars the user may at least contribute to and that sync their events are kept.
        String selection = CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + ">=? AND " + CalendarContract.Calendars.SYNC_EVENTS + "=1";
        String[] args = {String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)};
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                CalendarProvider.CALENDAR_PROJECTION, selection, args, null)) {
            // A null cursor leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                // Columns 0, 1, 2 and 5 of the projection give the id, name, display name and
                // owner; every entry found here is type 3.
                calendars.add(new CalendarEntry(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(5), 3));
            }
        }
        return calendars;
    }

    /**
     * Every calendar that has been chosen as the current one, with its name and type.
     */
    public static ArrayList<CalendarEntry> getCalendarList(Context context) {
        ArrayList<CalendarEntry> calendars = new ArrayList<>();
        SharedPreferences prefs = context.getSharedPreferences("DaysSincePrefs", 0);
        // The TreeSet copy sorts the names and leaves the set returned by the preferences
        // unmodified.
        for (String saved : new TreeSet<>(prefs.getStringSet("calendar_list", new TreeSet<>()))) {
            // Each is saved as "<type>:<name>".
            String name = saved.substring(2);
            // Saved calendars keep no id, so 0 is used.
            calendars.add(new CalendarEntry(0, name, name, null, saved.charAt(0) - '0'));
        }
        return calendars;
    }
}
