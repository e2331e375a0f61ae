package prefs;

import android.content.Context;

public final class PreferenceNames {
    /**
     * The package's default preference file, where the settings screen stores its values.
     */
    public static String defaultName(Context context) {
        return context.getPackageName() + "_preferences";
    }
}
