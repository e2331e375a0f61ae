/*
 * Confirms deleting the named event; Delete looks the event up among the shown events, removes it
 * through the DAO and reloads the current category, while Cancel only closes the dialog.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.zalterel.dayssince.DaysSince;
import com.zalterel.dayssince.R;

import data.EventRepository;
import ui.MainActivity;

/**
 * Asks before deleting the event in the arguments with all its dates.
 */
public class DeleteEventDialogFragment extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        MainActivity activity = (MainActivity) getActivity();
        String eventName = getArguments().getString("eventName");
        return new AlertDialog.Builder(activity, R.style.MyDialogTheme)
                .setTitle("Delete event")
                .setMessage("Delete " + eventName + " and all its dates?")
                .setPositiveButton("Delete", (dialog, which) -> {
                    // The event is looked up when Delete is pressed, not when the dialog is built.
                    DaysSince.eventDao.deleteEvent(EventRepository.getEvent(eventName));
                    EventRepository.showCategory(activity, DaysSince.currentCategory);
                })
                .setNegativeButton("Cancel", new IndexedNoOpListener(9))
                .create();
    }
}
