/*
 * Applies one of two actions to each element passed to accept, chosen by kind. Kind 0 imports an
 * Event into the calendar through a CalendarEventRepository payload, and
 * CalendarEventRepository.importEvents uses it via forEach. Any other kind copies a CalendarEntry
 * payload's name and id onto the Event. The element and the payload are cast at run time, so a
 * mismatched kind and payload throws ClassCastException.
 */
package app.calendar;

import calendar.CalendarEntry;

import data.EventRepository;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.provider.CalendarContract;
import android.widget.Toast;

import com.zalterel.dayssince.DaysSince;
import com.zalterel.dayssince.Event;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Collection;
import java.util.Optional;
import java.util.function.Consumer;

public final class EventAction implements Consumer {
    public final int kind;
    public final Object payload;

    public EventAction(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void accept(Object _event) {
        switch (this.kind) {
            case 0: {
                Event event = (Event) _event;
                CalendarEventRepository repository = (CalendarEventRepository) this.payload;
                String nDescription;

                // Reads existing instances once per imported event, from the event's own calendar
                // name and before any insert. As a result, a date repeated within the event is
                // inserted each time it appears.
                Collection events = CalendarProvider.queryEvents(repository.context, event.getCalName());
                boolean exists;

                if (event.getDescription() != null) {
                    nDescription = event.getDescription();
                }

                else {
                    nDescription = EventRepository.describe(null, 0);
                }

                for (LocalDate date : event.getDates()) {
                    // An existing event is the same only when its name matches exactly. A date
                    // that event already holds is skipped, so re-importing does not duplicate
                    // instances.
                    Optional<Event> existing = events.stream().filter(new EventMatcher(0, event)).findFirst();
                    exists = false;

                    if (existing.isPresent()) {
                        exists = existing.get().getDates().stream().anyMatch(new EventMatcher(1, date));
                    }

                    if (!exists) {
                        // Encodes the date as CalendarProvider.insertEvent does: midnight UTC,
                        // DTEND equal to DTSTART, all day, written to DaysSince.calendarId.
                        long startMs
                                = date.atStartOfDay()
                                .toInstant(
                                        ZoneOffset.UTC).toEpochMilli();

                        long endMs  = startMs;

                        ContentResolver cr = repository.context.getContentResolver();
                        ContentValues values = new ContentValues();
                        values.put(CalendarContract.Events.DTSTART, startMs);
                        values.put(CalendarContract.Events.DTEND, endMs);
                        values.put(CalendarContract.Events.EVENT_TIMEZONE, DaysSince.calendarTimeZone);
                        values.put(CalendarContract.Events.ALL_DAY, 1);
                        values.put(CalendarContract.Events.TITLE, event.getName());
                        values.put(CalendarContract.Events.CALENDAR_ID, DaysSince.calendarId);
                        values.put(CalendarContract.Events.DESCRIPTION, nDescription);

                        try {
                            cr.insert(CalendarContract.Events.CONTENT_URI, values);
                        } catch (SecurityException secX) {
                            Toast.makeText(repository.context, "Couldn't import events, days Since requires permission to use calendar in order to function. (importEvent)" + secX.getMessage(), Toast.LENGTH_LONG).show();
                            throw secX;
                        }

                    }

                }

                break;
            }

            default: {
                Event event = (Event) _event;
                CalendarEntry entry = (CalendarEntry) this.payload;
                event.setCalName(entry.name);
                event.setCalendarId(entry.id);
                break;
            }
        }
    }
}
