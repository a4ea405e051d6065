/*
 * Builds and caches named reactor-netty HTTP clients and connection pools from resolved
 * configuration, and offers asynchronous JSON request helpers on top of them. Each public request
 * method funnels into request(), which gets the named client through get(), sends the body as a
 * string and collects the response text. The text is then parsed into the caller's type and
 * wrapped with status and headers by buildResponse. Clients and pools are built lazily on first
 * use and kept in two concurrent maps, so every later call with the same name reuses the same
 * instance. Lifecycle calls are passed on to a server container, and destroy also disposes every
 * cached pool.
 */
package com.github.dalbetor.exthttp.provider;

import com.github.dalbetor.base.commonj.components.AbstractComponentLifecycle;
import com.github.dalbetor.base.commonj.components.ComponentInterfaceHelper;
import com.github.dalbetor.base.commonj.utils.CollectionHelper;
import com.github.dalbetor.base.commonj.utils.LoggerHelper;
import com.github.dalbetor.base.commonj.utils.StringHelper;
import com.github.dalbetor.base.logging.GLogger;
import com.github.dalbetor.exthttp.common.ConfigKey;
import com.github.dalbetor.exthttp.common.HttpClientStringResponse;
import com.github.dalbetor.exthttp.common.Response;
import com.github.dalbetor.exthttp.configuration.ClientOption;
import com.github.dalbetor.exthttp.configuration.ConnectionOption;
import com.github.dalbetor.exthttp.configuration.OptionResolver;
import com.github.dalbetor.exthttp.configuration.WiretapSpec;
import com.github.dalbetor.exthttp.container.DisposableServerWrapper;
import com.github.dalbetor.exthttp.container.HttpInterceptorInterface;
import com.github.dalbetor.exthttp.container.ServerContainer;
import com.github.dalbetor.extjson.JSONInstance;
import com.github.dalbetor.extjson.TypeReference;
import org.apache.http.entity.ContentType;

import io.netty.channel.ChannelOption;
import io.netty.channel.epoll.EpollChannelOption;
import io.netty.channel.socket.nio.NioChannelOption;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.cookie.Cookie;
import io.netty.util.AttributeKey;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import reactor.core.publisher.Mono;
import reactor.netty.ByteBufMono;
import reactor.netty.http.Http11SslContextSpec;
import reactor.netty.http.Http2SslContextSpec;
import reactor.netty.http.HttpProtocol;
import reactor.netty.http.client.HttpClient;
import reactor.netty.http.client.HttpClientResponse;
import reactor.netty.resources.ConnectionProvider;
import reactor.netty.tcp.DefaultSslContextSpec;

/**
 * Abstract base for providers; subclasses inherit the client cache, request helpers and lifecycle
 * handling, and supply only what the Provider interface still requires, such as a name.
 */
public abstract class AbstractProvider extends AbstractComponentLifecycle implements Provider {

    /**
     * Client cache keyed by client name; computeIfAbsent in get() makes sure a name is built by
     * loadHttpClient only once even when threads race.
     */
    private Map<String, HttpClient> clientMap = new ConcurrentHashMap<>();
    /**
     * Pool cache keyed by connection name, so several clients that name the same connection share
     * one ConnectionProvider.
     */
    private Map<String, ConnectionProvider> connectionMap = new ConcurrentHashMap<>();
    private final ServerContainer serverContainer = new ServerContainer();

    @Override
    public void initialize() {
        serverContainer.initialize();
    }

    @Override
    public void start() {
        serverContainer.start();
    }

    @Override
    public void stop() {
        serverContainer.stop();
    }

    /**
     * Servers are torn down first, then each cached pool is disposed in turn.
     */
    @Override
    public void destroy() {
        serverContainer.destroy();
        for (Entry<String, ConnectionProvider> entry : connectionMap.entrySet()) {
            LoggerHelper.info(getClass(), "http closing {0}", entry.getKey());
            // block() waits for each pool to finish closing before moving on, so destroy returns
            // only when every pool is gone.
            entry.getValue().disposeLater().block();
        }
    }

    @Override
    public HttpClient get(String name) {
        // The lifecycle is started before the lookup, so the first get() can bring the provider up
        // on demand.
        lazyReentrantStart();
        // On a miss this builds the client, which may block if warmup is enabled for that name.
        return clientMap.computeIfAbsent(name, this::loadHttpClient);
    }

