/*
 * Lifecycle component that accepts a future together with a timeout and a listener to notify.
 */
package com.util.commons.utils.concurrent.future;

import com.util.commons.glossary.lifecycle.Lifecycle;

public interface Completer extends Lifecycle {

    /**
     * 提交一个 future
     */
    public <T> void submit(long timeout, FutureEx<T> future, FutureEx.Listener<T> listener);

}
