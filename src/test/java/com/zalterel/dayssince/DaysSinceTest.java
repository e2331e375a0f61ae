/*
 * Drives the DaysSince activity under Robolectric through AppFixture helpers, covering the main
 * screen, resets, event info, categories, tab memory, renaming, date changes, warnings, deletion,
 * help and settings. Each test starts the activity and seeds events straight into the shared
 * static DaysSince.eventDao. It then triggers the refresh menu item and acts through taps, context
 * menus and dialogs. Results are read back from the tab strip, the listed names and
 * EventRepository, and idle() runs posted work between steps that depend on it.
 */
package com.zalterel.dayssince;

import static com.zalterel.dayssince.AppFixture.TODAY;
import static com.zalterel.dayssince.AppFixture.app;
import static com.zalterel.dayssince.AppFixture.click;
import static com.zalterel.dayssince.AppFixture.contextMenu;
import static com.zalterel.dayssince.AppFixture.dialog;
import static com.zalterel.dayssince.AppFixture.idle;
import static com.zalterel.dayssince.AppFixture.launch;
import static com.zalterel.dayssince.AppFixture.menu;
import static com.zalterel.dayssince.AppFixture.newEvent;
import static com.zalterel.dayssince.AppFixture.shownNames;
import static com.zalterel.dayssince.AppFixture.startOffline;
import static com.zalterel.dayssince.AppFixture.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.tabs.TabLayout;
import com.zalterel.dayssince.settings.Settings;

import data.EventRepository;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import prefs.PreferenceNames;

@RunWith(RobolectricTestRunner.class)
public class DaysSinceTest {
    /**
     * Stores an event whose newest date is the first argument: the remaining dates become its
     * existing list, then addEventDate adds the first. For store("Walk", d2, d8, d11) the event
     * starts with [d8, d11] and gains d2. The rest are copied into an ArrayList because List.of
     * views can't be changed and the event's list may grow. With no dates at all, subList(1, 0)
     * throws.
     */
    private static void store(String name, LocalDate... dates) {
        Event event = Event.fromName(name, DaysSince.currentCalendar);
        event.setDates(new ArrayList<>(List.of(dates).subList(1, dates.length)));
        DaysSince.eventDao.addEventDate(event, dates[0]);
    }

    private static List<String> tabs(DaysSince activity) {
        TabLayout tabLayout = activity.findViewById(R.id.tabs);
        List<String> names = new ArrayList<>();
        // Collects the labels in tab order, left to right.
        for (int i = 0; i < tabLayout.getTabCount(); i++) names.add(tabLayout.getTabAt(i).getText().toString());
        return names;
    }

