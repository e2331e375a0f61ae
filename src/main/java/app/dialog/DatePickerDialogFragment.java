/*
 * Opens a date picker set to today and, on a pick, adds that date to the named event or replaces
 * its newest date through the DAO, then reloads and redraws the current category.
 */
package app.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.zalterel.dayssince.DaysSince;
import com.zalterel.dayssince.Event;

import java.time.LocalDate;

import data.EventRepository;

/**
 * Picks a date for the event in the arguments: with newDate it is added, otherwise it replaces the
 * newest date.
 */
public class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        LocalDate today = LocalDate.now();
        // DatePickerDialog counts months from 0, so March is passed as 2.
        return new DatePickerDialog(requireActivity(), this, today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Event event = EventRepository.getEvent(getArguments().getString("eventName"));
        // The picker's month is 0-based, so 2 turns back into March.
        LocalDate date = LocalDate.of(year, month + 1, dayOfMonth);
        if (getArguments().getBoolean("newDate"))
            DaysSince.eventDao.addEventDate(event, date);
        else
            DaysSince.eventDao.replaceEventDate(event, date);
        // Reloads the events so the list shows the changed date.
        EventRepository.showCategory(requireActivity(), DaysSince.currentCategory);
    }
}
