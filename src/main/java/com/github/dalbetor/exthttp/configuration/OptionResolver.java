/*
 * Loads the HTTP settings once from the configuration resolved under the name "http" and answers
 * lookups for client, connection and server options. The constructor hands the root node to
 * Mapper, which passes the three lists to ConnectionMapper, ClientMapper and ServerMapper; those
 * call private helpers and WiretapSpecMapper for nested nodes. Each mapper starts from a freshly
 * constructed option object and calls a setter only for keys that are present, so absent keys keep
 * that object's own defaults. Enum and duration text is normalised (case, dashes) before valueOf
 * or Duration.parse, and text that still doesn't match makes the mapping throw. The parsed Options
 * sits in a final field that the lookup methods read.
 */
package com.github.dalbetor.exthttp.configuration;

import com.github.dalbetor.base.commonj.utils.CollectionHelper;
import com.github.dalbetor.base.commonj.utils.StringHelper;
import com.github.dalbetor.extconfig.ConfigHelper;
import com.github.dalbetor.exthttp.common.ClientCookieDecoderEnum;
import com.github.dalbetor.exthttp.common.ClientCookieEncoderEnum;
import com.github.dalbetor.exthttp.common.ConfigKeys;
import com.google.common.base.Splitter;
import com.google.common.base.Suppliers;
import io.helidon.config.Config;

import io.netty.handler.codec.http.cookie.Cookie;
import io.netty.handler.codec.http.cookie.CookieHeaderNames;
import io.netty.handler.codec.http.cookie.DefaultCookie;
import io.netty.handler.logging.LogLevel;

import java.nio.charset.Charset;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import reactor.netty.http.HttpProtocol;
import reactor.netty.http.server.ProxyProtocolSupportType;
import reactor.netty.transport.ProxyProvider;
import reactor.netty.transport.logging.AdvancedByteBufFormat;

public class OptionResolver {

    /**
     * Name passed to ConfigHelper.resolve when the constructor loads settings.
     */
    public static final String FILE_NAME = "http";

    /**
     * Holds the memoized constructor; because the constructor is public, instances made directly
     * bypass this supplier and each calls ConfigHelper.resolve again.
     */
    private static Supplier<OptionResolver> supplier = Suppliers.memoize(OptionResolver::new);

    /**
     * Creates the resolver on the first call and returns that same instance afterwards; Guava's
     * memoizing supplier is thread-safe, so concurrent first calls still yield one instance.
     */
    public static OptionResolver getInstance() {
        return supplier.get();
    }

    private final Options options;

    public OptionResolver() {
        // If the mapped value is empty, an Options holding three empty lists is used, so the
        // lookups below still work with no configuration at all.
        this.options = ConfigHelper.resolve(FILE_NAME)
                .as(new OptionResolver.Mapper())
                .orElse(new Options());
    }

    /**
     * Scans clients in configured order and returns the first whose name equals the argument, so a
     * later entry with a duplicate name is never reached; with no match it returns
     * ClientOption.DEFAULT rather than building a new object.
     */
    public ClientOption getClientOption(String name) {
        return options.getClients()
                .stream()
                .filter(s -> s.getName().equals(name))
                .findFirst()
                .orElse(ClientOption.DEFAULT);
    }

    /**
     * Returns the stored list itself, not a copy; it is empty when the servers section is absent.
     */
    public List<ServerOption> getServerOptions() {
        return options.getServers();
    }

    /**
     * Same first-match lookup as getClientOption, but a miss builds a new ConnectionOption
     * carrying the requested name on every call; that object is not stored in options, so repeated
     * misses give distinct instances.
     */
    public ConnectionOption getConnectionOption(String name) {
        return options.getConnections()
                .stream()
                .filter(s -> s.getName().equals(name))
                .findFirst()
                .orElse(new ConnectionOption(name));
    }

    /**
     * Maps the root node; each of the three sections is optional, and a missing one leaves the
     * empty list that Options starts with.
     */
    static class Mapper implements Function<Config, Options> {
        @SuppressWarnings("DuplicateExpressions")
        @Override
        public Options apply(Config config) {
            Options opts = new Options();
            config.get("connections")
                    .asList(new ConnectionMapper())
                    .ifPresent(opts::setConnections);
            config.get("clients")
                    .asList(new ClientMapper())
                    .ifPresent(opts::setClients);
            config.get("servers")
                    .asList(new ServerMapper())
                    .ifPresent(opts::setServers);

            return opts;
        }
    }

