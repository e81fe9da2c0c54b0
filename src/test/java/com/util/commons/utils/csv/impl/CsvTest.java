/*
 * Round-trips records through the file-based and stream-based CSV printers and parsers. It checks
 * quoting, a custom delimiter and encoding, and the open/close rules: no use before open, no
 * second open, and a failed open leaves the object reusable.
 */
package com.util.commons.utils.csv.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.util.commons.utils.csv.CsvParser;
import com.util.commons.utils.csv.CsvPrinter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CsvTest {

    /**
     * The fields are chosen to need escaping: an embedded comma, embedded quotes, empty strings, a
     * semicolon that matters once ';' is the delimiter, and non-ASCII letters.
     */
    private static final List<String[]> RECORDS = List.of(
            new String[] { "a,b", "say \"hi\"", "" },
            new String[] { "x;y", "", "ünï" });

    /**
     * The first record is written with the array overload and the second with the list overload.
     * The printer is closed before parsing so all data reaches the file.
     */
    private static List<String[]> roundTrip(CsvPrinter printer, CsvParser parser) {
        printer.open();
        printer.write(RECORDS.get(0));
        printer.write(RECORDS.subList(1, 2));
        printer.close();
        parser.open();
        try {
            return parser.read();
        } finally {
            parser.close();
        }
    }

    private static void assertRecords(List<String[]> actual) {
        assertEquals(RECORDS.size(), actual.size());
        for (int i = 0; i < RECORDS.size(); i++) {
            assertArrayEquals(RECORDS.get(i), actual.get(i));
        }
    }

    @Test
    void recordsRoundTripThroughAFileAndStreams(@TempDir Path dir) {
        File file = dir.resolve("records.csv").toFile();
        assertRecords(roundTrip(new CsvFilePrinter(file), new CsvFileParser(file)));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamingCsvPrinter printer = new StreamingCsvPrinter(out);
        // The delimiter and encoding must be set the same way on both sides before open. readLine
        // returns null once every record has been read.
        printer.setDelimiter(';');
        printer.setEncoding("UTF-16");
        printer.open();
        printer.write(RECORDS);
        printer.close();
        StreamingCsvParser parser = new StreamingCsvParser(new ByteArrayInputStream(out.toByteArray()));
        parser.setDelimiter(';');
        parser.setEncoding("UTF-16");
        parser.open();
        assertArrayEquals(RECORDS.get(0), parser.readLine());
        assertArrayEquals(RECORDS.get(1), parser.readLine());
        assertNull(parser.readLine());
        parser.close();
    }

    @Test
    void writerPrinterQuotesEveryField() {
        StringWriter writer = new StringWriter();
        // autoFlush makes the output visible in the writer before close. Every field is quoted,
        // including the empty one.
        CsvFilePrinter printer = new CsvFilePrinter(writer);
        printer.setAutoFlush(true);
        printer.open();
        printer.write(new String[] { "a", "" });
        assertEquals("\"a\",\"\"", writer.toString().trim());
        printer.close();
    }

    @Test
    void openTwiceOrReadBeforeOpenIsRefused() {
        StreamingCsvParser parser = new StreamingCsvParser(new ByteArrayInputStream("a,b".getBytes(StandardCharsets.UTF_8)));
        // readLine, read or write before open, and a second open, must all throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, parser::readLine);
        assertThrows(IllegalArgumentException.class, parser::read);
        parser.open();
        assertThrows(IllegalArgumentException.class, parser::open);
        parser.close();

        StreamingCsvPrinter printer = new StreamingCsvPrinter(new ByteArrayOutputStream());
        assertThrows(IllegalArgumentException.class, () -> printer.write(new String[] { "a" }));
        printer.open();
        assertThrows(IllegalArgumentException.class, printer::open);
        printer.close();
    }

    @Test
    void aFailedOpenLeavesTheParserAndPrinterClosed(@TempDir Path dir) {
        File file = dir.resolve("later.csv").toFile();
        CsvFileParser parser = new CsvFileParser(file);
        // Opening a parser on a file that does not exist yet, or a printer with an unknown
        // charset, throws. close must then work, and the same objects must still round-trip once
        // the encoding is fixed. The printer's open creates the file the parser then reads.
        assertThrows(RuntimeException.class, parser::open);
        parser.close();
        CsvFilePrinter printer = new CsvFilePrinter(file);
        printer.setEncoding("no-such-charset");
        assertThrows(RuntimeException.class, printer::open);
        printer.close();
        printer.setEncoding("UTF-8");
        assertRecords(roundTrip(printer, parser));
    }
}
