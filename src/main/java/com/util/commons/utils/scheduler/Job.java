package com.util.commons.utils.scheduler;

/**
 * Scheduling job.
 * 
 */
public interface Job<T> {

    /**
     * Unique job identifier.
     * 
     * <p>
     * Duplicate identifiers are not allowed.
     * 
     * @return unique job identifier
     */
    String getId();

    /**
     * Trigger for scheduling the job
     * 
     * @return trigger for scheduling the job
     */
    T getTrigger();

    /**
     * Task to run.
     * 
     * @return task to run
     */
    Runnable getTask();

}
