/*
 * Supplies the RunnableFuture wrappers that an executor creates for submitted callables and for
 * runnable-value pairs.
 */
package com.util.commons.utils.concurrent.executor;

import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;

public interface RunnableFutureFactory {

    <T> RunnableFuture<T> create(Callable<T> callable);

    <T> RunnableFuture<T> create(Runnable runnable, T value);
}
