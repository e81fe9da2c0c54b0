/*
 * Wraps an Apache HttpClient backed by a pooled connection manager, and offers many GET and POST
 * overloads. Each overload fills in defaults and funnels into one full get or one request-based
 * post. That method sets per-request timeouts, optionally logs, and wraps the caller's handler in
 * DelegatedResponseHandler for timing and status logging. It then hands the request to execute,
 * which samples pool metrics and calls the client. start, or setHttpClient, must run before any
 * request. Pool, socket and charset settings are read only when createHttpClient runs, while
 * defaultTimeout is read on every request.
 */
package com.util.commons.net.http;

import com.util.commons.utils.DateTimes;
import com.util.commons.utils.Lists;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.config.CookieSpecs;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.config.ConnectionConfig;
import org.apache.http.config.MessageConstraints;
import org.apache.http.config.SocketConfig;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.pool.ConnPoolControl;
import org.apache.http.pool.PoolStats;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XHttpClient {
    private static final Logger LOGGER = LoggerFactory.getLogger(XHttpClient.class);

    public final String name;
    /**
     * One shared handler that returns the response object unchanged; the overloads that return
     * HttpResponse pass it in place of a caller-supplied handler.
     */
    public final ResponseHandler<HttpResponse> nopResponseHandler = new NopResponseHandler();

    /**
     * Stays null until start or setHttpClient runs; execute dereferences it without a check, so a
     * request sent earlier fails with a NullPointerException.
     */
    public HttpClient httpClient;
    /**
     * This field and the ones through maxConnectionsPerRoute take effect only when
     * createHttpClient next runs, so changing them after start does not alter the running client.
     */
    public int maxConnections = 16;
    public int maxHeaderCount = 128;
    public int maxLineLength = 2048;
    /**
     * Passed to Charset.forName, so an unknown or unsupported name makes createHttpClient, and
     * with it start, throw.
     */
    public String chartSet = "UTF-8";
    public boolean tcpNoDelay = true;
    public int maxConnectionsPerRoute = 2;
    /**
     * Used for the socket, connect and pool-lease timeouts whenever a request's own timeout is
     * zero or negative, so timeout 0 gives 5000 ms for all three. It is cast to int, so values
     * above Integer.MAX_VALUE wrap.
     */
    public volatile long defaultTimeout = 5000L;
    /**
     * Assigned only by createHttpClient; when the client comes from setHttpClient it stays null,
     * and sampleMetrics then does nothing.
     */
    public ConnPoolControl<HttpRoute> connPoolControl = null;

    public XHttpClient(String name) {
        this.name = name;
    }

    /**
     * Null-safe, and logs a failed close at warn level instead of throwing, so a shutdown path
     * keeps going.
     */
    public static void closeQuietly(CloseableHttpClient client) {
        try {
            if (client != null) {
                client.close();
            }
        } catch (Exception e) {
            LOGGER.warn("failed to close http client: " + client, e);
        }
    }

    public static void closeQuietly(CloseableHttpResponse response) {
        try {
            if (response != null) {
                response.close();
            }
        } catch (Exception e) {
            LOGGER.warn("failed to close http response: " + response, e);
        }
    }

    /**
     * setParameter replaces any parameter of the same name, including one already in the uri
     * string; a null map leaves the query as parsed. A malformed uri throws URISyntaxException.
     */
    public static URI toUri(String uri, Map<String, String> parameters) throws Exception {
        URIBuilder builder = new URIBuilder(uri);

        if (parameters != null) {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                builder.setParameter(entry.getKey(), entry.getValue());
            }
        }

        return builder.build();
    }

    public static URI toUri(String uri, String path, Map<String, String> parameters) throws Exception {
        URIBuilder builder = new URIBuilder(uri);
        // The given path replaces whatever path the base uri had, while its scheme, host, port and
        // query are kept.
        builder.setPath(path);

        if (parameters != null) {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                builder.setParameter(entry.getKey(), entry.getValue());
            }
        }

        return builder.build();
    }

    public static URI toUri(String scheme, String host, String path, Map<String, String> parameters) throws Exception {
        // Starts from an empty builder and sets no port, so the URI carries no explicit port.
        URIBuilder builder = new URIBuilder();
        builder.setScheme(scheme);
        builder.setHost(host);
        builder.setPath(path);

        if (parameters != null) {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                builder.setParameter(entry.getKey(), entry.getValue());
            }
        }

        return builder.build();
    }

    /**
     * Creates a client only when none is set, so repeated calls are harmless and a client injected
     * through setHttpClient is kept as is.
     */
    public void start() {
        if (this.httpClient == null) {
            this.httpClient = createHttpClient();
        }
    }

    /**
     * The timeout and unit are not used for waiting; the timeout is returned unchanged. A client
     * that is not a CloseableHttpClient is not closed, and close failures are logged rather than
     * thrown.
     */
    public long stop(long timeout, TimeUnit unit) throws Exception {
        if (this.httpClient instanceof CloseableHttpClient) {
            closeQuietly((CloseableHttpClient) this.httpClient);
        }

        return timeout;
    }

    /**
     * The short get overloads pass no headers, timeout 0 (meaning defaultTimeout), verbose false
     * and a null context unless the caller gives them.
     */
    public HttpResponse get(URI uri) throws Exception {
        return get(uri, null, 0, false, this.nopResponseHandler, null);
    }

    public <T> T get(URI uri, ResponseHandler<T> handler) throws Exception {
        return get(uri, null, 0, false, handler, null);
    }

    public HttpResponse get(URI uri, int timeout, boolean verbose) throws Exception {
        return get(uri, null, timeout, verbose, this.nopResponseHandler, null);
    }

    public <T> T get(URI uri, ResponseHandler<T> handler, HttpContext context) throws Exception {
        return get(uri, null, 0, false, handler, context);
    }

    public <T> T get(URI uri, Map<String, String> headers, int timeout, boolean verbose,
            ResponseHandler<T> handler) throws Exception {
        return get(uri, headers, timeout, verbose, handler, null);
    }

    public <T> T get(URI uri, int timeout, boolean verbose, ResponseHandler<T> handler) throws Exception {
        return get(uri, null, timeout, verbose, handler, null);
    }

    public <T> T get(URI uri, int timeout, boolean verbose, ResponseHandler<T> handler, HttpContext context)
            throws Exception {
        return get(uri, null, timeout, verbose, handler, context);
    }

    /**
     * The DelegatedResponseHandler is built right before execute, so its elapsed time covers the
     * pool lease, connecting, sending and waiting for the response. It does not include building
     * the request.
     */
    public <T> T get(URI uri, Map<String, String> headers, int timeout, boolean verbose,
            ResponseHandler<T> handler, HttpContext context) throws Exception {
        HttpGet httpGet = createHttpGet(uri, timeout);

        if (headers != null) {
            setHeaders(httpGet, headers);
        }

        if (verbose) {
            LOGGER.info("start to http get, uri: {} , hearders {} , timeout {}", uri, headers, timeout);
        }

        return execute(httpGet, new DelegatedResponseHandler<T>(httpGet, verbose, handler), context);
    }

    public <T> T get(String uri, Map<String, String> headers, int timeout, boolean verbose,
            ResponseHandler<T> handler, HttpContext context) throws Exception {
        // The string is parsed as a whole; no parameters are added here.
        URI aUri = new URIBuilder(uri).build();
        return get(aUri, headers, timeout, verbose, handler, context);
    }

    /**
     * Unlike the get overloads, the short post overloads default verbose to true, so each such
     * request and its response are logged at info level.
     */
    public HttpResponse post(URI uri) throws Exception {
        return post(uri, 0, true, null, this.nopResponseHandler, null);
    }

    public <T> T post(URI uri, ResponseHandler<T> handler) throws Exception {
        return post(uri, 0, true, null, handler, null);
    }

    public HttpResponse post(URI uri, int timeout, boolean verbose) throws Exception {
        return post(uri, timeout, verbose, null, this.nopResponseHandler, null);
    }

    /**
     * With timeout 0, defaultTimeout is applied only if the request carries no RequestConfig yet.
     */
    public <T> T post(HttpUriRequest post, ResponseHandler<T> handler) throws Exception {
        return post(post, 0, true, handler, null);
    }

    public <T> T post(URI uri, ResponseHandler<T> handler, HttpContext httpContext) throws Exception {
        return post(uri, 0, true, null, handler, httpContext);
    }

    public <T> T post(URI uri, int timeout, boolean verbose, ResponseHandler<T> handler) throws Exception {
        return post(uri, timeout, verbose, null, handler, null);
    }

    public <T> T post(HttpUriRequest post, int timeout, boolean verbose, ResponseHandler<T> handler)
            throws Exception {
        return post(post, timeout, verbose, handler, null);
    }

    public <T> T post(URI uri, int timeout, boolean verbose, HttpEntity entity, ResponseHandler<T> handler)
            throws Exception {
        return post(uri, timeout, verbose, entity, handler, null);
    }

    public <T> T post(URI uri, int timeout, boolean verbose, ResponseHandler<T> handler,
            HttpContext httpContext) throws Exception {
        return post(uri, timeout, verbose, null, handler, httpContext);
    }

    public <T> T post(String uri, int timeout, boolean verbose, HttpEntity entity,
            ResponseHandler<T> handler, HttpContext httpContext) throws Exception {
        return post(new URIBuilder(uri).build(), timeout, verbose, entity, handler, httpContext);
    }

    public <T> T post(URI uri, int timeout, boolean verbose, HttpEntity entity, ResponseHandler<T> handler,
            HttpContext httpContext) throws Exception {
        return post(uri, timeout, verbose, entity, null, handler, httpContext);
    }

    public <T> T post(String uri, int timeout, boolean verbose, HttpEntity entity, Map<String, String> header,
            ResponseHandler<T> handler, HttpContext httpContext) throws Exception {
        return post(new URIBuilder(uri).build(), timeout, verbose, entity, header, handler, httpContext);
    }

    public <T> T post(URI uri, int timeout, boolean verbose, HttpEntity entity, Map<String, String> header,
            ResponseHandler<T> handler, HttpContext httpContext) throws Exception {
        // createHttpPost already attaches a RequestConfig, so the config check in the
        // request-based post is skipped and the timeout here is the one used.
        return post(createHttpPost(uri, entity, header, timeout), timeout, verbose, handler, httpContext);
    }

    /**
     * Read by createHttpClient only, so call this before start.
     */
    public void setChartSet(String chartSet) {
        this.chartSet = chartSet;
    }

    public void setMaxLineLength(int length) {
        this.maxLineLength = length;
    }

    public void setMaxHeaderCount(int count) {
        this.maxHeaderCount = count;
    }

    public void setDefaultTimeout(long timeout) {
        this.defaultTimeout = timeout;
    }

    public void setTcpNoDelay(boolean tcpNoDelay) {
        this.tcpNoDelay = tcpNoDelay;
    }

    public void setHttpClient(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public void setMaxConnections(int maxConnections) {
        this.maxConnections = maxConnections;
    }

    public void setMaxConnectionsPerRoute(int maxConnectionsPerRoute) {
        this.maxConnectionsPerRoute = maxConnectionsPerRoute;
    }

    @Override
    public String toString() {
        return String.format(
                "XHttpClient [maxConnections=%s, chartSet=%s, maxConnectionsPerRoute=%s, defaultTimeout=%s]",
                maxConnections, chartSet, maxConnectionsPerRoute, defaultTimeout);
    }

    /**
     * Logs a snapshot of leased, pending and available connections summed over all routes at debug
     * level. It runs at the start of every execute call, so metrics appear per request.
     */
    public void sampleMetrics() {
        if (connPoolControl == null) {
            return;
        }

        PoolStats ps = connPoolControl.getTotalStats();

        LOGGER.debug("metrics, leased: {}, pending: {}, available: {}",
                ps.getLeased(), ps.getPending(), ps.getAvailable());
    }

    /**
     * A null context selects the two-argument execute; any exception from the client or the
     * handler propagates to the caller.
     */
    public <T> T execute(HttpUriRequest request, ResponseHandler<T> handler, HttpContext context)
            throws IOException {
        sampleMetrics();

        if (context == null) {
            return this.httpClient.execute(request, handler);
        } else {
            return this.httpClient.execute(request, handler, context);
        }
    }

    /**
     * For example, timeout 3000 sets socket, connect and connection-request timeouts to 3000 ms.
     * Timeout 0 or a negative value uses defaultTimeout for all three. The standard cookie spec is
     * set explicitly because this config replaces the client's default request config.
     */
    public HttpGet createHttpGet(URI uri, int timeout) {
        RequestConfig.Builder rc = RequestConfig.custom();
        rc.setSocketTimeout(timeout > 0 ? timeout : (int) defaultTimeout);
        rc.setConnectTimeout(timeout > 0 ? timeout : (int) defaultTimeout);
        rc.setConnectionRequestTimeout(timeout > 0 ? timeout : (int) defaultTimeout);
        rc.setCookieSpec(CookieSpecs.STANDARD);

        HttpGet r = new HttpGet(uri);
        r.setConfig(rc.build());

        return r;
    }

    /**
     * A null entity yields a POST without a body. Headers are set before the config, and a header
     * that repeats a name replaces the earlier one.
     */
    public HttpPost createHttpPost(URI uri, HttpEntity entity, Map<String, String> headers, int timeout) {
        RequestConfig.Builder rc = RequestConfig.custom();
        rc.setSocketTimeout(timeout > 0 ? timeout : (int) defaultTimeout);
        rc.setConnectTimeout(timeout > 0 ? timeout : (int) defaultTimeout);
        rc.setConnectionRequestTimeout(timeout > 0 ? timeout : (int) defaultTimeout);
        rc.setCookieSpec(CookieSpecs.STANDARD);

        HttpPost r = new HttpPost(uri);
        if (entity != null) {
            r.setEntity(entity);
        }

        if (headers != null) {
            setHeaders(r, headers);
        }

        r.setConfig(rc.build());

        return r;
    }

    /**
     * Sets connPoolControl as a side effect, so calling this again repoints metrics at the new
     * pool. The client's default request config sets only the cookie spec, so requests built
     * outside this class without their own config get the library's default timeouts.
     */
    public HttpClient createHttpClient() {
        // Configure the http client to enable the tcpNoDelay
        SocketConfig sc = SocketConfig.custom().setTcpNoDelay(this.tcpNoDelay).build();

        // HTTP message constraints
        MessageConstraints mc = MessageConstraints.custom()
                .setMaxHeaderCount(this.maxHeaderCount)
                .setMaxLineLength(this.maxLineLength)
                .build();

        ConnectionConfig cc = ConnectionConfig.custom()
                .setCharset(Charset.forName(this.chartSet))
                .setMessageConstraints(mc)
                .build();

        // With the defaults, at most 2 connections are open to one route and 16 overall. A third
        // concurrent request to the same host waits for a lease, up to its connection-request
        // timeout.
        PoolingHttpClientConnectionManager r = new PoolingHttpClientConnectionManager();
        r.setDefaultSocketConfig(sc);
        r.setDefaultConnectionConfig(cc);
        r.setMaxTotal(this.maxConnections);
        r.setDefaultMaxPerRoute(this.maxConnectionsPerRoute);

        this.connPoolControl = r;

        return HttpClients.custom()
                .setDefaultRequestConfig(RequestConfig.custom().setCookieSpec(CookieSpecs.STANDARD).build())
                .setConnectionManager(r)
                .build();
    }

    /**
     * setHeader replaces any existing header with the same name rather than adding a second one; a
     * null map is ignored.
     */
    public void setHeaders(HttpRequestBase request, Map<String, String> headers) {
        if (headers == null) {
            return;
        }

        for (Map.Entry<String, String> e : headers.entrySet()) {
            request.setHeader(e.getKey(), e.getValue());
        }
    }

    /**
     * A request that already has a RequestConfig keeps it, so the timeout argument then only
     * appears in the log. A request that is not an HttpRequestBase gets no config here and runs
     * with the client's defaults.
     */
    public <T> T post(HttpUriRequest post, int timeout, boolean verbose, ResponseHandler<T> handler,
            HttpContext context) throws Exception {
        URI uri = post.getURI();

        if (post instanceof HttpRequestBase && ((HttpRequestBase) post).getConfig() == null) {
            RequestConfig.Builder rc = RequestConfig.custom();
            rc.setSocketTimeout(timeout > 0 ? timeout : (int) defaultTimeout);
            rc.setConnectTimeout(timeout > 0 ? timeout : (int) defaultTimeout);
            rc.setConnectionRequestTimeout(timeout > 0 ? timeout : (int) defaultTimeout);
            rc.setCookieSpec(CookieSpecs.STANDARD);

            ((HttpRequestBase) post).setConfig(rc.build());
        }

        if (verbose) {
            // Logs every header already on the request, including those added by createHttpPost.
            LOGGER.info("start to http post, uri: {} , headers {} , timeout {}, ", uri, Lists.toList(post.getAllHeaders()),
                    timeout);
        }

        return execute(post, new DelegatedResponseHandler<T>(post, verbose, handler), context);
    }

    /**
     * Returns the response unchanged, so the caller receives the HttpResponse object itself.
     */
    public static class NopResponseHandler implements ResponseHandler<HttpResponse> {

        @Override
        public HttpResponse handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
            return response;
        }
    }

    /**
     * A non-static inner class, so each instance belongs to the XHttpClient that built it. mark is
     * taken when the instance is constructed, which sets the start of the measured interval.
     */
    public class DelegatedResponseHandler<T> implements ResponseHandler<T> {
        public final boolean verbose;
        public final HttpUriRequest httpRequest;
        public final long mark = System.nanoTime();
        /**
         * The caller's handler; handleResponse calls it without a null check, so it must not be
         * null.
         */
        public ResponseHandler<T> proxy;

        public DelegatedResponseHandler(HttpUriRequest httpRequest, boolean verbose, ResponseHandler<T> proxy) {
            this.proxy = proxy;
            this.verbose = verbose;
            this.httpRequest = httpRequest;
        }

        @Override
        public T handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
            URI uri = this.httpRequest.getURI();
            long et = System.nanoTime() - this.mark;

            int status = response.getStatusLine().getStatusCode();

            if (this.verbose) {
                LOGGER.info("received http response, host: {}, path: {}, status: {}, elapsed time: {} ms",
                        uri.getHost(), uri.getPath(), status, DateTimes.toMillis(et));
            }

            return this.proxy.handleResponse(response);
        }
    }
}
