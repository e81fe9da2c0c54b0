/*
 * Helpers over a throwable's cause chain. The root cause and its message come from commons-lang
 * ExceptionUtils, which fall back to the throwable itself when it has no cause, while isCausedBy
 * walks the chain by hand.
 */
package com.util.commons.utils;

import org.apache.commons.lang3.exception.ExceptionUtils;

public final class Exceptions {
    // ~ Methods ================================================================

    public static Throwable getRootCause(Throwable throwable) {
        Throwable root = ExceptionUtils.getRootCause(throwable);
        return root == null ? throwable : root;
    }

    public static String getRootMessage(Throwable throwable) {
        Throwable root = ExceptionUtils.getRootCause(throwable);
        if (root == null) {
            root = throwable;
        }
        return root.getMessage();
    }

    public static boolean isCausedBy(Throwable throwable, Class<? extends Throwable> clazz) {
        // The throwable itself is checked first, and a match on any subclass of clazz counts.
        while (throwable != null) {
            if (clazz.isAssignableFrom(throwable.getClass())) {
                return true;
            }
            throwable = throwable.getCause();
        }
        return false;
    }
}
