/*
 * FutureEx carrying a value, completed by setResult or setThrowable; each releases sync and then
 * calls the registered listener. Those setters and setListener all synchronize on the instance, so
 * a listener registered before completion is run by the setter and one registered after is run at
 * registration. Callbacks run on that thread while the monitor is held.
 */
package com.util.commons.utils.concurrent.future.impl;

import com.util.commons.utils.concurrent.future.FutureEx;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class XFutureEx<T> extends AbstractFuture<T> implements FutureEx<T> {

    protected volatile T result;
    protected volatile Object cookie;
    protected volatile Throwable throwable;
    protected volatile FutureEx.Listener<T> listener;

    /****************************
     * implements FutureEx
     ****************************/

    @SuppressWarnings("unchecked")
    @Override
    public <V> V getCookie() {
        return (V) cookie;
    }

    @Override
    public XFutureEx<T> setCookie(Object cookie) {
        this.cookie = cookie;
        return this;
    }

    public synchronized void setResult(T result) {
        this.result = result;
        sync.releaseShared(1); // 唤醒所有等待线程

        // A single volatile read ensures the null check and the call see the same listener.
        FutureEx.Listener<T> r = listener;
        if (r != null) {
            r.onComplete(this);
        }
    }

    public synchronized void setThrowable(Throwable throwable) {
        this.throwable = throwable;
        sync.releaseShared(1); // 唤醒所有等待线程

        FutureEx.Listener<T> r = listener;
        if (r != null) {
            r.onComplete(this);
        }
    }

    @Override
    public synchronized FutureEx.Listener<T> setListener(FutureEx.Listener<T> listener) {
        // The previous listener is returned but not called again; only the new one fires if the
        // future is already done.
        FutureEx.Listener<T> r = this.listener;
        this.listener = listener;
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
    public T get() throws InterruptedException, ExecutionException {
        sync.acquireSharedInterruptibly(1);
        // The throwable is checked first, so once both setters have run, get fails rather than
        // returning the result.
        if (throwable == null) {
            return result;
        } else {
            throw new ExecutionException(throwable);
        }
    }

    @Override
    public T get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {

        // The timeout is converted to nanoseconds for tryAcquireSharedNanos; for example, 3
        // MILLISECONDS becomes 3000000.
        timeout = unit.toNanos(timeout);
        if (!sync.tryAcquireSharedNanos(1, timeout)) {
            throw new TimeoutException();
        }
        if (throwable == null) {
            return result;
        } else {
            throw new ExecutionException(throwable);
        }
    }

}
