/*
 * Declares the shared CSV settings: character encoding, field delimiter, and the quoting character
 * with a switch for using it.
 */
package com.util.commons.utils.csv;

public interface CsvFormat {

    public String getEncoding();

    public void setEncoding(String encoding);

    public char getDelimiter();

    public void setDelimiter(char delimiter);

    public char getQualifier();

    public void setQualifier(char qualifier);

    public boolean isUseQualifier();

    public void setUseQualifier(boolean useQualifier);
}
