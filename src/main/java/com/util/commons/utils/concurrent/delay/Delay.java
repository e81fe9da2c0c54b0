/*
 * Declares a resettable backoff step and a factory that produces instances.
 */
package com.util.commons.utils.concurrent.delay;

public interface Delay {
    void reset();

    void delay();

    public static interface Factory {
        Delay create(Object hint);
        Delay create();
    }
}
