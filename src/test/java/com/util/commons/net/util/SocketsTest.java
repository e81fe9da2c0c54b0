package com.util.commons.net.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

class SocketsTest {

    private static void assertConfigured(Socket socket) throws Exception {
        assertTrue(socket.getKeepAlive());
        assertTrue(socket.getTcpNoDelay());
        // the system may round a buffer size up, to twice the request at most
        assertTrue(socket.getSendBufferSize() >= 4096 && socket.getSendBufferSize() <= 8192, "send buffer");
        assertTrue(socket.getReceiveBufferSize() >= 4096 && socket.getReceiveBufferSize() <= 8192, "receive buffer");
    }

    @Test
    void socketsCarryTheConfiguredOptions() throws Exception {
        XSocketFactory factory = new XSocketFactory();
        factory.setSendBufferSize(4096);
        factory.setReceiveBufferSize(4096);
        try (Socket unconnected = factory.createSocket()) {
            assertFalse(unconnected.isConnected());
            assertConfigured(unconnected);
        }
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                Socket connected = factory.createSocket("127.0.0.1", server.getLocalPort());
                Socket accepted = server.accept()) {
            assertTrue(connected.isConnected());
            assertConfigured(connected);
        }
        factory.setKeepAlive(false);
        factory.setTcpNoDelay(false);
        try (Socket socket = factory.createSocket()) {
            assertFalse(socket.getKeepAlive());
            assertFalse(socket.getTcpNoDelay());
        }
    }

    @Test
    void byteBufferInputStreamReadsUpToItsLimit() throws Exception {
        ByteBufferInputStream in = new ByteBufferInputStream(ByteBuffer.wrap(new byte[] { 1, (byte) 0xFF, 3, 4 }), 3);
        assertEquals(3, in.available());
        assertEquals(1, in.read());
        assertEquals(255, in.read());
        assertEquals(3, in.read());
        assertEquals(0, in.available());
        assertEquals(-1, in.read());
    }
}
