/*
 * Tests an element against a fixed value chosen by kind. Kind 0 matches Events by name, any other
 * kind matches equal LocalDates, and EventAction uses both to find dates already in the calendar.
 */
package app.calendar;

import com.zalterel.dayssince.Event;

import java.time.LocalDate;
import java.util.function.Predicate;

public final class EventMatcher implements Predicate {
    public final int kind;
    public final Object value;

    public EventMatcher(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final boolean test(Object _event) {
        switch (this.kind) {
            case 0: {
                // Calls equals on the tested event's name, so a tested Event with a null name
                // throws NullPointerException.
                return ((Event) _event).getName()
                            .equals(((Event) this.value).getName());
            }

            default: {
                return ((LocalDate) _event).equals((LocalDate) this.value);
            }
        }
    }
}
