package com.util.commons.utils.queue.waitingstg;

/**
 * Wait strategy employed by consumer to wait on new elements added to the queue.
 */
public interface XWaitStrategy {

    /**
     * This method is called by the consumer in order to wait for new elements.
     */
    void block() throws InterruptedException;

    /**
     * This method is called by the producer in order to signal that the queue has been
     * updated.
     */
    void release();

    /**
     * Label for the strategy; XSleepingWaitStrategy returns its simple class name.
     */
    String getName();

}
