/*
 * Runs a Runnable and completes itself when it finishes, recording a RuntimeException as the
 * failure and rethrowing it.
 */
package com.util.commons.utils.concurrent.future.impl;

import com.util.commons.utils.concurrent.future.RunnableCompleteFutureEx;

public class XRunnableCompleteFutureEx extends XCompleteFutureEx implements RunnableCompleteFutureEx {

    protected Runnable runnable;

    public XRunnableCompleteFutureEx(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            runnable.run();
            complete();
        } catch (RuntimeException e) {
            complete(e);
            throw e;
        }
    }

}
