/*
 * Applies the chosen theme and shows SettingsFragment as the whole content of the screen.
 */
package com.zalterel.dayssince.settings;

import android.os.Bundle;

import app.dialog.SettingsFragment;

import com.zalterel.dayssince.DaysSince;

import ui.MainActivity;

/**
 * Shows the settings screen.
 */
public class Settings extends MainActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(DaysSince.getThemeResId(this));
        // On a restore the fragment manager brings the fragment back itself, so adding it again
        // would give two.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
