/*
 * Base for futures whose completion lives in an XSync built with count 1: subclasses release it,
 * and isDone is true once the count is no longer 1.
 */
package com.util.commons.utils.concurrent.future;

import com.util.commons.utils.Strings;
import com.util.commons.utils.concurrent.XSync;

import java.util.concurrent.Future;

abstract public class AbstractFuture<T> implements Future<T> {

    protected final XSync sync = new XSync(1);
    protected volatile boolean cancelled;

    /****************************
     * implements Future
     ****************************/

    @Override
    public boolean isDone() {
        return sync.getCount() != 1;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean cancel(boolean interrupt) {
        // Only records the flag and always returns true; sync is left alone, so isDone does not
        // change.
        cancelled = true;
        return true;
    }

    /****************************
     * implements Object
     ****************************/

    @Override
    public String toString() {
        return Strings.buildEx(this).toString();
    }

}