    /**
     * The verb-specific methods differ only in the HttpMethod they pass; the Class and
     * TypeReference forms differ only in how the body is parsed.
     */
    @Override
    public <T> Mono<Response<T>> asyncPostForObject(String name, HttpHeaders headers, String uri, Object body, Class<T> clazz) {
        return asyncRequestForObject(name, HttpMethod.POST, headers, uri, body, clazz);
    }

    @Override
    public <T> Mono<Response<T>> asyncPutForObject(String name, HttpHeaders headers, String uri, Object body, Class<T> clazz) {
        return asyncRequestForObject(name, HttpMethod.PUT, headers, uri, body, clazz);
    }

    @Override
    public <T> Mono<Response<T>> asyncDeleteForObject(String name, HttpHeaders headers, String uri, Object body, Class<T> clazz) {
        return asyncRequestForObject(name, HttpMethod.DELETE, headers, uri, body, clazz);
    }

    @Override
    public <T> Mono<Response<T>> asyncPatchForObject(String name, HttpHeaders headers, String uri, Object body, Class<T> clazz) {
        return asyncRequestForObject(name, HttpMethod.PATCH, headers, uri, body, clazz);
    }

    @Override
    public <T> Mono<Response<T>> asyncGetForObject(String name, HttpHeaders headers, String uri, Class<T> clazz) {
        // GET passes a null body, so request() sends no payload at all.
        return asyncRequestForObject(name, HttpMethod.GET, headers, uri, null, clazz);
    }

    @Override
    public <T> Mono<Response<T>> asyncPostForObject(String name, HttpHeaders headers, String uri, Object body, TypeReference<T> clazz) {
        return asyncRequestForObject(name, HttpMethod.POST, headers, uri, body, clazz);
    }

    @Override
    public <T> Mono<Response<T>> asyncPutForObject(String name, HttpHeaders headers, String uri, Object body, TypeReference<T> clazz) {
        return asyncRequestForObject(name, HttpMethod.PUT, headers, uri, body, clazz);
    }

    @Override
    public <T> Mono<Response<T>> asyncDeleteForObject(String name, HttpHeaders headers, String uri, Object body, TypeReference<T> clazz) {
        return asyncRequestForObject(name, HttpMethod.DELETE, headers, uri, body, clazz);
    }

    @Override
    public <T> Mono<Response<T>> asyncPatchForObject(String name, HttpHeaders headers, String uri, Object body, TypeReference<T> clazz) {
        return asyncRequestForObject(name, HttpMethod.PATCH, headers, uri, body, clazz);
    }

    @Override
    public <T> Mono<Response<T>> asyncGetForObject(String name, HttpHeaders headers, String uri, TypeReference<T> clazz) {
        return asyncRequestForObject(name, HttpMethod.GET, headers, uri, null, clazz);
    }

    /**
     * Turns the raw text response into a typed Response; transport errors still propagate through
     * the Mono as errors.
     */
    private <T> Mono<Response<T>> asyncRequestForObject(String name, HttpMethod method, HttpHeaders headers, String uri, Object body, Class<T> clazz) {
        return request(name, method, headers, uri, body)
                .map(s -> {
                    // An empty response body yields a Response with status and headers but a null
                    // body.
                    if (s.getBody() == null) {
                        return buildResponse(s.getResponse(), null);
                    }
                    try {
                        T newBody = JSONInstance.get().parse(s.getBody(), clazz);
                        return buildResponse(s.getResponse(), newBody);
                    } catch (Throwable e) {
                        GLogger.defaults().warnv(e, "JSON parse error.");
                        return buildResponse(s.getResponse(), null);
                    }
                });
    }

    /**
     * Same flow as the Class variant, but a TypeReference keeps generic type arguments such as
     * List<Foo> for the parser.
     */
    private <T> Mono<Response<T>> asyncRequestForObject(String name, HttpMethod method, HttpHeaders headers, String uri, Object body, TypeReference<T> reference) {
        return request(name, method, headers, uri, body)
                .map(s -> {
                    if (s.getBody() == null) {
                        return buildResponse(s.getResponse(), null);
                    }
                    try {
                        T newBody = JSONInstance.get().parse(s.getBody(), reference);
                        return buildResponse(s.getResponse(), newBody);
                    } catch (Throwable e) {
                        GLogger.defaults().warnv(e, "JSON parse error.");
                        return buildResponse(s.getResponse(), null);
                    }
                });
    }