    /**
     * Builds one ServerOption per entry of the servers list, using the node's own name as the
     * server name.
     */
    static class ServerMapper implements Function<Config, ServerOption> {
        @SuppressWarnings("DuplicateExpressions")
        @Override
        public ServerOption apply(Config config) {
            ServerOption opts = new ServerOption();
            opts.setName(config.name());
            // Takes a comma-separated string, trims each piece and drops empty ones, then matches
            // each against HttpProtocol constants exactly as written, e.g. "H11, H2C" gives [H11,
            // H2C]; nothing is upper-cased here, so lower-case names fail valueOf. The list is set
            // only when it passes CollectionHelper::isNotEmpty.
            config.get("protocols")
                    .asString()
                    .map(s -> Splitter.on(",")
                            .trimResults()
                            .omitEmptyStrings()
                            .splitToStream(s)
                            .map(HttpProtocol::valueOf)
                            .collect(Collectors.toList()))
                    .filter(CollectionHelper::isNotEmpty)
                    .ifPresent(opts::setProtocols);
            config.get("host")
                    .asString()
                    .ifPresent(opts::setHost);
            config.get("port")
                    .asInt()
                    .ifPresent(opts::setPort);
            // Duration text is upper-cased before Duration.parse so ISO-8601 values may be written
            // in lower case, e.g. "pt30s" becomes PT30S, thirty seconds; every duration key in
            // this file follows the same pattern.
            config.get("bindTimeout")
                    .asString()
                    .as(String::toUpperCase)
                    .as(Duration::parse)
                    .ifPresent(opts::setBindTimeout);
            config.get("disposeTimeout")
                    .asString()
                    .as(String::toUpperCase)
                    .as(Duration::parse)
                    .ifPresent(opts::setDisposeTimeout);
            config.get("enableCompress")
                    .asBoolean()
                    .ifPresent(opts::setEnableCompress);
            // compressSize is read independently of enableCompress; this mapper does not tie the
            // two together.
            config.get("compressSize")
                    .asInt()
                    .ifPresent(opts::setCompressSize);
            config.get("idleTimeout")
                    .asString()
                    .as(String::toUpperCase)
                    .as(Duration::parse)
                    .ifPresent(opts::setIdleTimeout);
            config.get("maxKeepAliveRequests")
                    .asInt()
                    .ifPresent(opts::setMaxKeepAliveRequests);
            config.get("noSSL")
                    .asBoolean()
                    .ifPresent(opts::setNoSSL);
            config.get("warmup")
                    .asBoolean()
                    .ifPresent(opts::setWarmup);
            config.get("wiretapEnabled")
                    .asBoolean()
                    .ifPresent(opts::setWiretapEnabled);
            // The nested wiretapSpec node is mapped by WiretapSpecMapper, which ClientMapper uses
            // as well.
            config.get("wiretapSpec")
                    .as(new OptionResolver.WiretapSpecMapper())
                    .ifPresent(opts::setWiretapSpec);
            // Nested object mapped by requestDecoder below; only keys present in it are set.
            config.get("requestDecoder")
                    .as(this::requestDecoder)
                    .ifPresent(opts::setRequestDecoder);
            // Both certificate keys go through certificateSpec, so HTTP/1.1 and HTTP/2 can be
            // given different key material.
            config.get("http11Certificate")
                    .as(this::certificateSpec)
                    .ifPresent(opts::setHttp11Certificate);
            config.get("http2Certificate")
                    .as(this::certificateSpec)
                    .ifPresent(opts::setHttp2Certificate);
            config.get("accessLog")
                    .asBoolean()
                    .ifPresent(opts::setAccessLog);
            config.get("forwarded")
                    .asBoolean()
                    .ifPresent(opts::setForwarded);
            // detach() makes the map keys relative to this node, so entries reach
            // ConfigKeys.resolve without the channelOptions prefix; the epoll and NIO maps below
            // work the same way.
            config.get("channelOptions")
                    .detach()
                    .asMap()
                    .ifPresent(m -> opts.setChannelOptions(ConfigKeys.resolve(m)));
            config.get("epollChannelOptions")
                    .detach()
                    .asMap()
                    .ifPresent(m -> opts.setEpollChannelOptions(ConfigKeys.resolve(m)));
            config.get("nioChannelOptions")
                    .detach()
                    .asMap()
                    .ifPresent(m -> opts.setNioChannelOptions(ConfigKeys.resolve(m)));
            // Upper-cased first, so "auto" maps to ProxyProtocolSupportType.AUTO.
            config.get("proxyType")
                    .asString()
                    .as(String::toUpperCase)
                    .as(ProxyProtocolSupportType::valueOf)
                    .ifPresent(opts::setProxyType);
            // attrs uses the two-argument ConfigKeys.resolve with false, unlike the channel option
            // maps above.
            config.get("attrs")
                    .detach()
                    .asMap()
                    .ifPresent(m -> opts.setAttrs(ConfigKeys.resolve(m, false)));
            config.get("autoStart")
                    .asBoolean()
                    .ifPresent(opts::setAutoStart);

            return opts;
        }

