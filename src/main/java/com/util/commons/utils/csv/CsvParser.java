/*
 * Reading side of the CSV API: open, read records as string arrays, close.
 */
package com.util.commons.utils.csv;

import java.util.List;

public interface CsvParser extends CsvFormat {

    public void open();

    public void close();

    public String[] readLine();

    public List<String[]> read();
}
