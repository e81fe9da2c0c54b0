/*
 * Immutable timing settings for an ExecutorJob; delay and interval share one TimeUnit.
 */
package com.util.commons.utils.scheduler.impl.executor;

import java.util.concurrent.TimeUnit;

/**
 * When an {@link ExecutorJob} runs: after delay, then every interval. An interval of 0 or less
 * means one run after the delay.
 * 
 */
public class ExecutorTrigger {

    private final long delay;
    private final long interval;
    private final TimeUnit timeUnit;
    private final boolean fixedRate;

    /**
     * @param fixedRate true measures each interval from the start of the previous run, false
     *            from its end
     */
    public ExecutorTrigger(long delay, long interval, TimeUnit timeUnit, boolean fixedRate) {
        this.delay = delay;
        this.interval = interval;
        this.timeUnit = timeUnit;
        this.fixedRate = fixedRate;
    }

    /**
     * The fixed-rate form. With delay 0, interval 10 and seconds, runs start at 0, 10 and 20
     * seconds, whereas a fixed delay would start each run 10 seconds after the previous one ended.
     */
    public static ExecutorTrigger fixRate(long delay, long interval, TimeUnit timeUnit) {
        return new ExecutorTrigger(delay, interval, timeUnit, true);
    }

    public long getDelay() {
        return delay;
    }

    public long getInterval() {
        return interval;
    }

    public TimeUnit getTimeUnit() {
        return timeUnit;
    }

    public boolean isFixedRate() {
        return fixedRate;
    }
}
