package com.util.commons.utils.concurrent.future;

import java.util.concurrent.Future;

/**
 * 利用 Listener 替代硬轮询提高性能
 */
public interface FutureEx<T> extends Future<T> {

    /**
     * 获取设置的 cookie
     */
    public <V> V getCookie();

    /**
     * 设置 cookie
     */
    public FutureEx<T> setCookie(Object cookie);

    /**
     * 设置 Listener
     *
     * @return 先前设置的 Listener
     */
    public Listener<T> setListener(Listener<T> listener);

    /**
     * Async Future Listener
     */
    public interface Listener<T> {

        /**
         * Future 完成时调用
         */
        public void onComplete(FutureEx<T> future);

    }

}
