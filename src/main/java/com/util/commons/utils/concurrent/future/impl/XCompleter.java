/*
 * Tracks submitted futures against per-submission deadlines and hands each one to its listener
 * either when it completes or when its deadline passes, whichever comes first. submit stores an
 * Entry in a concurrent map and registers that entry as the future's listener. A heartbeat job,
 * scheduled by doStart, scans the map every interval milliseconds. Removal from the map settles
 * the race: whichever of completion or timeout removes the entry notifies the listener, and the
 * other path drops out.
 */
package com.util.commons.utils.concurrent.future.impl;

import com.util.commons.glossary.lifecycle.Lifecyclet;
import com.util.commons.utils.Strings;
import com.util.commons.utils.concurrent.future.Completer;
import com.util.commons.utils.concurrent.future.FutureEx;
import com.util.commons.utils.scheduler.impl.executor.ExecutorJob;
import com.util.commons.utils.scheduler.impl.executor.ExecutorScheduler;
import com.util.commons.utils.scheduler.impl.executor.ExecutorTrigger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 利用 Listener 替代硬轮询提高性能
 *
 */
public final class XCompleter extends Lifecyclet implements Completer {

    private static Logger LOGGER = LoggerFactory.getLogger(XCompleter.class);

    private final String name;
    private final long interval;

    private final ExecutorScheduler scheduler;
    private final AtomicLong id = new AtomicLong(1);
    private final ConcurrentMap<Long, Entry<?>> entries = new ConcurrentHashMap<>(1024);

    public XCompleter(String name) {
        // The default heartbeat interval is 1000 ms.
        this(name, 1000);
    }

    public XCompleter(String name, long interval) {
        this.name = name;
        this.interval = interval;
        this.scheduler = new ExecutorScheduler(name + ".scheduler", 1);
    }

    /****************************
     * override Lifecyclet
     ****************************/

    @Override
    protected void doStart() throws Exception {
        scheduler.start();

        ExecutorTrigger trigger = ExecutorTrigger.fixRate(interval, interval, TimeUnit.MILLISECONDS);
        scheduler.schedule(new ExecutorJob(name + ".heartbeat", new Runnable() {
            @Override
            public void run() {
                heartbeat();
            }
        }, trigger));
    }

    @Override
    protected long doStop(long timeout, TimeUnit unit) throws Exception {
        return Lifecyclet.stopQuietly(scheduler, timeout, unit);
    }

    /****************************
     * implements Object
     ****************************/

    @Override
    public String toString() {
        return Strings.build(this)
                .append("name", name)
                .append("interval", interval)
                .toString();
    }

    /**********************
     * protected
     **********************/

    protected final void heartbeat() {
        // Deadlines are checked only at heartbeats, so a timeout can fire up to one interval late.
        // For example, with interval 1000, a 2500 ms timeout submitted at 0 has deadline 2500 and
        // is caught by the heartbeat at 3000.
        long now = System.currentTimeMillis();

        for (Entry<?> entry : entries.values()) {
            // The exception is caught per entry, so one failing listener does not stop the
            // remaining entries from being checked.
            try {
                if (entry.timeout <= now) {
                    entry.onTimeout();
                }
            } catch (Throwable t) {
                LOGGER.error("[" + name + "]failed to heartbeat", t);
            }
        }
    }

    /****************************
     * implements Completer
     ****************************/

    @Override
    public <T> void submit(long timeout, FutureEx<T> future, FutureEx.Listener<T> listener) {
        long id = this.id.getAndIncrement();
        Entry<T> entry = new Entry<>(id, timeout, future, listener);
        // The entry must be in the map before setListener, because the FutureEx implementations
        // here call onComplete inside setListener when already done. Otherwise that call would
        // find no entry and discard the future.
        entries.put(id, entry);

        entry.future.setListener(entry);
    }

    /**********************
     * class
     **********************/

    protected class Entry<T> implements FutureEx.Listener<T> {

        private final long id;
        private final long timeout;
        private final FutureEx<T> future;
        private final FutureEx.Listener<T> listener;

        public Entry(long id, long timeout, FutureEx<T> future, FutureEx.Listener<T> listener) {
            // The relative timeout is converted to an absolute wall-clock deadline in
            // milliseconds.
            this.timeout = System.currentTimeMillis() + timeout;
            this.id = id;
            this.future = future;
            this.listener = listener;
        }

        public void onTimeout() {
            if (entries.remove(id) == null) { // completed
                return;
            }

            // For futures built on AbstractFuture, cancel only sets the flag; the listener still
            // receives the future and can check isCancelled.
            future.cancel(true);
            listener.onComplete(future);
        }

        @Override
        public void onComplete(FutureEx<T> future) {
            if (entries.remove(id) != null) {
                listener.onComplete(future);
            } else { // timeout
                // This is reached when the heartbeat has already timed the entry out and notified
                // the listener.
                LOGGER.warn("discarded completed future: {}", future);
            }
        }
    }

}
