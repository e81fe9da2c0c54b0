/*
 * Adds nothing to FutureTask but its own type. The Runnable form completes with the given result
 * once run returns normally.
 */
package com.util.commons.utils.concurrent.executor;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * The task XThreadPoolExecutor builds when no RunnableFutureFactory is set.
 */
public class XRunnableFuture<T> extends FutureTask<T> {

    public XRunnableFuture(Callable<T> callable) {
        super(callable);
    }

    public XRunnableFuture(Runnable runnable, T result) {
        super(runnable, result);
    }
}
