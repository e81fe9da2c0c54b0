/*
 * Thread that calls processInterval repeatedly, sleeping interval milliseconds between calls,
 * minus the call's duration when extractTime is true. Exceptions go to onException and the loop
 * continues until the thread is stopped or interrupted.
 */
package com.util.commons.utils.thread.impl;

import com.util.commons.utils.Concurrents;

import java.util.concurrent.TimeUnit;

/**
 * 线程每隔一定时间执行一次处理的处理器
 * 
 */
public abstract class IntervalProcessorImp<T> extends AbstractProcessor<T> {

	public static final long DEFAULT_INTERVAL = TimeUnit.SECONDS.toMillis(1);

	protected final boolean extractTime;

	// 频率(毫秒)
	protected long interval;

	public IntervalProcessorImp() {
		this("IntervalProcessorImp");
	}

	public IntervalProcessorImp(String name) {
		this(name, DEFAULT_INTERVAL);
	}

	public IntervalProcessorImp(String name, long interval) {
		this(name, interval, true);
	}

	public IntervalProcessorImp(String name, long interval, boolean extractTime) {
		super(name);
		this.interval = interval;
		this.extractTime = extractTime;
	}

	@Override
	public void process(T t) throws Exception {

	}

	abstract public void processInterval() throws Exception;

	public void run() {
		while (!this.stopped && !currentThread().isInterrupted()) {
			long now = System.currentTimeMillis();
			try {
				processInterval();
			} catch (Exception e) {
				onException(e);
			}

			long sleepTime;
			if (extractTime) {
				// E.g. interval 1000 and a 400 ms call give a 600 ms sleep; a call longer than
				// 1000 ms skips the sleep.
				sleepTime = interval - (System.currentTimeMillis() - now);
			} else {
				sleepTime = interval;
			}

			if (sleepTime > 0) {
				Concurrents.delayQuietly(sleepTime);
			}

		}
	}

	/**
	 * Takes effect at the next sleep computation, since run reads interval on every pass.
	 */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	@Override
	public void stopThread() {
		super.stopThread();
	}
}
