package com.util.commons.net.ssl.impl;

import com.util.commons.net.ssl.SslContextFactory;
import com.util.commons.net.ssl.TrustManagerFactory;

import javax.net.ssl.SSLContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * <code>SslContextClientFactory</code>
 *
 */
public final class SslContextClientFactory implements SslContextFactory {
    /**
     * Created lazily and then cached, so every later call gets the same context whatever id it
     * passes.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SslContextClientFactory.class);
    private SSLContext instance;
    private String protocol = "TLS";
    private TrustManagerFactory trustManagerFactory;

    /**
     * set the trust manager factory
     * 
     * @param factory the factory
     */
    public void setTrustManagerFactory(final TrustManagerFactory factory) {
        this.trustManagerFactory = factory;
    }

    /**
     * Only the id of the first call reaches the trust manager factory. Synchronized, so concurrent
     * first calls build a single context.
     */
    @Override
    public synchronized SSLContext create(final Object id) {
        if (null != instance) {
            return instance;
        }
        try {
            instance = SSLContext.getInstance(protocol);
            // Without a factory the context uses the platform's default trust managers.
            if (null == trustManagerFactory) {
                LOGGER.warn("trust manager was not properly set, use default trust manager instead");
                // null trust managers select the platform's default trust store
                instance.init(null, null, null);
            } else {
                instance.init(null, trustManagerFactory.create(id), null);
            }
        }
        catch (final Exception e) {
            // A context that failed to initialize is not kept, so the next call tries again.
            instance = null;
            // Checked provider and key errors are wrapped unchecked, so callers of create need no
            // throws clause.
            throw new RuntimeException("failed to create ssl context", e);
        }
        return instance;
    }
}
