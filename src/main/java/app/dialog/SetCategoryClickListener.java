/*
 * Writes the categories checked in CategoryDialog onto the event, saves it through the DAO and
 * redraws the current category.
 */
package app.dialog;

import android.content.DialogInterface;

import com.zalterel.dayssince.DaysSince;
import com.zalterel.dayssince.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.StringJoiner;

import data.EventRepository;
import ui.MainActivity;

/**
 * Stores the checked categories on the event, joined by ';' in list order, or "NONE" when none is
 * checked.
 */
public final class SetCategoryClickListener implements DialogInterface.OnClickListener {
    public final CategoryDialog owner;
    public final ArrayList categories;
    public final Event event;
    public final MainActivity activity;

    public SetCategoryClickListener(CategoryDialog owner, ArrayList categories, Event event, MainActivity activity) {
        this.owner = owner;
        this.categories = categories;
        this.event = event;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A sorted copy makes the order follow the category list, so checked indices {2, 0} over
        // [a, b, c] give "a;c".
        ArrayList<Integer> checked = new ArrayList<Integer>(owner.checkedIndices);
        Collections.sort(checked);
        StringJoiner joined = new StringJoiner(";");
        for (int index : checked) joined.add((String) categories.get(index));
        // With nothing checked the category becomes "NONE", not an empty string.
        event.setCategory(checked.isEmpty() ? "NONE" : joined.toString());
        DaysSince.eventDao.updateEventDescription(event);
        EventRepository.showCategory(activity, DaysSince.currentCategory);
    }
}
