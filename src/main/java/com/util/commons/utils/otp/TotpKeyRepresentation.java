package com.util.commons.utils.otp;

/**
 * Accepted representations of the {@code key} secret.
 */
public enum TotpKeyRepresentation {
    /**
     * Used with {@code key} secrets encoded in the base-32 ASCII charset.
     */
    BASE32,

    /**
     * Used with {@code key} secrets encoded in the base-64 ASCII charset.
     */
    BASE64
}
