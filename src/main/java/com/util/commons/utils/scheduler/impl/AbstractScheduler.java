/*
 * Schedulers extend this to get the lifecycle, job bookkeeping and listener events; a subclass
 * only decides when to call run on the RunnableJob it receives. A call to schedule checks that the
 * scheduler is running, records the job under its id, tells the listeners, then passes a wrapping
 * RunnableJob to doSchedule. Each firing goes through RunnableJob.run, which reports missFire,
 * preFire and postFire around the task. Because RunnableJob is an inner class, it reads the
 * scheduler's running flag, name and listeners directly.
 */
package com.util.commons.utils.scheduler.impl;

import com.util.commons.glossary.lifecycle.Lifecyclet;
import com.util.commons.utils.scheduler.Job;
import com.util.commons.utils.scheduler.SchedulingException;
import com.util.commons.utils.scheduler.SchedulingListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the scheduled jobs by id and tells the listeners of each step; subclasses do the
 * scheduling itself in doSchedule.
 * 
 */
public abstract class AbstractScheduler<T> extends Lifecyclet {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractScheduler.class);

    protected final String name;
    /**
     * When set, each schedule and firing is logged at info.
     */
    protected boolean verbose;
    /**
     * Keyed by job id. Nothing in this class removes an entry, so an id stays taken once a
     * schedule call has stored it, even if doSchedule then fails.
     */
    protected final Map<String, RunnableJob> jobs = new ConcurrentHashMap<>();
    /**
     * Copy-on-write lets a listener be added while another thread is notifying; each notification
     * loops over a fixed snapshot.
     */
    private final List<SchedulingListener> listeners = new CopyOnWriteArrayList<>();

    public AbstractScheduler(String name) {
        this.name = name;
    }

    protected abstract void doSchedule(RunnableJob job) throws Exception;

    /**
     * Stores the job, notifies onSchedule, then hands it to doSchedule, whose failure comes back as
     * a SchedulingException.
     */
    public void schedule(Job<T> job) {
        // Checked before anything is stored, so a stopped scheduler keeps no record of the
        // rejected job.
        if (!isRunning()) {
            throw new SchedulerNotRunningException("scheduler is not running: " + name);
        }
        RunnableJob r = new RunnableJob(job);
        // putIfAbsent makes the check and the insert one atomic step, so of two concurrent
        // schedules with the same id only one gets through. A null id throws NullPointerException
        // from ConcurrentHashMap.
        if (jobs.putIfAbsent(job.getId(), r) != null) {
            throw new AlreadyScheduledException("job has already been scheduled: " + job.getId());
        }
        if (verbose) {
            LOGGER.info("[{}]schedule job: {}", name, job.getId());
        }
        // Listeners hear onSchedule before doSchedule runs, so they are told even when doSchedule
        // fails afterwards.
        notifyOnSchedule(job);
        try {
            doSchedule(r);
        } catch (Exception e) {
            // The job stays in jobs after this failure, so scheduling the same id again throws
            // AlreadyScheduledException.
            throw new SchedulingException("failed to schedule job: " + job.getId(), e);
        }
    }

    public boolean addSchedulingListener(SchedulingListener listener) {
        return listeners.add(listener);
    }

    protected void notifyOnSchedule(Job<?> job) {
        notifyListeners(l -> l.onSchedule(job));
    }

    protected void notifyOnUnschedule(Job<?> job) {
        notifyListeners(l -> l.onUnschedule(job));
    }

    /**
     * A listener's exception is logged, and the other listeners are still told.
     */
    private void notifyListeners(Consumer<SchedulingListener> event) {
        for (SchedulingListener listener : listeners) {
            try {
                event.accept(listener);
            } catch (Exception e) {
                LOGGER.error("[" + name + "]failed to notify listener: " + listener, e);
            }
        }
    }

    /**
     * What the subclass runs for a job: the task between preFire and postFire.
     */
    public class RunnableJob implements Runnable {

        private final Job<T> job;

        public RunnableJob(Job<T> job) {
            this.job = job;
        }

        public Job<T> getJob() {
            return job;
        }

        /**
         * Once the scheduler has stopped, the run is a missFire and the task is skipped. A failure
         * of the task is rethrown after postFire, which ends a periodic job.
         */
        @Override
        public void run() {
            // Checked on every firing, so a job already queued when the scheduler stopped still
            // reaches this point, and only missFire is reported.
            if (!isRunning()) {
                notifyListeners(l -> l.missFire(job));
                return;
            }
            if (verbose) {
                LOGGER.info("[{}]fire job: {}", name, job.getId());
            }
            notifyListeners(l -> l.preFire(job));
            // Records the failure for finally to hand to postFire; it stays null when the task
            // returns normally.
            Throwable t = null;
            try {
                job.getTask().run();
            } catch (Throwable e) {
                t = e;
                throw e;
            } finally {
                // A lambda can capture only an effectively final variable, so t is copied before
                // it is captured.
                Throwable thrown = t;
                notifyListeners(l -> l.postFire(job, thrown));
            }
        }
    }
}
