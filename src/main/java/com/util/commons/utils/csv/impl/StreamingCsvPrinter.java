/*
 * Writes CSV records to a caller-supplied OutputStream through a javacsv CsvWriter, encoding text
 * with the configured charset.
 */
package com.util.commons.utils.csv.impl;

import com.csvreader.CsvWriter;

import java.io.OutputStream;
import java.nio.charset.Charset;

public class StreamingCsvPrinter extends AbstractCsvPrinter {

    private final OutputStream output;
    private CsvWriter          writer;

    public StreamingCsvPrinter(OutputStream output) {
        this.output = output;
    }

    public OutputStream getOutput() {
        return this.output;
    }

    @Override
    protected void doOpen() throws Exception {
        this.writer = new CsvWriter(this.output,
                                    getDelimiter(),
                                    Charset.forName(getEncoding()));
        this.writer.setTextQualifier(getQualifier());
        // Settings are captured once here; later setter calls do not reach the open writer.
        this.writer.setForceQualifier(isUseQualifier());

    }

    @Override
    protected void doClose() throws Exception {
        this.writer.close();
        this.writer = null;
    }

    @Override
    protected void doWrite(String[] line) throws Exception {
        this.writer.writeRecord(line);
        // With autoFlush on, each record is flushed right after it is written, so output reaches
        // the stream before close().
        if (isAutoFlush()) {
            this.writer.flush();
        }
    }

}
