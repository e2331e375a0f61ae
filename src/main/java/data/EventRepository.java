package data;

/**
 * The app's event logic: the saved state, the categories, the shown list and the calendar
 * description of an event's settings.
 */
public final class EventRepository {
    /**
     * The first description line of a calendar entry, as CalendarProvider.queryEvents parses it.
     * For example warning 3 in category Work gives "DAYS_SINCE,WARN:3,CAT:Work".
     */
    public static String describe(String category, int warningTime) {
        return "DAYS_SINCE,WARN:" + warningTime + (category == null ? "" : ",CAT:" + category);
    }
}
