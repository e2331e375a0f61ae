package app.dialog;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import app.calendar.CalendarProvider;

import calendar.CalendarEntry;
import calendarprovider.CalendarRepository;

import com.zalterel.dayssince.DaysSince;

import support.CalendarSetup;
import ui.MainActivity;

/**
 * Kind 3 chooses Google Calendar and asks for the calendar permission, kind 2 chooses offline
 * storage, kind 1 imports the picked calendar's events into the current one, kind 0 makes the
 * picked calendar the current one.
 */
public final class CalendarChoiceListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public CalendarChoiceListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 3 -> {
                CalendarRepository.setMode(activity, 3);
                // DaysSince.onRequestPermissionsResult goes on from the answer.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                        DaysSince.CALENDAR_PERMISSION_REQUEST);
            }
            case 2 -> {
                CalendarRepository.setMode(activity, 2);
                CalendarSetup.chooseCalendar(activity, true);
            }
            case 1 -> {
                DaysSince.selectedCalendarIndex = which;
                CalendarEntry picked = (CalendarEntry) DaysSince.calendars.get(which);
                dialog.dismiss();
                CalendarSetup.importEvents(activity, CalendarProvider.queryEvents(activity, picked.displayName));
            }
            default -> {
                dialog.dismiss();
                CalendarSetup.useCalendar(activity, (CalendarEntry) DaysSince.calendars.get(which));
            }
        }
    }
}
