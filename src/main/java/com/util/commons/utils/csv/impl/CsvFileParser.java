/*
 * Reads CSV records from a file through a javacsv CsvReader created at open() time with the
 * configured delimiter, encoding, qualifier and empty-line settings.
 */
package com.util.commons.utils.csv.impl;

import com.csvreader.CsvReader;

import java.io.File;
import java.nio.charset.Charset;

public class CsvFileParser extends AbstractCsvParser {

    private final File file;
    private CsvReader  reader;

    public CsvFileParser(File file) {
        this.file = file;
    }

    public File getFile() {
        return this.file;
    }

    @Override
    protected void doOpen() throws Exception {
        // The reader is built from the absolute path; an unknown encoding name makes
        // Charset.forName throw, which open() reports as a failed open.
        this.reader = new CsvReader(this.file.getAbsolutePath(),
                                    getDelimiter(),
                                    Charset.forName(getEncoding()));

        this.reader.setTextQualifier(getQualifier());
        this.reader.setUseTextQualifier(isUseQualifier());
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
        if (!success) {
            // readRecord returns false at end of file; returning null here is what ends
            // AbstractCsvParser.read().
            return null;
        }
        return this.reader.getValues();
    }

}
