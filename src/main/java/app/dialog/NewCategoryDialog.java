/*
 * Asks for a new category name for the event named in the "eventName" argument, with the event's
 * name filled into the prompt text. Create passes this fragment and the EditText to
 * ConfirmClickListener type 1, which appends the name to the event's categories and saves it.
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

public class NewCategoryDialog extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        MainActivity activity = (MainActivity) getActivity();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.new_category_dialog, null);
        Event event = EventRepository.getEvent(getArguments().getString("eventName"));
        TextView newCategoryTVMessage = (TextView) dialogView.findViewById(R.id.new_category_text);
        // The #event_name# placeholder in the layout's text is replaced by the event's name.
        newCategoryTVMessage.setText(newCategoryTVMessage.getText().toString().replace("#event_name#", event.getName()));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
        EditText newCategory = (EditText) dialogView.findViewById(R.id.event_nametext);
        builder.setTitle("New Category")
                .setView(dialogView)
                .setCancelable(true)
                .setPositiveButton("Create", new ConfirmClickListener(this, newCategory, activity, 1))
                .setNegativeButton("Cancel", new IndexedNoOpListener(5));
        return builder.create();
    }


}
