/*
 * Handles dialog clicks by type. Type 0 creates an event from the name typed into the EditText
 * held in target, stores today's date for it and redraws the "NONE" category. Any other type
 * records the picked index as a positive choice on the ListChoiceDialog held in target and closes
 * the dialog.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.zalterel.dayssince.DaysSince;
import com.zalterel.dayssince.Event;

import java.time.LocalDate;

import data.EventRepository;
import preference.ListChoiceDialog;

public final class EventClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;

    public EventClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0 -> {
                EditText newEvent = (EditText) target;
                String newEventName = newEvent.getText().toString();
                Context context =  newEvent.getContext();
                // The new event is tied to DaysSince.currentCalendar, and today's date is written
                // for it through addEventDate.
                Event event = Event.fromName(newEventName, DaysSince.currentCalendar);
                LocalDate currentDate = LocalDate.now();
                DaysSince.eventDao.addEventDate(event, currentDate);
                // The context comes from the EditText, so no activity reference is needed to
                // redraw the list.
                EventRepository.showCategory(context, "NONE");
            }

            default -> {
                ListChoiceDialog chooser = (ListChoiceDialog) target;
                // A list pick counts as a positive confirmation.
                chooser.clickedIndex = which;
                chooser.whichButton = DialogInterface.BUTTON_POSITIVE;
                // Dismissing at once means a single tap on a list item completes the choice
                // without a separate OK press.
                dialog.dismiss();
            }
        }
    }
}
