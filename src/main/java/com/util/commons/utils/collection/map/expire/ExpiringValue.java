/*
 * An immutable carrier that gives a value its own time-to-live. All four fields are fixed at
 * construction and none of them is checked, so a null unit or policy is passed on as it is.
 */
package com.util.commons.utils.collection.map.expire;

import java.util.concurrent.TimeUnit;

/**
 * A loaded value with its time-to-live and the policy that measures it.
 *
 * @param <V> Value type
 *
 */
public final class ExpiringValue<V> {
    private final V value;
    /**
     * No range check is made: zero and negative durations are stored unchanged, and what they mean
     * is left to whoever reads them.
     */
    private final long duration;
    private final TimeUnit timeUnit;
    private final ExpirationPolicy expirationPolicy;

    /**
     * @param value the value, may be null
     * @param duration the time-to-live, in timeUnit
     * @param timeUnit the unit of duration
     * @param expirationPolicy when the time-to-live starts
     */
    public ExpiringValue(V value, long duration, TimeUnit timeUnit, ExpirationPolicy expirationPolicy) {
        this.value = value;
        this.duration = duration;
        this.timeUnit = timeUnit;
        this.expirationPolicy = expirationPolicy;
    }

    public V getValue() {
        return value;
    }

    public long getDuration() {
        return duration;
    }

    public TimeUnit getTimeUnit() {
        return timeUnit;
    }

    public ExpirationPolicy getExpirationPolicy() {
        return expirationPolicy;
    }
}