        /**
         * Fills a RequestDecoder from the nested node; keys that are absent leave the
         * RequestDecoder's own defaults.
         */
        private ServerOption.RequestDecoder requestDecoder(Config config) {
            ServerOption.RequestDecoder opts = new ServerOption.RequestDecoder();
            config.get("initialBufferSize")
                    .asInt()
                    .ifPresent(opts::setInitialBufferSize);
            config.get("maxChunkSize")
                    .asInt()
                    .ifPresent(opts::setMaxChunkSize);
            config.get("maxHeaderSize")
                    .asInt()
                    .ifPresent(opts::setMaxHeaderSize);
            config.get("maxInitialLineLength")
                    .asInt()
                    .ifPresent(opts::setMaxInitialLineLength);
            config.get("allowDuplicateContentLengths")
                    .asBoolean()
                    .ifPresent(opts::setAllowDuplicateContentLengths);
            config.get("validateHeaders")
                    .asBoolean()
                    .ifPresent(opts::setValidateHeaders);
            config.get("h2cMaxContentLength")
                    .asInt()
                    .ifPresent(opts::setH2cMaxContentLength);
            return opts;
        }

        /**
         * Path strings become File objects through Paths.get; a relative path stays relative and
         * is resolved against the working directory when the file is opened. Nothing here checks
         * that the files exist.
         */
        private CertificateSpec certificateSpec(Config config) {
            CertificateSpec spec = new CertificateSpec();
            config.get("keyCertChainFile")
                    .asString()
                    .map(s -> Paths.get(s).toFile())
                    .ifPresent(spec::setKeyCertChainFile);
            config.get("keyFile")
                    .asString()
                    .map(s -> Paths.get(s).toFile())
                    .ifPresent(spec::setKeyFile);
            config.get("keyPassword")
                    .asString()
                    .ifPresent(spec::setKeyPassword);
            config.get("testing")
                    .asBoolean()
                    .ifPresent(spec::setTesting);
            return spec;
        }
    }

    /**
     * Builds one ConnectionOption per entry of the connections list, named after the node itself;
     * getConnectionOption matches on that name.
     */
    static class ConnectionMapper implements Function<Config, ConnectionOption> {
        @Override
        public ConnectionOption apply(Config config) {
            ConnectionOption opts = new ConnectionOption();
            opts.setName(config.name());
            config.get("pool")
                    .as(this::pool)
                    .ifPresent(opts::setPool);
            return opts;
        }