    /**
     * headers must not be null, since contains is called on it directly.
     */
    private Mono<HttpClientStringResponse> request(String name, HttpMethod method, HttpHeaders headers, String uri, Object body) {
        // Content-Type defaults to application/json; the default is added to the caller's own
        // headers object, so it stays on that object after the call.
        if (!headers.contains(HttpHeaderNames.CONTENT_TYPE)) {
            headers.add(HttpHeaderNames.CONTENT_TYPE, ContentType.APPLICATION_JSON.toString());
        }
        // A null or blank name falls back to the client named "default", so "" and "default" reach
        // the same cached client.
        String actualName = StringHelper.hasText(name) ? name : "default";
        // With no body, the request is sent without calling send(), so no payload goes out.
        if (body == null) {
            return get(actualName)
                    .headers(h -> h.add(headers))
                    .request(method)
                    .uri(uri)
                    .responseSingle((res, content) -> content.asString()
                            .map(s -> new HttpClientStringResponse(res, s))
                            .defaultIfEmpty(new HttpClientStringResponse(res)));
        }
        String string;
        // A String body is sent as-is, so pre-serialized JSON or other text is not encoded twice;
        // any other object, for example a Map, is turned into JSON text first.
        if (body instanceof String) {
            string = (String) body;
        } else {
            string = JSONInstance.get().toJSONString(body);
        }
        return get(actualName)
                .headers(h -> h.add(headers))
                .request(method)
                .uri(uri)
                // Sent as a Mono, so it goes whole with a Content-Length; reactor-netty gives a
                // DELETE body no chunked framing.
                .send(ByteBufMono.fromString(Mono.just(string)))
                .responseSingle((res, content) -> content.asString()
                        .map(s -> new HttpClientStringResponse(res, s))
                        .defaultIfEmpty(new HttpClientStringResponse(res)));
    }

    /**
     * Copies the response status code and headers into the library-neutral Response type.
     */
    private <T> Response<T> buildResponse(HttpClientResponse clientResponse, T body) {
        HttpHeaders entries = clientResponse.responseHeaders();
        // The map is sized from the header count but never below 4.
        Map<String, String> map = new HashMap<>(Math.max(entries.size(), 4));
        // Headers are flattened to one value per name; when a name repeats, the last value
        // iterated overwrites the earlier ones.
        for (Entry<String, String> entry : entries) {
            map.put(entry.getKey(), entry.getValue());
        }
        return Response.<T>builder()
                .status(clientResponse.status().code())
                .headers(map)
                .body(body)
                .build();
    }

    @Override
    public DisposableServerWrapper getServer(String name) {
        // Server lookup is left wholly to the server container.
        return serverContainer.getServer(name);
    }

    @Override
    public void close() {
        // Close delegates to the inherited lifecycle helper rather than calling stop() and
        // destroy() directly.
        reentrantStopAndRemoveHooklet();
    }

