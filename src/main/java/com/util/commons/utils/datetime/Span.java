/*
 * Formats a millisecond duration as hours, minutes, seconds and millis, putting a day count in
 * front once the duration reaches 24 hours.
 */
package com.util.commons.utils.datetime;

import com.util.commons.utils.Strings;

import org.joda.time.Period;

public final class Span {

    public static String format(long millis) {
        Period p = new Period(millis);
        
        StringBuilder r = new StringBuilder();
        // new Period(millis) fills only hours and smaller fields, so 90061001 ms gives 25 hours,
        // printed as day 1 and hour 1.
        if (p.getHours() >= 24) {
            r.append(Strings.lappend(p.getHours() / 24, 2, '0')).append(" ");
        }
        r.append(Strings.lappend(p.getHours() % 24, 2, '0')).append(":");
        r.append(Strings.lappend(p.getMinutes(), 2, '0')).append(":");
        r.append(Strings.lappend(p.getSeconds(), 2, '0')).append(".");
        r.append(Strings.lappend(p.getMillis(), 3, '0'));

        return r.toString();
    }

}
