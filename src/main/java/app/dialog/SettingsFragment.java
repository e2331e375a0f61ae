/*
 * Loads the preference screen from R.xml.preferences. When the dark_theme preference is clicked,
 * it sets the theme from DaysSince.getThemeResId and recreates the activity so the change shows.
 * Every click is still passed on to the default handling.
 */
package app.dialog;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.zalterel.dayssince.DaysSince;
import com.zalterel.dayssince.R;

/**
 * Shows the settings screen of R.xml.preferences.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }

    @Override
    public final boolean onPreferenceTreeClick(Preference preference) {
        if (preference.getKey().equals("dark_theme")) {
            // Without an attached activity there is nothing to restyle, so the click goes straight
            // to the default handling.
            if (getActivity() == null) return super.onPreferenceTreeClick(preference);
            else {
                // setTheme does not restyle views that are already shown, so recreate rebuilds the
                // activity under the new theme.
                getActivity().setTheme(DaysSince.getThemeResId(this.getContext()));
                getActivity().recreate();
            }
        }
        return super.onPreferenceTreeClick(preference);
    }
}
