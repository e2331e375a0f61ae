package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import calendarprovider.CalendarRepository;

import com.zalterel.dayssince.DaysSince;
import com.zalterel.dayssince.Event;

import java.util.ArrayList;
import java.util.TimeZone;
import java.util.TreeSet;

import pager.EventPagerAdapter;

/**
 * The app's event logic: the saved state, the categories, the shown list and the calendar
 * description of an event's settings.
 */
public final class EventRepository {
    /**
     * Reads the state that DaysSince and its choices saved in "DaysSincePrefs".
     */
    public static void loadState(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("DaysSincePrefs", 0);
        DaysSince.currentCalendar = prefs.getString("cal_name", "");
        DaysSince.calendarMode = prefs.getInt("calendar_mode", CalendarRepository.defaultMode());
        DaysSince.calendarId = prefs.getInt("cal_id", 0);
        DaysSince.calendarTimeZone = prefs.getString("cal_timezone", TimeZone.getDefault().getID());
        DaysSince.currentCategory = prefs.getString("current_category", "NONE");
        DaysSince.initialized = prefs.getBoolean("initialized", false);
    }

    /**
     * Keeps that the storage question was asked, so a later start does not ask again.
     */
    public static void initialize(Context context) {
        context.getSharedPreferences("DaysSincePrefs", 0).edit().putBoolean("initialized", true).apply();
    }

    /**
     * The categories of the shown events, sorted. With the tabs, "NONE" comes first and "Warning"
     * last.
     */
    public static ArrayList<String> getCategories(boolean tabs) {
        TreeSet<String> userCategories = new TreeSet<>();
        for (Event event : DaysSince.events) {
            if (event.getCategory() == null) continue;
            for (String category : event.getCategory().split(";")) {
                if (!category.isEmpty() && !category.equals("NONE")) userCategories.add(category);
            }
        }
        ArrayList<String> categories = new ArrayList<>();
        if (tabs) categories.add("NONE");
        categories.addAll(userCategories);
        if (tabs) categories.add("Warning");
        return categories;
    }

    /**
     * Reloads the current calendar's events, redraws the pages and selects the category's tab.
     */
    public static void showCategory(Context context, String category) {
        DaysSince.events = DaysSince.eventDao.getEvents(DaysSince.currentCalendar);
        DaysSince.currentCategory = category;
        ArrayList<String> categories = getCategories(true);
        EventPagerAdapter adapter = (EventPagerAdapter) DaysSince.viewPager.getAdapter();
        adapter.categories = categories;
        adapter.notifyDataSetChanged();
        int position = categories.indexOf(category);
        if (position >= 0) DaysSince.viewPager.setCurrentItem(position);
    }

    /**
     * The shown event with this name, or null.
     */
    public static Event getEvent(String name) {
        for (Event event : DaysSince.events) {
            if (event.getName().equals(name)) return event;
        }
        return null;
    }

    /**
     * The name in the long-pressed row: its first TextView.
     */
    public static String eventNameFromMenuItem(MenuItem menuItem) {
        RelativeLayout row = (RelativeLayout) ((AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo()).targetView;
        return ((TextView) row.getChildAt(0)).getText().toString();
    }

    /**
     * The first description line of a calendar entry, as CalendarProvider.queryEvents parses it.
     * For example warning 3 in category Work gives "DAYS_SINCE,WARN:3,CAT:Work".
     */
    public static String describe(String category, int warningTime) {
        return "DAYS_SINCE,WARN:" + warningTime + (category == null ? "" : ",CAT:" + category);
    }
}
