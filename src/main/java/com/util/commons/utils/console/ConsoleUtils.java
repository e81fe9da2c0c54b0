/*
 * Reads typed values from the console by prompting through ConsoleInteractor and turning the text
 * into a value with one of the Parser instances. If reading or parsing throws any exception, the
 * exception message is printed and the same prompt is shown again, repeating until a value parses.
 * List variants read one comma-separated line and parse each piece with the same parsers. Array
 * variants build on the list variants and convert the result with the project's Arrays helper.
 */
package com.util.commons.utils.console;

import com.util.commons.utils.Arrays;
import com.util.commons.utils.DateTimes;
import com.util.commons.utils.datetime.TradingDate;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ConsoleUtils {
    /**
     * dateParser parses text with this pattern through DateTimes.parse, and passes the result to
     * the Date constructor.
     */
    public static final String DATE_FORMAT = "yyyyMMdd HH:mm:ss";

    private static Parser<Integer> integerParser = new Parser<Integer>() {
        public Integer parse(String text) {
            return Integer.valueOf(text);
        }
    };

    private static Parser<Long> longParser = new Parser<Long>() {
        public Long parse(String text) {
            return Long.valueOf(text);
        }
    };

    private static Parser<Short> shortParser = new Parser<Short>() {
        public Short parse(String text) {
            return Short.valueOf(text);
        }
    };

    private static Parser<BigDecimal> bigDecimalParser = new Parser<BigDecimal>() {
        public BigDecimal parse(String text) {
            // Empty input yields null here rather than an error. Integer.valueOf("") would instead
            // throw NumberFormatException, which makes the caller prompt again.
            return text.isEmpty() ? null : new BigDecimal(text);
        }
    };
    private static Parser<TradingDate> tradingDateParser = new Parser<TradingDate>() {
        public TradingDate parse(String text) {
            return text.isEmpty() ? null : TradingDate.valueOf(text);
        }
    };
    private static Parser<Date> dateParser = new Parser<Date>() {
        public Date parse(String text) {
            return text.isEmpty() ? null : new Date(DateTimes.parse(DATE_FORMAT, text));
        }
    };

    public static short inputShort(String message) {
        return input(message, shortParser);
    }

    public static int inputInt(String message) {
        return input(message, integerParser);
    }

    public static long inputLong(String message) {
        return input(message, longParser);
    }

    public static BigDecimal inputBigDecimal(String message) {
        return input(message, bigDecimalParser);
    }

    public static TradingDate inputTradingDate(String message) {
        return input(message, tradingDateParser);
    }

    public static Date inputDate(String message) {
        return input(message, dateParser);
    }

    public static String inputString(String message) {
        return ConsoleInteractor.input(message);
    }

    /**
     * Retries by recursion, so every failed attempt adds a stack frame until one input parses.
     */
    private static <T> T input(String message, Parser<T> parser) {
        try {
            String text = ConsoleInteractor.input(message);
            return parser.parse(text);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return input(message, parser);
        }
    }

    public static List<Short> inputShortList(String message) {
        return inputList(message, shortParser);
    }

    public static List<Integer> inputIntList(String message) {
        return inputList(message, integerParser);
    }

    public static List<Long> inputLongList(String message) {
        return inputList(message, longParser);
    }

    public static List<BigDecimal> inputBigDecimalList(String message) {
        return inputList(message, bigDecimalParser);
    }

    private static <T> List<T> inputList(String message, Parser<T> parser) {
        try {
            String text = ConsoleInteractor.input(message + " (separated with comma)");
            // An empty line gives an immutable empty list without calling the parser.
            if (text.isEmpty()) {
                return Collections.emptyList();
            } else {
                // Pieces are not trimmed, so "1, 2" fails for integers because " 2" is not a valid
                // number, and the whole list is asked for again. String.split drops trailing empty
                // pieces, so "1,2," reads as two values. An empty middle piece, as in "1,,2",
                // throws for the integer parsers but becomes a null element for BigDecimal.
                String[] split = text.split(",");
                List<T> list = new ArrayList<T>(split.length);
                for (int i = 0; i < split.length; i++) {
                    // One bad element discards everything parsed so far, because the exception
                    // reaches the catch and the whole list is re-prompted.
                    list.add(parser.parse(split[i]));
                }
                return list;
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return inputList(message, parser);
        }
    }

    public static int[] inputIntArray(String message) {
        return Arrays.toIntArray(inputIntList(message));
    }

    public static long[] inputLongArray(String message) {
        return Arrays.toLongArray(inputLongList(message));
    }

    /**
     * Any exception a parser throws is treated as bad input and triggers another prompt, not a
     * failure for the caller.
     */
    interface Parser<T> {
        T parse(String text);
    }

}
