package app.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Handler;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import com.zalterel.dayssince.DaysSince;
import com.zalterel.dayssince.R;

import preference.BaseSettingsFragment;
import preference.SettingsInflater;
import preference.SettingsManager;

/**
 * Builds the settings screen from R.xml.preferences and installs it on the manager.
 */
public class SettingsFragment extends BaseSettingsFragment {

    @Override
    public final void onCreatePreferences() {
        // The manager must already exist, otherwise this throws.
        SettingsManager preferenceManager = manager;
            if (preferenceManager == null)
                throw new RuntimeException(
                        "This should be called after super.onCreate.");

            Context context = H();
            PreferenceScreen existingScreen = manager.preferenceScreen;
            // noCommit stays true during inflation and is reset only after the pending editor has
            // been applied.
            preferenceManager.noCommit = true;
            SettingsInflater inflater = new SettingsInflater(context, preferenceManager);
            XmlResourceParser parser = context.getResources().getXml(R.xml.preferences);
            PreferenceGroup rootPreferences;
            try {
                rootPreferences = inflater.inflate(parser, existingScreen);
            } finally {
                parser.close();
            }
            PreferenceScreen screen = (PreferenceScreen) rootPreferences;
            screen.j(preferenceManager);
            SharedPreferences.Editor editor = preferenceManager.editor;
            if (editor != null)
                editor.apply();
            preferenceManager.noCommit = false;
            SettingsManager preferenceManager2 = manager;

            PreferenceGroup oldScreen = preferenceManager2.preferenceScreen;
            // Only a different screen replaces the stored one. The old screen is first passed to
            // m(), and then message 1 may be queued.
            if (screen != oldScreen) {

                if (oldScreen != null)
                    oldScreen.m();

                preferenceManager2.preferenceScreen = screen;
                hasPreferences = true;
                    // The message is queued only once initDone is set. Before that, only
                    // hasPreferences records the new screen.
                    if (initDone) {
                        // Queue message 1 on the handler unless one is already pending
                        Handler handler = this.handler;
                        if (!handler.hasMessages(1))
                            handler.obtainMessage(1).sendToTarget();
                    }
            }
        }

    @Override
    public final boolean onPreferenceTreeClick(Preference preference) {
        // A click on dark_theme reapplies the theme and recreates the activity. With no activity
        // attached, it just falls through to super.
        if (preference.n.equals("dark_theme")) {
            if (g() == null) return super.onPreferenceTreeClick(preference);
            else {
                g().setTheme(DaysSince.getThemeResId(this.i()));
                g().recreate();
            }
        }
        return super.onPreferenceTreeClick(preference);
    }
}
