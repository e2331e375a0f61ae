/*
 * Sends an ACTION_APPWIDGET_UPDATE broadcast addressed to WidgetProvider, carrying the ids of all
 * its placed widgets, so the provider's update handling redraws them.
 */
package support;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zalterel.dayssince.WidgetProvider;

public final class Refresher {
    /**
     * Asks WidgetProvider to redraw every placed widget.
     */
    public static void refresh(Context context) {
        // The ids come from AppWidgetManager, so with no widgets placed the broadcast carries an
        // empty array.
        int[] widgetIds = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, WidgetProvider.class));
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, WidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds));
    }
}
