/*
 * Standalone future completed by setResult or setThrowable through a one-shot CountDownLatch, with
 * an optional id fixed at construction. It cannot be cancelled, and get reports the throwable in
 * preference to the result when both were set.
 */
package com.util.commons.utils.concurrent.future.impl;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class XFuture<T> implements Future<T> {

    private volatile T result;
    private volatile Object id;
    private volatile Throwable throwable;
    private CountDownLatch done = new CountDownLatch(1);

    public XFuture() {
        this(null);
    }

    public XFuture(Object id) {
        this.id = id;
    }

    /****************************
     * public
     ****************************/

    public Object getId() {
        return id;
    }

    public void setResult(T result) {
        // The value is written before countDown, so a thread released from await reads it. A
        // second call overwrites the value while the latch stays at zero.
        this.result = result;
        done.countDown();
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
        done.countDown();
    }

    public void reset() {
        result = null;
        throwable = null;
        // A fresh latch makes the future pending again. Threads already blocked in get are waiting
        // on the old latch, which later setResult or setThrowable calls no longer count down.
        done = new CountDownLatch(1);
    }

    /****************************
     * implements Future
     ****************************/

    @Override
    public boolean isDone() {
        return done.getCount() != 1;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        done.await();
        if (throwable != null) {
            throw new ExecutionException(throwable);
        }
        return result;
    }

    @Override
    public T get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {

        if (!done.await(timeout, unit)) {
            throw new TimeoutException("operation timeout, timeout: " + timeout + ", unit: " + unit);
        }
        if (throwable != null) {
            throw new ExecutionException(throwable);
        }
        return result;
    }

}
