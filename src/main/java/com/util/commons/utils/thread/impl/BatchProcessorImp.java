/*
 * Thread that, once per interval, drains everything queued by add into a reused list and hands it
 * to process(List) as one batch. The sleep after each pass is shortened by the work's duration
 * when extractTime is true.
 */
package com.util.commons.utils.thread.impl;

import com.util.commons.utils.Concurrents;
import com.util.commons.utils.Lists;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 线程睡眠一定时间批量处理队列中的元素处理器
 * 
 */
public abstract class BatchProcessorImp<T> extends SimpleProcessorImp<T> {

	public static final long DEFAULT_INTERVAL = TimeUnit.SECONDS.toMillis(10);
	protected final List<T> list = Lists.emptyList();
	protected final long interval;
	protected final boolean extractTime;

	public BatchProcessorImp() {
		this("BatchProcessorImp");
	}

	public BatchProcessorImp(String name) {
		this(name, DEFAULT_INTERVAL);
	}

	public BatchProcessorImp(String name, long interval) {
		this(name, interval, true);
	}

	public BatchProcessorImp(String name, long interval, boolean extractTime) {
		super(name);
		this.interval = interval;
		this.extractTime = extractTime;
	}

	public BatchProcessorImp(String name, int interval, TimeUnit unit) {
		this(name, unit.toMillis(interval), true);
	}

	@Override
	public void process(T t) throws Exception {
	}

	/**
	 * 处理从队列中取出的一批元素(队列为空时不调用)
	 */
	public abstract void process(List<T> t) throws Exception;

	public void run() {
		while (!this.stopped && !currentThread().isInterrupted()) {
			long now = System.currentTimeMillis();
			try {
				// The same list object is reused, so a batch is valid only during its process
				// call; the next pass clears it.
				list.clear();
				queue.drainTo(list);
				if (!Lists.isEmpty(list)) {
					process(list);
				}
			} catch (Exception e) {
				onException(e);
			}
			long sleepTime;
			if (extractTime) {
				// E.g. interval 10000 and a 3000 ms batch give a 7000 ms sleep; a 12000 ms batch
				// gives a negative value and the next drain starts at once.
				sleepTime = interval - (System.currentTimeMillis() - now);
			} else {
				sleepTime = interval;
			}
			if (sleepTime > 0) {
				Concurrents.delayQuietly(sleepTime);
			}
		}
	}
}
