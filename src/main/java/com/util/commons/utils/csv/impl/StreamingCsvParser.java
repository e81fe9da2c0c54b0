/*
 * Reads CSV records from a caller-supplied InputStream through a javacsv CsvReader, decoding with
 * the configured encoding.
 */
package com.util.commons.utils.csv.impl;

import com.csvreader.CsvReader;

import java.io.InputStream;
import java.nio.charset.Charset;

public class StreamingCsvParser extends AbstractCsvParser {

    private CsvReader    reader;
    /**
     * Held from construction; the parser wraps it in a CsvReader only at open time.
     */
    private InputStream  inputStream;

    public StreamingCsvParser(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public InputStream getInputStream() {
        return this.inputStream;
    }

    @Override
    protected void doOpen() throws Exception {
        this.reader = new CsvReader(this.inputStream,
                                    getDelimiter(),
                                    Charset.forName(getEncoding()));
        this.reader.setTextQualifier(getQualifier());
        this.reader.setUseTextQualifier(isUseQualifier());
        // Every format setting is copied here, so changing one after open() does not affect this
        // reader.
        this.reader.setSkipEmptyRecords(isSkipEmptyLine());

    }

    @Override
    protected void doClose() throws Exception {
        this.reader.close();
        this.reader = null;
    }

    @Override
    protected String[] doReadLine() throws Exception {
        boolean success = this.reader.readRecord();
        // End of stream gives false here and null to the caller.
        if (!success) {
            return null;
        }

        return this.reader.getValues();
    }

}
