/*
 * Handles one reset button. It always dismisses the owning dialog first. When the days count is
 * above 1, it also stores yesterday's date for the event through eventDao and redraws the current
 * category.
 */
package app.dialog;

import android.view.View;

import com.zalterel.dayssince.DaysSince;
import com.zalterel.dayssince.Event;

import java.time.LocalDate;

import data.EventRepository;
import ui.MainActivity;

public final class ResetClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Event event;
    public final ResetEventDialog owner;
    public final int days;

    public ResetClickListener(ResetEventDialog owner, int days, MainActivity activity, Event event) {
        this.owner = owner;
        this.days = days;
        this.activity = activity;
        this.event = event;
    }

    @Override
    public final void onClick(View v) {
        owner.dismiss();
        // With days at 0 or 1 only the dismiss happens. With days at 5, a date one day before
        // today is added.
        if (days > 1){
            LocalDate yesterday = LocalDate.now().minusDays(1);
            String activeCat = DaysSince.currentCategory;
            DaysSince.eventDao.addEventDate(event, yesterday);
            EventRepository.showCategory(activity, activeCat);
        }
    }
}
