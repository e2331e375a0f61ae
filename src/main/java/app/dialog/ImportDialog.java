/*
 * Lists each entry of DaysSince.calendars as a single-choice item so another calendar's events can
 * be imported into the current one. The pick is handled by CalendarChoiceListener with code 1.
 * Cancelling while no calendar index is selected turns the calendar-selected setting off.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

import com.zalterel.dayssince.DaysSince;
import com.zalterel.dayssince.R;

import java.util.ArrayList;

import prefs.AppSettings;
import calendar.CalendarEntry;
import ui.MainActivity;

public class ImportDialog extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        MainActivity activity = (MainActivity) getActivity();
        ArrayList<CharSequence> cals = new ArrayList<>();
        for (CalendarEntry entry : (ArrayList<CalendarEntry>) DaysSince.calendars) {
            String name = entry.displayName;
            // The label falls back from displayName to name to ownerAccount, using the first of
            // these that is not null.
            if (name == null) {
                name = entry.name;
                if (name == null) name = entry.ownerAccount;
            }
            // Marks the current calendar, so "Home" becomes "Home (current)".
            if (name.equals(DaysSince.currentCalendar)) name = name + " (current)";
            cals.add(name);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
        builder.setTitle("Import another calendars events into, " + DaysSince.currentCalendar);
        // Passing -1 as the checked item starts the list with nothing selected.
        builder.setSingleChoiceItems(cals.toArray(new String[0]), -1, new CalendarChoiceListener(activity, 1));
        return builder.create();
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // The setting is cleared only while selectedCalendarIndex is still -1. A cancel after a
        // calendar has been chosen leaves it unchanged.
        if (DaysSince.selectedCalendarIndex == -1) AppSettings.setCalendarSelected(getContext(), false);
    }
}