        /**
         * The pool's name is its own key and is not copied from the connection name.
         */
        private ConnectionOption.Pool pool(Config config) {
            ConnectionOption.Pool opts = new ConnectionOption.Pool();

            config.get("name")
                    .asString()
                    .ifPresent(opts::setName);
            config.get("maxConnections")
                    .asInt()
                    .ifPresent(opts::setMaxConnections);
            config.get("pendingAcquireMaxCount")
                    .asInt()
                    .ifPresent(opts::setPendingAcquireMaxCount);
            config.get("pendingAcquireTimeout")
                    .asString()
                    .as(String::toUpperCase)
                    .as(Duration::parse)
                    .ifPresent(opts::setPendingAcquireTimeout);
            config.get("maxIdleTime")
                    .asString()
                    .as(String::toUpperCase)
                    .as(Duration::parse)
                    .ifPresent(opts::setMaxIdleTime);
            config.get("maxLifeTime")
                    .asString()
                    .as(String::toUpperCase)
                    .as(Duration::parse)
                    .ifPresent(opts::setMaxLifeTime);
            config.get("leasingStrategy")
                    .asString()
                    .ifPresent(opts::setLeasingStrategy);
            // Read as a double, unlike the integer pool limits above.
            config.get("permitsSamplingRate")
                    .asDouble()
                    .ifPresent(opts::setPermitsSamplingRate);
            config.get("evictionInterval")
                    .asString()
                    .as(String::toUpperCase)
                    .as(Duration::parse)
                    .ifPresent(opts::setEvictionInterval);
            config.get("disposeTimeout")
                    .asString()
                    .as(String::toUpperCase)
                    .as(Duration::parse)
                    .ifPresent(opts::setDisposeTimeout);
            config.get("inactivePoolDisposeInterval")
                    .asString()
                    .as(String::toUpperCase)
                    .as(Duration::parse)
                    .ifPresent(opts::setInactivePoolDisposeInterval);
            config.get("poolInactivity")
                    .asString()
                    .as(String::toUpperCase)
                    .as(Duration::parse)
                    .ifPresent(opts::setPoolInactivity);

            return opts;
        }
    }

