/*
 * On each broadcast, loads the events of every repository group, keeps those whose isWarning() is
 * true, and posts one inbox-style notification listing them when at least one is found.
 * showWarningNotification sets the title, texts and, if enabled in the default shared preferences,
 * the default sound. It adds a header line whenever the group changes and a tap action that
 * launches DaysSince on top of its parent activity chain. Any exception during the check is logged
 * under "DaysSince" and swallowed, so the receiver always returns normally.
 */
package com.zalterel.dayssince;

import a.a.a.b.a_2;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import b.g.d.f;
import b.g.d.g;
import b.g.d.k;
import b.q.y;

import app.core.data.DaysSinceEvent;
import app.core.data.EventGroup;
import app.core.data.repository.EventRepository;

import d.a.a.n;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles getting events from the repository to check if any of them
 * need to post a warning.
 */
public class NotficationReceiver extends BroadcastReceiver {

    /**
     * Replaced with a new instance on every call to showWarningNotification.
     */
    public k notificationManager;
    /**
     * Together with the fixed tag "DaysSince:notification", this string resource ID is the
     * identity used for every post and cancel below.
     */
    public int notificationId = R.string.daysince_notification;


    public final void showWarningNotification(Context context, List<DaysSinceEvent> limitEvents) {
        this.notificationManager = new k(context);

        f mBuilder = new f(context, DaysSince.channelId);
        mBuilder.r.icon = R.mipmap.not_icon;
        mBuilder.d = f.b("DaysSince warnings");
        mBuilder.e = f.b("Events reached warning limit.");
        mBuilder.c(true);

        // Check if sound should be used.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String soundKey = Settings.notificationSoundKey;
        // Sound is on when "notification_sound" was never written; when it is false, the defaults
        // field is left as it was.
        if (sharedPref.getBoolean("notification_sound", true))
            mBuilder.r.defaults = Notification.DEFAULT_SOUND;

        g inboxStyle = new g();
        inboxStyle.b_4 = f.b("DaysSince warnings");
        inboxStyle.e.add(f.b("Events reached warning limit:"));

        // A group header is added only when an event's group differs from the previous event's, so
        // events of one group must be adjacent to share a header. For example, groups A, A, B
        // produce "A:", two event lines, "B:", one event line.
        String previousGroup = null;
        for (DaysSinceEvent event: limitEvents) {
            if (previousGroup == null || !previousGroup.equals(event.group)) {
                previousGroup = event.group;
                inboxStyle.b(String.format("%s:", previousGroup));
            }
            // Each event line is indented under its header and ends with the number from y.y
            // followed by "d", e.g. "  - Water plants(12d)" for 12.
            inboxStyle.b( String.format("  - %s(%dd)", event.name, Integer.valueOf(y.y(event.getDate(), new n()))) );
        }
        // For 3 reached events the summary reads "3 events reached their limit.".
        inboxStyle.c = f.b(String.format("%d events reached their limit.", Integer.valueOf(limitEvents.size())));
        inboxStyle.d = true;

        mBuilder.d(inboxStyle);

        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(context, DaysSince.class);

        // Build an artificial back stack for the started Activity:
        // the parent activities first, then the Intent itself on top.
        ArrayList<Intent> stackIntents = new ArrayList<>();
        // Each intent returned by the lookup is inserted at the fixed index insertAt (0 here), so
        // every later one lands before the earlier ones. For example, finding P1 then P2 yields
        // [P2, P1], root first. The walk stops when the lookup returns null.
        ComponentName component = new ComponentName(context, DaysSince.class);
        int insertAt = stackIntents.size();
        try {
            // The parent lookup may fail with NameNotFoundException.
            if (false) {
                throw (PackageManager.NameNotFoundException) null;
            }
            while (true) {
                Intent parentIntent = a_2.P(context, component);
                if (parentIntent == null) {
                    break;
                }
                stackIntents.add(insertAt, parentIntent);
                component = parentIntent.getComponent();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
            throw new IllegalArgumentException(e);
        }
        // The DaysSince intent goes last, so it ends up on top of the built stack.
        stackIntents.add(resultIntent);
        if (stackIntents.isEmpty()) {
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
        }
        Intent[] intents = stackIntents.toArray(new Intent[stackIntents.size()]);
        // Only the first intent, copied before changing it, gets the task flags. Launching
        // therefore clears any existing task and starts the chain in a new task that returns to
        // home.
        intents[0] = new Intent(intents[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        // FLAG_UPDATE_CURRENT makes repeat posts reuse the matching PendingIntent and update its
        // extras; the API 16+ overload also takes an options Bundle, passed as null.
        mBuilder.f = Build.VERSION.SDK_INT >= 16
                ? PendingIntent.getActivities(context, 0, intents, PendingIntent.FLAG_UPDATE_CURRENT, null)
                : PendingIntent.getActivities(context, 0, intents, PendingIntent.FLAG_UPDATE_CURRENT);

        // notificationId is a unique int for each notification that you must define
        k manager = this.notificationManager;
        int id = this.notificationId;
        Notification notification = mBuilder.a();
        Bundle notificationExtras = a_2.F(notification);
        // When the notification's extras have "android.support.useSideChannel" set to true, a task
        // holding the package name, id, tag and notification is sent as message 0 under the k.f
        // lock, creating k.g on first use. The tag and id pair is then cancelled on manager.b_4.
        // Otherwise the notification is posted directly with notify.
        if (notificationExtras != null && notificationExtras.getBoolean("android.support.useSideChannel")) {
            k.a_2 task = new k.a_2(manager.a_5.getPackageName(), id, "DaysSince:notification", notification);
            synchronized (k.f) {
                if (k.g == null) {
                    k.g = new k.c_2(manager.a_5.getApplicationContext());
                }
                k.g.c_4.obtainMessage(0, task).sendToTarget();
            }
            manager.b_4.cancel("DaysSince:notification", id);
        } else {
            manager.b_4.notify("DaysSince:notification", id, notification);
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            y.d0(context);

            List<DaysSinceEvent> events = new ArrayList<>();
            List<EventGroup> groups = EventRepository.getGroups(context);

            // Add each group's events to the events
            for(EventGroup group: groups) {
                // Events are appended in group order, which keeps each group's events adjacent for
                // the header logic in showWarningNotification.
                events.addAll(EventRepository.getEvents(context, group.id));
            }

            // Check all reached event to find out if warnings are reached
            List<DaysSinceEvent> reached = new ArrayList<>();
            for(DaysSinceEvent event: events) {
                if ( event.isWarning() ) {
                    reached.add(event);
                }
            }
            // If any warnings are reached,
            // create and show new notification
            if (!reached.isEmpty()) {
                showWarningNotification(context, reached);
            }

        }
        catch (Exception e) {
            // Repository or notification failures end here, so the broadcast completes without
            // rethrowing.
            Log.e("DaysSince", "Failed to run events check.", e);
        }

    }
}
