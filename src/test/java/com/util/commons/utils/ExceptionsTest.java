package com.util.commons.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class ExceptionsTest {

    @Test
    void rootCauseAndCauseChain() {
        FileNotFoundException root = new FileNotFoundException("missing.txt");
        Exception chain = new RuntimeException("outer", new IllegalStateException("middle", root));
        assertSame(root, Exceptions.getRootCause(chain));
        assertEquals("missing.txt", Exceptions.getRootMessage(chain));
        assertTrue(Exceptions.isCausedBy(chain, IOException.class));
        assertTrue(Exceptions.isCausedBy(chain, RuntimeException.class));
        assertFalse(Exceptions.isCausedBy(chain, IllegalArgumentException.class));

        Exception alone = new Exception("alone");
        assertSame(alone, Exceptions.getRootCause(alone));
        assertEquals("alone", Exceptions.getRootMessage(alone));
    }
}
