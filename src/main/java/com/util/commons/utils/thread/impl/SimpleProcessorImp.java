/*
 * Thread that blocks on an unbounded queue and passes each added item to process, one at a time,
 * in arrival order.
 */
package com.util.commons.utils.thread.impl;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 线程阻塞等待处理队列中的元素处理器
 * 
 */
public abstract class SimpleProcessorImp<T> extends AbstractProcessor<T> {

	protected final LinkedBlockingQueue<T> queue = new LinkedBlockingQueue<T>();

	public SimpleProcessorImp() {
	}

	public SimpleProcessorImp(String name) {
		super(name);
	}

	public void add(T t) {
		queue.add(t);
	}

	public void add(List<T> t) {
		queue.addAll(t);
	}

	public void run() {
		// After stopThread's interrupt, take throws and the interrupt status is cleared, so the
		// stopped flag is what ends the loop.
		while (!this.stopped && !currentThread().isInterrupted()) {
			try {
				T t = queue.take();
				process(t);
			} catch (Exception e) {
				onException(e);
			}
		}
	}

	@Override
	public void stopThread() {
		// Items not yet taken are discarded.
		queue.clear();
		super.stopThread();
	}
}
