/*
 * Makes every thread an XThread, which gives each thread one cookie slot that FastThreadLocal
 * reads and writes through the Aware interface.
 */
package com.util.commons.utils.thread.impl;

import com.util.commons.utils.concurrent.local.FastThreadLocal;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names its threads name-1, name-2, ...; each thread holds the cookie of FastThreadLocal, which
 * then takes its fast path.
 */
public class XThreadFactory implements ThreadFactory {

	private final String name;
	private final boolean daemon;
	/**
	 * Starts at 1 and is shared by every thread this factory makes, so names stay unique per
	 * factory even when newThread is called concurrently.
	 */
	private final AtomicInteger sequence = new AtomicInteger(1);

	/**
	 * Makes daemon threads.
	 */
	public XThreadFactory(String name) {
		this(name, true);
	}

	public XThreadFactory(String name, boolean daemon) {
		this.name = name;
		this.daemon = daemon;
	}

	@Override
	public Thread newThread(Runnable r) {
		Thread t = new XThread(r, name + "-" + sequence.getAndIncrement());
		// Daemon threads, the default here, do not keep the JVM alive, so their work is cut off
		// when the last non-daemon thread ends.
		t.setDaemon(daemon);
		return t;
	}

	private static final class XThread extends Thread implements FastThreadLocal.Aware {

		/**
		 * Read and written only by this thread, through FastThreadLocal.
		 */
		private Object cookie;

		private XThread(Runnable r, String name) {
			super(r, name);
		}

		@SuppressWarnings("unchecked")
		@Override
		public <T> T getCookie() {
			return (T) cookie;
		}

		@Override
		public void setCookie(Object cookie) {
			this.cookie = cookie;
		}
	}

}
