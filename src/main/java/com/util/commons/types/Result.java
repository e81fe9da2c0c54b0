package com.util.commons.types;

/**
 * <code>Result</code>
 *
 */
public enum Result {
    SUCCESS((byte) 0, "SUCCESS", ""),
    FAIL((byte) 1, "FAIL", "");

    private final byte value;
    private final String displayName;
    private String comment; //NOSONAR

    /**
     * create a new Result instance
     * 
     * @param value the value
     * @param displayName the display name
     * @param comment the comment
     */
    Result(final byte value, final String displayName, final String comment) {
        this.value = value;
        this.displayName = displayName;
        this.comment = comment;
    }

    /**
     * Widens the byte code to int: SUCCESS is 0 and FAIL is 1.
     */
    public int getValue() {
        return value;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getComment() {
        return comment;
    }

    /**
     * Changes the comment for every user of this constant in the JVM.
     */
    public void setComment(final String comment) {
        this.comment = comment;
    }
}
