/*
 * Base thread for processors: stopThread sets the volatile stopped flag that subclass run loops
 * check, interrupts the thread to wake a blocking wait, then joins it through Concurrents.
 * onException logs each error with its stack trace.
 */
package com.util.commons.utils.thread.impl;

import com.util.commons.utils.Concurrents;
import com.util.commons.utils.thread.SimpleProcessor;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 处理器线程基类
 * 
 */
public abstract class AbstractProcessor<T> extends Thread implements SimpleProcessor<T> {

	protected volatile boolean stopped = false;

	protected Logger log = LoggerFactory.getLogger(getClass());

	protected AbstractProcessor() {
	}

	protected AbstractProcessor(String name) {
		super(name);
	}

	public void stopThread() {
		stopped = true;
		log.warn("{} is stopping...", getName());
		interrupt();
		Concurrents.timedJoinQuietly(this, 0L, TimeUnit.MILLISECONDS);
		log.warn("{} is stopped successfully...", getName());
	}

	public void onException(Throwable e) {
		log.error(e.getMessage(), e);
	}
}