    /**
     * Each setting is applied only when it is present in the resolved option, so absent values
     * keep reactor-netty defaults; HttpClient is immutable, so every call returns a new client
     * that must be reassigned.
     */
    @SuppressWarnings("deprecation")
    private HttpClient loadHttpClient(String name) {
        ClientOption option = OptionResolver.getInstance().getClientOption(name);
        // A null connection name gives a null pool, and then HttpClient.create() uses
        // reactor-netty's shared global pool instead of a named one.
        ConnectionProvider connection = getConnection(option.getConnectionName());
        HttpClient httpClient = connection == null ? HttpClient.create() : HttpClient.create(connection);
        if (CollectionHelper.isNotEmpty(option.getProtocols())) {
            // The configured list is copied into an array because protocol() takes varargs.
            int size = option.getProtocols().size();
            HttpProtocol[] protocols = new HttpProtocol[size];
            for (int i = 0; i < size; i++) {
                protocols[i] = option.getProtocols().get(i);
            }
            httpClient = httpClient.protocol(protocols);
        }
        if (option.getBaseUrl() != null) {
            httpClient = httpClient.baseUrl(option.getBaseUrl());
        }
        if (option.getHost() != null) {
            httpClient = httpClient.host(option.getHost());
        }
        if (option.getPort() != null) {
            httpClient = httpClient.port(option.getPort());
        }
        if (option.getKeepAlive() != null) {
            httpClient = httpClient.keepAlive(option.getKeepAlive());
        }
        if (option.getCompress() != null) {
            httpClient = httpClient.compress(option.getCompress());
        }
        if (option.getDisableRetry() != null) {
            httpClient = httpClient.disableRetry(option.getDisableRetry());
        }
        // Each later secure() call replaces the earlier SSL setup, so when several flags are true
        // the HTTP/2 spec is the one applied, and noSSL below, coming after, removes SSL
        // altogether.
        if (option.getSecure() != null && option.getSecure()) {
            DefaultSslContextSpec defaultSslContextSpec = DefaultSslContextSpec.forClient();
            httpClient = httpClient.secure(spec -> spec.sslContext(defaultSslContextSpec));
        }
        if (option.getHttp11Secure() != null && option.getHttp11Secure()) {
            Http11SslContextSpec http11SslContextSpec = Http11SslContextSpec.forClient();
            httpClient = httpClient.secure(spec -> spec.sslContext(http11SslContextSpec));
        }
        if (option.getHttp2Secure() != null && option.getHttp2Secure()) {
            Http2SslContextSpec http2SslContextSpec = Http2SslContextSpec.forClient();
            httpClient = httpClient.secure(spec -> spec.sslContext(http2SslContextSpec));
        }
        if (option.getNoSSL() != null && option.getNoSSL()) {
            httpClient = httpClient.noSSL();
        }
        if (option.getNoProxy() != null && option.getNoProxy()) {
            httpClient = httpClient.noProxy();
        }
        // A wiretap spec applied further down replaces this simple on or off wiretap setting.
        if (option.getWiretapEnabled() != null) {
            httpClient = httpClient.wiretap(option.getWiretapEnabled());
        }
        if (option.getResponseTimeout() != null) {
            httpClient = httpClient.responseTimeout(option.getResponseTimeout());
        }
        // The redirect sub-options are consulted only when followRedirect itself is set; without
        // it they are ignored.
        if (option.getFollowRedirect() != null) {
            if (option.getRedirect() != null) {
                // The consumer runs for each redirected request and applies the timeout, extra
                // headers and cookie from the redirect options.
                httpClient = httpClient.followRedirect(option.getFollowRedirect(), r -> {
                    ClientOption.Redirect redirectOpts = option.getRedirect();
                    if (redirectOpts.getResponseTimeout() != null) {
                        r.responseTimeout(redirectOpts.getResponseTimeout());
                    }
                    if (CollectionHelper.isNotEmpty(redirectOpts.getHeaders())) {
                        redirectOpts.getHeaders().forEach(r::addHeader);
                    }
                    if (redirectOpts.getIsFollowRedirect() != null && redirectOpts.getIsFollowRedirect()) {
                        r.isFollowRedirect();
                    }
                    if (redirectOpts.getCookie() != null) {
                        r.addCookie(redirectOpts.getCookie());
                    }

                });
            } else {
                httpClient = httpClient.followRedirect(option.getFollowRedirect());
            }
        }
        if (option.getWiretapSpec() != null) {
            WiretapSpec wiretapSpec = option.getWiretapSpec();
            httpClient = httpClient.wiretap(wiretapSpec.getCategory(), wiretapSpec.getLevel(), wiretapSpec.getFormat(), wiretapSpec.getCharset());
        }
        // Each key parses its own string value into a typed value; set replaces any earlier value
        // under the same header name.
        if (CollectionHelper.isNotEmpty(option.getHeaders())) {
            for (Entry<ConfigKey, String> entry : option.getHeaders().entrySet()) {
                ConfigKey configKey = entry.getKey();
                httpClient = httpClient.headers(h -> h.set(configKey.getKey(), configKey.parseValue(entry.getValue())));
            }
        }
        if (CollectionHelper.isNotEmpty(option.getCookies())) {
            for (Cookie cookie : option.getCookies()) {
                httpClient = httpClient.cookie(cookie);
            }
        }
        // A decoder is used only together with an encoder; a decoder configured alone is ignored.
        if (option.getCookieEncoder() != null && option.getCookieDecoder() != null) {
            httpClient = httpClient.cookieCodec(option.getCookieEncoder().toCookieEncoder(), option.getCookieDecoder().toCookieDecoder());
        } else if (option.getCookieEncoder() != null) {
            httpClient = httpClient.cookieCodec(option.getCookieEncoder().toCookieEncoder());
        }
        if (option.getResponseDecoder() != null) {
            // Only non-null decoder settings are applied; the rest keep reactor-netty's decoder
            // defaults.
            httpClient = httpClient.httpResponseDecoder(s -> {
                ClientOption.ResponseDecoder decoder = option.getResponseDecoder();
                if (decoder.getParseHttpAfterConnectRequest() != null) {
                    s.parseHttpAfterConnectRequest(decoder.getParseHttpAfterConnectRequest());
                }
                if (decoder.getInitialBufferSize() != null) {
                    s.initialBufferSize(decoder.getInitialBufferSize());
                }
                if (decoder.getMaxChunkSize() != null) {
                    s.maxChunkSize(decoder.getMaxChunkSize());
                }
                if (decoder.getMaxHeaderSize() != null) {
                    s.maxHeaderSize(decoder.getMaxHeaderSize());
                }
                if (decoder.getMaxInitialLineLength() != null) {
                    s.maxInitialLineLength(decoder.getMaxInitialLineLength());
                }
                if (decoder.getFailOnMissingResponse() != null) {
                    s.failOnMissingResponse(decoder.getFailOnMissingResponse());
                }
                if (decoder.getAllowDuplicateContentLengths() != null) {
                    s.allowDuplicateContentLengths(decoder.getAllowDuplicateContentLengths());
                }
                if (decoder.getValidateHeaders() != null) {
                    s.validateHeaders(decoder.getValidateHeaders());
                }
                if (decoder.getH2cMaxContentLength() != null) {
                    s.h2cMaxContentLength(decoder.getH2cMaxContentLength());
                }
                return s;
            });
        }
        // Attributes, channel options, epoll options and NIO options all use the same pattern: the
        // key names the option and parses the configured string into its value.
        if (CollectionHelper.isNotEmpty(option.getAttrs())) {
            for (Entry<ConfigKey, String> entry : option.getAttrs().entrySet()) {
                ConfigKey configKey = entry.getKey();
                httpClient = httpClient.attr(AttributeKey.valueOf(configKey.getKey()), configKey.parseValue(entry.getValue()));
            }
        }
        if (CollectionHelper.isNotEmpty(option.getChannelOptions())) {
            for (Entry<ConfigKey, String> entry : option.getChannelOptions().entrySet()) {
                ConfigKey configKey = entry.getKey();
                httpClient = httpClient.option(ChannelOption.valueOf(configKey.getKey()), configKey.parseValue(entry.getValue()));
            }
        }
        if (CollectionHelper.isNotEmpty(option.getEpollChannelOptions())) {
            for (Entry<ConfigKey, String> entry : option.getEpollChannelOptions().entrySet()) {
                ConfigKey configKey = entry.getKey();
                httpClient = httpClient.option(EpollChannelOption.valueOf(configKey.getKey()), configKey.parseValue(entry.getValue()));
            }
        }
        if (CollectionHelper.isNotEmpty(option.getNioChannelOptions())) {
            for (Entry<ConfigKey, String> entry : option.getNioChannelOptions().entrySet()) {
                ConfigKey configKey = entry.getKey();
                httpClient = httpClient.option(NioChannelOption.valueOf(configKey.getKey()), configKey.parseValue(entry.getValue()));
            }
        }
        if (option.getProxy() != null) {
            ClientOption.Proxy proxy = option.getProxy();
            // The proxy address is left unresolved, so the host name is not looked up while the
            // client is being built.
            httpClient = httpClient.proxy(p -> p.type(proxy.getType()).address(InetSocketAddress.createUnresolved(proxy.getHost(), proxy.getPort())));
        }
        // Interceptors are looked up by client name, so each named client gets its own set.
        List<HttpInterceptorInterface> interfaceUnsorted = ComponentInterfaceHelper.get(HttpInterceptorInterface.class, name);
        if (CollectionHelper.isNotEmpty(interfaceUnsorted)) {
            // sorted() uses natural ordering, so the interceptor instances must be Comparable, or
            // sorting throws ClassCastException.
            List<HttpInterceptorInterface> interfaces = interfaceUnsorted.stream().sorted().collect(Collectors.toList());
            // Every hook calls each interceptor in the sorted order, so earlier ones see each
            // event first.
            httpClient = httpClient.doOnResolve(c -> interfaces.forEach(s -> s.onResolve(c)))
                    .doOnChannelInit((observer, channel, remoteAddress) -> interfaces.forEach(s -> s.channelInit(observer, channel, remoteAddress)))
                    .doOnConnect(conf -> interfaces.forEach(s -> s.connect(conf)))
                    .doOnConnected(conn -> interfaces.forEach(s -> s.connected(conn)))
                    .doOnDisconnected(conn -> interfaces.forEach(s -> s.disconnected(conn)))
                    .doAfterResolve((c, address) -> interfaces.forEach(s -> s.afterResolve(c, address)))
                    .doOnResolveError((c, throwable) -> interfaces.forEach(s -> s.OnResolveError(c, throwable)))
                    .doOnRequest((r, c) -> interfaces.forEach(s -> s.onRequest(r, c)))
                    .doAfterRequest((r, c) -> interfaces.forEach(s -> s.afterRequest(r, c)))
                    .doOnRequestError((r, throwable) -> interfaces.forEach(s -> s.onRequestError(r, throwable)))
                    .doOnResponse((r, c) -> interfaces.forEach(s -> s.onResponse(r, c)))
                    .doOnResponseError((r, throwable) -> interfaces.forEach(s -> s.onResponseError(r, throwable)))
                    .doAfterResponseSuccess((r, c) -> interfaces.forEach(s -> s.afterResponseSuccess(r, c)));
        }
        if (option.getWarmup() != null && option.getWarmup()) {
            // Warmup blocks the caller until event loops and resolvers are ready; this happens
            // inside the first get() for that name.
            httpClient.warmup().block();
        }
        return httpClient;
    }

