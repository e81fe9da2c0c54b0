/*
 * Unchecked exception for scheduling failures; each shorter constructor delegates to the
 * message-and-cause one, passing null for the part it omits.
 */
package com.util.commons.utils.scheduler;

/**
 * Scheduling exception.
 * 
 */
public class SchedulingException extends RuntimeException {

	private static final long serialVersionUID = -3679462825278708166L;

	public SchedulingException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public SchedulingException() {
		this(null, null);
	}

	public SchedulingException(String msg) {
		this(msg, null);
	}

	public SchedulingException(Throwable cause) {
		this(null, cause);
	}
}
