/*
 * Offers several ways to reset the event named in the arguments, each wired to a button in the
 * layout, plus a Cancel button. The today and default buttons use ResetButtonListener with codes 1
 * and 2. The today listener receives the Event and the default listener receives only its name.
 * The reset_tomorrow button uses ResetClickListener with the "days" value read from the arguments.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.zalterel.dayssince.Event;
import com.zalterel.dayssince.R;

import data.EventRepository;
import listener.ResetButtonListener;
import ui.MainActivity;

public class ResetEventDialog extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        MainActivity activity = (MainActivity) getActivity();
        String eventName = getArguments().getString("eventName");
        // getInt yields 0 when "days" is absent, and then ResetClickListener skips its date write.
        int days = getArguments().getInt("days");
        Event event = EventRepository.getEvent(eventName);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.reset_event_dialog, null);
        Button todayButton = (Button) dialogView.findViewById(R.id.reset_today);
        todayButton.setOnClickListener(new ResetButtonListener(this, activity, event, 1));
        Button tomorrowButton = (Button) dialogView.findViewById(R.id.reset_tomorrow);

        // ResetClickListener adds yesterday's date, and only when days is greater than 1.
        tomorrowButton.setOnClickListener(new ResetClickListener(this, days, activity, event));
        Button defaultButton = (Button) dialogView.findViewById(R.id.reset_default);
        defaultButton.setOnClickListener(new ResetButtonListener(this, activity, eventName, 2));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
        builder.setTitle("Reset event: " + eventName)
                .setView(dialogView)
                .setCancelable(true)
                .setNegativeButton("Cancel", new IndexedNoOpListener(8));
        return builder.create();
    }


}
