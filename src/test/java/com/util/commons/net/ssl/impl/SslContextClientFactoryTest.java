package com.util.commons.net.ssl.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SslContextClientFactoryTest {

    private static final char[] PASSWORD = "changeit".toCharArray();

    /**
     * A TLS server on loopback with a self-signed certificate made by the JDK's keytool.
     */
    private static SSLServerSocket server(Path dir) throws Exception {
        Path store = dir.resolve("server.p12");
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost",
                "-validity", "1", "-storetype", "PKCS12", "-keystore", store.toString(),
                "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD)).inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 2, InetAddress.getLoopbackAddress());
    }

    private static void handshake(SSLContext client, SSLServerSocket server, ExecutorService acceptor) throws Exception {
        acceptor.submit(() -> {
            try (SSLSocket accepted = (SSLSocket) server.accept()) {
                accepted.startHandshake();
            }
            return null;
        });
        try (SSLSocket socket = (SSLSocket) client.getSocketFactory().createSocket("127.0.0.1", server.getLocalPort())) {
            socket.startHandshake();
        }
    }

    @Test
    void contextTrustsThroughItsFactoryOrThePlatformDefault(@TempDir Path dir) throws Exception {
        List<Object> ids = new CopyOnWriteArrayList<>();
        List<String> trusted = new CopyOnWriteArrayList<>();
        X509TrustManager trustAll = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
                trusted.add(chain[0].getSubjectX500Principal().getName());
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        SslContextClientFactory factory = new SslContextClientFactory();
        factory.setTrustManagerFactory(id -> {
            ids.add(id);
            return new TrustManager[] { trustAll };
        });
        SSLContext context = factory.create("node-1");
        assertSame(context, factory.create("node-2"));
        assertEquals(List.of("node-1"), ids);
        assertEquals("TLS", context.getProtocol());

        ExecutorService acceptor = Executors.newSingleThreadExecutor();
        try (SSLServerSocket server = server(dir)) {
            handshake(context, server, acceptor);
            assertEquals(List.of("CN=localhost"), trusted);
            SSLContext platform = new SslContextClientFactory().create("node-1");
            assertThrows(SSLHandshakeException.class, () -> handshake(platform, server, acceptor));
        } finally {
            acceptor.shutdownNow();
        }
    }

    @Test
    void aFailedFirstCreateIsTriedAgain() {
        AtomicInteger calls = new AtomicInteger();
        SslContextClientFactory factory = new SslContextClientFactory();
        factory.setTrustManagerFactory(id -> {
            if (calls.incrementAndGet() == 1) {
                throw new IllegalStateException("trust store not ready");
            }
            return null;
        });
        assertThrows(RuntimeException.class, () -> factory.create("node-1"));
        assertNotNull(factory.create("node-1").getSocketFactory());
        assertEquals(2, calls.get());
    }
}
