package com.util.commons.utils;

import java.nio.ByteBuffer;

import sun.misc.Cleaner;
import sun.nio.ch.DirectBuffer;

/**
 * 
 * <code>Buffers</code>
 *
 */
public final class Buffers {
    /**
     * destroy the direct buffer
     * 
     * @param buffer the buffer
     * @return true if destroyed
     */
    public static boolean dispose(final ByteBuffer buffer) {
        // Frees the native memory of a direct buffer at once instead of waiting for garbage
        // collection.
        if (null == buffer) {
            return false;
        }

        // A heap buffer has no native memory, so it returns false.
        if (!(buffer instanceof DirectBuffer)) {
            return false;
        }
        final Cleaner cleaner = ((DirectBuffer) buffer).cleaner();
        // A direct buffer with no cleaner of its own returns false.
        if (null == cleaner) {
            return false;
        }
        // The buffer must not be used after this call, since its memory is gone.
        cleaner.clean();
        return true;
    }
}
