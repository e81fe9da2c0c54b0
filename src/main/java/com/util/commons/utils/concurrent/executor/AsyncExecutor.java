/*
 * Lifecycle-managed executor that accepts runnable or callable tasks tagged with a service name
 * and an optional shard, and returns futures.
 */
package com.util.commons.utils.concurrent.executor;

import com.util.commons.glossary.lifecycle.Lifecycle;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public interface AsyncExecutor extends Lifecycle {
    Future<?> execute(String service, Integer shard, Runnable task);

    <T> Future<T> execute(String service, Integer shard, Callable<T> task);
}
