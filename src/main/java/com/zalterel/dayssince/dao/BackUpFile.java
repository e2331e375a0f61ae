/*
 * Holds one calendar's backup for JSON serialization with Jackson: a format version, the calendar
 * name and its event list, plus a helper that builds a timestamped file name. Each property is
 * read under its long name or a one-letter alias, so input using either key set loads. The
 * @JsonCreator constructor lets Jackson build the object from those properties, and @Keep stops
 * shrinking tools from removing or renaming the class.
 */
package com.zalterel.dayssince.dao;

import androidx.annotation.Keep;

import com.zalterel.dayssince.Event;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

@Keep
public class BackUpFile {
    /**
     * The time part has no colons, so it can be used in a file name; a time of 14:05:09 becomes
     * T140509.
     */
    public static final String FILE_DATE_FORMAT = "yyyy-MM-dd'T'HHmmss";
    public static final String EXTENSION = ".dsb";
    @JsonProperty(value = "version")
    @JsonAlias(value = {"version", "c"})
    private int version;
    @JsonProperty(value = "eventList")
    @JsonAlias(value = {"eventList", "b"})
    private List<Event> eventList;
    @JsonProperty(value = "calendarName")
    @JsonAlias(value = {"calendarName", "a"})
    private String calendarName;

    @JsonCreator
    public BackUpFile(
            @JsonProperty(value = "version")
            @JsonAlias(value = {"version", "c"})
            int version,
            @JsonProperty(value = "eventList")
            @JsonAlias(value = {"eventList", "b"})
            List<Event> eventList,
            @JsonProperty(value = "calendarName")
            @JsonAlias(value = {"calendarName", "a"})
            String calendarName) {
        this.version = version;
        this.eventList = eventList;
        this.calendarName = calendarName;
    }

    /**
     * Spaces and apostrophes become underscores, then a dot, the current local time in
     * FILE_DATE_FORMAT and ".dsb" are appended. For example, "Home's log" at 14:05:09 gives
     * "Home_s_log.", the date, "T140509.dsb".
     */
    public static String fileName(String calName) {
        calName = calName.replace(' ', '_');
        calName = calName.replace('\'', '_');

        calName += ("." + LocalDateTime.now().format(DateTimeFormatter.ofPattern(FILE_DATE_FORMAT)));

        calName += EXTENSION;

        return calName;
    }

    public String getCalendarName() {
        return calendarName;
    }

    public List<Event> getEventList() {
        return eventList;
    }

    public int getVersion() {
        return version;
    }

    public void setCalendarName(String calendarName) {
        this.calendarName = calendarName;
    }

    public void setEventList(List<Event> eventList) {
        this.eventList = eventList;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
