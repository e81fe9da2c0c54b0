/*
 * Runs jobs on a ScheduledThreadPoolExecutor that is created in doStart and dropped in doStop, so
 * doSchedule works only between them. doSchedule reads each job's ExecutorTrigger to pick a
 * one-shot, fixed-rate or fixed-delay run of the RunnableJob. The executor subclass wraps every
 * task in a SchedulingFuture that keeps the RunnableJob. That lets afterExecute, once the future
 * reports done, remove the job from the inherited jobs map by id and send the unschedule
 * notification.
 */
package com.util.commons.utils.scheduler.impl.executor;

import com.util.commons.utils.Concurrents;
import com.util.commons.utils.scheduler.Job;
import com.util.commons.utils.scheduler.impl.AbstractScheduler;
import com.util.commons.utils.thread.impl.XThreadFactory;

import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Scheduler implementation based on {@link ScheduledExecutorService}.
 * 
 */
public class ExecutorScheduler extends AbstractScheduler<ExecutorTrigger> {
		
	private final int corePoolSize;

	private final AtomicReference<ThreadFactory> threadFactory;

	private final AtomicReference<ScheduledExecutorService> executor;
	
	public ExecutorScheduler(String name, int corePoolSize) {
        this(name, corePoolSize, new XThreadFactory(name));
    }
	/**
	 * Create instance of a scheduler with the provided name.
	 * 
	 * @param name
	 *            name of the scheduler thread
	 */
	public ExecutorScheduler(String name, int corePoolSize, ThreadFactory tf) {
		super(name);
		verbose = false;
		this.corePoolSize = corePoolSize;
		this.threadFactory = new AtomicReference<ThreadFactory>(tf);
		this.executor = new AtomicReference<ScheduledExecutorService>(null);
	}

	@Override
	protected void doStart() throws Exception {
		// Replaces the factory only when it is null, so a factory passed to the constructor stays
		// in use across restarts.
		this.threadFactory.compareAndSet(null, new XThreadFactory(getClass()
				.getSimpleName(), false));
		ScheduledExecutorService exec = new SchedulingExecutor(this.corePoolSize,
				this.threadFactory.get());
		this.executor.set(exec);
	}

	@Override
	protected long doStop(long timeout, TimeUnit unit) throws Exception {
		// Clears the reference before terminating, so a later doSchedule finds no executor; the
		// returned value is whatever Concurrents.terminate reports.
		ScheduledExecutorService exec = this.executor.getAndSet(null);
		return Concurrents.terminate(exec, timeout, unit);
	}

	@Override
	protected void doSchedule(RunnableJob runnableJob) throws Exception {
		Job<ExecutorTrigger> job = runnableJob.getJob();
		ExecutorTrigger trigger = job.getTrigger();
		try {
			// Interval zero or below means a single run after the delay; e.g. delay 5, interval
			// 10, SECONDS with fixed rate gives runs at 5, 15, 25 seconds, while fixed delay waits
			// 10 seconds after each run ends.
			if (trigger.getInterval() <= 0) {
				this.executor.get().schedule(runnableJob, trigger.getDelay(),
						trigger.getTimeUnit());

			} else {
				if (trigger.isFixedRate()) {
					this.executor.get().scheduleAtFixedRate(runnableJob,
							trigger.getDelay(), trigger.getInterval(),
							trigger.getTimeUnit());

				} else {
					this.executor.get().scheduleWithFixedDelay(runnableJob,
							trigger.getDelay(), trigger.getInterval(),
							trigger.getTimeUnit());
				}
			}
		} catch (Exception e) {
			// Removes this job's id from jobs so a failed schedule leaves no entry behind, then
			// rethrows.
			jobs.remove(job.getId());
			throw e;
		}		
	}

	private class SchedulingExecutor extends ScheduledThreadPoolExecutor {

		public SchedulingExecutor(int corePoolSize, ThreadFactory threadFactory) {
			super(corePoolSize, threadFactory);
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		protected <V> RunnableScheduledFuture<V> decorateTask(
				Runnable runnable, RunnableScheduledFuture<V> future) {

			// The runnable is the task passed to schedule, which doSchedule makes a RunnableJob;
			// keeping it lets afterExecute find the job id.
			return new SchedulingFuture(
					(RunnableJob) runnable, future);
		}

		@Override
		protected void afterExecute(Runnable runnable, Throwable throwable) {

			try {
				if (!(runnable instanceof SchedulingFuture)) {
					return;
				}

				SchedulingFuture<Void> future = (SchedulingFuture<Void>) runnable;
				// A one-shot task is done after its single run; a periodic one only when cancelled
				// or when a run threw, since ScheduledThreadPoolExecutor stops repeating after an
				// exception.
				if (future.isDone()) {
					RunnableJob job = jobs.remove(future.job
							.getJob().getId());
					notifyOnUnschedule(job.getJob());
				}
			} finally {
				super.afterExecute(runnable, throwable);
			}
		}
	}

	/**
	 * Forwards every call to the executor's own future; it only adds the RunnableJob reference.
	 */
	private class SchedulingFuture<V> implements RunnableScheduledFuture<V> {

		private final RunnableJob job;
		private final RunnableScheduledFuture<V> future;

		public SchedulingFuture(RunnableJob job,
				RunnableScheduledFuture<V> future) {
			this.job = job;
			this.future = future;
		}

		@Override
		public void run() {
			this.future.run();
		}

		@Override
		public boolean isDone() {
			return this.future.isDone();
		}

		@Override
		public boolean isPeriodic() {
			return this.future.isPeriodic();
		}

		@Override
		public boolean isCancelled() {
			return this.future.isCancelled();
		}

		@Override
		public int compareTo(Delayed o) {
			return this.future.compareTo(o);
		}

		@Override
		public long getDelay(TimeUnit unit) {
			return this.future.getDelay(unit);
		}

		@Override
		public boolean cancel(boolean mayInterruptIfRunning) {
			return this.future.cancel(mayInterruptIfRunning);
		}

		@Override
		public V get() throws InterruptedException, ExecutionException {
			return this.future.get();
		}

		@Override
		public V get(long timeout, TimeUnit unit)
				throws InterruptedException, ExecutionException,
				TimeoutException {

			return this.future.get(timeout, unit);
		}
	}
}
