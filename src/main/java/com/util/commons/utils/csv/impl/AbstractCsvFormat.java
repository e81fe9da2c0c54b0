/*
 * Stores the CsvFormat settings as plain mutable fields shared by every parser and printer in this
 * package. The shown subclasses read them only inside doOpen, so they must be set before open() to
 * take effect.
 */
package com.util.commons.utils.csv.impl;

import com.util.commons.utils.csv.CsvFormat;

public abstract class AbstractCsvFormat implements CsvFormat {

    /**
     * Defaults are comma, double quote, utf-8 and qualifier on; the encoding name is later passed
     * to Charset.forName.
     */
    private char    delimiter    = ',';
    private char    qualifier    = '\"';
    private String  encoding     = "utf-8";
    private boolean useQualifier = true;

    @Override
    public String getEncoding() {
        return this.encoding;
    }

    @Override
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    @Override
    public char getDelimiter() {
        return delimiter;
    }

    @Override
    public void setDelimiter(char delimiter) {
        this.delimiter = delimiter;
    }

    @Override
    public char getQualifier() {
        return qualifier;
    }

    @Override
    public void setQualifier(char qualifier) {
        this.qualifier = qualifier;
    }

    @Override
    public boolean isUseQualifier() {
        return this.useQualifier;
    }

    @Override
    public void setUseQualifier(boolean useQualifier) {
        this.useQualifier = useQualifier;
    }
}
