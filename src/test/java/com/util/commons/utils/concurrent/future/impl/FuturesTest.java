/*
 * Tests the future classes in this package. CompleteFuture and XCompleteFutureEx complete without
 * a value, XFutureEx carries a result and one listener, XRunnableCompleteFutureEx completes by
 * running a Runnable, and XFuture can be reset. Shared helpers check that a pending future times
 * out and that a failed one reports BOOM as the cause from both forms of get.
 */
package com.util.commons.utils.concurrent.future.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.util.commons.utils.concurrent.future.FutureEx;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class FuturesTest {

    /**
     * A single shared instance lets assertSame prove each future keeps the original exception as
     * the cause rather than a copy.
     */
    private static final IOException BOOM = new IOException("boom");

    private static void assertPending(Future<?> future) {
        assertFalse(future.isDone());
        // A 10 ms get must time out, which confirms the future is truly not done and not merely
        // reporting isDone false.
        assertThrows(TimeoutException.class, () -> future.get(10, TimeUnit.MILLISECONDS));
    }

    private static void assertFailed(Future<?> future) {
        assertTrue(future.isDone());
        assertSame(BOOM, assertThrows(ExecutionException.class, future::get).getCause());
        assertSame(BOOM, assertThrows(ExecutionException.class, () -> future.get(1, TimeUnit.SECONDS)).getCause());
    }

    @Test
    void completeFutureCompletesOrFails() throws Exception {
        CompleteFuture future = new CompleteFuture();
        assertPending(future);
        future.complete();
        assertTrue(future.isDone());
        assertNull(future.get());
        // The boolean constructor creates an already completed future, and the exception
        // constructor creates one already failed with BOOM.
        assertNull(new CompleteFuture(true).get(1, TimeUnit.SECONDS));
        assertFailed(new CompleteFuture(BOOM));
    }

    @Test
    void completeFutureExTellsItsListenerOnce() throws Exception {
        AtomicInteger told = new AtomicInteger();
        XCompleteFutureEx before = new XCompleteFutureEx();
        // A listener set before completion fires exactly once when complete is called. A listener
        // set on an already failed future fires inside setListener, which takes the count from 1
        // to 2.
        before.setListener(f -> told.incrementAndGet());
        assertPending(before);
        assertEquals(0, told.get());
        before.complete();
        assertEquals(1, told.get());
        assertNull(before.get());

        XCompleteFutureEx after = new XCompleteFutureEx(BOOM);
        after.setListener(f -> told.incrementAndGet());
        assertEquals(2, told.get());
        assertFailed(after);
    }

    @Test
    void futureExTellsItsListenerOnce() throws Exception {
        AtomicInteger told = new AtomicInteger();
        FutureEx.Listener<String> listener = f -> told.incrementAndGet();
        XFutureEx<String> before = new XFutureEx<>();
        before.setListener(listener);
        assertPending(before);
        before.setResult("x");
        assertEquals(1, told.get());
        assertEquals("x", before.get(1, TimeUnit.SECONDS));

        XFutureEx<String> after = new XFutureEx<>();
        // Failing a future with no listener counts nothing. The listener added afterwards is
        // called immediately.
        after.setThrowable(BOOM);
        assertEquals(1, told.get());
        after.setListener(listener);
        assertEquals(2, told.get());
        assertFailed(after);
    }

    @Test
    void runnableCompleteFutureCompletesWithItsRun() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        XRunnableCompleteFutureEx ok = new XRunnableCompleteFutureEx(runs::incrementAndGet);
        assertPending(ok);
        ok.run();
        assertEquals(1, runs.get());
        assertNull(ok.get());

        IllegalStateException bad = new IllegalStateException("bad");
        XRunnableCompleteFutureEx failing = new XRunnableCompleteFutureEx(() -> {
            throw bad;
        });
        // run rethrows the Runnable's exception and also records it, so get wraps the same
        // instance in an ExecutionException.
        assertSame(bad, assertThrows(IllegalStateException.class, failing::run));
        assertSame(bad, assertThrows(ExecutionException.class, failing::get).getCause());
    }

    @Test
    void xFutureCompletesAndResets() throws Exception {
        XFuture<Integer> future = new XFuture<>("id");
        assertPending(future);
        future.setResult(1);
        assertEquals(1, future.get());
        // reset returns a completed or failed future to pending, so it can be completed again with
        // a new result or a new throwable.
        future.reset();
        assertPending(future);
        future.setThrowable(BOOM);
        assertFailed(future);
        future.reset();
        future.setResult(2);
        assertEquals(2, future.get(1, TimeUnit.SECONDS));
    }
}
