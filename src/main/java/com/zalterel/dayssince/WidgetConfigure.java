/*
 * Runs as the widget's configuration screen. It builds the widget views, makes a tap open
 * DaysSince with a "fromWidget" extra, and shows the stored warning count or "-". When the
 * launching intent has extras, it pushes the views to that widget id, returns RESULT_OK with the
 * id and finishes.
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

import ui.MainActivity;

public class WidgetConfigure extends MainActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();
        Bundle extras = intent.getExtras();

        RemoteViews views = new RemoteViews(getApplication().getPackageName(), R.layout.widget_layout);
        Intent appIntent = new Intent(getApplication(), DaysSince.class);
        // The extra marks the launch as coming from the widget.
        appIntent.putExtra("fromWidget", true);

        // Tapping the widget background fires this intent; it uses the same request code and
        // target class as the one built in WidgetProvider.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplication(), 0, appIntent, PendingIntent.FLAG_MUTABLE);
        views.setOnClickPendingIntent(R.id.widget_background, pendingIntent);

        // Read the number from SharedPreferences
        SharedPreferences preferences = getApplication().getSharedPreferences("DaysSincePrefs", Context.MODE_PRIVATE);
        // Get the saved number, default value is -1 if not found
        int number = preferences.getInt("current_warnings", -1);
        if (number == -1) { // If the number is not set, display '-'
            views.setTextViewText(R.id.widget_background, "-");
        } else { // Otherwise, display the saved number
            views.setTextViewText(R.id.widget_background, String.valueOf(number));
        }

        if (extras != null) {
            // If the id extra is missing, INVALID_APPWIDGET_ID is used for both the update and the
            // result.
            int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplication());
            appWidgetManager.updateAppWidget(appWidgetId, views);

            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The widget host expects RESULT_OK with the widget id, and the widget stays placed
            // only with that result; without extras, no result is set and the screen stays open.
            setResult(Activity.RESULT_OK, resultValue);
            finish();
        }
    }
}
