/*
 * Tests ExclusiveExecutor, where concurrent callers using the same id share one run of a task and
 * all receive its result. Also tests TimeoutableExecutor, which limits how long a caller waits for
 * a task. Both must rethrow a callable's checked exception, or a runnable's unchecked exception,
 * as the very same instance.
 */
package com.util.commons.utils.concurrent.executor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class ExecutorsTest {

    @Test
    void exclusiveExecutorSharesOneRunAmongCallersOfAnId() throws Exception {
        ExclusiveExecutor exclusive = new ExclusiveExecutor();
        // running signals that the first task has started. release keeps that task inside execute
        // so the second caller arrives while the run is still in progress.
        CountDownLatch running = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger runs = new AtomicInteger();
        ExecutorService callers = Executors.newFixedThreadPool(2);
        try {
            Future<String> first = callers.submit(() -> exclusive.execute("id", () -> {
                runs.incrementAndGet();
                running.countDown();
                release.await();
                return "first";
            }));
            running.await(10, TimeUnit.SECONDS);
            CompletableFuture<Thread> secondThread = new CompletableFuture<>();
            Future<String> second = callers.submit(() -> {
                secondThread.complete(Thread.currentThread());
                return exclusive.execute("id", () -> {
                    runs.incrementAndGet();
                    return "second";
                });
            });
            Thread t = secondThread.get(10, TimeUnit.SECONDS);
            long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
            // This waits until the second caller is blocked inside execute, so it is known to have
            // joined the first run rather than started a new one. Both callers getting "first" and
            // runs staying at 1 confirm the second lambda never ran.
            while (t.getState() != Thread.State.WAITING && System.nanoTime() < deadline) {
                Thread.onSpinWait();
            }
            release.countDown();
            assertEquals("first", first.get(10, TimeUnit.SECONDS));
            assertEquals("first", second.get(10, TimeUnit.SECONDS));
            assertEquals(1, runs.get());
        } finally {
            callers.shutdownNow();
        }

        // assertSame requires the executor to rethrow the original exception object, not wrap it,
        // for both the Callable and the Runnable overloads.
        IOException boom = new IOException("boom");
        assertSame(boom, assertThrows(IOException.class, () -> exclusive.execute("id", () -> {
            throw boom;
        })));
        IllegalStateException bad = new IllegalStateException("bad");
        Runnable failing = () -> {
            throw bad;
        };
        assertSame(bad, assertThrows(IllegalStateException.class, () -> exclusive.execute(failing)));
    }

    @Test
    void timeoutableExecutorBoundsTheWait() throws Throwable {
        TimeoutableExecutor executor = new TimeoutableExecutor("timeoutable");
        CountDownLatch release = new CountDownLatch(1);
        try {
            // The three-argument execute runs a Runnable and returns the given value ("done"). A
            // task blocked on release past its 20 ms limit must cause a TimeoutException.
            assertEquals(3, executor.execute(5000, () -> 3));
            assertEquals("done", executor.execute(5000, () -> { }, "done"));
            assertThrows(TimeoutException.class, () -> executor.execute(20, () -> {
                release.await();
                return 1;
            }));
            IOException boom = new IOException("boom");
            assertSame(boom, assertThrows(IOException.class, () -> executor.execute(5000, () -> {
                throw boom;
            })));
            // executeQuietly turns a timeout, or an exception thrown by the task, into null, even
            // when a result value is supplied.
            assertNull(executor.executeQuietly(20, () -> {
                release.await();
                return 1;
            }));
            assertNull(executor.executeQuietly(5000, () -> {
                throw new IllegalStateException();
            }, "result"));
        } finally {
            // Counting down release lets the tasks left blocked after their timeouts finish.
            // shutdownNow reaches the executor field directly to stop its threads.
            release.countDown();
            executor.executor.shutdownNow();
        }
    }
}
