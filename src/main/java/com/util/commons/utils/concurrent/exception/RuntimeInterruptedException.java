/*
 * Unchecked exception for reporting an interruption. Each constructor passes to the
 * message-and-cause constructor, with null for the part it omits.
 */
package com.util.commons.utils.concurrent.exception;

public class RuntimeInterruptedException extends RuntimeException {
    public RuntimeInterruptedException() {
        this(null, null);
    }

    public RuntimeInterruptedException(String msg) {
        this(msg, null);
    }

    public RuntimeInterruptedException(Throwable cause) {
        this(null, cause);
    }

    public RuntimeInterruptedException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
