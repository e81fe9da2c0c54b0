/*
 * FutureEx with no result value that also notifies one listener when it completes and carries a
 * cookie chosen by the caller. complete and setListener both synchronize on this instance, so a
 * race between them cannot miss the listener. A listener set before completion is called by
 * complete, and one set afterwards is called by setListener. Either way the callback runs on that
 * thread while the monitor is held.
 */
package com.util.commons.utils.concurrent.future.impl;

import com.util.commons.utils.concurrent.future.CompleteFutureEx;
import com.util.commons.utils.concurrent.future.FutureEx;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class XCompleteFutureEx extends AbstractFuture<Void> implements CompleteFutureEx {

    protected volatile Object cookie;
    protected volatile Throwable throwable;
    protected volatile FutureEx.Listener<Void> listener;

    public XCompleteFutureEx() {

    }

    public XCompleteFutureEx(boolean completed) {
        if (completed) {
            complete();
        }
    }

    public XCompleteFutureEx(Throwable throwable) {
        complete(throwable);
    }

    /****************************
     * implements CompleteFutureEx
     ****************************/

    @SuppressWarnings("unchecked")
    @Override
    public <V> V getCookie() {
        // This is an unchecked cast, so a wrong type V fails with ClassCastException at the
        // caller's assignment rather than here.
        return (V) cookie;
    }

    @Override
    public CompleteFutureEx setCookie(Object cookie) {
        this.cookie = cookie;
        return this;
    }

    public synchronized void complete() {
        sync.releaseShared(1);
        // The volatile field is read once, so the null check and the call use the same listener.
        FutureEx.Listener<Void> r = listener;
        if (r != null) {
            r.onComplete(this);
        }
    }

    public synchronized void complete(Throwable throwable) {
        // The throwable is stored before the release, so get, after waking, throws it as the
        // ExecutionException cause.
        this.throwable = throwable;
        sync.releaseShared(1);
        FutureEx.Listener<Void> r = listener;
        if (r != null) {
            r.onComplete(this);
        }
    }

    @Override
    public synchronized FutureEx.Listener<Void> setListener(FutureEx.Listener<Void> listener) {
        FutureEx.Listener<Void> r = this.listener;
        this.listener = listener;
        // The future is already done, so the new listener fires right away on this thread, because
        // complete has already run and will not call it.
        if (isDone()) {
            if (listener != null) {
                listener.onComplete(this);
            }
        }
        return r;
    }

    /****************************
     * implements Future
     ****************************/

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
