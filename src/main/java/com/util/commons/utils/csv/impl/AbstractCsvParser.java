/*
 * Runs a subclass's doOpen, doReadLine and doClose inside a lifecycle guarded by an open flag:
 * open() once, then readLine() or read(), then close(). Checked failures from these hooks come
 * back as RuntimeException with the cause attached, and reading before open throws
 * IllegalArgumentException. A subclass signals end of input by returning null from doReadLine.
 */
package com.util.commons.utils.csv.impl;

import com.util.commons.utils.csv.CsvParser;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractCsvParser extends AbstractCsvFormat implements CsvParser {

    /**
     * Read only by subclasses when they open; the shown ones pass it to the reader as its
     * skip-empty-records setting.
     */
    private boolean       skipEmptyLine = true;
    private AtomicBoolean open          = new AtomicBoolean(false);

    protected abstract void doOpen() throws Exception;

    protected abstract void doClose() throws Exception;

    protected abstract String[] doReadLine() throws Exception;

    @Override
    public final void open() {
        // compareAndSet makes a second open() on an open parser fail instead of replacing the
        // underlying reader.
        if (!this.open.compareAndSet(false, true)) {
            throw new IllegalArgumentException("the csv parser has already been opened");
        }

        try {
            doOpen();
        } catch (Exception e) {
            // A failed open leaves the parser closed, so it can be opened again.
            this.open.set(false);
            throw new RuntimeException("failed to open", e);
        }
    }

    @Override
    public final void close() {
        // Closing a parser that is not open does nothing; the flag is cleared before doClose, so
        // the parser stays closed even if doClose throws.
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
    public final String[] readLine() {
        if (!this.open.get()) {
            throw new IllegalArgumentException("the csv parser has not been opened");
        }

        try {
            return doReadLine();
        } catch (Exception e) {
            throw new RuntimeException("failed to read line", e);
        }
    }

    @Override
    public final List<String[]> read() {
        if (!this.open.get()) {
            throw new IllegalArgumentException("the csv parser has not been opened");
        }

        try {
            // Reads until doReadLine returns null; if any read fails, the lines gathered so far
            // are dropped along with the exception.
            List<String[]> r = new LinkedList<String[]>();
            while (true) {
                String[] line = doReadLine();
                if (line == null) {
                    break;
                }
                r.add(line);
            }
            return r;
        } catch (Exception e) {
            throw new RuntimeException("failed to read line", e);
        }
    }

    public boolean isSkipEmptyLine() {
        return skipEmptyLine;
    }

    public void setSkipEmptyLine(boolean skipEmptyLine) {
        this.skipEmptyLine = skipEmptyLine;
    }

}
