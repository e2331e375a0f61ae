package util;

public final class StringUtils {
    /**
     * The saved cal_type as a calendar mode: 3 Google Calendar, 2 offline, 1 none yet.
     */
    public static int parseCalendarType(String calendarType) {
        switch (calendarType) {
            case "GOOGLE_CALENDAR":
                return 3;
            case "OFFLINE":
                return 2;
            default:
                return 1;
        }
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
