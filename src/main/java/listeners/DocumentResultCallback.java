/*
 * Handles what a document picker returns for a backup, and only acts on a successful result that
 * carries an Intent. It either serialises the shared event list and current calendar as JSON into
 * the document, or parses such JSON and passes its event list to CalendarSetup.importEvents. One
 * static ObjectMapper serves both directions, so a backup is read with the same field rules it was
 * written with. Opening, writing and parsing failures are IOExceptions and end in a toast, not a
 * thrown error.
 */
package listeners;

import android.app.Activity;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.zalterel.dayssince.DaysSince;
import com.zalterel.dayssince.dao.BackUpFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import support.CalendarSetup;

/**
 * The result of the backup document launchers: kind 0 writes the current calendar's events into
 * the created document, kind 1 imports the events of the picked one into the current calendar.
 */
public final class DocumentResultCallback implements ActivityResultCallback<ActivityResult> {
    /**
     * Stored in each backup this class writes.
     */
    private static final int BACKUP_VERSION = 1;
    /**
     * A backup holds the annotated fields only, dates as ISO text.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .registerModule(new JavaTimeModule())
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
            .setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.NONE);

    public final DaysSince activity;
    /**
     * Any value other than 0 takes the import path.
     */
    public final int kind;

    public DocumentResultCallback(DaysSince activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // A cancelled picker or a result without an Intent returns quietly, before any stream is
        // opened.
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) return;
        try {
            if (kind == 0) {
                // try-with-resources closes the stream even when serialisation throws, before the
                // catch below shows its toast.
                try (OutputStream out = activity.getContentResolver().openOutputStream(result.getData().getData())) {
                    MAPPER.writeValue(out, new BackUpFile(BACKUP_VERSION, DaysSince.events, DaysSince.currentCalendar));
                }
            } else {
                BackUpFile backUpFile;
                try (InputStream in = activity.getContentResolver().openInputStream(result.getData().getData())) {
                    backUpFile = MAPPER.readValue(in, BackUpFile.class);
                }
                // The input stream is already closed here, and only the parsed event list goes on
                // to the import.
                CalendarSetup.importEvents(activity, backUpFile.getEventList());
            }
        } catch (IOException e) {
            // The message names the direction from kind; for example, kind 1 with a parse error
            // gives "Couldn't read the backup: " followed by the exception's message.
            Toast.makeText(activity, "Couldn't " + (kind == 0 ? "write" : "read") + " the backup: " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }
}
