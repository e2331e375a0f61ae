/*
 * Handles the positive button of three dialogs and picks the action by type. Type 0 saves
 * WarningDialog's picker value as the event's warning time, type 1 adds the text from
 * NewCategoryDialog to the event's categories, and any other value renames an event from
 * RenameEventDialog's text field. Each branch writes through DaysSince.eventDao and then redraws
 * the list with EventRepository.showCategory. What source and payload hold differs by type, so the
 * constructor used must match the branch that will cast them.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.zalterel.dayssince.DaysSince;
import com.zalterel.dayssince.Event;
import com.zalterel.dayssince.R;

import data.EventRepository;
import ui.MainActivity;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    /**
     * Chooses the branch in onClick. The first constructor takes it from the caller, and the
     * second fixes it at 2 so the default rename branch runs.
     */
    public final int type;
    public final Object source;
    public final Object payload;
    public final MainActivity activity;

    public ConfirmClickListener(DialogFragment source, View payload, MainActivity activity, int type) {
        this.type = type;
        this.source = source;
        this.payload = payload;
        this.activity = activity;
    }

    //EditText contains the new name for the event
    public ConfirmClickListener(MainActivity activity, Event event, EditText newCategory) {
        // With this constructor source holds the EditText and payload holds the Event, which is
        // how the default branch casts them.
        this.type = 2;
        this.activity = activity;
        this.payload = event;
        this.source = newCategory;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (type) {
            case 0 -> {
                NumberPicker warningTimePicker = (NumberPicker) ((View) payload).findViewById(R.id.warning_time_picker);
                // The event is looked up again by the name in WarningDialog's arguments when the
                // button is clicked, rather than being held by the listener.
                Event event = EventRepository.getEvent(((WarningDialog) source).getArguments().getString("eventName"));
                event.setWarningTime(warningTimePicker.getValue());
                DaysSince.eventDao.updateEventDescription(event);
                EventRepository.showCategory(activity, DaysSince.currentCategory);
            }
            case 1 -> {
                Event event = EventRepository.getEvent(((NewCategoryDialog) source).getArguments().getString("eventName"));
                // An event whose category is "NONE" gets the new name as its only category.
                // Otherwise the name is appended after a semicolon, so "Work" plus "Gym" gives
                // "Work;Gym".
                if (event.getCategory().equals("NONE"))
                    event.setCategory(((EditText) payload).getText().toString());
                else
                    event.setCategory(event.getCategory() + ";" + ((EditText) payload).getText().toString());
                DaysSince.eventDao.updateEventDescription(event);
                // This branch shows the event's full category string, while the other two
                // redisplay DaysSince.currentCategory.
                EventRepository.showCategory(activity, event.getCategory());
            }
            default -> {
                EditText editText = (EditText) source;
                String newEventName = editText.getText().toString();
                DaysSince.eventDao.renameEvent((Event) payload, newEventName);
                String activeCat = DaysSince.currentCategory;
                EventRepository.showCategory(activity, activeCat);
            }
        }
    }
}
