/*
 * Checks Event's own arithmetic without an Android runner: the day count and gap statistics taken
 * from a newest-first date list, the inclusive warning threshold with 0 meaning off, and that a
 * clone gets its own date list.
 */
package com.zalterel.dayssince;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventTest {
    private static final LocalDate TODAY = LocalDate.now();

    /**
     * Only the warning time and the dates vary; the other constructor arguments stay fixed.
     */
    private static Event event(int warningTime, LocalDate... dates) {
        return new Event(0, 1, "Walk", new ArrayList<>(List.of(dates)), "Home", warningTime, "NONE");
    }

    @Test
    public void countsDaysAndIntervalsFromTheNewestDate() {
        Event event = event(0, TODAY.minusDays(2), TODAY.minusDays(8), TODAY.minusDays(11));
        assertEquals(2, event.getDaysSince());
        assertEquals(3, event.getResets());
        // BigDecimal.equals compares scale too, so the expected value is built from the string
        // "4.5".
        assertEquals(new BigDecimal("4.5"), event.getAverageInterval());
        assertEquals(6, event.getLongestInterval());
        assertEquals(3, event.getShortestInterval());

        Event once = event(0, TODAY);
        // A single date has no gaps, so every interval figure is zero.
        assertEquals(BigDecimal.ZERO, once.getAverageInterval());
        assertEquals(0, once.getLongestInterval());
        assertEquals(0, once.getShortestInterval());
    }

    @Test
    public void warnsOnceTheWarningTimeHasPassedUnlessItIsOff() {
        // Seven days against a warning time of 7 already warns, six days does not, and a warning
        // time of 0 turns warnings off even after 700 days.
        assertTrue(event(7, TODAY.minusDays(7)).showWarning());
        assertFalse(event(7, TODAY.minusDays(6)).showWarning());
        assertFalse(event(0, TODAY.minusDays(700)).showWarning());
    }

    @Test
    public void aCloneKeepsItsOwnDates() {
        Event original = event(0, TODAY);
        Event clone = Event.clone(original);
        clone.addDate(TODAY.minusDays(1));
        assertEquals(1, original.getDates().size());
        assertEquals(2, clone.getDates().size());
    }
}