    private static void pickDate(LocalDate date) {
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // DatePickerDialog months are zero-based, so March (3) is passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        click(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void theMainScreenShowsTheTitleTheTabsAndTheRefreshedEvents() {
        DaysSince activity = startOffline();
        store("Walk", TODAY.minusDays(5));
        menu(activity, R.id.menu_refresh);

        assertEquals("Days Since", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // With no categories made yet, only the NONE and Warning tabs exist.
        assertEquals(List.of("NONE", "Warning"), tabs(activity));
        assertEquals(List.of("Walk"), shownNames(activity));
    }

    @Test
    public void aNewEventIsDatedToday() {
        DaysSince activity = startOffline();
        newEvent(activity, "Walk");

        assertEquals(List.of("Walk"), shownNames(activity));
        // Days since counts from the newest date, so an event made now reads 0.
        assertEquals(0, EventRepository.getEvent("Walk").getDaysSince());
    }

    @Test
    public void aRowResetsToYesterdayTodayOrAPickedDate() {
        DaysSince activity = startOffline();
        store("Walk", TODAY.minusDays(5));
        menu(activity, R.id.menu_refresh);

        tap(activity, "Walk");
        // Going by the asserted dates, this button adds yesterday, reset_today adds today, and
        // reset_default opens the date picker that pickDate fills in.
        dialog().findViewById(R.id.reset_tomorrow).performClick();
        // Lets the dialog's posted work finish before the row is tapped again.
        idle();
        tap(activity, "Walk");
        dialog().findViewById(R.id.reset_today).performClick();
        idle();
        tap(activity, "Walk");
        dialog().findViewById(R.id.reset_default).performClick();
        idle();
        pickDate(TODAY.minusDays(2));

        // Dates are kept newest first whatever order they were added in: yesterday, today, then
        // two days ago end up as TODAY, -1, -2, ahead of the seeded -5.
        assertEquals(List.of(TODAY, TODAY.minusDays(1), TODAY.minusDays(2), TODAY.minusDays(5)),
                EventRepository.getEvent("Walk").getDates());
    }

    @Test
    public void infoShowsResetsAndIntervals() {
        DaysSince activity = startOffline();
        // The gaps between these three dates are 6 and 3 days.
        store("Walk", TODAY.minusDays(2), TODAY.minusDays(8), TODAY.minusDays(11));
        menu(activity, R.id.menu_refresh);
        contextMenu(activity, "Walk", R.id.context_info);

        // The info item starts EventInfo by intent, so that intent is used to build and set up the
        // activity here.
        Intent started = shadowOf(activity).getNextStartedActivity();
        EventInfo info = Robolectric.buildActivity(EventInfo.class, started).setup().get();
        ListView rows = info.findViewById(R.id.ei_list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Row views come straight from the adapter rather than from the ListView's children.
            TextView value = rows.getAdapter().getView(i, null, rows).findViewById(R.id.info_value);
            texts.add(value.getText().toString());
        }
        // The rows read: resets 3, average gap (6 + 3) / 2 = 4.5, longest 6, shortest 3.
        assertEquals(List.of("3", "4.5", "6", "3"), texts);
    }

    @Test
    public void categoriesAreCheckedOrMadeNew() {
        DaysSince activity = startOffline();
        store("Walk", TODAY);
        store("Run", TODAY);
        menu(activity, R.id.menu_refresh);
        for (String[] eventAndCategory : new String[][]{{"Walk", "Sport"}, {"Run", "Outdoor"}}) {
            // Returns to the NONE tab before each event's context menu is opened, so the event
            // being moved is on screen.
            EventRepository.showCategory(activity, "NONE");
            contextMenu(activity, eventAndCategory[0], R.id.context_category);
            // The neutral button opens a name dialog for a new category, and the positive button
            // there creates it and assigns it.
            click(AlertDialog.BUTTON_NEUTRAL);
            ((EditText) dialog().findViewById(R.id.event_nametext)).setText(eventAndCategory[1]);
            click(AlertDialog.BUTTON_POSITIVE);
        }
        // New categories sit between NONE and Warning, here in alphabetical order.
        assertEquals(List.of("NONE", "Outdoor", "Sport", "Warning"), tabs(activity));
        assertEquals(List.of("Run"), shownNames(activity));

        contextMenu(activity, "Run", R.id.context_category);
        ListView choices = dialog().getListView();
        // Also checks the choice at position 1; performItemClick takes the row view, its position
        // and its id.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        click(AlertDialog.BUTTON_POSITIVE);
        // Several categories are stored in one string joined by ';'.
        assertEquals("Outdoor;Sport", EventRepository.getEvent("Run").getCategory());
    }

    @Test
    public void theTabThatIsPickedStaysAfterAnEditAndAtTheNextStart() {
        ActivityController<DaysSince> controller = launch();
        // Dismisses the dialog that launch() opens before the event is seeded.
        click(AlertDialog.BUTTON_NEGATIVE);
        Event walk = Event.fromName("Walk", DaysSince.currentCalendar);
        walk.setCategory("Sport");
        DaysSince.eventDao.addEventDate(walk, TODAY);
        menu(controller.get(), R.id.menu_refresh);
        TabLayout tabLayout = controller.get().findViewById(R.id.tabs);
        // The tabs here are NONE, Sport and Warning, so position 1 is Sport.
        tabLayout.getTabAt(1).select();
        idle();

        contextMenu(controller.get(), "Walk", R.id.context_rename);
        ((EditText) dialog().findViewById(R.id.event_nametext)).setText("Run");
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Sport", tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText().toString());
        assertEquals(List.of("Run"), shownNames(controller.get()));

        // Tearing the activity down and launching a new one shows that the chosen tab is restored
        // at start, not only kept in memory.
        controller.pause().stop().destroy();
        TabLayout nextTabs = launch().get().findViewById(R.id.tabs);
        assertEquals("Sport", nextTabs.getTabAt(nextTabs.getSelectedTabPosition()).getText().toString());
    }

    @Test
    public void renameChangeDateAndDeleteLatestDate() {
        DaysSince activity = startOffline();
        // The newest date is 3 days ago and the older one 9 days ago.
        store("Walk", TODAY.minusDays(3), TODAY.minusDays(9));
        menu(activity, R.id.menu_refresh);

        contextMenu(activity, "Walk", R.id.context_rename);
        ((EditText) dialog().findViewById(R.id.event_nametext)).setText("Run");
        click(AlertDialog.BUTTON_POSITIVE);
        contextMenu(activity, "Run", R.id.context_change_date);
        // Change date replaces the newest date rather than adding one: -3 becomes -1 and -9 stays.
        pickDate(TODAY.minusDays(1));
        assertEquals(List.of(TODAY.minusDays(1), TODAY.minusDays(9)), EventRepository.getEvent("Run").getDates());

        // Deleting the latest date drops -1, which leaves only -9.
        contextMenu(activity, "Run", R.id.context_delete_latest);
        assertEquals(List.of(TODAY.minusDays(9)), EventRepository.getEvent("Run").getDates());
    }

    @Test
    public void aDueWarningListsTheEventUnderWarning() {
        DaysSince activity = startOffline();
        store("Walk", TODAY.minusDays(9));
        store("Read", TODAY);
        menu(activity, R.id.menu_refresh);

        contextMenu(activity, "Walk", R.id.context_warning);
        ((NumberPicker) dialog().findViewById(R.id.warning_time_picker)).setValue(7);
        click(AlertDialog.BUTTON_POSITIVE);
        EventRepository.showCategory(activity, "Warning");
        assertEquals(List.of("Walk"), shownNames(activity));
    }

    @Test
    public void deletingAnEventAsksFirst() {
        DaysSince activity = startOffline();
        store("Walk", TODAY);
        menu(activity, R.id.menu_refresh);

        // Delete first shows a confirmation, and the event stays listed until the positive button
        // is pressed.
        contextMenu(activity, "Walk", R.id.context_delete);
        assertEquals(List.of("Walk"), shownNames(activity));
        click(AlertDialog.BUTTON_POSITIVE);
        assertNull(EventRepository.getEvent("Walk"));
    }

    @Test
    public void helpShowsTheVersionAndGoesBackUp() {
        DaysSince activity = startOffline();
        menu(activity, R.id.menu_help);
        Help help = Robolectric.buildActivity(Help.class, shadowOf(activity).getNextStartedActivity()).setup().get();

        assertEquals("1.0", ((TextView) help.findViewById(R.id.h_version_name)).getText().toString());
        // Up navigation ends Help by finishing it.
        help.onSupportNavigateUp();
        assertTrue(help.isFinishing());
    }

    @Test
    public void settingsSwitchTheDarkThemeAndTheNotificationSound() {
        DaysSince activity = startOffline();
        menu(activity, R.id.menu_settings);
        Settings settings = Robolectric.buildActivity(Settings.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The settings screen is a PreferenceFragmentCompat placed in the activity's content view.
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);

        // Each performClick toggles its preference, and idle() then runs the resulting work,
        // including the recreation of DaysSince.
        screen.findPreference("dark_theme").performClick();
        screen.findPreference("notification_sound").performClick();
        idle();
        assertEquals(2132017152, DaysSince.getThemeResId(app()));
        assertTrue("DaysSince is made again in the new theme", activity.isDestroyed());
        // Mode 0 is MODE_PRIVATE; the sound setting is read with a default of true, and the click
        // turned it off.
        assertFalse(app().getSharedPreferences(PreferenceNames.defaultName(app()), 0).getBoolean("notification_sound", true));
    }
}
