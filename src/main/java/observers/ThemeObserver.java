/*
 * Content observer that, on any change it is told of, applies DaysSince's theme to the activity
 * and recreates it so the theme takes effect.
 */
package observers;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Handler;

import com.zalterel.dayssince.DaysSince;

/**
 * Re-themes its activity when the dark theme setting changes.
 */
public final class ThemeObserver extends ContentObserver {
    /**
     * Must be set before any change arrives, since onChange uses it without a null check.
     */
    public Activity activity;

    public ThemeObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        activity.setTheme(DaysSince.getThemeResId(activity));
        activity.recreate();
    }
}
