/*
 * Prepares the widget's views when a widget instance is being set up. A tap on the number opens
 * DaysSince with a "fromWidget" extra, and the number is the warning count stored in the
 * "DaysSincePrefs" preferences. The views are then pushed to the widget ID from the launch extras,
 * and that ID is returned with RESULT_OK, which tells the host to keep the new widget.
 */
package com.zalterel.dayssince;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RemoteViews;

import b.b.k.h;

/**
 * The configuration screen for the {@link DaysSinceWidgetProvider DaysSinceWidgetProvider} AppWidget.
 */
public class DaysSinceWidgetConfigure extends h {

    /**
     * Stays 0, the int default, when the launch intent has no extras; otherwise it holds the
     * extra's value, or INVALID_APPWIDGET_ID if that extra is absent.
     */
    public int appWidgetId;

    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        Bundle extras = getIntent().getExtras();
        RemoteViews views = new RemoteViews(getApplication().getPackageName(), R.layout.widget);


        Intent intent = new Intent(getApplication(), DaysSince.class);
        intent.putExtra("fromWidget", true);
        // This uses the same intent and request code 0 as DaysSinceWidgetProvider, so both taps
        // open DaysSince in the same way.
        views.setOnClickPendingIntent(R.id.wdt_number, PendingIntent.getActivity(getApplication(), 0, intent, 0));

        // Find current warning count
        SharedPreferences sharedPref = getApplication().getSharedPreferences("DaysSincePrefs", Context.MODE_PRIVATE);
        int numWarnings = sharedPref.getInt("current_warnings", -1);
        // -1 is the default for a key that was never written, and it shows "-" instead of a count;
        // a stored 3 shows "3".
        String text = numWarnings == -1 ? "-" : String.valueOf(numWarnings);
        views.setTextViewText(R.id.wdt_number, text);

        // Without extras there is no widget ID, so no update, no result and no finish() happen
        // here.
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID
            );

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(
                    getApplication()
            );
            appWidgetManager.updateAppWidget(appWidgetId, views);


            // Make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            // The host reads EXTRA_APPWIDGET_ID from the result to match it to the widget being
            // added.
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(Activity.RESULT_OK, resultValue);
            finish();
        }

    }
}
