/*
 * Declares eight event-storage operations. CalendarEventRepository implements them over the
 * calendar provider and locates most events by title rather than id.
 */
package app.calendar;

import com.zalterel.dayssince.Event;

import java.time.LocalDate;
import java.util.List;

public interface EventDao {
    void deleteEvent(Event event);
    void importEvents(List<Event> events);
    void deleteSingleEvent(Event event);
    void renameEvent(Event event, String name);
    void replaceEventDate(Event event, LocalDate date);
    List<Event> getEvents(String calName);
    void addEventDate(Event event, LocalDate date);
    void updateEventDescription(Event event);
}
