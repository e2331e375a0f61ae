/*
 * Robolectric tests of the local EventStore. They cover ordering within each calendar, edits
 * through a stored row, deleting single dates and whole events, import merging by name,
 * persistence across instances, migrating a version 1 file and rejecting a mismatched table. Each
 * test reads back through getEvents, so the assertions check what a fresh read returns, not the
 * objects passed in.
 */
package app.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zalterel.dayssince.Event;

import db.SqlDatabase;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventStoreTest {
    /**
     * Dates are relative to the run day, so the ordering holds on whatever day the tests run.
     */
    private static final LocalDate TODAY = LocalDate.now();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds an unsaved event with the given past dates. They are copied into an ArrayList because
     * List.of cannot be changed.
     */
    private static Event event(String name, String calendar, LocalDate... dates) {
        Event event = Event.fromName(name, calendar);
        event.setDates(new ArrayList<>(List.of(dates)));
        return event;
    }

    @Test
    public void keepsEachCalendarsEventsNewestDateFirstAndLongestAgoFirst() {
        EventStore store = new EventStore(context);
        // Walk gains a date 2 days ago on top of its 9, so its newest date is more recent than
        // Gym's 5 days ago.
        store.addEventDate(event("Walk", "Home", TODAY.minusDays(9)), TODAY.minusDays(2));
        store.addEventDate(event("Gym", "Home"), TODAY.minusDays(5));
        store.addEventDate(event("Call", "Work"), TODAY);

        List<Event> home = store.getEvents("Home");
        // Gym comes before Walk because its latest date is longer ago: 5 days against 2.
        assertEquals(List.of("Gym", "Walk"), home.stream().map(Event::getName).toList());
        // Within one event the dates run newest first.
        assertEquals(List.of(TODAY.minusDays(2), TODAY.minusDays(9)), home.get(1).getDates());
        // Events of another calendar stay out of Home's list.
        assertEquals(1, store.getEvents("Work").size());
    }

    @Test
    public void changesGoThroughTheStoredRow() {
        EventStore store = new EventStore(context);
        store.addEventDate(event("Walk", "Home", TODAY.minusDays(9)), TODAY.minusDays(4));
        // The object read back carries the stored id that the following changes depend on.
        Event walk = store.getEvents("Home").get(0);

        walk.setWarningTime(3);
        store.updateEventDescription(walk);
        store.renameEvent(walk, "Run");
        // replaceEventDate swaps the newest date, 4 days ago, for today and leaves the older one 9
        // days ago.
        store.replaceEventDate(walk, TODAY);
        Event run = store.getEvents("Home").get(0);
        assertEquals("Run", run.getName());
        assertEquals(3, run.getWarningTime());
        assertEquals(List.of(TODAY, TODAY.minusDays(9)), run.getDates());

        // The first delete removes only the newest date. The second removes the last remaining
        // date, and the event with it.
        store.deleteSingleEvent(run);
        assertEquals(List.of(TODAY.minusDays(9)), store.getEvents("Home").get(0).getDates());
        store.deleteSingleEvent(run);
        assertTrue(store.getEvents("Home").isEmpty());

        store.importEvents(List.of(event("Swim", "Home", TODAY), event("Read", "Home", TODAY)));
        // Importing Swim again with an extra date merges into the stored Swim rather than adding a
        // row, so two events remain.
        store.importEvents(List.of(event("Swim", "Home", TODAY, TODAY.minusDays(1))));
        List<Event> imported = store.getEvents("Home");
        assertEquals(2, imported.size());
        // deleteEvent removes the whole event, whatever its dates.
        store.deleteEvent(imported.get(0));
        assertEquals(1, store.getEvents("Home").size());
    }

    @Test
    public void dataSurvivesANewOpenOfTheFile() {
        // A second instance opens the same file, so the stored row outlives the first instance.
        new EventStore(context).addEventDate(event("Walk", "Home"), TODAY);
        assertEquals("Walk", new EventStore(context).getEvents("Home").get(0).getName());
    }

    @Test
    public void aVersionOneDatabaseIsMigrated() {
        // Writes the old layout, with dates as a text column, and sets user_version to 1 before
        // the store opens the file.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("event-database"), null);
        old.execSQL("CREATE TABLE `Event` (`calendarId` INTEGER NOT NULL, `eventId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `dates` TEXT, `calName` TEXT, `warningTime` INTEGER NOT NULL)");
        old.execSQL("INSERT INTO `Event` VALUES (0, 1, 'Walk', '2024-03-10', 'Home', 0)");
        old.setVersion(1);
        old.close();

        // Opening runs the migration, and the stored date text must come back as a LocalDate list.
        Event walk = new EventStore(context).getEvents("Home").get(0);
        assertEquals(List.of(LocalDate.of(2024, 3, 10)), walk.getDates());
    }

    @Test
    public void aWrongEventTableFailsTheOpenWithTheSchemaMessage() {
        // An in-memory database shows that the tables createTables makes pass readTableInfo.
        SqlDatabase right = new SqlDatabase(SQLiteDatabase.create(null));
        EventStore.createTables(right);
        assertTrue(EventStore.readTableInfo(right).isValid);

        SQLiteDatabase wrong = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("event-database"), null);
        // At version 2 the table has the right name but the wrong columns.
        wrong.execSQL("CREATE TABLE `Event` (`eventId` INTEGER PRIMARY KEY, `name` TEXT)");
        wrong.setVersion(2);
        wrong.close();
        IllegalStateException failure = assertThrows(IllegalStateException.class,
                () -> new EventStore(context).getEvents("Home"));
        // The failure message includes the expected schema, marked by "Expected:".
        assertTrue(failure.getMessage().contains("Expected:"));
    }
}
