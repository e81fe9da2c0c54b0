/*
 * Drives the ConsoleUtils input methods by replacing System.in with a fixed script and capturing
 * System.out, then restoring both. Each call consumes lines in order, so the assertions must
 * follow the script's line order.
 */
package com.util.commons.utils.console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.util.commons.utils.DateTimes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

class ConsoleUtilsTest {

    @Test
    void typedInputFromStandardInput() {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            // inputInt first reads "abc", prints an error after its prompt, and reads again to get
            // 42. The empty line yields an empty list, and one line ends in \r\n to check that
            // inputDate accepts it.
            System.setIn(new ByteArrayInputStream(
                    "abc\n42\n1,2,3\n\n20240115 10:30:00\r\n20240116\nlast\n".getBytes(StandardCharsets.UTF_8)));
            System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
            assertEquals(42, ConsoleUtils.inputInt("number"));
            assertEquals(List.of(1L, 2L, 3L), ConsoleUtils.inputLongList("numbers"));
            assertEquals(List.of(), ConsoleUtils.inputIntList("none"));
            assertEquals(DateTimes.parse(ConsoleUtils.DATE_FORMAT, "20240115 10:30:00"),
                    ConsoleUtils.inputDate("date").getTime());
            assertEquals("20240116", ConsoleUtils.inputTradingDate("day").toString());
            assertEquals("last", ConsoleUtils.inputString("text"));
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        // The captured output is checked for the error text and for the suffix added to list
        // prompts.
        String text = printed.toString(StandardCharsets.UTF_8);
        assertTrue(text.contains("number: For input string: \"abc\""), text);
        assertTrue(text.contains("numbers (separated with comma): "), text);
    }
}
