/*
 * Contract for starting and stopping a component, including a timed stop; all four methods return
 * booleans.
 */
package com.util.commons.glossary.lifecycle;

import java.util.concurrent.TimeUnit;

public interface Lifecycle {

	public boolean stop();

	public boolean start();

	public boolean isRunning();

	public boolean stop(long timeoutMillis, TimeUnit timeUnit);

}
