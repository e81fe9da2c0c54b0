package com.util.commons.utils.otp;

/**
 * OTP exception wrapper.
 */
public class TotpAuthenticatorException extends RuntimeException {
    /**
     * Basic constructor.
     *
     * @param message the detail message.
     */
    public TotpAuthenticatorException(String message) {
        super(message);
    }

    /**
     * Encapsulating constructor.
     *
     * @param message the detail message
     * @param cause the cause
     */
    public TotpAuthenticatorException(String message, Throwable cause) {
        // Unchecked, so callers need not declare it; the cause is kept for its stack trace.
        super(message, cause);
    }
}
