/*
 * Asks for the name of a new event. Create passes the name field to EventClickListener type 0,
 * which creates the event with today's date and shows the NONE category.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.zalterel.dayssince.R;

import ui.MainActivity;

public class NewEventDialog extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        MainActivity activity = (MainActivity) getActivity();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.new_event_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
        // The listener is given this exact EditText, so it reads whatever the user has typed when
        // Create is pressed.
        EditText newEvent = dialogView.findViewById(R.id.event_nametext);
        builder.setTitle("New Event")
                .setView(dialogView)
                .setCancelable(true)
                .setPositiveButton("Create", new EventClickListener(0, newEvent))
                .setNegativeButton("Cancel", new IndexedNoOpListener(6));
        return builder.create();
    }


}
