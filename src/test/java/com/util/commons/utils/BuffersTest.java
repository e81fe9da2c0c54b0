package com.util.commons.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

class BuffersTest {

    @Test
    void disposeFreesOnlyADirectBufferOfItsOwn() {
        ByteBuffer direct = ByteBuffer.allocateDirect(64);
        assertFalse(Buffers.dispose(direct.slice()));
        assertFalse(Buffers.dispose(direct.duplicate()));
        assertTrue(Buffers.dispose(direct));
        assertFalse(Buffers.dispose(null));
        assertFalse(Buffers.dispose(ByteBuffer.allocate(64)));
    }
}
