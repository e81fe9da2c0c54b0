/*
 * Names the twelve months with zero-based numbers, January 0 through December 11, and looks them
 * up by number.
 */
package com.util.commons.utils.datetime;

public enum Month {

    JANUARY(0, ""),

    FEBRUARY(1, ""),

    MARCH(2, ""),

    APRIL(3, ""),

    MAY(4, ""),

    JUNE(5, ""),

    JULY(6, ""),

    AUGUST(7, ""),

    SEPTEMBER(8, ""),

    OCTOBER(9, ""),

    NOVEMBER(10, ""),

    DECEMBER(11, "");

    /**
     * Matches the numbering of Calendar.MONTH, to which Time.merge passes it directly.
     */
    private final Integer value;

    private final String  displayName;

    Month(int value, String displayName) {
        this.value = value;
        this.displayName = displayName;
    }

    public static Month parse(Integer value) {
        if (value == null) {
            return null;
        }

        // Linear scan over the twelve constants; null input or any number outside 0 to 11 yields
        // null rather than an exception.
        for (Month month : values()) {
            if (month.value.intValue() == value.intValue()) {
                return month;
            }
        }

        return null;
    }

    public Integer getValue() {
        return this.value;
    }

    public String getDisplayName() {
        return this.displayName;
    }
}
