/*
 * An IOException subclass that callers can throw and catch apart from other I/O failures; its four
 * constructors pass message and cause straight to IOException, and it adds no state.
 */
package com.util.commons.net;

import java.io.IOException;

public class AlreadyConnectedException extends IOException {
    private static final long serialVersionUID = 6024579890660689871L;

    public AlreadyConnectedException() {
        super();
    }

    public AlreadyConnectedException(String message) {
        super(message);
    }

    public AlreadyConnectedException(Throwable cause) {
        super(cause);
    }

    public AlreadyConnectedException(String message, Throwable cause) {
        super(message, cause);
    }
}
