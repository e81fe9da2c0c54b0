/*
 * Tests for `ExecutorScheduler`, covering one-shot and periodic jobs, job failure and refusal of
 * jobs. A recording `SchedulingListener` appends one line per callback to a shared list, and
 * `eventsOf` filters that list by job id so the order of callbacks for each job can be compared
 * exactly. The `unscheduled` latch opens on the first unschedule, and every test stops the
 * scheduler afterwards so no threads leak into the next test.
 */
package com.util.commons.utils.scheduler.impl.executor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.util.commons.utils.scheduler.Job;
import com.util.commons.utils.scheduler.SchedulingListener;
import com.util.commons.utils.scheduler.impl.AlreadyScheduledException;
import com.util.commons.utils.scheduler.impl.SchedulerNotRunningException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ExecutorSchedulerTest {

	private final ExecutorScheduler scheduler = new ExecutorScheduler("scheduler", 2);
	/**
	 * This list is written from the scheduler's threads and read by the test thread, so it needs a
	 * thread-safe list.
	 */
	private final List<String> events = new CopyOnWriteArrayList<>();
	/**
	 * Opens on the first `onUnschedule` callback. Each test gets a fresh instance, so the latch
	 * starts closed every time.
	 */
	private final CountDownLatch unscheduled = new CountDownLatch(1);

	private final SchedulingListener listener = new SchedulingListener() {
		@Override
		public void onSchedule(Job<?> job) {
			events.add("onSchedule " + job.getId());
		}

		@Override
		public void onUnschedule(Job<?> job) {
			events.add("onUnschedule " + job.getId());
			unscheduled.countDown();
		}

		@Override
		public void missFire(Job<?> job) {
			events.add("missFire " + job.getId());
		}

		@Override
		public void preFire(Job<?> job) {
			events.add("preFire " + job.getId());
		}

		@Override
		public void postFire(Job<?> job, Throwable t) {
			events.add("postFire " + job.getId() + " " + t);
		}
	};

	@AfterEach
	void stop() {
		scheduler.stop(10, TimeUnit.SECONDS);
	}

	/**
	 * A line belongs to a job if it ends with " id" or has " id " inside it. The second case
	 * catches postFire lines, where the throwable's text follows the id.
	 */
	private List<String> eventsOf(String id) {
		List<String> r = new ArrayList<>();
		for (String e : events) {
			if (e.endsWith(" " + id) || e.contains(" " + id + " ")) {
				r.add(e);
			}
		}
		return r;
	}

	@Test
	void oneShotJobRunsOnceAndIsUnscheduled() throws Exception {
		scheduler.addSchedulingListener(listener);
		assertTrue(scheduler.start());
		AtomicInteger runs = new AtomicInteger();
		scheduler.schedule(new ExecutorJob("once", () -> events.add("run " + runs.incrementAndGet() + " once"),
				new ExecutorTrigger(10, 0, TimeUnit.MILLISECONDS, false)));
		assertTrue(unscheduled.await(10, TimeUnit.SECONDS));
		assertEquals(List.of("onSchedule once", "preFire once", "run 1 once", "postFire once null", "onUnschedule once"),
				eventsOf("once"));

		// Once unscheduled, the id "once" is free again, so the same id can be scheduled a second
		// time.
		scheduler.schedule(new ExecutorJob("once", () -> events.add("run " + runs.incrementAndGet() + " once"),
				new ExecutorTrigger(100, 0, TimeUnit.MILLISECONDS, false)));
		// The 100 ms delay has not passed when stop is called, so the firing is reported as a miss
		// instead of running the task.
		assertTrue(scheduler.stop(10, TimeUnit.SECONDS));
		// Entries 0–4 belong to the first job, so entries 5–7 are the second job's events.
		assertEquals(List.of("onSchedule once", "missFire once", "onUnschedule once"), eventsOf("once").subList(5, 8));
		assertEquals(1, runs.get(), "a firing after stop skips the task");
	}

	@Test
	void periodicJobsRunRepeatedlyUntilOneFails() throws Exception {
		scheduler.addSchedulingListener(listener);
		scheduler.start();
		CountDownLatch rate = new CountDownLatch(3);
		CountDownLatch delay = new CountDownLatch(3);
		scheduler.schedule(new ExecutorJob("rate", rate::countDown, ExecutorTrigger.fixRate(0, 10, TimeUnit.MILLISECONDS)));
		scheduler.schedule(new ExecutorJob("delay", delay::countDown,
				new ExecutorTrigger(0, 10, TimeUnit.MILLISECONDS, false)));
		assertTrue(rate.await(10, TimeUnit.SECONDS));
		assertTrue(delay.await(10, TimeUnit.SECONDS));

		IllegalStateException boom = new IllegalStateException("boom");
		scheduler.schedule(new ExecutorJob("fails", () -> {
			throw boom;
		}, ExecutorTrigger.fixRate(0, 10, TimeUnit.MILLISECONDS)));
		// Only the failing job is unscheduled; "rate" and "delay" keep running, so the latch opens
		// for "fails".
		assertTrue(unscheduled.await(10, TimeUnit.SECONDS));
		// A task that throws is fired once, its exception is passed to `postFire`, and it is then
		// unscheduled with no second run.
		assertEquals(List.of("onSchedule fails", "preFire fails", "postFire fails " + boom, "onUnschedule fails"),
				eventsOf("fails"));
		List<String> rateEvents = eventsOf("rate");
		assertEquals("onSchedule rate", rateEvents.get(0));
		// The loop stops before a final unpaired entry, because a firing may still be running when
		// the list is read.
		for (int i = 1; i + 1 < rateEvents.size(); i += 2) {
			assertEquals("preFire rate", rateEvents.get(i));
			assertEquals("postFire rate null", rateEvents.get(i + 1));
		}
	}

	@Test
	void schedulingIsRefusedWhenStoppedOrForATakenId() {
		// The listener is not added in this test, so no events are recorded.
		ExecutorJob job = new ExecutorJob("job", () -> { }, new ExecutorTrigger(1, 1, TimeUnit.HOURS, true));
		assertThrows(SchedulerNotRunningException.class, () -> scheduler.schedule(job));
		scheduler.start();
		scheduler.schedule(job);
		assertThrows(AlreadyScheduledException.class, () -> scheduler.schedule(job));
		assertTrue(scheduler.stop());
		assertFalse(scheduler.isRunning());
		assertThrows(SchedulerNotRunningException.class, () -> scheduler.schedule(job));
	}
}