    /**
     * Builds one ClientOption per entry of the clients list; getClientOption finds clients by the
     * name set here.
     */
    static class ClientMapper implements Function<Config, ClientOption> {
        @SuppressWarnings("DuplicateExpressions")
        @Override
        public ClientOption apply(Config config) {
            ClientOption opts = new ClientOption();
            // An explicit name key wins over the node's own name, e.g. a node keyed backend that
            // contains name: api is found as "api".
            opts.setName(config.get("name").asString().orElse(config.name()));
            config.get("connectionName")
                    .asString()
                    .ifPresent(opts::setConnectionName);
            config.get("protocols")
                    .asString()
                    .map(s -> Splitter.on(",")
                            .trimResults()
                            .omitEmptyStrings()
                            .splitToStream(s)
                            .map(HttpProtocol::valueOf)
                            .collect(Collectors.toList()))
                    .filter(CollectionHelper::isNotEmpty)
                    .ifPresent(opts::setProtocols);
            config.get("host")
                    .asString()
                    .ifPresent(opts::setHost);
            config.get("port")
                    .asInt()
                    .ifPresent(opts::setPort);
            config.get("baseUrl")
                    .asString()
                    .ifPresent(opts::setBaseUrl);


            config.get("keepAlive")
                    .asBoolean()
                    .ifPresent(opts::setKeepAlive);
            config.get("responseTimeout")
                    .asString()
                    .as(String::toUpperCase)
                    .as(Duration::parse)
                    .ifPresent(opts::setResponseTimeout);
            // Headers are detached so keys are relative to the headers node, then passed to
            // ConfigKeys.resolve with false, the same form attrs uses.
            config.get("headers")
                    .detach()
                    .asMap()
                    .ifPresent(m -> opts.setHeaders(ConfigKeys.resolve(m, false)));

            // Each entry goes through cookie(), which yields null when the name or value is
            // missing or empty; such entries are left out.
            config.get("cookies")
                    .asNodeList()
                    .map(l -> l.stream()
                            .map(this::cookie)
                            .filter(Objects::nonNull)
                            .collect(Collectors.toList()))
                    .ifPresent(opts::setCookies);
            // Upper-cased before ClientCookieEncoderEnum.valueOf, so the constant name may be
            // written in any case; the decoder key below works the same way.
            config.get("cookieEncoder")
                    .asString()
                    .as(String::toUpperCase)
                    .as(ClientCookieEncoderEnum::valueOf)
                    .ifPresent(opts::setCookieEncoder);
            config.get("cookieDecoder")
                    .asString()
                    .as(String::toUpperCase)
                    .as(ClientCookieDecoderEnum::valueOf)
                    .ifPresent(opts::setCookieDecoder);
            config.get("compress")
                    .asBoolean()
                    .ifPresent(opts::setCompress);
            config.get("disableRetry")
                    .asBoolean()
                    .ifPresent(opts::setDisableRetry);
            // Nested node mapped by responseDecoder, which reads the same keys as the server's
            // request decoder plus parseHttpAfterConnectRequest and failOnMissingResponse.
            config.get("responseDecoder")
                    .as(this::responseDecoder)
                    .ifPresent(opts::setResponseDecoder);
            config.get("wiretapEnabled")
                    .asBoolean()
                    .ifPresent(opts::setWiretapEnabled);
            config.get("wiretapSpec")
                    .as(new OptionResolver.WiretapSpecMapper())
                    .ifPresent(opts::setWiretapSpec);
            config.get("secure")
                    .asBoolean()
                    .ifPresent(opts::setSecure);
            // secure, http11Secure and http2Secure are three separate flags; each is copied only
            // when its own key is present.
            config.get("http11Secure")
                    .asBoolean()
                    .ifPresent(opts::setHttp11Secure);
            config.get("http2Secure")
                    .asBoolean()
                    .ifPresent(opts::setHttp2Secure);
            config.get("noSSL")
                    .asBoolean()
                    .ifPresent(opts::setNoSSL);
            config.get("noProxy")
                    .asBoolean()
                    .ifPresent(opts::setNoProxy);
            config.get("warmup")
                    .asBoolean()
                    .ifPresent(opts::setWarmup);
            config.get("followRedirect")
                    .asBoolean()
                    .ifPresent(opts::setFollowRedirect);
            // The redirect node is mapped separately from followRedirect above; when both keys
            // exist, both are set.
            config.get("redirect")
                    .as(this::redirect)
                    .ifPresent(opts::setRedirect);
            config.get("channelOptions")
                    .detach()
                    .asMap()
                    .ifPresent(m -> opts.setChannelOptions(ConfigKeys.resolve(m)));
            config.get("epollChannelOptions")
                    .detach()
                    .asMap()
                    .ifPresent(m -> opts.setEpollChannelOptions(ConfigKeys.resolve(m)));
            config.get("nioChannelOptions")
                    .detach()
                    .asMap()
                    .ifPresent(m -> opts.setNioChannelOptions(ConfigKeys.resolve(m)));
            // Nested proxy node; see proxy() for how type names are matched.
            config.get("proxy")
                    .as(this::proxy)
                    .ifPresent(opts::setProxy);
            config.get("attrs")
                    .detach()
                    .asMap()
                    .ifPresent(m -> opts.setAttrs(ConfigKeys.resolve(m, false)));

            return opts;
        }

        private ClientOption.Proxy proxy(Config config) {
            ClientOption.Proxy opts = new ClientOption.Proxy();
            // Upper-cased before ProxyProvider.Proxy.valueOf, so "socks5" maps to SOCKS5 and
            // "http" to HTTP.
            config.get("type")
                    .asString()
                    .as(String::toUpperCase)
                    .as(ProxyProvider.Proxy::valueOf)
                    .ifPresent(opts::setType);
            config.get("host")
                    .asString()
                    .ifPresent(opts::setHost);
            config.get("port")
                    .asInt()
                    .ifPresent(opts::setPort);
            return opts;
        }

        private ClientOption.Redirect redirect(Config config) {
            ClientOption.Redirect opts = new ClientOption.Redirect();
            config.get("isFollowRedirect")
                    .asBoolean()
                    .ifPresent(opts::setIsFollowRedirect);
            // Unlike the client headers, this detached map is set as-is, without
            // ConfigKeys.resolve.
            config.get("headers")
                    .detach()
                    .asMap()
                    .ifPresent(opts::setHeaders);
            config.get("responseTimeout")
                    .asString()
                    .as(String::toUpperCase)
                    .as(Duration::parse)
                    .ifPresent(opts::setResponseTimeout);
            // Shares cookie() with the client cookie list, so the same name and value requirements
            // apply here.
            config.get("cookie")
                    .as(this::cookie)
                    .ifPresent(opts::setCookie);
            return opts;
        }

