/*
 * Stand-in for the device's calendar provider (authority com.android.calendar), a host service that
 * Robolectric does not have. The start and the tests register it. It keeps CalendarContract's
 * Calendars and Events over an in-memory SQLite database, with only what the app calls: query with
 * selection, arguments and order (events carry their calendar's display name), insert, update and
 * delete by id. A delete marks the event DELETED, as a device does for a synced calendar.
 */
package devicecalendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;

public final class DeviceCalendarProvider extends ContentProvider {
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE Calendars (" + Calendars._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Calendars.NAME + " TEXT, " + Calendars.CALENDAR_DISPLAY_NAME + " TEXT, "
                + Calendars.SYNC_EVENTS + " INTEGER DEFAULT 1, " + Calendars.CALENDAR_ACCESS_LEVEL + " INTEGER, "
                + Calendars.ACCOUNT_NAME + " TEXT, " + Calendars.ACCOUNT_TYPE + " TEXT, "
                + Calendars.CALENDAR_TIME_ZONE + " TEXT)");
        database.execSQL("CREATE TABLE Events (" + Events._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Events.CALENDAR_ID + " INTEGER, " + Events.TITLE + " TEXT, " + Events.DESCRIPTION + " TEXT, "
                + Events.DTSTART + " INTEGER, " + Events.DTEND + " INTEGER, " + Events.EVENT_TIMEZONE + " TEXT, "
                + Events.ALL_DAY + " INTEGER, " + Events.DELETED + " INTEGER DEFAULT 0)");
        database.execSQL("CREATE VIEW EventsWithCalendar AS SELECT Events.*, Calendars."
                + Calendars.CALENDAR_DISPLAY_NAME + " FROM Events JOIN Calendars ON Events." + Events.CALENDAR_ID
                + " = Calendars." + Calendars._ID);
        return true;
    }

    private static boolean isEvents(Uri uri) {
        return uri.getPathSegments().get(0).equals("events");
    }

    /** A uri that ends in an id selects that row alone. */
    private static String byId(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) return selection;
        return selection == null ? "_id = ?" : "(" + selection + ") AND _id = ?";
    }

    private static String[] withId(Uri uri, String[] selectionArgs) {
        if (uri.getPathSegments().size() < 2) return selectionArgs;
        String[] args = selectionArgs == null ? new String[1] : java.util.Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
        args[args.length - 1] = String.valueOf(ContentUris.parseId(uri));
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return database.query(isEvents(uri) ? "EventsWithCalendar" : "Calendars", projection, byId(uri, selection),
                withId(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, database.insertOrThrow(isEvents(uri) ? "Events" : "Calendars", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database.update(isEvents(uri) ? "Events" : "Calendars", values, byId(uri, selection), withId(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        ContentValues deleted = new ContentValues();
        deleted.put(Events.DELETED, 1);
        return database.update("Events", deleted, byId(uri, selection), withId(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
