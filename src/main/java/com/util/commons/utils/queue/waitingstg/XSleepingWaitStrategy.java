/*
 * A consumer wait strategy that sleeps a fixed delay, 10 by default, on each block call and needs
 * no wakeup from producers.
 */
package com.util.commons.utils.queue.waitingstg;

import com.util.commons.utils.Concurrents;

public class XSleepingWaitStrategy implements XWaitStrategy {

    private static final long DEFAULT_SLEEP_TIME = 10L;
    private final long       sleepTime;

    public XSleepingWaitStrategy() {
        this(DEFAULT_SLEEP_TIME);
    }

    public XSleepingWaitStrategy(final long sleepTime) {
        this.sleepTime = sleepTime;
    }

    @Override
    public void block() throws InterruptedException {
        Concurrents.delay(this.sleepTime);
    }

    /**
     * Nothing to signal, because a blocked consumer resumes only when its delay ends.
     */
    @Override
    public void release() {
    }

    @Override
    public String getName() {
        return "XSleepingWaitStrategy";
    }

}
