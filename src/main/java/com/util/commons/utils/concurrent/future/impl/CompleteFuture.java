/*
 * Future with no result value that a producer finishes with complete or complete(Throwable). get
 * waits on sync, then returns null or wraps the stored throwable in an ExecutionException.
 */
package com.util.commons.utils.concurrent.future.impl;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class CompleteFuture extends AbstractFuture<Void> {

    protected volatile Throwable throwable;

   public CompleteFuture() {

   }

    /**
     * Passing true finishes the future during construction, so isDone is true from the start.
     */
    public CompleteFuture(boolean completed) {
        if(completed){
            complete();
        }
    }

    public CompleteFuture(Throwable throwable) {
       complete(throwable);
    }

    public synchronized void complete() {
        sync.releaseShared(1);
    }

    public synchronized void complete(Throwable throwable){
        // The throwable is written before the release, so a waiter that wakes sees it.
        this.throwable = throwable;
        sync.releaseShared(1);
    }

    @Override
    public Void get() throws InterruptedException, ExecutionException {
        sync.acquireSharedInterruptibly(1);
        if (throwable == null) {
            return null;
        } else {
            throw new ExecutionException(throwable);
        }
    }

    @Override
    public Void get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {

        // The timeout message then shows the nanosecond figure next to the caller's unit; for
        // example, 2 SECONDS reports timeout: 2000000000, unit: SECONDS.
        timeout = unit.toNanos(timeout);
        if (!sync.tryAcquireSharedNanos(1, timeout)) {
            throw new TimeoutException("timeout: " + timeout + ", unit: " + unit);
        }
        if (throwable == null) {
            return null;
        } else {
            throw new ExecutionException(throwable);
        }
    }

}
