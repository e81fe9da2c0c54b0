/*
 * Deduplicates concurrent runs of a task by id. The first caller stores a FutureTask in the map
 * and runs it on its own thread. Callers that arrive with an equal id meanwhile block on that task
 * and share its result or exception. Entries are removed as callers finish, so a later call runs
 * the task afresh.
 */
package com.util.commons.utils.concurrent.executor;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class ExclusiveExecutor {
    private final ConcurrentHashMap<Object, FutureTask<Object>> tasks = new ConcurrentHashMap<>();

    public void execute(Runnable command) throws Exception {
        execute(command, command);
    }

    public void execute(Object id, Runnable runnable) throws Exception {
        FutureTask<Object> task = tasks.get(id);
        if (task == null) {
            task = new FutureTask<>(runnable, null);
            // putIfAbsent settles the race between threads that both saw no entry, and the loser
            // adopts the stored task.
            FutureTask<Object> existing = tasks.putIfAbsent(id, task);
            if (existing == null) {
                task.run();
            } else {
                task = existing;
            }
        }

        try {
            task.get();
        } catch (InterruptedException e) {
            throw e;
        } catch (ExecutionException e) {
            // The cause is rethrown unwrapped: Errors as they are, anything else cast to
            // Exception.
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw (Exception) e.getCause();
        } finally {
            // Two-argument remove deletes the entry only if it still maps to this task, so a newer
            // task under the same id is left alone.
            tasks.remove(id, task);
        }
    }

    public <T> T execute(Callable<T> callable) throws Exception {
        return execute(callable, callable);
    }

    @SuppressWarnings("unchecked")
    public <T> T execute(Object id, Callable<T> callable) throws Exception {
        FutureTask<Object> task = tasks.get(id);
        if (task == null) {
            task = new FutureTask<>(callable::call);
            FutureTask<Object> existing = tasks.putIfAbsent(id, task);
            if (existing == null) {
                task.run();
            } else {
                task = existing;
            }
        }

        try {
            return (T) task.get();
        } catch (InterruptedException e) {
            throw e;
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw (Exception) e.getCause();
        } finally {
            tasks.remove(id, task);
        }
    }
}