        private ClientOption.ResponseDecoder responseDecoder(Config config) {
            ClientOption.ResponseDecoder opts = new ClientOption.ResponseDecoder();
            config.get("parseHttpAfterConnectRequest")
                    .asBoolean()
                    .ifPresent(opts::setParseHttpAfterConnectRequest);
            config.get("initialBufferSize")
                    .asInt()
                    .ifPresent(opts::setInitialBufferSize);
            config.get("maxChunkSize")
                    .asInt()
                    .ifPresent(opts::setMaxChunkSize);
            config.get("maxHeaderSize")
                    .asInt()
                    .ifPresent(opts::setMaxHeaderSize);
            config.get("maxInitialLineLength")
                    .asInt()
                    .ifPresent(opts::setMaxInitialLineLength);
            config.get("failOnMissingResponse")
                    .asBoolean()
                    .ifPresent(opts::setFailOnMissingResponse);
            config.get("allowDuplicateContentLengths")
                    .asBoolean()
                    .ifPresent(opts::setAllowDuplicateContentLengths);
            config.get("validateHeaders")
                    .asBoolean()
                    .ifPresent(opts::setValidateHeaders);
            config.get("h2cMaxContentLength")
                    .asInt()
                    .ifPresent(opts::setH2cMaxContentLength);
            return opts;
        }

        /**
         * Builds a Netty DefaultCookie from the required name and value, returning null when
         * either is unusable so callers can drop the entry; every other attribute is applied only
         * when its key is present.
         */
        private Cookie cookie(Config config) {
            String name = config.get("name").asString().orElse(null);
            String value = config.get("value").asString().orElse(null);
            if (StringHelper.isEmpty(name) || StringHelper.isEmpty(value)) {
                return null;
            }
            DefaultCookie cookie = new DefaultCookie(name, value);
            config.get("wrap")
                    .asBoolean()
                    .ifPresent(cookie::setWrap);
            config.get("domain")
                    .asString()
                    .ifPresent(cookie::setDomain);
            config.get("path")
                    .asString()
                    .ifPresent(cookie::setPath);
            // Read as a long to match DefaultCookie.setMaxAge.
            config.get("maxAge")
                    .asLong()
                    .ifPresent(cookie::setMaxAge);
            config.get("secure")
                    .asBoolean()
                    .ifPresent(cookie::setSecure);
            config.get("httpOnly")
                    .asBoolean()
                    .ifPresent(cookie::setHttpOnly);
            // Lower-cased, then passed through StringHelper::capitalize before SameSite.valueOf,
            // whose constants Lax, Strict and None use mixed case; text that ends up in any other
            // form fails valueOf.
            config.get("sameSite")
                    .asString()
                    .as(String::toLowerCase)
                    .as(StringHelper::capitalize)
                    .as(CookieHeaderNames.SameSite::valueOf)
                    .ifPresent(cookie::setSameSite);
            return cookie;
        }
    }

    /**
     * Maps a wiretapSpec node for both servers and clients; each key is optional and absent ones
     * leave WiretapSpec's defaults.
     */
    static class WiretapSpecMapper implements Function<Config, WiretapSpec> {

        @Override
        public WiretapSpec apply(Config config) {
            WiretapSpec opts = new WiretapSpec();
            config.get("category").asString().ifPresent(opts::setCategory);
            // Upper-cased so "debug" maps to Netty's LogLevel.DEBUG.
            config.get("level").asString().as(String::toUpperCase).as(LogLevel::valueOf).ifPresent(opts::setLevel);
            // Upper-cased and dashes turned into underscores, so "hex-dump" becomes HEX_DUMP in
            // AdvancedByteBufFormat.
            config.get("format")
                    .asString()
                    .as(String::toUpperCase)
                    .as(s -> s.replace('-', '_'))
                    .as(AdvancedByteBufFormat::valueOf)
                    .ifPresent(opts::setFormat);
            // Charset.forName throws for a name the JVM does not support or that is not a legal
            // charset name.
            config.get("charset").asString().map(Charset::forName).ifPresent(opts::setCharset);
            return opts;
        }
    }
}
