/*
 * Represents an immutable time of day with hour, minute and second, parsed from or printed with a
 * chosen delimiter. Both constructors validate ranges before assigning, so every instance holds
 * hour 0 to 23 and minute and second 0 to 59. Equality, hashing and ordering use only the three
 * numbers; the delimiter only affects toString. The merge methods combine the time with a date
 * through Calendar in the default time zone.
 */
package com.util.commons.utils.datetime;

import com.util.commons.glossary.Copyable;
import com.util.commons.utils.DateTimes;
import com.util.commons.utils.Strings;
import com.util.commons.utils.validator.XValidator;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class Time implements Serializable, Comparable<Time>, Copyable<Time> {

    public static final char DEFAULT_DELIMITER = ':';

    private static final long serialVersionUID = 4546400627846311212L;

    private final int         hour;
    private final int         minute;
    private final int         second;
    private final char        delimiter;

    public Time(String time) {
        this(time, DEFAULT_DELIMITER);
    }

    public Time(String time, char delimiter) {
        // Rejects delimiters that XValidator.isLatin refuses or isDigit accepts; a digit delimiter
        // would split inside the numbers.
        if (!XValidator.isLatin(delimiter) || XValidator.isDigit(delimiter)) {
            throw new IllegalArgumentException("invalid delimiter: " + delimiter);
        }
        if (!isValid(time, delimiter)) {
            throw new IllegalArgumentException("invalid time: " + time + ", delimiter: "
                                               + delimiter);
        }

        // Pattern.quote makes the delimiter literal, so characters such as '.' or '|' split as
        // themselves rather than as regex tokens; isValid has already checked that the split
        // works.
        String[] t = time.split(Pattern.quote(String.valueOf(delimiter)));
        this.hour = Integer.valueOf(t[0]);
        this.minute = Integer.valueOf(t[1]);
        this.second = Integer.valueOf(t[2]);
        this.delimiter = delimiter;
    }

    public Time(int hour, int minute, int second) {
        this(hour, minute, second, DEFAULT_DELIMITER);
    }

    public Time(int hour, int minute, int second, char delimiter) {
        if (!XValidator.isLatin(delimiter) || XValidator.isDigit(delimiter)) {
            throw new IllegalArgumentException("invalid delimiter: " + delimiter);
        }
        if (!isValid(hour, minute, second)) {
            throw new IllegalArgumentException("invalid time, hour: " + hour + ", minute: "
                                               + minute + ", second: " + second);
        }

        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.delimiter = delimiter;
    }

    /**
     * Reads the fields in the default time zone and drops milliseconds.
     */
    public static Time valueOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);

        return new Time(hour, minute, second);
    }

    private static boolean isValid(String time, char d) {
        if (time == null || time.equals("")) {
            return false;
        }

        try {
            String[] t = time.split(Pattern.quote(String.valueOf(d)));
            // Exactly three parts are required: '12:30' fails, and so does '12:30:', because split
            // drops the trailing empty part.
            if (t == null || t.length != 3) {
                return false;
            }
            // Non-numeric parts throw NumberFormatException, which is caught below as invalid;
            // one-digit fields such as '7:5:9' pass because only the values are checked.
            int h = Integer.valueOf(t[0]);
            int m = Integer.valueOf(t[1]);
            int s = Integer.valueOf(t[2]);
            return isValid(h, m, s);
        } catch (Exception e) {
            return false;
        }

    }

    private static boolean isValid(int h, int m, int s) {
        if (h < 0 || h > 23) {
            return false;
        }
        if (m < 0 || m > 59) {
            return false;
        }
        if (s < 0 || s > 59) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(Strings.lappend(this.hour, 2, '0'))
          .append(delimiter)
          .append(Strings.lappend(this.minute, 2, '0'))
          .append(delimiter)
          .append(Strings.lappend(this.second, 2, '0'));
        return sb.toString();
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, so equal times hash equally
        // whatever their delimiters.
        int r = 17;
        r = 37 * r + this.hour;
        r = 37 * r + this.minute;
        r = 37 * r + this.second;

        return r;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (null == obj) {
            return false;
        }

        // Requires an exact class match, so an instance of a subclass never equals a Time.
        if (Time.class != obj.getClass()) {
            return false;
        }

        Time rhs = (Time) obj;
        if (this.hour != rhs.hour) {
            return false;
        }
        if (this.minute != rhs.minute) {
            return false;
        }
        if (this.second != rhs.second) {
            return false;
        }
        return true;
    }

    @Override
    public int compareTo(Time rhs) {
        // Fields are range-checked, so these differences stay within plus or minus 59 and cannot
        // overflow; 10:05:00 against 10:07:30 returns -2 from the minutes.
        int r = this.hour - rhs.hour;
        if (r != 0) {
            return r;
        }

        r = this.minute - rhs.minute;
        if (r != 0) {
            return r;
        }

        r = this.second - rhs.second;
        return r;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    public char getDelimiter() {
        return delimiter;
    }

    @Override
    public Time copy() {
        // Reuses the validating constructor with the same delimiter, giving an equal, separate
        // instance.
        return new Time(this.hour, this.minute, this.second, this.delimiter);
    }

    public boolean before(Time time) {
        return compareTo(time) < 0;
    }

    public boolean after(Time time) {
        return compareTo(time) > 0;
    }

    public Date merge() {
        // The date part comes from DateTimes.currentDate().
        return merge(DateTimes.currentDate());
    }

    /**
     * Keeps the year, month and day of the given date, replaces the time of day and zeroes
     * milliseconds.
     */
    public Date merge(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, this.getHour());
        c.set(Calendar.MINUTE, this.getMinute());
        c.set(Calendar.SECOND, this.getSecond());
        c.set(Calendar.MILLISECOND, 0);

        return c.getTime();
    }

    public Date merge(int year, Month month, int dayOfMonth) {
        // Starts from the current instant, then overwrites each field down to milliseconds;
        // Calendar is lenient by default, so day 31 in a 30-day month rolls into the next month.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        // Month values are zero-based like Calendar.MONTH, so Month.MARCH gives 2 directly.
        c.set(Calendar.MONTH, month.getValue());
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        c.set(Calendar.HOUR_OF_DAY, this.getHour());
        c.set(Calendar.MINUTE, this.getMinute());
        c.set(Calendar.SECOND, this.getSecond());
        c.set(Calendar.MILLISECOND, 0);

        return c.getTime();
    }

}
