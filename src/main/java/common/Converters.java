package common;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * The Event table's type converters: its dates column holds ISO dates joined by ','.
 */
public class Converters {
    /**
     * The inverse of DateConverters.datesToString.
     */
    public static List<LocalDate> toDates(String value) {
        if (value == null) {
            return null;
        }
        List<LocalDate> dates = new ArrayList<>();
        for (String date : value.split(",")) {
            if (!date.isEmpty()) {
                dates.add(LocalDate.parse(date));
            }
        }
        return dates;
    }
}
