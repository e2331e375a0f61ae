/*
 * Click handler for a button of the reset dialog. It dismisses the dialog first and then takes one
 * of two paths. One path records today as a new date of the event and redraws the current
 * category. The other opens a date picker given the event's name. Only kind picks the path, and
 * event must match it: an Event for kind 1, a String otherwise.
 */
package listener;

import android.os.Bundle;
import android.view.View;

import app.dialog.DatePickerDialogFragment;
import app.dialog.ResetEventDialog;

import com.zalterel.dayssince.DaysSince;
import com.zalterel.dayssince.Event;

import java.time.LocalDate;

import data.EventRepository;
import ui.MainActivity;

/**
 * Kind 1 resets the event to today; kind 2, given the event's name, lets the user pick the date.
 */
public final class ResetButtonListener implements View.OnClickListener {
    public final ResetEventDialog owner;
    public final MainActivity activity;
    /**
     * Typed Object because its real type depends on kind; a mismatch fails the cast in onClick
     * with a ClassCastException.
     */
    public final Object event;
    public final int kind;

    public ResetButtonListener(ResetEventDialog owner, MainActivity activity, Object event, int kind) {
        this.owner = owner;
        this.activity = activity;
        this.event = event;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        owner.dismiss();
        // Any kind other than 1, not only 2, takes the date picker path.
        if (kind == 1) {
            DaysSince.eventDao.addEventDate((Event) event, LocalDate.now());
            EventRepository.showCategory(activity, DaysSince.currentCategory);
        } else {
            DatePickerDialogFragment datePickerDialog = new DatePickerDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("eventName", (String) event);
            bundle.putBoolean("newDate", true);
            datePickerDialog.setArguments(bundle);
            // The picker is shown through the activity's fragment manager, so it outlives the
            // dialog dismissed above.
            datePickerDialog.show(activity.getSupportFragmentManager(), "datePicker");
        }
    }
}
