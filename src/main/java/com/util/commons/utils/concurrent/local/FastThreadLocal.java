/*
 * Keeps one value per thread for each instance. Threads that implement Aware hold all instances'
 * values in a single array-backed IntMap stored as their cookie, where each instance reads and
 * writes only its own slot. Any other thread falls back to the instance's own standard
 * ThreadLocal.
 */
package com.util.commons.utils.concurrent.local;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 不支持移除操作
 */
public final class FastThreadLocal<T> {

	private static final AtomicInteger INDEX = new AtomicInteger(0);

	/**
	 * Each new instance takes the next value of the shared counter as its slot number in every
	 * thread's IntMap, so slots are never shared or reused.
	 */
	private final int index = INDEX.getAndIncrement();

	private final ThreadLocal<T> local = new ThreadLocal<T>();

	public T get() {
		final Thread thread = Thread.currentThread();
		if (thread instanceof Aware == false) {
			return local.get();
		}
		@SuppressWarnings("unchecked")
		final IntMap<T> map = (IntMap<T>) ((Aware) thread).getCookie();
		// An Aware thread that has never called set has no map yet, so it reads null.
		return map == null ? null : map.get(this);
	}

	public void set(final T value) {
		final Thread thread = Thread.currentThread();
		if (thread instanceof Aware == false) {
			local.set(value);
		} else {
			@SuppressWarnings("unchecked")
			IntMap<T> map = (IntMap<T>) ((Aware) thread).getCookie();
			// The first set on an Aware thread lazily creates the map and installs it as that
			// thread's cookie.
			if (map == null) {
				((Aware) thread).setCookie(map = new IntMap<T>());
			}
			map.put(this, value);
		}
	}

	private static final class IntMap<T> {

		private volatile Object[] table = new Object[8];

		// grows the table so that the given index fits
		private void expand(final int index) {
			final Object[] tab = table;
			// The new length is exactly index + 1, not a doubling. For example, with length 8 and
			// index 10 the table becomes length 11, and the new slots start as null.
			this.table = Arrays.copyOf(tab, index + 1);
		}

		private T get(final FastThreadLocal<?> val) {
			final Object[] tab = table;
			final int index = val.index;
			if (index >= tab.length) {
				return null;
			}
			@SuppressWarnings("unchecked")
			final T result = (T) tab[index];
			return result;
		}

		private T put(final FastThreadLocal<?> val, final T value) {
			Object[] tab = table;
			final int index = val.index;
			if (index >= tab.length) {
				expand(index);
				tab = table;
			}
			@SuppressWarnings("unchecked")
			final T prev = (T) tab[index];
			tab[index] = value;
			return prev;
		}

	}

	public interface Aware {
		<T> T getCookie();

		void setCookie(Object cookie);
	}

}
