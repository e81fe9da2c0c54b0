/*
 * Unit tests for the date and time value types. They cover overlap checks between day-and-time
 * ranges, parsing and printing of `Time` with its delimiter, merging a `Time` onto a calendar day,
 * zero-based `Month` lookup, duration text from `Span`, and `TradingDate`, which only accepts
 * trading days and steps across weekends and holidays. Each test builds its values straight from
 * literal strings or numbers, so no state is shared between tests.
 */
package com.util.commons.utils.datetime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.util.commons.utils.DateTimes;

import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

class DateTypesTest {

    /**
     * Builds a `java.sql.Time` from "HH:mm:ss" text, which keeps the long `isOverlap` calls
     * readable.
     */
    private static java.sql.Time t(String s) {
        return java.sql.Time.valueOf(s);
    }

    @Test
    void rangeOverlapAsItsMainPrints() {
        // Each range is given as a start day and time followed by an end day and time. The second
        // range runs from day 5 around to day 1 at 00:00:02, so it passes the first range's start
        // at day 1 00:00:01.
        assertTrue(Range.isOverlap(1, t("00:00:01"), 2, t("00:00:00"), 5, t("00:00:00"), 1, t("00:00:02"), false));
        // The second range now ends exactly where the first starts. With the flag false, a shared
        // endpoint does not count as overlap.
        assertFalse(Range.isOverlap(1, t("00:00:01"), 2, t("00:00:00"), 5, t("00:00:00"), 1, t("00:00:01"), false));
        // Here the second range ends one second before the first starts, so even with the flag
        // true there is no overlap.
        assertFalse(Range.isOverlap(1, t("00:00:02"), 2, t("00:00:00"), 5, t("00:00:00"), 1, t("00:00:01"), true));
        // With the flag true, the shared endpoint at day 1 00:00:01 does count as overlap, unlike
        // the same ranges checked with false above.
        assertTrue(Range.isOverlap(1, t("00:00:01"), 2, t("00:00:00"), 5, t("00:00:00"), 1, t("00:00:01"), true));
        // Ranges on days 1 and 3–4 share clock times but not days, so they do not overlap.
        assertFalse(Range.isOverlap(1, t("10:00:00"), 1, t("11:00:00"), 3, t("10:00:00"), 4, t("11:00:00"), true));
    }

    @Test
    void timeParsesAndPrintsWithItsDelimiter() {
        // Single-digit fields are accepted on parse and printed zero-padded to two digits.
        assertEquals("09:05:07", new Time("9:5:7").toString());
        // A custom delimiter is used for parsing and kept for printing.
        assertEquals("09.30.00", new Time("09.30.00", '.').toString());
        // Equality ignores how the value was built: the numeric constructor and the parsed text
        // give equal values.
        assertEquals(new Time(9, 30, 0), new Time("09.30.00", '.'));
        // The cases are hour 24, minute 60, too few fields, too many fields, non-digits, empty
        // text and null; each must be refused with `IllegalArgumentException`.
        for (String bad : new String[] { "24:00:00", "12:60:00", "12:30", "12:30:00:00", "ab:cd:ef", "", null }) {
            assertThrows(IllegalArgumentException.class, () -> new Time(bad), bad);
        }
        // Text that uses a different delimiter from the one declared is refused.
        assertThrows(IllegalArgumentException.class, () -> new Time("09:30:00", '.'));
        // A digit cannot serve as the delimiter.
        assertThrows(IllegalArgumentException.class, () -> new Time("09530500", '5'));
        // A non-ASCII delimiter is refused by the numeric constructor as well.
        assertThrows(IllegalArgumentException.class, () -> new Time(9, 30, 0, '\u00e9'));
    }

