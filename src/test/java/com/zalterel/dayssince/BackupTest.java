/*
 * Tests backup and restore through the app's menu under Robolectric. backUp and restore answer the
 * document picker by registering a byte stream for one content URI on the shadow content resolver
 * and returning that URI as the activity result. Events are put straight into DaysSince.eventDao
 * after an offline start and compared as Event.toString text read back from the store. The tests
 * cover a round trip, a cancelled restore, merging by name on restore, the one-letter-key JSON
 * form, an empty store and file naming.
 */
package com.zalterel.dayssince;

import static com.zalterel.dayssince.AppFixture.TODAY;
import static com.zalterel.dayssince.AppFixture.app;
import static com.zalterel.dayssince.AppFixture.menu;
import static com.zalterel.dayssince.AppFixture.startOffline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zalterel.dayssince.dao.BackUpFile;

import data.EventRepository;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    /**
     * The same URI is registered for output and input, so a document from backUp can be fed to
     * restore.
     */
    private static final Uri DOCUMENT = Uri.parse("content://documents/backup.dsb");

    /**
     * The first date goes through addEventDate and the rest are preloaded on the event, e.g. Walk
     * with dates 1, 4 and 9 days ago is stored as one event with all three.
     */
    private static void store(String name, int warningTime, LocalDate... dates) {
        Event event = Event.fromName(name, DaysSince.currentCalendar);
        event.setWarningTime(warningTime);
        // subList drops dates[0], which addEventDate adds itself. The dates array must not be
        // empty.
        event.setDates(new ArrayList<>(List.of(dates).subList(1, dates.length)));
        DaysSince.eventDao.addEventDate(event, dates[0]);
    }

    private static DaysSince withTwoEvents() {
        DaysSince activity = startOffline();
        store("Walk", 7, TODAY.minusDays(1), TODAY.minusDays(4), TODAY.minusDays(9));
        store("Read", 0, TODAY.minusDays(2), TODAY.minusDays(3));
        // Refreshes so the activity shows events written into the store behind its back.
        menu(activity, R.id.menu_refresh);
        return activity;
    }

    /**
     * The store's events as text, ids included, used to compare states.
     */
    private static String shown() {
        return DaysSince.eventDao.getEvents(DaysSince.currentCalendar).toString();
    }

    private static byte[] backUp(DaysSince activity) {
        ByteArrayOutputStream document = new ByteArrayOutputStream();
        // Whatever the app writes to DOCUMENT lands in this buffer.
        shadowOf(app().getContentResolver()).registerOutputStream(DOCUMENT, document);
        menu(activity, R.id.menu_backup);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.getAction());
        // The suggested title is the calendar name, a date, T and six time digits, then .dsb.
        assertTrue(request.intent.getStringExtra(Intent.EXTRA_TITLE).matches("Offline\\.\\d{4}-\\d\\d-\\d\\dT\\d{6}\\.dsb"));
        // Returning RESULT_OK with the URI makes the activity write the backup into the buffer.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(DOCUMENT));
        return document.toByteArray();
    }

    private static void restore(DaysSince activity, byte[] document, int resultCode) {
        // A stream can be read once, so a new one is registered for every restore.
        shadowOf(app().getContentResolver()).registerInputStream(DOCUMENT, new ByteArrayInputStream(document));
        menu(activity, R.id.menu_restore);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        // The result code decides whether any restore happens.
        shadowOf(activity).receiveResult(request.intent, resultCode, new Intent().setData(DOCUMENT));
    }

    @Test
    public void aBackupRestoresIntoAnEmptyStoreAndOverTheEventsItHas() {
        DaysSince activity = withTwoEvents();
        String before = shown();
        byte[] document = backUp(activity);
        // The JSON lists Walk's dates newest first, starting with yesterday.
        assertTrue(new String(document, StandardCharsets.UTF_8).contains("\"dates\":[\"" + TODAY.minusDays(1)));

        // Walk gains today's date, so the restore must put back the backed-up Walk.
        store("Walk", 7, TODAY, TODAY.minusDays(1), TODAY.minusDays(4), TODAY.minusDays(9));
        restore(activity, document, Activity.RESULT_OK);
        // Restoring over existing events replaces them, and the text, ids included, equals the
        // state before.
        assertEquals(before, shown());

        for (Event event : DaysSince.eventDao.getEvents(DaysSince.currentCalendar)) DaysSince.eventDao.deleteEvent(event);
        // A cancelled picker leaves the emptied store untouched.
        restore(activity, document, Activity.RESULT_CANCELED);
        assertEquals("[]", shown());
        restore(activity, document, Activity.RESULT_OK);
        // In an empty store the events come back with new ids, so ids are stripped before
        // comparing.
        assertEquals(before.replaceAll("eventId=\\d+", ""), shown().replaceAll("eventId=\\d+", ""));
    }

    /** The stored events by name; a name stored twice throws. */
    private static Map<String, String> storedByName() {
        return DaysSince.eventDao.getEvents(DaysSince.currentCalendar).stream()
                .collect(Collectors.toMap(Event::getName, Event::toString));
    }

    /** A backup of another offline store with these events. */
    private static byte[] backUpOf(String... events) {
        // A version 1 backup with the long key names, from a calendar called Other.
        return ("{\"version\":1,\"calendarName\":\"Other\",\"eventList\":[" + String.join(",", events) + "]}")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static String backedUp(int eventId, String name, String date) {
        // Each event has category NONE and no warningTime key. eventId is the id the other store
        // gave it.
        return String.format("{\"eventId\":%d,\"name\":\"%s\",\"dates\":[\"%s\"],\"calName\":\"Other\",\"category\":\"NONE\"}",
                eventId, name, date);
    }

    @Test
    public void aRestoredEventTakesTheIdOfTheStoredOneWithItsNameOrANewOne() {
        DaysSince activity = startOffline();
        store("Swim", 0, TODAY.minusDays(1));
        store("Run", 0, TODAY.minusDays(2));
        Map<String, String> stored = storedByName();

        // Walk and Read are new names, so they are added beside Swim and Run, which stay
        // unchanged.
        restore(activity, backUpOf(backedUp(1, "Walk", "2024-03-10"), backedUp(2, "Read", "2024-03-04")), Activity.RESULT_OK);
        assertEquals(Set.of("Swim", "Run", "Walk", "Read"), storedByName().keySet());
        assertEquals(stored.get("Swim"), storedByName().get("Swim"));
        assertEquals(stored.get("Run"), storedByName().get("Run"));

        int runId = EventRepository.getEvent("Run").getEventId();
        // Swim is backed up with Run's id. Matching goes by name, so Swim's dates are replaced and
        // Run is left alone despite the shared id.
        restore(activity, backUpOf(backedUp(runId, "Swim", "2024-03-10")), Activity.RESULT_OK);
        assertEquals(4, storedByName().size());
        assertEquals(List.of(LocalDate.of(2024, 3, 10)), EventRepository.getEvent("Swim").getDates());
        assertEquals(stored.get("Run"), storedByName().get("Run"));
    }

    @Test
    public void aBackupWrittenWithTheShortNamesReadsTheSame() {
        DaysSince activity = startOffline();
        // The one-letter keys carry the same fields, e.g. f 3 becomes warningTime=3 and g becomes
        // the category. The backed-up id 7 and calendar Other give way to id 1 and the current
        // calendar Offline.
        String shortNames = "{\"c\":1,\"a\":\"Other\",\"b\":[{\"a\":0,\"b\":7,\"c\":\"Walk\","
                + "\"d\":[\"2024-03-10\",\"2024-03-04\"],\"e\":\"Other\",\"f\":3,\"g\":\"Sport\"}]}";
        restore(activity, shortNames.getBytes(StandardCharsets.UTF_8), Activity.RESULT_OK);

        assertEquals("[Event{calendarId=0, eventId=1, name='Walk', dates=[2024-03-10, 2024-03-04], calName='Offline',"
                + " warningTime=3, category='Sport'}]", shown());
    }

    @Test
    public void withNoEventsThereIsNothingToBackUp() {
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        DaysSince activity = startOffline();
        // With an empty store, the backup must end with a toast.
        menu(activity, R.id.menu_backup);
        assertEquals("No events to back up", ShadowToast.getTextOfLatestToast());
        // No picker request means the backup stopped before asking for a file.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void aFileNameHasNoSpacesOrApostrophes() {
        // Spaces and apostrophes both become underscores, so My Cal's gives My_Cal_s.
        assertTrue(BackUpFile.fileName("My Cal's").matches("My_Cal_s\\.\\d{4}-\\d\\d-\\d\\dT\\d{6}\\.dsb"));
    }
}
