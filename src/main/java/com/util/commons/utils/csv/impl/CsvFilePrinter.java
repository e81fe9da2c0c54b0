/*
 * Writes CSV records through a javacsv CsvWriter aimed at either a file or a caller-supplied
 * Writer, chosen by which constructor was used.
 */
package com.util.commons.utils.csv.impl;

import com.csvreader.CsvWriter;

import java.io.File;
import java.io.Writer;
import java.nio.charset.Charset;

public class CsvFilePrinter extends AbstractCsvPrinter {

    private File      file;
    private CsvWriter writer;
    /**
     * Each constructor sets only one of file and fw; doOpen builds the writer from whichever is
     * non-null.
     */
    private Writer    fw;

    public CsvFilePrinter(File file) {
        this.file = file;
    }

    public CsvFilePrinter(Writer fw) {
        this.fw = fw;
    }

    public File getFile() {
        return this.file;
    }

    @Override
    protected void doOpen() throws Exception {
        if (file != null) {
            this.writer = new CsvWriter(this.file.getAbsolutePath(),
                                        getDelimiter(),
                                        Charset.forName(getEncoding()));
        }
        if (fw != null) {
            // This form takes no charset, so the encoding setting is not applied; the Writer's own
            // encoding decides the bytes.
            this.writer = new CsvWriter(fw, getDelimiter());
        }

        this.writer.setTextQualifier(getQualifier());
        // useQualifier is passed as the force-qualifier option here, whereas the parsers pass it
        // as use-text-qualifier.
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
        if (isAutoFlush()) {
            this.writer.flush();
        }
    }

}