    @Test
    void timeOrdersAndMerges() {
        Time morning = new Time(9, 30, 15);
        Time noon = new Time("12:00:00");
        assertTrue(morning.before(noon));
        assertTrue(noon.after(morning));
        assertTrue(morning.compareTo(new Time(9, 30, 16)) < 0);
        assertEquals(0, morning.compareTo(morning.copy()));

        Calendar c = Calendar.getInstance();
        // 29 February 2024 exists because 2024 is a leap year. The merged date must keep every
        // field, and milliseconds come out as 0.
        c.setTime(morning.merge(2024, Month.FEBRUARY, 29));
        assertEquals(2024, c.get(Calendar.YEAR));
        assertEquals(Calendar.FEBRUARY, c.get(Calendar.MONTH));
        assertEquals(29, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(9, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, c.get(Calendar.MINUTE));
        assertEquals(15, c.get(Calendar.SECOND));
        assertEquals(0, c.get(Calendar.MILLISECOND));

        // The day's own time, 18:45, must be replaced by the merge and not carried over.
        Date day = new Date(DateTimes.parse("yyyy-MM-dd HH:mm", "2024-01-15 18:45"));
        assertEquals("2024-01-15 09:30:15", DateTimes.format("yyyy-MM-dd HH:mm:ss", morning.merge(day)));
        // `valueOf` recovers the time of day from the merged date, so the round trip gives back an
        // equal `Time`.
        assertEquals(morning, Time.valueOf(morning.merge(day)));
    }

    @Test
    void monthAndSpan() {
        // Month numbers are zero-based: 0 is January and 11 is December, and anything outside that
        // range, or null, gives null.
        assertEquals(Month.JANUARY, Month.parse(0));
        assertEquals(Month.DECEMBER, Month.parse(11));
        assertNull(Month.parse(12));
        assertNull(Month.parse(null));
        // 90,061,001 ms is 1 day (86,400,000) plus 1 h (3,600,000) plus 1 min (60,000) plus 1 s
        // plus 1 ms, which prints as "01 01:01:01.001".
        assertEquals("01 01:01:01.001", Span.format(90_061_001L));
        // Under one day, the day field is left out.
        assertEquals("00:00:05.000", Span.format(5000L));
        assertEquals(Span.format(90_061_001L), DateTimes.format(90_061_001L));
    }

    @Test
    void tradingDateParsesPrintsAndRefusesHolidays() {
        // 15 January 2024 is a Monday.
        TradingDate monday = TradingDate.valueOf("20240115");
        assertEquals("20240115", monday.toString());
        assertEquals("2024-01-15", monday.toCanonicalString());
        // `valueOf2` reads the dashed form that `toCanonicalString` prints.
        assertEquals(monday, TradingDate.valueOf2("2024-01-15"));
        assertEquals("20240715", TradingDate.valueOf("20240715").toString());
        // Stepping back one trading day from Monday 15 July skips the weekend and lands on Friday
        // 12 July.
        assertEquals("20240712", TradingDate.valueOf("20240715").add(-1).toString());
        assertEquals("20121228", TradingDate.valueOf(DateTimes.parse("yyyy-MM-dd HH:mm", "2012-12-28 15:00")).toString());
        // The 20th is a Saturday, the 1st is New Year's Day, and the dashed form is not accepted
        // by `valueOf`; all three throw.
        assertThrows(IllegalArgumentException.class, () -> TradingDate.valueOf("20240120"));
        assertThrows(IllegalArgumentException.class, () -> TradingDate.valueOf("20240101"));
        assertThrows(IllegalArgumentException.class, () -> TradingDate.valueOf("2024-01-15"));
        assertFalse(TradingDate.isValid("20240121"));
        // `valueOf2` returns null for a non-trading day or unreadable text, unless its second
        // argument is false, in which case it throws.
        assertNull(TradingDate.valueOf2("2024-01-20"));
        assertNull(TradingDate.valueOf2("bad"));
        assertThrows(IllegalArgumentException.class, () -> TradingDate.valueOf2("2024-01-20", false));
    }

    @Test
    void tradingDateArithmetic() {
        TradingDate friday = TradingDate.valueOf("20240119");
        // Friday plus one trading day is the next Monday; plus five trading days is the next
        // Friday.
        assertEquals("20240122", friday.add(1).toString());
        assertEquals("20240119", friday.add(1).add(-1).toString());
        assertEquals("20240126", friday.add(5).toString());
        // `sub` counts calendar days: from the 19th to the 22nd is 3, even though it is only one
        // trading day.
        assertEquals(3, friday.add(1).sub(friday));
        assertTrue(friday.before(friday.add(1)));

        TradingDate wednesday = TradingDate.valueOf("20240117");
        assertEquals("20240115", wednesday.getSowTradingDate().toString());
        assertEquals("20240119", wednesday.getEowTradingDate().toString());
        // The start of January is the 2nd, because the 1st is not a trading day.
        assertEquals("20240102", wednesday.getSomTradingDate().toString());
        assertEquals("20240131", wednesday.getEomTradingDate().toString());
        assertEquals("20240102", wednesday.getSoyTradingDate().toString());

        TradingDate december = TradingDate.valueOf("20231215");
        assertEquals("20231201", december.getSomTradingDate().toString());
        // In December 2023 the 30th and 31st fall on a weekend, so the last trading day of both
        // the month and the year is the 29th.
        assertEquals("20231229", december.getEomTradingDate().toString());
        assertEquals("20231229", december.getEoyTradingDate().toString());
        // The first trading day of 2023 is expected to be 2 January.
        assertEquals("20230102", december.getSoyTradingDate().toString());
    }
}
