/*
 * On each widget update, rebuilds the views of every listed widget. A tap opens DaysSince flagged
 * "fromWidget", and the number counts the events, across all repository groups, whose isWarning()
 * is true. Groups and events are read again from EventRepository for every widget ID in the loop,
 * so each widget gets a freshly computed count rather than the stored preference the configure
 * screen shows.
 */
package com.zalterel.dayssince;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.core.data.DaysSinceEvent;
import app.core.data.EventGroup;
import app.core.data.repository.EventRepository;

import java.util.ArrayList;
import java.util.List;

public class DaysSinceWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // With an empty ID array the loop never runs and no widget is touched.
        final int N = appWidgetIds.length;

        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];

            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.widget);

            // Create an Intent to launch DaysSince
            Intent intent = new Intent(context, DaysSince.class);
            intent.putExtra("fromWidget", true);
            // Request code 0 and flags 0 match the PendingIntent built in DaysSinceWidgetConfigure
            // for the same intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context, 0, intent, 0
            );
            views.setOnClickPendingIntent(R.id.wdt_number, pendingIntent);

            // Find current warning count
            List<EventGroup> groups = EventRepository.getGroups(context);
            List<DaysSinceEvent> events = new ArrayList<>();

            // Events are collected group by group using each group's id; for example, groups
            // holding 2 and 3 events give a list of 5.
            for(EventGroup group: groups) {
                events.addAll(EventRepository.getEvents(context, group.id));
            }

            List<DaysSinceEvent> reached = new ArrayList<>();
            for(DaysSinceEvent event: events) {
                if ( event.isWarning() ) {
                    reached.add(event);
                }
            }
            // If 2 of those 5 events report isWarning(), the widget text becomes "2".
            int numWarnings = reached.size();
            String text = numWarnings == -1 ? "-" : String.valueOf(numWarnings);
            views.setTextViewText(R.id.wdt_number, text);

            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
