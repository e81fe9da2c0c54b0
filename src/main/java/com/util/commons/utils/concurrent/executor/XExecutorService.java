/*
 * Extends ExecutorService with a name, access to the queue, a pluggable factory for task wrappers,
 * and listeners for enqueue, execution start, execution end and termination.
 */
package com.util.commons.utils.concurrent.executor;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RunnableFuture;

public interface XExecutorService extends ExecutorService {
    String getName();

    BlockingQueue<?> getQueue();

    void allowCoreThreadTimeOut(boolean value);

    RunnableFutureFactory getRunnableFutureFactory();

    void setRunnableFutureFactory(RunnableFutureFactory runnableFutureFactory);

    List<Listener> getExecutorListeners();

    void setExecutorListeners(List<Listener> listeners);

    boolean addExecutorListener(Listener listener);

    boolean removeExecutorListener(Listener listener);

    /**
     * Each callback receives the executor, and the task callbacks also receive the wrapped task.
     * afterExecute additionally gets the throwable passed along when execution ends.
     */
    interface Listener {
        void onTerminated(XExecutorService executor);

        void beforeEnqueue(XExecutorService executor, RunnableFuture<?> task);

        void beforeExecute(XExecutorService executor, RunnableFuture<?> task);

        void afterExecute(XExecutorService executor, RunnableFuture<?> task, Throwable exception);
    }
}
