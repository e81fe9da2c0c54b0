/*
 * Exposes a ByteBuffer as an InputStream that yields at most limit bytes from the buffer's
 * position, counting consumed bytes in index so reads end at the limit, not the buffer's end.
 */
package com.util.commons.net.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * 
 * <code>ByteBufferInputStream</code>
 *
 */
public final class ByteBufferInputStream
        extends InputStream {
    private final int limit;
    private final ByteBuffer buffer;
    private int index = 0;

    /**
     * create a new ByteBufferInputStream instance.
     * 
     * @param buffer buffer.
     * @param limit limit.
     */
    public ByteBufferInputStream(final ByteBuffer buffer, final int limit) {
        this.limit = limit;
        this.buffer = buffer;
    }

    @Override
    public int available() {
        return limit - index;
    }

    @Override
    public int read()
            throws IOException { //NOSONAR
        if (index >= limit) {
            return -1;
        }
        index++;
        // Masking maps a byte like -1 to 255, so -1 only signals end of stream.
        return buffer.get() & 0xFF;
    }
}
