package prefs;

import android.content.Context;

public final class AppSettings {
    /**
     * Stores whether a calendar has been chosen.
     */
    public static void setCalendarSelected(Context context, boolean selected) {
        context.getSharedPreferences("DaysSincePrefs", 0).edit().putBoolean("calendar_selected", selected).apply();
    }
}
