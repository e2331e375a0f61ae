/*
 * Maps a value to an int key chosen by kind. Kind 0 gives an Event's days-since count, and kinds 1
 * to 3 give the nano-of-second of an Instant, OffsetDateTime or ZonedDateTime.
 */
package app.calendar;

import com.zalterel.dayssince.Event;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.util.function.ToIntFunction;

public final class EventKeyExtractor implements ToIntFunction {
    public final int kind;

    public EventKeyExtractor(int kind) {
        this.kind = kind;
    }

    @Override
    public final int applyAsInt(Object t) {
        switch (this.kind) {
            case 0: {
                return ((Event) t).getDaysSince();
            }

            case 1: {
                return ((Instant) t).getNano();
            }

            case 2: {
                return ((OffsetDateTime) t).getNano();
            }

            // Every kind other than 0, 1 and 2 lands here, so the argument must be a ZonedDateTime
            // or the cast throws ClassCastException.
            default: {
                return ((ZonedDateTime) t).getNano();
            }
        }
    }
}
