/*
 * Asks whether events should be kept in Google Calendar or only in offline storage. It shows one
 * of two layouts depending on the "startup_or_recheck_gcal_perm" argument. Both buttons go to
 * CalendarChoiceListener, with code 3 for the calendar choice and 2 for offline storage.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.zalterel.dayssince.DaysSince;
import com.zalterel.dayssince.R;

import data.EventRepository;
import ui.MainActivity;

public class GoogleCalendarDialog extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        MainActivity activity = (MainActivity) getActivity();
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View dialogView;
        // Only the exact value "startup" selects the startup layout, and any other string shows
        // the enable-permission layout.
        if (getArguments().getString("startup_or_recheck_gcal_perm").equals("startup"))
            dialogView = inflater.inflate(R.layout.gcal_startup_dialog, null);
        else
            dialogView = inflater.inflate(R.layout.please_enable_gcal_perm_dialog, null);
        // The app is marked initialized and the repository is set up while the dialog is being
        // built, before the user presses either button.
        DaysSince.initialized = true;
        EventRepository.initialize(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
        builder.setTitle("Google Calendar Access")
                .setView(dialogView)
                .setCancelable(true)
                .setPositiveButton("Google Calendar", new CalendarChoiceListener(activity, 3))
                .setNegativeButton("Offline Storage Only", new CalendarChoiceListener(activity, 2));
        return builder.create();
    }
}
