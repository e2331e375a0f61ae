/*
 * Shows a rename prompt for the event named in the "eventName" argument, with the current name
 * filled into both the message and the text field. Rename goes to ConfirmClickListener's
 * three-argument constructor. That constructor runs the default branch, which renames the event
 * through eventDao and redraws the current category.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zalterel.dayssince.Event;
import com.zalterel.dayssince.R;

import data.EventRepository;
import ui.MainActivity;

public class RenameEventDialog extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        MainActivity activity = (MainActivity) getActivity();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.rename_event_dialog, null);

        Event event = EventRepository.getEvent(getArguments().getString("eventName"));

        TextView newEventNameTVMessage = (TextView) dialogView.findViewById(R.id.rename_event_text);
        newEventNameTVMessage.setText(newEventNameTVMessage.getText().toString().replace("#event_name#", event.getName()));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
        EditText newNameText = (EditText) dialogView.findViewById(R.id.event_nametext);
        // Because the field is prefilled, pressing Rename without edits passes the same name to
        // renameEvent.
        newNameText.setText(event.getName());
        builder.setTitle("Rename event")
                .setView(dialogView)
                .setCancelable(true)
                .setPositiveButton("Rename", new ConfirmClickListener(activity, event, newNameText))
                .setNegativeButton("Cancel", new IndexedNoOpListener(7));
        return builder.create();
    }


}
