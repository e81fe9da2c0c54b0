/*
 * ThreadPoolExecutor that wraps every command in a RunnableFuture and reports each task's life to
 * registered listeners. beforeEnqueue fires on the submitting thread just before the pool receives
 * the task, beforeExecute and afterExecute fire on the worker, and onTerminated fires once the
 * pool has shut down. Wrappers come from the configured RunnableFutureFactory, or are
 * XRunnableFuture when none is set. A listener that throws an Exception is logged, and the loop
 * moves on to the next listener. The list is copy-on-write, so each notification loop iterates a
 * snapshot while listeners are added or removed concurrently.
 */
package com.util.commons.utils.concurrent.executor;

import com.util.commons.utils.thread.impl.XThreadFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XThreadPoolExecutor extends ThreadPoolExecutor implements XExecutorService {
    protected static final int DEFAULT_OVERSTOCK_THRESHOLD = 0;

    private static final Logger LOGGER = LoggerFactory.getLogger(XThreadPoolExecutor.class);

    protected final AtomicInteger overstockThreshold = new AtomicInteger(DEFAULT_OVERSTOCK_THRESHOLD);
    protected final CopyOnWriteArrayList<Listener> executorListeners = new CopyOnWriteArrayList<>();
    protected volatile String name;
    protected volatile RunnableFutureFactory runnableFutureFactory;

    public XThreadPoolExecutor(String name, int corePoolSize, int maximumPoolSize) {
        // With an unbounded LinkedBlockingQueue the pool never grows beyond corePoolSize, because
        // ThreadPoolExecutor adds extra threads only when the queue refuses an offer.
        this(name, corePoolSize, maximumPoolSize, new LinkedBlockingQueue<>());
    }

    public XThreadPoolExecutor(String name, int corePoolSize, int maximumPoolSize, BlockingQueue<Runnable> workQueue) {
        this(name, corePoolSize, maximumPoolSize, workQueue, new XThreadFactory(name));
    }

    public XThreadPoolExecutor(String name, int corePoolSize, int maximumPoolSize, ThreadFactory threadFactory) {
        this(name, corePoolSize, maximumPoolSize, new LinkedBlockingQueue<>(), threadFactory);
    }

    public XThreadPoolExecutor(String name, int corePoolSize, int maximumPoolSize, BlockingQueue<Runnable> workQueue,
                               ThreadFactory threadFactory) {
        // Uses zero keep-alive and AbortPolicy, so a rejected task throws
        // RejectedExecutionException.
        this(name, corePoolSize, maximumPoolSize, 0L, TimeUnit.MILLISECONDS, workQueue, threadFactory,
                new AbortPolicy());
    }

    public XThreadPoolExecutor(String name, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                               BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        this(name, corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory,
                new ThreadPoolExecutor.AbortPolicy());
    }

    public XThreadPoolExecutor(String name, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                               BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        this.name = name;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("name", name).toString();
    }

    @Override
    public void execute(Runnable command) {
        RunnableFuture<?> rf = null;
        // Tasks already wrapped, such as those that submit builds through newTaskFor, pass through
        // as they are. They are not wrapped twice, and listeners see the same object the caller's
        // future refers to.
        if (command instanceof RunnableFuture) {
            rf = (RunnableFuture<?>) command;
        } else {
            rf = newTaskFor(command, null);
        }

        // Listeners run before super.execute, so they fire even when the pool then rejects the
        // task.
        notifyBeforeEnqueue(rf);
        super.execute(rf);
    }

    @Override
    public String getName() {
        return name;
    }

    public List<Listener> getExecutorListeners() {
        // Returns a copy, so callers cannot change the registered listeners through it.
        return new ArrayList<>(executorListeners);
    }

    public void setExecutorListeners(List<Listener> listeners) {
        // Null clears all listeners. Clear and addAll are two separate steps, so a notification
        // between them may see an empty list.
        executorListeners.clear();
        if (listeners != null) {
            executorListeners.addAll(listeners);
        }
    }

    public boolean addExecutorListener(Listener listener) {
        return executorListeners.add(listener);
    }

    public boolean removeExecutorListener(Listener listener) {
        return executorListeners.remove(listener);
    }

    @Override
    public RunnableFutureFactory getRunnableFutureFactory() {
        return runnableFutureFactory;
    }

    @Override
    public void setRunnableFutureFactory(RunnableFutureFactory runnableFutureFactory) {
        this.runnableFutureFactory = runnableFutureFactory;
    }

    @Override
    protected void terminated() {
        // ThreadPoolExecutor calls terminated once after shutdown completes, and listeners hear
        // onTerminated after the parent hook.
        super.terminated();
        notifyOnTerminated();
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        // The cast holds because execute wraps every command in a RunnableFuture before it reaches
        // the queue.
        notifyBeforeExecute((RunnableFuture<?>) r);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        notifyAfterExecute((RunnableFuture<?>) r, t);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        // This is the fallback when no factory is set. submit and execute both rely on these two
        // methods for wrapping.
        return runnableFutureFactory == null ? new XRunnableFuture<>(callable) : runnableFutureFactory.create(callable);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return runnableFutureFactory == null ? new XRunnableFuture<>(runnable, value) : runnableFutureFactory.create(
                runnable, value);
    }

    protected void notifyOnTerminated() {
        for (Listener listener : executorListeners) {
            try {
                listener.onTerminated(this);
            } catch (Exception e) {
                // Only Exception is caught, so an Error thrown by a listener propagates.
                LOGGER.error("failed to notify listener: " + listener + ", executor: " + getName(), e);
            }
        }
    }

    protected void notifyBeforeEnqueue(RunnableFuture<?> rf) {
        // Runs on the submitting thread, so a slow listener delays the caller's execute.
        for (Listener listener : executorListeners) {
            try {
                listener.beforeEnqueue(this, rf);
            } catch (Exception e) {
                LOGGER.error("failed to notify listener: " + listener + ", executor: " + getName(), e);
            }
        }
    }

    protected void notifyBeforeExecute(RunnableFuture<?> rf) {
        // Runs on the worker thread right before the task.
        for (Listener listener : executorListeners) {
            try {
                listener.beforeExecute(this, rf);
            } catch (Exception e) {
                LOGGER.error("failed to notify listener: " + listener + ", executor: " + getName(), e);
            }
        }
    }

    protected void notifyAfterExecute(RunnableFuture<?> rf, Throwable t) {
        // Runs on the worker thread after the task finishes, including when it threw.
        for (Listener listener : executorListeners) {
            try {
                listener.afterExecute(this, rf, t);
            } catch (Exception e) {
                LOGGER.error("failed to notify listener: " + listener + ", executor: " + getName(), e);
            }
        }
    }
}
