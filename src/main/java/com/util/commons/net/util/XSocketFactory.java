/*
 * Creates plain TCP sockets through each SocketFactory overload and passes every one through
 * filter, which applies this factory's options before returning it. Keep-alive and no-delay
 * default to true, while buffer sizes stay at the socket's own default until set to a positive
 * value. A setter affects only sockets created after it is called.
 */
package com.util.commons.net.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.SocketFactory;

/**
 * 
 * <code>XSocketFactory</code>
 *
 */
public final class XSocketFactory
        extends SocketFactory {
    private boolean keepAlive = true;
    private boolean tcpNoDelay = true;
    /**
     * Zero, the initial value, means filter leaves the send buffer size untouched; the receive
     * size below follows the same rule.
     */
    private int sendBufferSize;
    private int receiveBufferSize;

    /**
     * set if {@link Socket#setKeepAlive(boolean)}.
     * 
     * @param keepAlive {@link #keepAlive}.
     */
    public void setKeepAlive(final boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    /**
     * set if {@link Socket#setTcpNoDelay(boolean)}.
     * 
     * @param tcpNoDelay {@link #tcpNoDelay}.
     */
    public void setTcpNoDelay(final boolean tcpNoDelay) {
        this.tcpNoDelay = tcpNoDelay;
    }

    /**
     * set {@link Socket#setSendBufferSize(int)}.
     * 
     * @param sendBufferSize {@link #sendBufferSize}.
     */
    public void setSendBufferSize(final int sendBufferSize) {
        this.sendBufferSize = sendBufferSize;
    }

    /**
     * set {@link Socket#setReceiveBufferSize(int)}.
     * 
     * @param receiveBufferSize {@link #receiveBufferSize}.
     */
    public void setReceiveBufferSize(final int receiveBufferSize) {
        this.receiveBufferSize = receiveBufferSize;
    }

    @Override
    public Socket createSocket()
            throws IOException {
        return filter(new Socket());
    }

    @Override
    public Socket createSocket(final String host, final int port)
            throws IOException,
            UnknownHostException {
        // The host and port overloads connect inside the Socket constructor, so filter sets
        // options on an already connected socket; only the no-argument overload hands it back
        // unconnected.
        return filter(new Socket(host, port));
    }

    @Override
    public Socket createSocket(final InetAddress host, final int port)
            throws IOException {
        return filter(new Socket(host, port));
    }

    @Override
    public Socket createSocket(final String host, final int port, final InetAddress localAddr, final int localPort)
            throws IOException,
            UnknownHostException {
        return filter(new Socket(host, port, localAddr, localPort));
    }

    @Override
    public Socket createSocket(final InetAddress host, final int port, final InetAddress localAddr, final int localPort)
            throws IOException {
        return filter(new Socket(host, port, localAddr, localPort));
    }

    /**
     * Sets options on the given socket and returns that same instance; an IOException from any
     * setter propagates out of createSocket, and the socket is not closed here.
     */
    protected Socket filter(final Socket socket)
            throws IOException {
        socket.setKeepAlive(keepAlive);
        socket.setTcpNoDelay(tcpNoDelay);
        // Only positive sizes are applied, so 0 or a negative value skips the call and keeps the
        // socket's default.
        if (sendBufferSize > 0) {
            socket.setSendBufferSize(sendBufferSize);
        }
        if (receiveBufferSize > 0) {
            socket.setReceiveBufferSize(receiveBufferSize);
        }
        return socket;
    }
}
