package com.util.commons.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.util.commons.utils.assertion.AssertionException;

import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTimeZone;
import org.junit.jupiter.api.Test;

class DateTimesTest {

	private static final String PATTERN = "yyyy-MM-dd HH:mm";

	@Test
	void formatAndParseRoundTripWithAZone() {
		DateTimeZone tokyo = DateTimeZone.forID("Asia/Tokyo");
		long millis = DateTimes.parse(PATTERN, "2024-01-15 09:30", tokyo);
		assertEquals(1705278600000L, millis);
		assertEquals("2024-01-15 09:30", DateTimes.format(PATTERN, millis, tokyo));
		assertEquals("2024-01-15 00:30", DateTimes.format(PATTERN, millis, DateTimeZone.UTC));
		assertEquals("", DateTimes.format(PATTERN, (Date) null));
	}

	@Test
	void dayAndMonthArithmeticInTheDefaultZone() {
		long noon = DateTimes.parse(PATTERN, "2024-01-31 12:00");
		assertEquals("2024-02-29 12:00", DateTimes.format(PATTERN, DateTimes.addMonths(noon, 1)));
		assertEquals("2023-12-31 12:00", DateTimes.format(PATTERN, DateTimes.addDays(noon, -31)));
		assertEquals("2024-01-29 12:00", DateTimes.format(PATTERN, DateTimes.getFirstDateOfWeek(noon)));
		assertEquals("2024-12-31 12:00", DateTimes.format(PATTERN, DateTimes.getLastDateOfYear(noon)));
		// Only the day is checked: under daylight saving the raw offset moves the time past midnight.
		String day = "yyyy-MM-dd";
		assertEquals("2024-01-31", DateTimes.format(day, DateTimes.getLastTimeOfMonth(DateTimes.addDays(noon, -16))));
		assertEquals("2024-03-31", DateTimes.format(day, DateTimes.getLastTimeOfMonth(DateTimes.parse(PATTERN, "2024-03-01 10:00"))));
		assertEquals("2025-12-31", DateTimes.format(day, DateTimes.getLastTimeOfYear(DateTimes.parse(PATTERN, "2025-01-01 08:00"))));
		assertTrue(DateTimes.isWednesday(noon));
		assertEquals(0, DateTimes.getMonth(noon));
	}

	@Test
	void dateAndTimeSplitAnInstant() {
		long millis = DateTimes.parse(PATTERN, "2024-01-15 12:34") + 5678L;
		Date date = DateTimes.date(millis);
		java.sql.Time time = DateTimes.time(millis);
		// both read the zone's raw offset, so together they give the instant back
		assertEquals(millis, date.getTime() + time.getTime() + TimeZone.getDefault().getRawOffset());
		assertTrue(millis - date.getTime() >= 0 && millis - date.getTime() < TimeUnit.DAYS.toMillis(1));
		assertEquals(date, DateTimes.date(date));
		assertEquals("2024-01-15", DateTimes.format("yyyy-MM-dd", date));
	}

	@Test
	void validDatesAndOverlaps() {
		assertTrue(DateTimes.isValidDate(2024, 1, 29));
		assertFalse(DateTimes.isValidDate(2023, 1, 29));
		assertFalse(DateTimes.isValidDate(2024, 3, 31));
		assertFalse(DateTimes.isValidDate(2024, 12, 1));
		assertTrue(DateTimes.isValidDate(1582, 9, 4));
		assertFalse(DateTimes.isValidDate(1582, 9, 10));
		assertTrue(DateTimes.isValidDate(1582, 9, 15));

		Date d1 = new Date(1000L);
		Date d3 = new Date(3000L);
		Date d5 = new Date(5000L);
		assertTrue(DateTimes.isOverlap(d1, d3, d3, d5, true));
		assertFalse(DateTimes.isOverlap(d1, d3, d3, d5, false));
		assertTrue(DateTimes.isOverlap(d1, d5, d3, d3, false));
		assertThrows(AssertionException.class, () -> DateTimes.isOverlap(d3, d1, d1, d5, true));
	}

	@Test
	void providerReplacesTheClock() {
		DateTimes.DateTimeProvider original = DateTimes.getProvider();
		try {
			DateTimes.setProvider(() -> 12345L);
			assertEquals(12345L, DateTimes.now());
			assertEquals(12345L, DateTimes.currentTimeMillis());
			assertEquals(12345L, DateTimes.currentTime().getTime());
		} finally {
			DateTimes.setProvider(original);
		}
	}

}
