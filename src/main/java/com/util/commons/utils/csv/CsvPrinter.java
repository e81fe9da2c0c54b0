/*
 * Writing side of the CSV API: open, write string-array records singly or as a list, close, with
 * an auto-flush switch.
 */
package com.util.commons.utils.csv;

import java.util.List;

public interface CsvPrinter extends CsvFormat {

    public void open();

    public void close();

    public void write(String[] line);

    public void write(List<String[]> lines);

    public boolean isAutoFlush();

    public void setAutoFlush(boolean autoFlush);
}
