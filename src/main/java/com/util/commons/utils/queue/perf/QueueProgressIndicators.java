package com.util.commons.utils.queue.perf;

/**
 * Queue Progress Indicators</br>
 * the generic queue interface does not expose producer and consumer progress values since different
 * implementations may employ different indicators.
 */
public interface QueueProgressIndicators {

    /**
     * This method has similar semantics to {@link java.util.concurrent.atomic.AtomicLong#get()}
     * @return current number of elements added to the queue
     */
    long currentProducerIndex();

    /**
     * This method has similar semantics to {@link java.util.concurrent.atomic.AtomicLong#get()}
     * @return current number of elements removed from the queue
     */
    long currentConsumerIndex();
}
