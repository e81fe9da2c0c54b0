package com.util.commons.utils.scheduler;

/**
 * Listener for scheduling related events.
 * 
 */
public interface SchedulingListener {

    /**
     * Notification that a job was scheduled.
     * 
     * @param job
     *            job that was scheduled
     */
    public void onSchedule(Job<?> job);

    /**
     * Notification that a job was unscheduled.
     * 
     * @param job
     *            job that was unscheduled
     */
    public void onUnschedule(Job<?> job);

    /**
     * Notification that the job missed the last firing.
     * 
     * @param job
     *            job that missed the last firing
     */
    public void missFire(Job<?> job);

    /**
     * Notification that the {@link Job#getTask()} is about to be executed.
     * 
     * @param job
     */
    public void preFire(Job<?> job);

    /**
     * Notification that the {@link Job#getTask()} has been executed.
     * 
     * @param job
     * @param t
     */
    public void postFire(Job<?> job, Throwable t);

}
