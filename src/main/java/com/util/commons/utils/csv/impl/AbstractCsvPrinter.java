/*
 * Applies the parser's open-flag lifecycle to output: open() once, write records, close(). Each
 * write delegates to doWrite, and checked failures are rethrown as RuntimeException.
 */
package com.util.commons.utils.csv.impl;

import com.util.commons.utils.csv.CsvPrinter;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractCsvPrinter extends AbstractCsvFormat implements CsvPrinter {

    /**
     * Off by default; the shown subclasses check it after each record, so it can be switched while
     * the printer is open.
     */
    private boolean       autoFlush = false;
    private AtomicBoolean open      = new AtomicBoolean(false);

    protected abstract void doOpen() throws Exception;

    protected abstract void doClose() throws Exception;

    protected abstract void doWrite(String[] line) throws Exception;

    @Override
    public final void open() {
        if (!this.open.compareAndSet(false, true)) {
            throw new IllegalArgumentException("the csv printer has already been opened");
        }

        try {
            doOpen();
        } catch (Exception e) {
            // A failed open leaves the printer closed, so it can be opened again.
            this.open.set(false);
            throw new RuntimeException("failed to open", e);
        }
    }

    @Override
    public final void close() {
        // Does nothing when not open; because the flag is cleared first, a failing doClose still
        // leaves the printer closed.
        if (!this.open.compareAndSet(true, false)) {
            return;
        }
        try {
            doClose();
        } catch (Exception e) {
            throw new RuntimeException("failed to close", e);
        }
    }

    @Override
    public final void write(String[] line) {
        if (!this.open.get()) {
            throw new IllegalArgumentException("the csv printer has not been opened");
        }

        try {
            doWrite(line);
        } catch (Exception e) {
            throw new RuntimeException("failed to write: " + line, e);
        }
    }

    @Override
    public void write(List<String[]> lines) {
        if (!this.open.get()) {
            throw new IllegalArgumentException("the csv printer has not been opened");
        }

        // Writes lines in list order and stops at the first failure; records already handed to
        // doWrite stay written. An empty list writes nothing but still requires the printer to be
        // open.
        for (String[] line : lines) {
            try {
                doWrite(line);
            } catch (Exception e) {
                throw new RuntimeException("failed to write: " + line, e);
            }
        }
    }

    @Override
    public boolean isAutoFlush() {
        return autoFlush;
    }

    @Override
    public void setAutoFlush(boolean autoFlush) {
        this.autoFlush = autoFlush;
    }
}
