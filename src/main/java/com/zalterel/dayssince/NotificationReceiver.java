/*
 * On each broadcast, reloads stored state and gathers the events of every calendar that
 * CalendarRepository lists. It keeps the events whose showWarning is true and, if there are any,
 * posts one grouped notification. showWarningNotification builds that notification: inbox-style
 * lines grouped by calendar, an optional sound taken from preferences, and a tap intent that opens
 * DaysSince on a freshly built back stack. Depending on a flag in the built notification's extras,
 * it either queues the notification to a shared SideChannelManager or posts it through the system
 * notification manager under a fixed tag and id.
 */
package com.zalterel.dayssince;

import util.StringUtils;

import calendar.CalendarEntry;

import app.calendar.CalendarEventRepository;

import app.event.EventStore;

import prefs.PreferenceNames;

import calendarprovider.CalendarRepository;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import data.EventRepository;

import notification.SideChannelManager;
import notification.NotificationManagerCompat;
import notification.PendingIntentCompat;
import notification.InboxStyle;
import notification.NotificationBuilder;
import notification.SideChannelNotification;

public class NotificationReceiver extends BroadcastReceiver {
    /**
     * A header line is added each time the calendar name changes, so the events of one calendar
     * must sit next to each other in warningEvents to get a single header per calendar.
     */
    public static void showWarningNotification(Context context, ArrayList<Event> warningEvents) {
        // Without the POST_NOTIFICATIONS grant the method returns quietly and nothing is posted.
        if (!(ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS")
                == PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        NotificationManagerCompat notificationManager = new NotificationManagerCompat(context);
        String title = "DaysSince warnings";
        String text = "Events reached warning limit.";

        NotificationBuilder builder = new NotificationBuilder(context, DaysSince.CHANNEL_ID);
        builder.notification.icon = R.drawable.small_logo; // the small icon
        builder.contentTitle = NotificationBuilder.limitLength(title);
        builder.contentText = NotificationBuilder.limitLength(text);
        // Auto-cancel removes the notification once the user taps it.
        builder.notification.flags |= Notification.FLAG_AUTO_CANCEL;

        SharedPreferences prefs = context.getSharedPreferences(PreferenceNames.defaultName(context), Context.MODE_PRIVATE);
        // Sound is on unless the "notification_sound" preference is stored as false; a missing key
        // counts as true.
        boolean setAlert = prefs.getBoolean("notification_sound", true);
        if (setAlert) {
            builder.notification.defaults = Notification.DEFAULT_SOUND;
        }

        InboxStyle inboxStyle = new InboxStyle(1);
        inboxStyle.lines = new ArrayList<>();
        inboxStyle.bigContentTitle = NotificationBuilder.limitLength(title);
        String line = "Events reached warning limit:";
        inboxStyle.lines.add(NotificationBuilder.limitLength(line));
        String calendarName = null;
        for (Event event : warningEvents) {
            String tmpCalendarName = event.getCalName();
            // Events are grouped under a header line per calendar
            if (calendarName == null || !calendarName.equals(tmpCalendarName)) {
                calendarName = tmpCalendarName;
                line = StringUtils.concat(calendarName, ":");
                inboxStyle.lines.add(NotificationBuilder.limitLength(line));
            }
            // An item reads like "  - Walk(12d)", with no space before the parenthesis.
            line = "  - " + event.getName() + "(" + event.getDaysSince() + "d)";
            inboxStyle.lines.add(NotificationBuilder.limitLength(line));
        }
        // Example: three events give the summary "3 events reached their limit."
        line = warningEvents.size() + " events reached their limit.";
        inboxStyle.summaryText = NotificationBuilder.limitLength(line);
        inboxStyle.summaryVisible = true;
        builder.setStyle(inboxStyle);

        // Create an explicit intent for an Activity in your app
        Intent mainIntent = new Intent(context, DaysSince.class);

        ArrayList<Intent> intents = new ArrayList<>();
        ComponentName componentName = new ComponentName(context, DaysSince.class);
        try {
            // insertAt is 0 here, so each parent found is put at the front; the highest ancestor
            // ends up first and DaysSince is appended last.
            int insertAt = intents.size();
            // Walks the parent-activity metadata upward until it reaches an activity with no
            // declared parent.
            Intent parentIntent = NavUtils.getParentActivityIntent(context, componentName);
            while (parentIntent != null) {
                intents.add(insertAt, parentIntent);
                parentIntent = NavUtils.getParentActivityIntent(context, parentIntent.getComponent());
            }
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
            // A component that cannot be resolved stops the method with IllegalArgumentException,
            // which the catch in onReceive then logs.
            throw new IllegalArgumentException(ex);
        }
        intents.add(mainIntent);
        if (intents.isEmpty()) {
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
        }
        Intent[] stackIntents = intents.toArray(new Intent[0]);
        // Only the root intent gets NEW_TASK, CLEAR_TASK and TASK_ON_HOME. This is needed when
        // starting from outside an activity, and it replaces any existing task so that back
        // navigation follows the built stack.
        stackIntents[0] = new Intent(stackIntents[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        // With request code 0 and FLAG_UPDATE_CURRENT, each call updates the same pending intent
        // instead of creating a new one.
        builder.contentIntent = PendingIntentCompat.getActivities(context, 0,
                stackIntents, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE, null);

        Notification notif = builder.build();
        Bundle extras = notif.extras;
        // When the built notification asks for side-channel delivery, it goes to a lazily created,
        // process-wide SideChannelManager, and any copy already posted under the same tag and id
        // is cancelled.
        if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
            SideChannelNotification sideChannelNotification =
                    new SideChannelNotification(notificationManager.context.getPackageName(), notif);
            // The lock guards the lazy creation so that concurrent callers share one manager.
            synchronized (NotificationManagerCompat.sLock) {
                if (NotificationManagerCompat.sSideChannelManager == null) {
                    NotificationManagerCompat.sSideChannelManager =
                            new SideChannelManager(notificationManager.context.getApplicationContext());
                }
                NotificationManagerCompat.sSideChannelManager.handler.obtainMessage(0, sideChannelNotification).sendToTarget();
            }
            notificationManager.notificationManager.cancel("DaysSince:notification", 2131951685);
        } else {
            // The tag and id are the same on every call, so a new warning replaces the previous
            // notification instead of stacking.
            notificationManager.notificationManager.notify("DaysSince:notification", 2131951685, notif);
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // EventRepository state is loaded first, before any calendar or event is read.
            EventRepository.loadState(context);
            ArrayList<CalendarEntry> calendarEntryList = CalendarRepository.getCalendarList(context);
            ArrayList<Event> events = new ArrayList<>();
            for (CalendarEntry entry : calendarEntryList) {
                // Calendars of type 3 are read through CalendarEventRepository
                events.addAll((entry.type == 3 ? new CalendarEventRepository(context, false) : new EventStore(context))
                        .getEvents(entry.name));
            }

            ArrayList<Event> warningEvents = new ArrayList<>();
            for (Event event : events) {
                if (event.showWarning()) {
                    warningEvents.add(event);
                }
            }

            if (!warningEvents.isEmpty()) {
                NotificationReceiver.showWarningNotification(context, warningEvents);
            }
        } catch (Exception e) {
            Log.e("DaysSince", "Failed to run events check.", e);
        }
    }
}
