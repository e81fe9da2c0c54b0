/*
 * A blocking one-line console prompt that works on raw bytes of System.in.
 */
package com.util.commons.utils.console;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Prompts on standard output and reads one line of standard input.
 */
public final class ConsoleInteractor {

    /**
     * Reads System.in byte by byte up to the line end, so nothing past this line is consumed and
     * the next call gets the next line. Returns the line without its line end, or null at the end
     * of input.
     */
    public static String input(String message) {
        System.out.print(message + ": ");
        // print does not end the line, so flushing makes the prompt appear before the read blocks.
        System.out.flush();
        try {
            InputStream in = System.in;
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            // Reading one byte first tells end of input, which returns null, apart from an empty
            // line, which returns an empty string.
            int b = in.read();
            if (b == -1) {
                return null;
            }
            for (; b != -1 && b != '\n'; b = in.read()) {
                line.write(b);
            }
            // Bytes are decoded with the platform charset only after the whole line is in, so a
            // multi-byte character is never split. The CR of a CRLF line end is dropped.
            String r = line.toString();
            return r.endsWith("\r") ? r.substring(0, r.length() - 1) : r;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
