/*
 * Covers three pieces. First, XThreadPoolExecutor's listener callbacks and its swappable
 * RunnableFutureFactory. Second, XExecutors.creates, which builds several named pools over one
 * thread factory. Third, XAsyncExecutor, which routes tasks by shard key to fixed threads. Each
 * task should produce beforeEnqueue, beforeExecute and afterExecute in that order, and
 * onTerminated comes last, after shutdown.
 */
package com.util.commons.utils.concurrent.executor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.util.commons.utils.thread.impl.XThreadFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class XThreadPoolExecutorTest {

    /**
     * Records each notification as { event, task, throwable }.
     */
    static final class Recorder implements XExecutorService.Listener {
        /**
         * A copy-on-write list is used because callbacks arrive on pool threads while the test
         * thread iterates the list.
         */
        final List<Object[]> events = new CopyOnWriteArrayList<>();

        /**
         * Tasks are matched by reference, not equals. The result is the event names for exactly
         * that task object, in the order they were recorded.
         */
        List<String> of(Object task) {
            List<String> r = new ArrayList<>();
            for (Object[] e : events) {
                if (e[1] == task) {
                    r.add((String) e[0]);
                }
            }
            return r;
        }

        @Override
        public void onTerminated(XExecutorService executor) {
            events.add(new Object[] { "onTerminated", null, null });
        }

        @Override
        public void beforeEnqueue(XExecutorService executor, RunnableFuture<?> task) {
            events.add(new Object[] { "beforeEnqueue", task, null });
        }

        @Override
        public void beforeExecute(XExecutorService executor, RunnableFuture<?> task) {
            events.add(new Object[] { "beforeExecute", task, null });
        }

        @Override
        public void afterExecute(XExecutorService executor, RunnableFuture<?> task, Throwable exception) {
            events.add(new Object[] { "afterExecute", task, exception });
        }
    }

    @Test
    void listenersSeeEachStepOfATask() throws Exception {
        XThreadPoolExecutor pool = new XThreadPoolExecutor("pool", 1, 1);
        Recorder recorder = new Recorder();
        pool.addExecutorListener(recorder);
        assertEquals(5, pool.submit(() -> 5).get(10, TimeUnit.SECONDS));
        // A plain Runnable passed to execute must still reach the listeners wrapped as an
        // XRunnableFuture.
        pool.execute(() -> { });

        List<RunnableFuture<?>> created = new CopyOnWriteArrayList<>();
        IllegalStateException boom = new IllegalStateException("boom");
        // The factory is replaced only after the first two tasks, so only the third task uses it.
        // created.size() being 1 proves execute(Runnable) goes through the create(Runnable, value)
        // overload exactly once.
        pool.setRunnableFutureFactory(new RunnableFutureFactory() {
            @Override
            public <T> RunnableFuture<T> create(Callable<T> callable) {
                return new XRunnableFuture<>(callable);
            }

            @Override
            public <T> RunnableFuture<T> create(Runnable runnable, T value) {
                // This run calls the runnable directly, so boom propagates out of run instead of
                // being stored in the future. The pool then passes it to afterExecute, which the
                // last assertions check.
                RunnableFuture<T> r = new XRunnableFuture<T>(runnable, value) {
                    @Override
                    public void run() {
                        runnable.run();
                    }
                };
                created.add(r);
                return r;
            }
        });
        pool.execute(() -> {
            throw boom;
        });
        // shutdown followed by awaitTermination ensures every event, including onTerminated, is
        // recorded before the list is inspected.
        pool.shutdown();
        assertTrue(pool.awaitTermination(10, TimeUnit.SECONDS));

        List<String> steps = List.of("beforeEnqueue", "beforeExecute", "afterExecute");
        List<Object[]> events = recorder.events;
        // The first event belongs to the submitted callable. The second task is the first other
        // non-null task in the list, which is the Runnable passed to execute.
        Object first = events.get(0)[1];
        Object second = events.stream().filter(e -> e[1] != first && e[1] != null).findFirst().get()[1];
        assertTrue(first instanceof XRunnableFuture);
        assertTrue(second instanceof XRunnableFuture, "a plain Runnable reaches listeners as a RunnableFuture");
        assertEquals(steps, recorder.of(first));
        assertEquals(steps, recorder.of(second));
        assertEquals(1, created.size());
        assertEquals(steps, recorder.of(created.get(0)));
        Object[] last = events.get(events.size() - 1);
        assertEquals("onTerminated", last[0]);
        // The next-to-last event is afterExecute for the failing task, and it must carry the same
        // exception instance.
        assertSame(boom, events.get(events.size() - 2)[2]);
    }

    @Test
    void createsNamedPoolsSharingOneFactory() throws Exception {
        // The pools are named by appending an index to "shard". Thread names keep counting across
        // both pools (worker-1, then worker-2), which shows the shared factory numbers threads
        // globally, not per pool.
        XExecutorService[] pools = XExecutors.creates("shard", 2, 1, new XThreadFactory("worker"));
        try {
            assertEquals("shard-0", pools[0].getName());
            assertEquals("shard-1", pools[1].getName());
            assertEquals("worker-1", pools[0].submit(() -> Thread.currentThread().getName()).get(10, TimeUnit.SECONDS));
            assertEquals("worker-2", pools[1].submit(() -> Thread.currentThread().getName()).get(10, TimeUnit.SECONDS));
        } finally {
            for (XExecutorService pool : pools) {
                pool.shutdownNow();
            }
        }
    }

    @Test
    void asyncExecutorRunsAShardInOrderOnOneThread() throws Exception {
        XAsyncExecutor async = new XAsyncExecutor("async");
        // The shard count is set before start, while isRunning is still false. A second start
        // returns false.
        async.setShards(3);
        assertFalse(async.isRunning());
        assertTrue(async.start());
        assertFalse(async.start());
        assertTrue(async.isRunning());

        List<Integer> order = new CopyOnWriteArrayList<>();
        List<Future<Thread>> shardOne = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            int n = i;
            // Even tasks use key 1 and odd tasks use key 3. The assertions that follow show both
            // keys run on one thread, in submission order 0 to 19.
            shardOne.add(async.execute("svc", i % 2 == 0 ? 1 : 3, () -> {
                order.add(n);
                return Thread.currentThread();
            }));
        }
        Thread one = shardOne.get(0).get(10, TimeUnit.SECONDS);
        for (Future<Thread> f : shardOne) {
            assertSame(one, f.get(10, TimeUnit.SECONDS));
        }
        for (int i = 0; i < 20; i++) {
            assertEquals(i, order.get(i));
        }
        // Key 2 and key 0 share a second thread, a null key runs on a third, and key -1 maps to
        // the same thread as keys 1 and 3.
        Thread zero = async.execute("svc", 2, Thread::currentThread).get(10, TimeUnit.SECONDS);
        Thread unsharded = async.execute("svc", null, Thread::currentThread).get(10, TimeUnit.SECONDS);
        assertNotEquals(one, zero);
        assertNotEquals(one, unsharded);
        assertNotEquals(zero, unsharded);
        assertEquals(zero, async.execute("svc", 0, Thread::currentThread).get(10, TimeUnit.SECONDS));
        assertEquals(one, async.execute("svc", -1, Thread::currentThread).get(10, TimeUnit.SECONDS));

        // Only the first stop returns true. Afterwards all three worker threads end, and execute
        // throws RejectedExecutionException.
        assertTrue(async.stop());
        assertFalse(async.isRunning());
        assertFalse(async.stop());
        for (Thread t : new Thread[] { zero, one, unsharded }) {
            t.join(10_000);
            assertFalse(t.isAlive());
        }
        assertThrows(RejectedExecutionException.class, () -> async.execute("svc", 1, () -> { }));
    }
}
