package com.zalterel.dayssince;

import android.app.Activity;

public final class NavigationHelper {
    /**
     * Returns from the activity to the one that opened it.
     */
    public static void navigateUp(Activity activity) {
        activity.finish();
    }
}
