package com.util.commons.utils.queue.perf;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.jctools.queues.atomic.MpmcAtomicArrayQueue;
import org.jctools.queues.atomic.MpscAtomicArrayQueue;
import org.jctools.queues.atomic.SpmcAtomicArrayQueue;
import org.jctools.queues.atomic.SpscAtomicArrayQueue;

/**
 * Builds a queue matching the given {@link QueueType}.
 * <p>Falls back to a {@link ConcurrentLinkedQueue} for an unknown type.</p>
 */
public class AtomicQueueFactory {

    /** A power of two that every array-backed queue accepts and allocates at once. */
    public static final int DEFAULT_CAPACITY = 1 << 16;

    /**
     * Capacity goes unchanged to the array-backed queues; a null or unrecognised type yields an
     * unbounded ConcurrentLinkedQueue, which ignores capacity.
     */
    public static <E> Queue<E> newQueue(QueueType type, int capacity) {
        if (type == QueueType.SPSC) {
            return new SpscAtomicArrayQueue<>(capacity);
        } else if (type == QueueType.MPSC) {
            return new MpscAtomicArrayQueue<>(capacity);
        } else if (type == QueueType.SPMC) {
            return new SpmcAtomicArrayQueue<>(capacity);
        } else if (type == QueueType.MPMC) {
            return new MpmcAtomicArrayQueue<>(capacity);
        }
        return new ConcurrentLinkedQueue<>();
    }

    public static <E> Queue<E> newQueue(QueueType type) {
        // DEFAULT_CAPACITY stands in as the capacity when none is given.
        return newQueue(type, DEFAULT_CAPACITY);
    }

}
