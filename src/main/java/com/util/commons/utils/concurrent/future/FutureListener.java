/*
 * Callback given a finished future along with its result or its throwable.
 */
package com.util.commons.utils.concurrent.future;

import java.util.concurrent.Future;

public interface FutureListener<T> {

    /**
     * 执行完成
     */
    public void onComplete(Future<T> future, T result, Throwable throwable);

}
