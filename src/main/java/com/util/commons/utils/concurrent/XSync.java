/*
 * The AQS state is the count still to go. acquireShared blocks until it reaches 0, and
 * releaseShared lowers it, much like a CountDownLatch.
 */
package com.util.commons.utils.concurrent;

import java.util.concurrent.locks.AbstractQueuedSynchronizer;

/**
 * Latch made with a count: each releaseShared counts down, and waiters pass once it reaches 0.
 */
public final class XSync extends AbstractQueuedSynchronizer {
    private static final long serialVersionUID = 2618470735362178713L;

    public XSync(int count) {
        setState(count);
    }

    public int getCount() {
        return getState();
    }

    @Override
    protected int tryAcquireShared(int acquires) {
        // Returning 1 lets the acquirer through and wakes the other shared waiters in turn; -1
        // queues the acquirer.
        return getState() == 0 ? 1 : -1;
    }

    /**
     * Returns true only for the release that brings the count to 0, which wakes every waiter.
     */
    @Override
    protected boolean tryReleaseShared(int releases) {
        for (;;) {
            int c = getState();
            if (c == 0) {
                return false;
            }
            // Clamped at 0, so releasing 5 from a count of 3 gives 0 rather than -2. The
            // compare-and-set loop retries when another release changed the count in between.
            int next = Math.max(0, c - releases);
            if (compareAndSetState(c, next)) {
                return next == 0;
            }
        }
    }
}
