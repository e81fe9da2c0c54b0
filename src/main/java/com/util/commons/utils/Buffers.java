package com.util.commons.utils;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import sun.misc.Unsafe;

/**
 * 
 * <code>Buffers</code>
 *
 */
public final class Buffers {
    private static final Unsafe UNSAFE = unsafe();

    private static Unsafe unsafe() {
        try {
            final Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            return (Unsafe) field.get(null);
        } catch (final Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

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
        if (!buffer.isDirect()) {
            return false;
        }
        // The buffer must not be used after this call, since its memory is gone.
        try {
            UNSAFE.invokeCleaner(buffer);
        } catch (final IllegalArgumentException e) {
            // A slice or duplicate has no cleaner of its own, so it returns false.
            return false;
        }
        return true;
    }
}
