/*
 * Builds a multi-choice dialog that lists every category from the repository and pre-checks the
 * ones already in the event's semicolon-separated category string. The checked positions go into
 * checkedIndices, which MultiChoiceListener with type 0 keeps up to date as boxes change. Set
 * hands this fragment, the category list and the event to SetCategoryClickListener. New Category
 * hands the event to DialogActionListener.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.zalterel.dayssince.Event;
import com.zalterel.dayssince.R;

import data.EventRepository;
import ui.MainActivity;

import java.util.ArrayList;

public class CategoryDialog extends DialogFragment {

    /**
     * Integer positions in the categories list that are currently ticked. It is recreated on each
     * onCreateDialog call, so it starts out matching the checked array.
     */
    public ArrayList checkedIndices;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        MainActivity activity = (MainActivity) getActivity();
        Event event = EventRepository.getEvent(getArguments().getString("eventName"));
        checkedIndices = new ArrayList();
        ArrayList categories = EventRepository.getCategories(false);
        boolean[] checked = new boolean[categories.size()];
        // A category string such as "Work;Home" splits into two names. Each category equal to one
        // of them is ticked and its index recorded, and the break keeps one entry per index even
        // if a name repeats.
        String[] cats = event.getCategory().split(";");  //store the cats to check
        for (int i = 0; i < categories.size(); i++) {
            checked[i] = false;
            for (String cat : cats)
                if (cat.equals(categories.get(i))) {
                    checked[i] = true;
                    checkedIndices.add(i);
                    break;
                }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
        builder.setTitle("Set Category")
                .setMultiChoiceItems((CharSequence[]) categories.toArray(new String[categories.size()]), checked, new MultiChoiceListener(this, 0))
                .setCancelable(true)
                .setPositiveButton("Set", new SetCategoryClickListener(this, categories, event, activity))
                .setNegativeButton("Cancel", new IndexedNoOpListener(3))
                .setNeutralButton("New Category", new DialogActionListener(activity, event));

        return builder.create();
    }
}
