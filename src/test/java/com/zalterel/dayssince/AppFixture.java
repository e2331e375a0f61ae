/*
 * Test helpers that drive the real DaysSince activity under Robolectric. launch starts it from the
 * package's launcher intent. The other helpers press dialog buttons, toolbar items, list rows and
 * context-menu items, each followed by idle so queued main-looper work, such as dialogs, fragment
 * changes and redraws, is done before the test looks. deviceCalendars and grantCalendarPermission
 * prepare the calendars and permissions the app will find.
 */
package com.zalterel.dayssince;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import devicecalendar.DeviceCalendarProvider;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import pager.EventPagerAdapter;

/**
 * Starts the app as its launcher does and uses it as a person would.
 */
public final class AppFixture {
    /**
     * Taken once when the class loads, so all helpers and tests share one day.
     */
    public static final LocalDate TODAY = LocalDate.now();

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Registers the calendar provider stand-in with a writable calendar of a device account for
     * each name.
     */
    public static void deviceCalendars(String... names) {
        // Registers DeviceCalendarProvider under the calendar authority, so the app's calendar
        // queries reach it.
        Robolectric.setupContentProvider(DeviceCalendarProvider.class, CalendarContract.AUTHORITY);
        for (String name : names) {
            ContentValues calendar = new ContentValues();
            calendar.put(Calendars.ACCOUNT_NAME, "person@example.com");
            calendar.put(Calendars.ACCOUNT_TYPE, "com.google");
            calendar.put(Calendars.NAME, name);
            calendar.put(Calendars.CALENDAR_DISPLAY_NAME, name);
            // Owner access level makes each calendar writable.
            calendar.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
            calendar.put(Calendars.CALENDAR_TIME_ZONE, "Europe/Berlin");
            // The sync-adapter flag is the calendar contract's way to insert rows into Calendars.
            app().getContentResolver().insert(Calendars.CONTENT_URI.buildUpon()
                    .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true").build(), calendar);
        }
    }

    public static void grantCalendarPermission() {
        // Grants both read and write access to the calendar.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    public static ActivityController<DaysSince> launch() {
        // The launcher intent makes the start match a tap on the app icon.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // setup takes the activity through create, start, resume and visible.
        ActivityController<DaysSince> controller = Robolectric.buildActivity(DaysSince.class, launcher).setup();
        // Drains the main looper, so the startup dialog is showing when launch returns.
        idle();
        return controller;
    }

    /**
     * A first start that answers the storage question with offline storage.
     */
    public static DaysSince startOffline() {
        DaysSince activity = launch().get();
        // The negative button of the first dialog chooses offline storage.
        click(AlertDialog.BUTTON_NEGATIVE);
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static AlertDialog dialog() {
        // Every helper acts on the most recently shown dialog, so the dialog it means must be the
        // latest one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static void click(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /**
     * Performs the toolbar item as if tapped, without opening the overflow.
     */
    public static void menu(DaysSince activity, int itemId) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    public static void newEvent(DaysSince activity, String name) {
        menu(activity, R.id.menu_new_event);
        ((EditText) dialog().findViewById(R.id.event_nametext)).setText(name);
        // Confirms after the name has been typed into the dialog's name field.
        click(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * The list of the page that is shown.
     */
    public static ListView shownList(DaysSince activity) {
        // Several pages may exist at once, and the resumed one is taken as the page shown.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof EventPagerAdapter.EventListFragment && page.isResumed()) {
                return ((EventPagerAdapter.EventListFragment) page).getListView();
            }
        }
        throw new AssertionError("no page is shown");
    }

    public static List<String> shownNames(DaysSince activity) {
        ListView list = shownList(activity);
        List<String> names = new ArrayList<>();
        // Reads the adapter's Event items directly, not the drawn rows.
        for (int i = 0; i < list.getCount(); i++) names.add(((Event) list.getItemAtPosition(i)).getName());
        return names;
    }

    public static void tap(DaysSince activity, String name) {
        ListView list = shownList(activity);
        // Rows are found by name through shownNames, so the name must be on the shown page.
        int position = shownNames(activity).indexOf(name);
        // A fresh row view is made for the click, and the item id equals the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /**
     * Long-presses the event's row and picks the item of the context menu.
     */
    public static void contextMenu(DaysSince activity, String name, int itemId) {
        ListView list = shownList(activity);
        int position = shownNames(activity).indexOf(name);
        View row = list.getAdapter().getView(position, null, list);
        // Builds the menu info that a long press on this row would attach.
        ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(row, position, position);
        // getMenuInfo is overridden so the activity gets the row's position as it would after a
        // long press.
        activity.onContextItemSelected(new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
        idle();
    }
}
