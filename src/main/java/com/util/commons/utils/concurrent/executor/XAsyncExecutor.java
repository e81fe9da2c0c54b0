/*
 * Spreads tasks over an array of executors built at start, so tasks with the same shard always
 * reach the same executor. doStart builds the array from the shard count, and execute relies on
 * the array that start sets. Stopping passes all executors to Concurrents.terminateQuietly with
 * the caller's timeout.
 */
package com.util.commons.utils.concurrent.executor;

import com.util.commons.glossary.lifecycle.Lifecyclet;
import com.util.commons.utils.Concurrents;
import com.util.commons.utils.thread.impl.XThreadFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class XAsyncExecutor extends Lifecyclet implements AsyncExecutor {
    private final String name;
    /**
     * This count is read only in doStart, so setShards takes effect only if it is called before
     * start.
     */
    private int shards = 2;
    private XExecutorService[] executors;

    public XAsyncExecutor(String name) {
        this.name = name;
    }

    @Override
    protected void doStart() throws Exception {
        XThreadFactory f = new XThreadFactory(name);
        executors = XExecutors.creates(name, shards, 1, f);
    }

    @Override
    protected long doStop(long timeout, TimeUnit unit) throws Exception {
        return Concurrents.terminateQuietly(executors, timeout, unit);
    }

    public void setShards(int shards) {
        this.shards = shards;
    }

    // The last executor takes tasks without a shard; sharded tasks spread over the others
    @Override
    public Future<?> execute(String service, Integer shard, Runnable task) {
        // With a single executor, every task goes to it whatever its shard.
        if (executors.length == 1) {
            return executors[0].submit(task);
        }
        if (shard == null) {
            return executors[executors.length - 1].submit(task);
        }
        // Example: with 3 executors, shard 5 goes to executor 5 mod 2 = 1, and shard -1 to
        // executor 1 too. The same shard always maps to the same executor.
        return executors[Math.floorMod(shard, executors.length - 1)].submit(task);
    }

    @Override
    public <T> Future<T> execute(String service, Integer shard, Callable<T> task) {
        if (executors.length == 1) {
            return executors[0].submit(task);
        }
        if (shard == null) {
            return executors[executors.length - 1].submit(task);
        }
        // Uses the same routing as the Runnable overload.
        return executors[Math.floorMod(shard, executors.length - 1)].submit(task);
    }
}
