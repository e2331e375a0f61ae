/*
 * Lets the user pick a warning time for the event named in the "eventName" argument with a
 * NumberPicker. Set passes this fragment and the whole dialog view to ConfirmClickListener type 0.
 * That listener finds the picker again by id, stores its value on the event, saves it through
 * eventDao and redraws the current category.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zalterel.dayssince.Event;
import com.zalterel.dayssince.R;

import data.EventRepository;
import ui.MainActivity;

public class WarningDialog extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        MainActivity activity = (MainActivity) getActivity();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.warning_dialog, null);
        NumberPicker warningTimePicker = (NumberPicker) dialogView.findViewById(R.id.warning_time_picker);
        Event event = EventRepository.getEvent(getArguments().getString("eventName"));
        // The range is 0 to 2000. Setting the limits before the value matters because NumberPicker
        // clamps setValue to its current range, so an existing warning time up to 2000 can show.
        warningTimePicker.setMaxValue(2000);
        warningTimePicker.setMinValue(0);
        warningTimePicker.setValue(event.getWarningTime());
        TextView enterWarningTimeTVMessage = (TextView) dialogView.findViewById(R.id.warning_text);
        // The #event_name# placeholder in the prompt is replaced by the event's name.
        enterWarningTimeTVMessage.setText(enterWarningTimeTVMessage.getText().toString().replace("#event_name#", event.getName()));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
        builder.setTitle("Set warning")
                .setView(dialogView)
                .setCancelable(true)
                .setPositiveButton("Set", new ConfirmClickListener(this, dialogView, activity, 0))
                .setNegativeButton("Cancel", new IndexedNoOpListener(4));
        return builder.create();
    }


}
