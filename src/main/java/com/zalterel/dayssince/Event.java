package com.zalterel.dayssince;

import data.EventRepository;

import androidx.annotation.Keep;

import java.math.BigDecimal;
import java.math.MathContext;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/** Class to represent a single event, with a date
 * An event has a name (which is a description of the
 * activity) and an ordered list of dates. The first
 * date in the list is the most recent. A new date is added
 * when the activity is 'reset'.
 */
@Keep
public class Event {

	@JsonAlias({"calendarId", "a"})
	@JsonProperty("calendarId")
	private int calendarId;
	@JsonAlias({"eventId", "b"})
	@JsonProperty("eventId")
	private int eventId;
	@JsonAlias({"name", "c"})
	@JsonProperty("name")
	private String name;
	@JsonAlias({ "dates", "d" })
	@JsonProperty("dates")
	private List<LocalDate> dates = new ArrayList<>();
	@JsonAlias({ "calName", "e" })
	@JsonProperty("calName")
	private String calName;
	@JsonAlias({ "warningTime", "f" })
	@JsonProperty("warningTime")
	private int warningTime;
	@JsonAlias({ "category", "g" })
	@JsonProperty("category")
	private String category;
	
	/**
	 * The no-argument constructor is used by clone and fromName, which then fill the fields
	 * through setters.
	 */
	private Event() {
		
	}

	@JsonCreator
	public Event(@JsonProperty("calendarId") @JsonAlias({"calendarId", "a"}) int calendarId,
				 @JsonProperty("eventId") @JsonAlias({"eventId", "b"}) int eventId,
				 @JsonProperty("name") @JsonAlias({"name", "c"}) String name,
				 @JsonProperty("dates") @JsonAlias({"dates", "d"}) List<LocalDate> dates,
				 @JsonProperty("calName") @JsonAlias({"calName", "e"}) String calName,
				 @JsonProperty("warningTime") @JsonAlias({"warningTime", "f"}) int warningTime,
				 @JsonProperty("category") @JsonAlias({"category", "g"}) String category)
	{
		this.calendarId = calendarId;
		this.eventId = eventId;
		this.name = name;
		this.calName = calName;
		this.dates = dates;
		this.warningTime = warningTime;
		this.category = category;

	}

	/**
	 * The date list is copied, so adding dates to the clone leaves the original unchanged. The
	 * other fields are shared values.
	 */
	public static Event clone(Event original) {
		final Event clone = new Event();
		clone.setCalendarId(original.getCalendarId());
		clone.setEventId(original.getEventId());
		clone.setName(original.getName());
		clone.setDates(new ArrayList<>(original.getDates()));
		clone.setCalName(original.getCalName());
		clone.setWarningTime(original.getWarningTime());
		clone.setCategory(original.getCategory());
		return clone;
	}
	
	/**
	 * A new event starts with category "NONE", an empty date list, and ids and warningTime of 0.
	 */
	public static Event fromName(String eventName, String calendar) {
		final Event event = new Event();
		event.setName(eventName);
		event.setCalName(calendar);
		event.setCategory("NONE");
		return event;
	}
	
	/** Add a new date to the Event.
	 */
	public void addDate(LocalDate date) {
		dates.add(date);
	}

	/** Get the average time between resets of the event
	 * @return The number of days between resets, or 0 if there
	 * have been no resets (only the start date)
	 */
	public BigDecimal getAverageInterval() {
		if (this.dates == null) {
			return BigDecimal.ZERO;
		}

		BigDecimal averageInterval = BigDecimal.ZERO;
		// Each difference runs from an element to the one before it, so the results are positive
		// when the list is newest first. For [Mar 10, Mar 4, Mar 1] the gaps are 6 and 3, and 9 /
		// 2 gives 4.5. MathContext(2) keeps two significant digits, so 10 / 3 gives 3.3.
		if (this.dates.size() != 1) {
			final BigDecimal intervalCount = BigDecimal.valueOf(this.dates.size() - 1);
			BigDecimal intervalsSum = BigDecimal.ZERO;

			LocalDate nextDay = null;
			for (LocalDate date : this.dates) {
				if (nextDay != null) {
					intervalsSum = intervalsSum.add(BigDecimal.valueOf((int)ChronoUnit.DAYS.between(date, nextDay)));
				}
				nextDay = date;
			}

			averageInterval = intervalsSum.divide(intervalCount, new MathContext(2));
		}
		return averageInterval;
	}

