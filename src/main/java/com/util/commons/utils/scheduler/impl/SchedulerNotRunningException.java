package com.util.commons.utils.scheduler.impl;

import com.util.commons.utils.scheduler.SchedulingException;

/**
 * Exception thrown when scheduling a job for a scheduler that is not running.
 * 
 */
public class SchedulerNotRunningException extends SchedulingException {

    private static final long serialVersionUID = 7706291815541121880L;

    /**
     * Raised when a job is scheduled while the scheduler is not running. It is unchecked, and
     * message and cause may be null.
     */
    public SchedulerNotRunningException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public SchedulerNotRunningException() {
        this(null, null);
    }

    public SchedulerNotRunningException(String msg) {
        this(msg, null);
    }

    public SchedulerNotRunningException(Throwable cause) {
        this(null, cause);
    }
}
