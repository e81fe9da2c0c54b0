/*
 * Models a weekly interval from a start day-of-week and time to an end day-of-week and time, and
 * tests whether two such intervals overlap. Days are plain ints compared numerically, and the
 * split uses 7 and 1, so the week is taken as days 1 through 7. An interval whose start is not
 * before its end is treated as wrapping past the end of the week and is cut into two non-wrapping
 * pieces. Overlap is then true if any piece of one meets any piece of the other.
 */
package com.util.commons.utils.datetime;

import com.util.commons.utils.assertion.Assertion;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public final class Range {

    /**
     * The constructor asserts start no later than end using let, so an instance never wraps.
     */
    private final int            sdow;
    private final java.sql.Time  stime;
    private final int            edow;
    private final java.sql.Time  etime;

    private Range(int sdow, java.sql.Time stime, int edow, java.sql.Time etime) {
        Assertion.assertTrue(let(sdow, stime, edow, etime),
                             "invalid parameters, sdow: %s, stime: %s, edow: %s, etime: %s",
                             sdow,
                             stime,
                             edow,
                             etime);

        this.sdow = sdow;
        this.stime = stime;
        this.edow = edow;
        this.etime = etime;
    }

    public static Range[] valueOf(int sdow, java.sql.Time stime, int edow, java.sql.Time etime) {
        // A strictly earlier start gives one piece; an equal start and end falls through and is
        // split into two pieces meeting at that point, spanning the whole week.
        if (lt(sdow, stime, edow, etime)) {
            return new Range[] { new Range(sdow, stime, edow, etime) };
        }

        // Example: start 5 00:00:00, end 1 00:00:02 becomes [5 00:00:00, 7 23:59:59] and [1
        // 00:00:00, 1 00:00:02]. A start day above 7 fails the constructor check on the first
        // piece.
        Range[] r = new Range[2];
        r[0] = new Range(sdow, stime, 7, java.sql.Time.valueOf("23:59:59"));
        r[1] = new Range(1, java.sql.Time.valueOf("00:00:00"), edow, etime);
        return r;
    }

    public static boolean isOverlap(int sdow1, java.sql.Time stime1,
                                    int edow1, java.sql.Time etime1,
                                    int sdow2, java.sql.Time stime2,
                                    int edow2, java.sql.Time etime2,
                                    boolean toInclusive) {

        // toInclusive decides whether intervals that only touch at an endpoint count as
        // overlapping.
        Range[] ra1 = Range.valueOf(sdow1, stime1, edow1, etime1);
        Range[] ra2 = Range.valueOf(sdow2, stime2, edow2, etime2);

        for (Range r1 : ra1) {
            for (Range r2 : ra2) {
                if (isOverlap(r1, r2, toInclusive)) {
                    return true;
                }
            }
        }

        return false;
    }

    private static boolean lt(int dow1, java.sql.Time time1, int dow2, java.sql.Time time2) {
        // Orders by day first, then by time; before and after compare full millisecond values,
        // which match time-of-day order only when both carry the same date part, as values from
        // Time.valueOf do.
        return dow1 < dow2 || (dow1 == dow2 && time1.before(time2));
    }

    private static boolean let(int dow1, java.sql.Time time1, int dow2, java.sql.Time time2) {
        return dow1 < dow2 || (dow1 == dow2 && !time1.after(time2));
    }

    /**
     * Two intervals overlap when each starts before the other ends; inclusive mode uses let so
     * touching endpoints count, exclusive mode uses lt so they do not.
     */
    private static boolean isOverlap(Range r1, Range r2, boolean toInclusive) {
        if (toInclusive) {
            return let(r1.sdow, r1.stime, r2.edow, r2.etime)
                   && let(r2.sdow, r2.stime, r1.edow, r1.etime);
        } else {
            return lt(r1.sdow, r1.stime, r2.edow, r2.etime)
                   && lt(r2.sdow, r2.stime, r1.edow, r1.etime);
        }
    }

    /**
     * Manual check: each block prints the expected result as a label followed by the computed one.
     */
    public static void main(String[] args) {
        {
            // r2 splits into [5 00:00:00, 7 23:59:59] and [1 00:00:00, 1 00:00:02]; r1 starts at
            // 00:00:01, before the second piece ends, and that piece starts before r1 ends on day
            // 2, so exclusive overlap is true.
            int sdow1 = 1;
            java.sql.Time stime1 = java.sql.Time.valueOf("00:00:01");
            int edow1 = 2;
            java.sql.Time etime1 = java.sql.Time.valueOf("00:00:00");

            int sdow2 = 5;
            java.sql.Time stime2 = java.sql.Time.valueOf("00:00:00");
            int edow2 = 1;
            java.sql.Time etime2 = java.sql.Time.valueOf("00:00:02");

            System.out.println("true: "
                               + Range.isOverlap(sdow1,
                                                 stime1,
                                                 edow1,
                                                 etime1,
                                                 sdow2,
                                                 stime2,
                                                 edow2,
                                                 etime2,
                                                 false));

        }

        {
            // Here the second piece ends at 00:00:01, exactly when r1 starts, so lt fails; the
            // first piece starts on day 5, after r1 ends on day 2, so the result is false.
            int sdow1 = 1;
            java.sql.Time stime1 = java.sql.Time.valueOf("00:00:01");
            int edow1 = 2;
            java.sql.Time etime1 = java.sql.Time.valueOf("00:00:00");

            int sdow2 = 5;
            java.sql.Time stime2 = java.sql.Time.valueOf("00:00:00");
            int edow2 = 1;
            java.sql.Time etime2 = java.sql.Time.valueOf("00:00:01");

            System.out.println("false: "
                               + Range.isOverlap(sdow1,
                                                 stime1,
                                                 edow1,
                                                 etime1,
                                                 sdow2,
                                                 stime2,
                                                 edow2,
                                                 etime2,
                                                 false));

        }

        {
            // Inclusive mode, but r1 starts at 00:00:02, one second after the wrapped piece ends,
            // so let fails and the result is false.
            int sdow1 = 1;
            java.sql.Time stime1 = java.sql.Time.valueOf("00:00:02");
            int edow1 = 2;
            java.sql.Time etime1 = java.sql.Time.valueOf("00:00:00");

            int sdow2 = 5;
            java.sql.Time stime2 = java.sql.Time.valueOf("00:00:00");
            int edow2 = 1;
            java.sql.Time etime2 = java.sql.Time.valueOf("00:00:01");

            System.out.println("false: "
                               + Range.isOverlap(sdow1,
                                                 stime1,
                                                 edow1,
                                                 etime1,
                                                 sdow2,
                                                 stime2,
                                                 edow2,
                                                 etime2,
                                                 true));

        }

        {
            // Inclusive mode with r1 starting exactly at 00:00:01, where the piece ends: let
            // accepts the shared endpoint, giving true.
            int sdow1 = 1;
            java.sql.Time stime1 = java.sql.Time.valueOf("00:00:01");
            int edow1 = 2;
            java.sql.Time etime1 = java.sql.Time.valueOf("00:00:00");

            int sdow2 = 5;
            java.sql.Time stime2 = java.sql.Time.valueOf("00:00:00");
            int edow2 = 1;
            java.sql.Time etime2 = java.sql.Time.valueOf("00:00:01");

            System.out.println("true: "
                               + Range.isOverlap(sdow1,
                                                 stime1,
                                                 edow1,
                                                 etime1,
                                                 sdow2,
                                                 stime2,
                                                 edow2,
                                                 etime2,
                                                 true));

        }

    }

    @Override
    public String toString() {
        // Short-prefix style prints the class name followed by the four fields.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("sdow", this.sdow)
                                                                          .append("stime",
                                                                                  this.stime)
                                                                          .append("edow",
                                                                                  this.edow)
                                                                          .append("etime",
                                                                                  this.etime)
                                                                          .toString();
    }
}
