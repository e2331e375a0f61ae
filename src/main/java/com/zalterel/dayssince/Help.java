/*
 * Shows the help screen with a toolbar titled "Help" and an up arrow. It fills a text view with
 * the installed app's version name, read from the package manager. Up navigation is handed to
 * NavigationHelper.
 */
package com.zalterel.dayssince;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import ui.MainActivity;

public class Help extends MainActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so that the inflated views use its attributes;
        // setting it after inflation would leave the views styled by the earlier theme.
        setTheme(DaysSince.getThemeResId(this));
        setContentView(R.layout.help_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.h_toolbar);
        // Toolbar setup is skipped when the layout has no view with this id, and the title calls
        // run only once an action bar is present.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("Help");
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().show();
            }
        }

        // The application context
        Context context = getApplicationContext();

        // The package manager
        PackageManager packageManager = context.getPackageManager();

        // The app's package name
        String packageName = context.getPackageName();

        String versionName;
        try {
            // The app's version information
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);

            // The app's version name
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the screen shows this fallback text instead of
            // failing.
            versionName = "not available";
            e.printStackTrace();
        }
        TextView versionTextView = (TextView) findViewById(R.id.h_version_name);
        versionTextView.setText(versionName);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        NavigationHelper.navigateUp(this);
        // Always reports the up event as handled, so no default up handling runs as well.
        return true;
    }
}
