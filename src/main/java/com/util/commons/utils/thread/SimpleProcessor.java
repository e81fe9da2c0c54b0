/*
 * Contract for a worker that accepts items, processes them and stops.
 */
package com.util.commons.utils.thread;

import java.util.List;

public interface SimpleProcessor<T> {

	public void process(T t) throws Exception;

	void onException(Throwable t);

	void add(T t);

	void add(List<T> t);

	void stopThread();

}
