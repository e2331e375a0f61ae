/*
 * Refreshes each home-screen widget. For every widget id it builds views whose tap opens DaysSince
 * with a "fromWidget" extra, counts the events across all listed calendars whose showWarning is
 * true, writes that count into the widget and pushes the views. The calendar scan is repeated for
 * each widget id.
 */
package com.zalterel.dayssince;

import app.event.EventStore;

import calendar.CalendarEntry;

import app.calendar.CalendarEventRepository;

import calendarprovider.CalendarRepository;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.util.ArrayList;

public class WidgetProvider extends AppWidgetProvider {
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // An empty id array leaves every widget unchanged.
        for (int widgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

            Intent appIntent = new Intent(context, DaysSince.class);
            appIntent.putExtra("fromWidget", true);

            // Every widget uses request code 0 and an equal intent, so all of them resolve to the
            // same pending intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_MUTABLE);
            views.setOnClickPendingIntent(R.id.widget_background, pendingIntent);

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
            // Example: two warning events across all calendars show "2", and none shows "0",
            // unlike the "-" placeholder on the configure screen.
            views.setTextViewText(R.id.widget_background, String.valueOf(warningEvents.size()));

            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }
}