    /**
     * Returns null for a null name, which loadHttpClient treats as a request to use the global
     * pool.
     */
    public ConnectionProvider getConnection(String name) {
        if (name == null) {
            return null;
        }
        // Pools are built once per name and are disposed later in destroy().
        return connectionMap.computeIfAbsent(name, this::loadConnection);
    }

    /**
     * The pool settings must be present, since its name and limits are read without a null check.
     */
    private ConnectionProvider loadConnection(String name) {
        ConnectionOption connectionOption = OptionResolver.getInstance().getConnectionOption(name);
        ConnectionOption.Pool pool = connectionOption.getPool();
        ConnectionProvider.Builder builder = ConnectionProvider.builder(connectionOption.getPool().getName());
        // Each limit is set only when configured; unset ones keep the builder's defaults.
        if (pool.getMaxConnections() != null) {
            builder.maxConnections(pool.getMaxConnections());
        }
        if (pool.getPendingAcquireMaxCount() != null) {
            builder.pendingAcquireMaxCount(pool.getPendingAcquireMaxCount());
        }
        if (pool.getPendingAcquireTimeout() != null) {
            builder.pendingAcquireTimeout(pool.getPendingAcquireTimeout());
        }
        if (pool.getMaxIdleTime() != null) {
            builder.maxIdleTime(pool.getMaxIdleTime());
        }
        if (pool.getMaxLifeTime() != null) {
            builder.maxLifeTime(pool.getMaxLifeTime());
        }
        if (pool.getEvictionInterval() != null) {
            builder.evictInBackground(pool.getEvictionInterval());
        }
        // Only the exact string "lifo" switches leasing order; any other value, including null,
        // keeps the builder's default order.
        if ("lifo".equals(pool.getLeasingStrategy())) {
            builder.lifo();
        }
        if (pool.getDisposeTimeout() != null) {
            builder.disposeTimeout(pool.getDisposeTimeout());
        }
        // Background disposal of inactive pools needs both an interval and an inactivity period;
        // with either missing it is not enabled.
        if (pool.getInactivePoolDisposeInterval() != null && pool.getPoolInactivity() != null) {
            builder.disposeInactivePoolsInBackground(pool.getInactivePoolDisposeInterval(), pool.getPoolInactivity());
        }
        return builder.build();
    }
}
