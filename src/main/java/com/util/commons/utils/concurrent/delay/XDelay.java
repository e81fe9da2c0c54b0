/*
 * Backs off a waiting loop in three stages. Each delay call first only counts up to the spin
 * budget, then yields the thread up to the yield budget, then parks with a one-nanosecond request
 * on every later call. reset clears both counters, so a caller can return to the cheap stages
 * after it makes progress. FactoryImpl hands out instances that all carry its configured budgets.
 */
package com.util.commons.utils.concurrent.delay;

import com.util.commons.utils.Strings;

import java.util.concurrent.locks.LockSupport;

public final class XDelay implements Delay {
    private int spins;
    private int yields;
    private int maxSpins;
    private int maxYields;

    /**
     * No-arg construction leaves both budgets at zero, so every delay parks until the setters
     * raise them.
     */
    public XDelay() {

    }

    public XDelay(int maxLoops, int maxYields) {
        this.maxSpins = maxLoops;
        this.maxYields = maxYields;
    }

    @Override
    public String toString() {
        return Strings.build(this)
                .append("maxLoops", maxSpins)
                .append("maxYields", maxYields)
                .toString();
    }

    public void reset() {
        spins = 0;
        yields = 0;
    }

    public void delay() {
        if (spins < maxSpins) {
            ++spins;
        } else if (yields < maxYields) {
            ++yields;
            Thread.yield();
        } else {
            LockSupport.parkNanos(1L);
        }
    }

    public int getMaxSpins() {
        return maxSpins;
    }

    public void setMaxSpins(int maxSpins) {
        this.maxSpins = maxSpins;
    }

    public int getMaxYields() {
        return maxYields;
    }

    public void setMaxYields(int maxYields) {
        this.maxYields = maxYields;
    }

    public static class FactoryImpl implements Delay.Factory {
        /**
         * Defaults are 512 spins and 256 yields per created instance.
         */
        private int maxSpins = 1 << 9;
        private int maxYields = 1 << 8;

        public void setMaxSpins(int maxSpins) {
            this.maxSpins = maxSpins;
        }

        public void setMaxYields(int maxYields) {
            this.maxYields = maxYields;
        }

        @Override
        public Delay create(Object hint) {
            return new XDelay(maxSpins, maxYields);
        }

        @Override
        public Delay create() {
            return new XDelay(maxSpins, maxYields);
        }
    }
}
