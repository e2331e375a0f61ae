/*
 * Feeds a view pager one list page per category string. Each page filters the shared
 * DaysSince.events list by its category when its view is made, and shows each event's name and day
 * count. Tapping a row opens a ResetEventDialog for that event. Besides displaying, a page writes
 * its category into the shared DaysSince.currentCategory when it resumes, so other code sees which
 * page is in front.
 */
package pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.ListFragment;

import app.dialog.ResetEventDialog;

import com.zalterel.dayssince.DaysSince;
import com.zalterel.dayssince.Event;
import com.zalterel.dayssince.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A page per category, each listing that category's events from DaysSince.events.
 */
public final class EventPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The caller's own list, read on every call; changes to it reach the pager after
     * notifyDataSetChanged.
     */
    public ArrayList<String> categories;

    public EventPagerAdapter(FragmentManager fragmentManager, ArrayList<String> categories) {
        // With this behaviour only the current page reaches onResume, which is what lets
        // EventListFragment claim the current category there.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The category travels in the arguments bundle, so a page rebuilt from saved state still
        // knows it.
        EventListFragment page = new EventListFragment();
        Bundle arguments = new Bundle();
        arguments.putString("category", categories.get(position));
        page.setArguments(arguments);
        return page;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position);
    }

    /**
     * Every page is made again when the events or categories change.
     */
    @Override
    public int getItemPosition(Object page) {
        return POSITION_NONE;
    }

    /**
     * "Warning" lists the events whose warning is due; an event without a category is in "NONE".
     * Only the shown page is resumed, and its category is the current one.
     */
    public static class EventListFragment extends ListFragment {
        @Override
        public void onResume() {
            super.onResume();
            // Runs each time this page comes to the front: swiping from "Work" to "Home" sets
            // currentCategory to "Home".
            DaysSince.currentCategory = requireArguments().getString("category");
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The shown list is built once per view from DaysSince.events; later changes appear
            // only when the view is made again.
            String category = requireArguments().getString("category");
            ArrayList<Event> shown = new ArrayList<>();
            for (Event event : DaysSince.events) {
                // A category string may hold several names split on ';', so "Work;Home" puts the
                // event on both the Work and Home pages.
                String eventCategories = event.getCategory() == null ? "NONE" : event.getCategory();
                // The Warning page ignores categories entirely and keeps each event whose
                // showWarning returns true.
                if (category.equals("Warning") ? event.showWarning()
                        : Arrays.asList(eventCategories.split(";")).contains(category)) {
                    shown.add(event);
                }
            }
            setListAdapter(new ArrayAdapter<Event>(requireContext(), R.layout.event_row, shown) {
                @Override
                public View getView(int position, View row, ViewGroup parent) {
                    // Reuses a recycled row when the list offers one, and inflates a new row only
                    // otherwise.
                    if (row == null) {
                        row = LayoutInflater.from(getContext()).inflate(R.layout.event_row, parent, false);
                    }
                    ((TextView) row.findViewById(R.id.event_name)).setText(getItem(position).getName());
                    ((TextView) row.findViewById(R.id.event_days)).setText(String.valueOf(getItem(position).getDaysSince()));
                    return row;
                }
            });
            registerForContextMenu(getListView());
        }

        @Override
        public void onListItemClick(ListView list, View row, int position, long id) {
            // The dialog receives the event's name and current day count, not the Event itself.
            Event event = (Event) list.getItemAtPosition(position);
            ResetEventDialog resetEventDialog = new ResetEventDialog();
            Bundle arguments = new Bundle();
            arguments.putString("eventName", event.getName());
            arguments.putInt("days", event.getDaysSince());
            resetEventDialog.setArguments(arguments);
            // The parent fragment manager, the one this page is attached to, hosts the dialog.
            resetEventDialog.show(getParentFragmentManager(), "resetEventDialog");
        }
    }
}
