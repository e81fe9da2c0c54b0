/*
 * Builds an array of equally sized pools that share one thread factory, passing threads as both of
 * XThreadPoolExecutor's size arguments. With name io and count 2, the pools are named io-0 and
 * io-1.
 */
package com.util.commons.utils.concurrent.executor;

import java.util.concurrent.ThreadFactory;

public final class XExecutors {

    /**
     * Creates count executors of threads threads each, named name-0, name-1, ..., sharing one
     * thread factory.
     */
    public static XExecutorService[] creates(String name, int count, int threads, ThreadFactory threadFactory) {
        XExecutorService[] r = new XExecutorService[count];
        for (int i = 0; i < count; i++) {
            r[i] = new XThreadPoolExecutor(name + "-" + i, threads, threads, threadFactory);
        }
        return r;
    }
}
