/*
 * Tests the warning features under Robolectric. These cover the notification channel made at
 * start, and the due count and repeating alarm saved when DaysSince stops. They also cover the
 * notification NotificationReceiver builds grouped by calendar, the home widget's count and click,
 * the widget configure result, and the wake lock NotificationService holds. Events are seeded
 * straight into DaysSince.eventDao with a warning time, and their ages put each one clearly on one
 * side of it. Notifications show up only after POST_NOTIFICATIONS is granted through the shadow
 * application.
 */
package com.zalterel.dayssince;

import static com.zalterel.dayssince.AppFixture.TODAY;
import static com.zalterel.dayssince.AppFixture.app;
import static com.zalterel.dayssince.AppFixture.click;
import static com.zalterel.dayssince.AppFixture.deviceCalendars;
import static com.zalterel.dayssince.AppFixture.grantCalendarPermission;
import static com.zalterel.dayssince.AppFixture.idle;
import static com.zalterel.dayssince.AppFixture.launch;
import static com.zalterel.dayssince.AppFixture.shownNames;
import static com.zalterel.dayssince.AppFixture.startOffline;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import calendarprovider.CalendarRepository;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import support.CalendarSetup;

@RunWith(RobolectricTestRunner.class)
public class WarningsTest {
    /**
     * The warning time is set before addEventDate so the stored event carries it.
     */
    private static void store(String name, int warningTime, LocalDate date) {
        Event event = Event.fromName(name, DaysSince.currentCalendar);
        event.setWarningTime(warningTime);
        DaysSince.eventDao.addEventDate(event, date);
    }

    private static void allowNotifications() {
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    private static List<Notification> notifications() {
        return shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void theStartMakesTheNotificationChannel() {
        allowNotifications();
        startOffline();
        assertNotNull(app().getSystemService(NotificationManager.class).getNotificationChannel(DaysSince.CHANNEL_ID));
    }

    @Test
    public void stoppingStoresTheDueWarningsAndSetsTheTwelveHourAlarm() {
        ActivityController<DaysSince> controller = launch();
        // Dismisses the dialog that launch() opens before seeding.
        click(AlertDialog.BUTTON_NEGATIVE);
        store("Walk", 7, TODAY.minusDays(9));
        store("Read", 7, TODAY);
        AppFixture.menu(controller.get(), R.id.menu_refresh);
        controller.pause().stop();

        // Only Walk is due (9 days against 7) and Read is 0 days old, so the stored count is 1;
        // the -1 default would show that nothing was stored.
        assertEquals(1, app().getSharedPreferences("DaysSincePrefs", 0).getInt("current_warnings", -1));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app().getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // 43200000 ms is 12 hours, the repeat interval.
        assertEquals(43200000L, alarm.getIntervalMs());
        // The alarm's pending intent is aimed at NotificationReceiver.
        assertEquals(NotificationReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theReceiverListsTheDueEventsUnderTheirCalendars() {
        deviceCalendars("Personal");
        DaysSince activity = launch().get();
        // Accepts the start dialog; the permission is then granted and the result callback called
        // by hand, with grant results of 0 (PERMISSION_GRANTED) for both entries.
        click(AlertDialog.BUTTON_POSITIVE);
        grantCalendarPermission();
        activity.onRequestPermissionsResult(DaysSince.CALENDAR_PERMISSION_REQUEST, new String[0], new int[]{0, 0});
        idle();
        ListView calendars = AppFixture.dialog().getListView();
        // Picks the first listed device calendar, Personal, so Walk is stored under it.
        calendars.performItemClick(calendars.getAdapter().getView(0, null, calendars), 0, 0);
        idle();
        store("Walk", 7, TODAY.minusDays(9));
        // These two calls change the current calendar so that Gym, per the asserted lines, is
        // listed under Offline.
        CalendarRepository.setMode(activity, 2);
        CalendarSetup.chooseCalendar(activity, true);
        store("Gym", 3, TODAY.minusDays(5));
        // Read is 1 day into a 7-day warning, so it is left out of the notification.
        store("Read", 7, TODAY.minusDays(1));

        // Without the notification permission the receiver posts nothing.
        new NotificationReceiver().onReceive(app(), new Intent());
        assertTrue(notifications().isEmpty());
        allowNotifications();
        new NotificationReceiver().onReceive(app(), new Intent());
        Notification notification = notifications().get(0);
        // The lines are a header, then each calendar's name followed by its due events, indented
        // and shown as name(days)d.
        assertArrayEquals(new CharSequence[]{"Events reached warning limit:", "Offline:", "  - Gym(5d)", "Personal:",
                "  - Walk(9d)"}, notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
        // The summary counts due events across all calendars: Gym and Walk make 2.
        assertEquals("2 events reached their limit.", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
    }

    @Test
    public void withNoDueEventTheReceiverPostsNothing() {
        allowNotifications();
        startOffline();
        // One day against a warning time of 7 is not due, so no notification appears even with the
        // permission granted.
        store("Read", 7, TODAY.minusDays(1));
        new NotificationReceiver().onReceive(app(), new Intent());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void theWidgetCountsDueWarningsAndOpensTheWarningTab() {
        startOffline();
        store("Walk", 7, TODAY.minusDays(9));
        store("Read", 7, TODAY);
        // createWidget runs the provider's update, which fills the widget layout.
        int widgetId = shadowOf(AppWidgetManager.getInstance(app())).createWidget(WidgetProvider.class, R.layout.widget_layout);
        View widget = shadowOf(AppWidgetManager.getInstance(app())).getViewFor(widgetId);
        TextView count = widget.findViewById(R.id.widget_background);
        // Only Walk is due, so the count is 1.
        assertEquals("1", count.getText().toString());

        // Clicking the count starts DaysSince with the fromWidget flag set.
        count.performClick();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertTrue(opened.getBooleanExtra("fromWidget", false));
        DaysSince fromWidget = Robolectric.buildActivity(DaysSince.class, opened).setup().get();
        // Started from the widget, DaysSince sets the static current category to Warning and lists
        // only due events.
        assertEquals("Warning", DaysSince.currentCategory);
        assertEquals(List.of("Walk"), shownNames(fromWidget));
    }

    @Test
    public void configuringAWidgetReturnsItsId() {
        int widgetId = shadowOf(AppWidgetManager.getInstance(app())).createWidget(WidgetProvider.class, R.layout.widget_layout);
        Activity configured = Robolectric.buildActivity(WidgetConfigure.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
        // Given a widget id, the configure activity returns RESULT_OK with the same id in its
        // result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(configured).getResultCode());
        assertEquals(widgetId, shadowOf(configured).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // Without a widget id it does not finish.
        assertFalse(Robolectric.buildActivity(WidgetConfigure.class).setup().get().isFinishing());
    }

    @Test
    public void theServiceHoldsAWakeLockUntilItIsDestroyed() {
        // Starts the command with flags 0 and start id 1, which takes the wake lock.
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        service.destroy();
        // Destroying the service releases the wake lock.
        assertFalse(wakeLock.isHeld());
    }
}
