package com.util.commons.utils.scheduler.impl;

import com.util.commons.utils.scheduler.SchedulingException;

/**
 * Exception raised when attempting to schedule a job with an identifier that
 * has already been used.
 * 
 */
public class AlreadyScheduledException extends SchedulingException {

    private static final long serialVersionUID = 1007621920890565165L;

    /**
     * Raised when a job's identifier is already in use. It is unchecked like its parent, and
     * message and cause may be null.
     */
    public AlreadyScheduledException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public AlreadyScheduledException() {
        this(null, null);
    }

    public AlreadyScheduledException(String msg) {
        this(msg, null);
    }

    public AlreadyScheduledException(Throwable cause) {
        this(null, cause);
    }
}
