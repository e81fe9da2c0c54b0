/*
 * Runs a task on a cached pool of threads from an XThreadFactory and blocks the caller for at most
 * the given number of milliseconds. Failures inside the task are rethrown unwrapped. A timeout
 * surfaces as TimeoutException, and the future is not cancelled, so the task may keep running in
 * the pool. The quiet variants swallow every throwable.
 */
package com.util.commons.utils.concurrent.executor;

import com.util.commons.utils.thread.impl.XThreadFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class TimeoutableExecutor {
    protected final String name;
    protected final ExecutorService executor;

    public TimeoutableExecutor(String name) {
        this.name = name;
        ThreadFactory tf = new XThreadFactory(name);
        this.executor = Executors.newCachedThreadPool(tf);
    }

    public void execute(long timeout, Runnable runnable) throws Throwable {
        try {
            Future<?> future = executor.submit(runnable);
            future.get(timeout, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            // Unwraps the task's own throwable, so callers see the original failure rather than
            // ExecutionException.
            throw e.getCause();
        } catch (Throwable e) {
            // Timeouts, interruption and rejection are rethrown unchanged.
            throw e;
        }
    }

    public <T> T execute(long timeout, Callable<T> callable) throws Throwable {
        try {
            Future<T> future = executor.submit(callable);
            return future.get(timeout, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            throw e.getCause();
        } catch (Throwable e) {
            throw e;
        }
    }

    public <T> T execute(long timeout, Runnable runnable, T result) throws Throwable {
        try {
            Future<?> future = executor.submit(runnable);
            future.get(timeout, TimeUnit.MILLISECONDS);
            // The fixed result is returned only after the runnable completed within the timeout.
            return result;
        } catch (ExecutionException e) {
            throw e.getCause();
        } catch (Throwable e) {
            throw e;
        }
    }

    public void executeQuietly(long timeout, Runnable runnable) {
        try {
            execute(timeout, runnable);
        } catch (Throwable t) {

        }
    }

    public <T> T executeQuietly(long timeout, Callable<T> callable) {
        try {
            return execute(timeout, callable);
        } catch (Throwable t) {
            // Null also stands for timeouts and failures, so it cannot be told apart from a
            // callable that returned null.
            return null;
        }
    }

    public <T> T executeQuietly(long timeout, Runnable runnable, T result) {
        try {
            return execute(timeout, runnable, result);
        } catch (Throwable t) {
            return null;
        }
    }
}
