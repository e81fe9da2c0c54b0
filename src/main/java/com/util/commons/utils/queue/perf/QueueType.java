/*
 * Names the four producer/consumer queue layouts, each with a byte code and a display name, and
 * maps display names back to constants for parsing; AtomicQueueFactory picks a queue class from
 * these constants.
 */
package com.util.commons.utils.queue.perf;

import java.util.HashMap;
import java.util.Map;

/**
 * Queue type
 * <p>
 * SPSC: Single-Producer/Single-Consumer<br/>
 * MPSC: Multi-Producer/Single-Consumer<br/>
 * SPMC: Single-Producer/Multi-Consumer<br/>
 * MPMC: Multi-Producer/Multi-Consumer
 */
public enum QueueType {

    SPSC((byte) 0, "SINGLE_PRODUCER_SINGLE_CONSUMER"),
    MPSC((byte) 1, "MULTI_PRODUCER_SINGLE_CONSUMER"),
    SPMC((byte) 2, "SINGLE_PRODUCER_MULTI_CONSUMER"),
    MPMC((byte) 3, "MULTI_PRODUCER_MULTI_CONSUMER"),
    ;

    private final byte value;
    private final String displayName;

    QueueType(byte value, String displayName) {
        this.value = value;
        this.displayName = displayName;
    }

    /**
     * Keyed by the same strings the constants carry as display names, so parse reverses
     * getDisplayName.
     */
    private static final Map<String/* displayName */, QueueType> INDEX = new HashMap<String, QueueType>() {{
        put("SINGLE_PRODUCER_SINGLE_CONSUMER", SPSC);
        put("MULTI_PRODUCER_SINGLE_CONSUMER", MPSC);
        put("SINGLE_PRODUCER_MULTI_CONSUMER", SPMC);
        put("MULTI_PRODUCER_MULTI_CONSUMER", MPMC);
    }};

    /**
     * Exact, case-sensitive lookup: "MULTI_PRODUCER_SINGLE_CONSUMER" gives MPSC, while null or any
     * unmatched string gives null rather than an exception.
     */
    public static QueueType parse(String key) {
        if (key == null) {
            return null;
        }
        return INDEX.get(key);
    }

    public int getValue() {
        return value;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Map<String, QueueType> getAll() {
        return INDEX;
    }

}
