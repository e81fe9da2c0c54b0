package com.util.commons.net.ssl;

import javax.net.ssl.SSLContext;

/**
 * 
 * <code>SslContextFactory</code>
 *
 */
public interface SslContextFactory {
    /**
     * create a new or existing SSLContext instance.
     * 
     * @param id the remote node id.
     * @return new or existing SSLContext instance.
     */
    SSLContext create(Object id);
}
