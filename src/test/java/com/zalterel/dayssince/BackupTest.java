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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    private static final Uri DOCUMENT = Uri.parse("content://documents/backup.dsb");

    private static void store(String name, int warningTime, LocalDate... dates) {
        Event event = Event.fromName(name, DaysSince.currentCalendar);
        event.setWarningTime(warningTime);
        event.setDates(new ArrayList<>(List.of(dates).subList(1, dates.length)));
        DaysSince.eventDao.addEventDate(event, dates[0]);
    }

    private static DaysSince withTwoEvents() {
        DaysSince activity = startOffline();
        store("Walk", 7, TODAY.minusDays(1), TODAY.minusDays(4), TODAY.minusDays(9));
        store("Read", 0, TODAY.minusDays(2), TODAY.minusDays(3));
        menu(activity, R.id.menu_refresh);
        return activity;
    }

    private static String shown() {
        return DaysSince.eventDao.getEvents(DaysSince.currentCalendar).toString();
    }

    private static byte[] backUp(DaysSince activity) {
        ByteArrayOutputStream document = new ByteArrayOutputStream();
        shadowOf(app().getContentResolver()).registerOutputStream(DOCUMENT, document);
        menu(activity, R.id.menu_backup);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.getAction());
        assertTrue(request.intent.getStringExtra(Intent.EXTRA_TITLE).matches("Offline\\.\\d{4}-\\d\\d-\\d\\dT\\d{6}\\.dsb"));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(DOCUMENT));
        return document.toByteArray();
    }

    private static void restore(DaysSince activity, byte[] document, int resultCode) {
        shadowOf(app().getContentResolver()).registerInputStream(DOCUMENT, new ByteArrayInputStream(document));
        menu(activity, R.id.menu_restore);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, resultCode, new Intent().setData(DOCUMENT));
    }

    @Test
    public void aBackupRestoresIntoAnEmptyStoreAndOverTheEventsItHas() {
        DaysSince activity = withTwoEvents();
        String before = shown();
        byte[] document = backUp(activity);
        assertTrue(new String(document, StandardCharsets.UTF_8).contains("\"dates\":[\"" + TODAY.minusDays(1)));

        for (Event event : DaysSince.eventDao.getEvents(DaysSince.currentCalendar)) DaysSince.eventDao.deleteEvent(event);
        restore(activity, document, Activity.RESULT_CANCELED);
        assertEquals("[]", shown());
        restore(activity, document, Activity.RESULT_OK);
        assertEquals(before, shown());

        store("Walk", 7, TODAY, TODAY.minusDays(1), TODAY.minusDays(4), TODAY.minusDays(9));
        restore(activity, document, Activity.RESULT_OK);
        assertEquals(before, shown());
    }

    @Test
    public void aBackupWrittenWithTheShortNamesReadsTheSame() {
        DaysSince activity = startOffline();
        String shortNames = "{\"c\":1,\"a\":\"Other\",\"b\":[{\"a\":0,\"b\":7,\"c\":\"Walk\","
                + "\"d\":[\"2024-03-10\",\"2024-03-04\"],\"e\":\"Other\",\"f\":3,\"g\":\"Sport\"}]}";
        restore(activity, shortNames.getBytes(StandardCharsets.UTF_8), Activity.RESULT_OK);

        assertEquals("[Event{calendarId=0, eventId=7, name='Walk', dates=[2024-03-10, 2024-03-04], calName='Offline',"
                + " warningTime=3, category='Sport'}]", shown());
    }

    @Test
    public void withNoEventsThereIsNothingToBackUp() {
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        DaysSince activity = startOffline();
        menu(activity, R.id.menu_backup);
        assertEquals("No events to back up", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void aFileNameHasNoSpacesOrApostrophes() {
        assertTrue(BackUpFile.fileName("My Cal's").matches("My_Cal_s\\.\\d{4}-\\d\\d-\\d\\dT\\d{6}\\.dsb"));
    }
}
