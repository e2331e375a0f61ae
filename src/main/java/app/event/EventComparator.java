package app.event;

import com.zalterel.dayssince.Event;

import java.util.Comparator;

/**
 * Kind 1 puts the events with the most days since first, as EventStore.getEvents orders them.
 */
public final class EventComparator implements Comparator<Event> {
    public final int kind;

    public EventComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Event first, Event second) {
        return Integer.compare(second.getDaysSince(), first.getDaysSince());
    }
}
