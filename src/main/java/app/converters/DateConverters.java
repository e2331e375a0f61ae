/*
 * Joins dates into one string of ISO dates separated by commas; null stays null and an empty list
 * gives an empty string.
 */
package app.converters;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

public final class DateConverters {
    /**
     * For example [2024-03-10, 2024-03-04] gives "2024-03-10,2024-03-04".
     */
    public static String datesToString(List<LocalDate> dates) {
        return dates == null ? null : dates.stream().map(LocalDate::toString).collect(Collectors.joining(","));
    }
}
