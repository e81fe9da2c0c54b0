/*
 * Tests XCompleter, which calls a callback exactly once for each submitted future. The call
 * happens either when the future completes within its timeout, or when the timeout expires. In the
 * timeout case the future is cancelled and a result set later is ignored.
 */
package com.util.commons.utils.concurrent.future.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.util.commons.utils.concurrent.future.FutureEx;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class XCompleterTest {

    @Test
    void completedFuturesReachTheListenerAndPendingOnesTimeOut() throws Exception {
        // start must come before submit. stop runs in finally and must report success even if an
        // assertion fails.
        XCompleter completer = new XCompleter("completer", 20);
        assertTrue(completer.start());
        try {
            CompletableFuture<FutureEx<String>> done = new CompletableFuture<>();
            XFutureEx<String> inTime = new XFutureEx<>();
            // With a 10 s timeout and a result set at once, the callback receives the same future,
            // done and not cancelled.
            completer.submit(10_000, inTime, done::complete);
            inTime.setResult("ok");
            FutureEx<String> told = done.get(10, TimeUnit.SECONDS);
            assertSame(inTime, told);
            assertTrue(told.isDone());
            assertFalse(told.isCancelled());

            AtomicInteger calls = new AtomicInteger();
            CompletableFuture<FutureEx<String>> timedOut = new CompletableFuture<>();
            XFutureEx<String> late = new XFutureEx<>();
            // After 50 ms with no result, the callback receives the future cancelled, and its
            // isDone stays false.
            completer.submit(50, late, f -> {
                calls.incrementAndGet();
                timedOut.complete(f);
            });
            told = timedOut.get(10, TimeUnit.SECONDS);
            assertSame(late, told);
            assertTrue(told.isCancelled());
            assertFalse(told.isDone());
            // Setting a result after the timeout must not trigger the callback again, so calls
            // stays at 1.
            late.setResult("too late");
            assertEquals(1, calls.get(), "a result after the timeout is discarded");
        } finally {
            assertTrue(completer.stop());
        }
    }
}