	public String getCalName() {
		return this.calName;
	}

	public int getCalendarId() {
		return this.calendarId;
	}

	public String getCategory() {
		return this.category;
	}

	public List<LocalDate> getDates() {
		return this.dates;
	}

	/** Get the number of days that have passed since the
	 * last reset
	 */
	public int getDaysSince() {
		// getLastDate reads index 0, so an empty date list throws here. The same applies to
		// showWarning.
		final LocalDate lastDate = getLastDate();
		final LocalDate today = LocalDate.now();

		return (int)ChronoUnit.DAYS.between(lastDate, today);
	}

	public String getDescription() {
		return EventRepository.describe(category, this.warningTime);
	}

	public int getEventId() {
		return this.eventId;
	}


	/** Returns the last 'reset' date */
	public LocalDate getLastDate() {
		return this.dates.get(0);
	}

	/** get longest interval between resets */
	public int getLongestInterval() {
		if (this.dates == null) {
			return 0;
		}

		int longestInterval = 0;
		// A single date gives 0, because there is no interval.
		if (this.dates.size() != 1) {
			LocalDate nextDay = null;
			for (LocalDate date : this.dates) {
				if (nextDay != null) {
					int interval = (int)ChronoUnit.DAYS.between(date, nextDay);
					if (interval > longestInterval) {
						longestInterval = interval;
					}
				}
				nextDay = date;
			}
		}
		return longestInterval;
	}

	public String getName() {
		return this.name;
	}

	/** Get the number of times the event has been reset.
	 */
	public int getResets() {
		if (this.dates == null) {
			return 0;
		}
		return this.dates.size();
	}

	/** get shortest interval between resets */
	public int getShortestInterval() {
		if (this.dates == null) {
			return 0;
		}

		int shortestInterval = 1000;
		// No date or a single date gives 0. Otherwise the smallest gap between neighbouring dates
		// is returned.
		if (this.dates.size() <= 1) {
			shortestInterval = 0;
		} else {
			LocalDate nextDay = null;
			for (LocalDate date : this.dates) {
				if (nextDay != null) {
					int interval = (int)ChronoUnit.DAYS.between(date, nextDay);
					if (interval < shortestInterval) {
						shortestInterval = interval;
					}
				}
				nextDay = date;
			}
		}
		return shortestInterval;
	}
	
	public int getWarningTime() {
		return this.warningTime;
	}

	public void setCalName(String calendarName) {
		this.calName = calendarName;
	}

	public void setCalendarId(int calendarId) {
		this.calendarId = calendarId;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setDates(List<LocalDate> list) {
		this.dates = list;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setWarningTime(int warningTime) {
		this.warningTime = warningTime;
	}
	
	public boolean showWarning() {
		// A warningTime of 0 turns the warning off. With a warningTime of 7, a last date seven or
		// more days ago returns true.
		if (this.getWarningTime() != 0) {
			final LocalDate start = this.getLastDate();
			final LocalDate today = LocalDate.now();

			int daysSince =
				(int)ChronoUnit.DAYS.between(start, today);
			return daysSince >= this.getWarningTime();
		}
		return false;
	}

	@Override
	public String toString() {
		return "Event{" +
			"calendarId=" +
			calendarId +
			", eventId=" +
			eventId +
			", name='" +
			name +
			'\'' +
			", dates=" +
			dates +
			", calName='" +
			calName +
			'\'' +
			", warningTime=" +
			warningTime +
			", category='" +
			category +
			'\'' +
			'}';
	}
}
