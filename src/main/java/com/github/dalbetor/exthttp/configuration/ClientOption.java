/*
 * Mutable settings bag for one HTTP client: target address, protocols, TLS and proxy switches,
 * redirect handling, cookies, response decoding and raw channel options. Most fields start null,
 * so a reader can tell "not set" from false or zero. Only name, protocols, warmup and
 * responseTimeout carry defaults. The nested Proxy, Redirect and ResponseDecoder classes group
 * related settings in the same way. The ConfigKey-keyed maps hold raw strings that
 * ConfigKey.parseValue can turn into typed values.
 */
package com.github.dalbetor.exthttp.configuration;

import com.github.dalbetor.exthttp.common.ClientCookieDecoderEnum;
import com.github.dalbetor.exthttp.common.ClientCookieEncoderEnum;
import com.github.dalbetor.exthttp.common.ConfigKey;

import io.netty.handler.codec.http.cookie.Cookie;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import reactor.netty.http.HttpProtocol;
import reactor.netty.transport.ProxyProvider;

public class ClientOption {

    /**
     * One shared instance built with the field defaults. Its setters mutate it for every reader,
     * so callers wanting other values should make their own ClientOption.
     */
    public static final ClientOption DEFAULT = new ClientOption();

    private String name = "default";
    /**
     * Null by default, unlike name, which starts as "default".
     */
    private String connectionName;
    /**
     * Arrays.asList gives a fixed-size list: set works, but add or remove on this default throws
     * UnsupportedOperationException. Replace the list through setProtocols to change the
     * protocols.
     */
    private List<HttpProtocol> protocols = Arrays.asList(HttpProtocol.HTTP11);

    /**
     * Both null until set; nothing here checks that baseUrl agrees with host and port.
     */
    private String host, baseUrl;
    /**
     * Boxed so that null means unset rather than port 0.
     */
    private Integer port;
    /**
     * All null by default; null means unset and is distinct from an explicit false.
     */
    private Boolean keepAlive, compress, disableRetry, wiretapEnabled, secure, http11Secure, http2Secure, noSSL, noProxy;
    /**
     * warmup starts false, unlike the other flags; followRedirect stays null until set.
     */
    private Boolean warmup = false, followRedirect;
    /**
     * Defaults to two minutes; setResponseTimeout(null) removes the default.
     */
    private Duration responseTimeout = Duration.ofMinutes(2);

    /**
     * These nested groups stay null until set, so readers must check them before use.
     */
    private Proxy proxy;
    private ResponseDecoder responseDecoder;
    private WiretapSpec wiretapSpec;

    private Redirect redirect;
    /**
     * Null until set; the list is stored as given, not copied.
     */
    private List<Cookie> cookies;
    /**
     * Null until set; toCookieEncoder and toCookieDecoder map these to Netty's STRICT or LAX
     * instances.
     */
    private ClientCookieEncoderEnum cookieEncoder;
    private ClientCookieDecoderEnum cookieDecoder;
    /**
     * Keyed by ConfigKey, which compares by identity. Entries from ConfigKeys constants share that
     * constant's key. Each unknown name resolved non-strictly gets a fresh key, which only
     * iteration can find.
     */
    private Map<ConfigKey, String> headers, channelOptions, epollChannelOptions, nioChannelOptions, attrs;


    public String getName() {
        return name;
    }

    public String getConnectionName() {
        return connectionName;
    }

    /**
     * Returns the stored list itself, so changes made to it alter this option.
     */
    public List<HttpProtocol> getProtocols() {
        return protocols;
    }

    public String getHost() {
        return host;
    }

    public Integer getPort() {
        return port;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public Boolean getKeepAlive() {
        return keepAlive;
    }

    /**
     * Returns the live map, which is null unless setHeaders was called.
     */
    public Map<ConfigKey, String> getHeaders() {
        return headers;
    }

    public List<Cookie> getCookies() {
        return cookies;
    }

    public ClientCookieEncoderEnum getCookieEncoder() {
        return cookieEncoder;
    }

    public ClientCookieDecoderEnum getCookieDecoder() {
        return cookieDecoder;
    }

    public Boolean getCompress() {
        return compress;
    }

    public Boolean getDisableRetry() {
        return disableRetry;
    }

    public ResponseDecoder getResponseDecoder() {
        return responseDecoder;
    }

    public Boolean getWiretapEnabled() {
        return wiretapEnabled;
    }

    public WiretapSpec getWiretapSpec() {
        return wiretapSpec;
    }

    public Boolean getSecure() {
        return secure;
    }

    public Boolean getHttp11Secure() {
        return http11Secure;
    }

    public Boolean getHttp2Secure() {
        return http2Secure;
    }

    public Boolean getNoSSL() {
        return noSSL;
    }

    public Boolean getNoProxy() {
        return noProxy;
    }

    /**
     * False unless changed; the other Boolean getters return null when unset.
     */
    public Boolean getWarmup() {
        return warmup;
    }

    public Boolean getFollowRedirect() {
        return followRedirect;
    }

    public Redirect getRedirect() {
        return redirect;
    }

    public Map<ConfigKey, String> getChannelOptions() {
        return channelOptions;
    }

    public Map<ConfigKey, String> getEpollChannelOptions() {
        return epollChannelOptions;
    }

    public Map<ConfigKey, String> getNioChannelOptions() {
        return nioChannelOptions;
    }

    public Map<ConfigKey, String> getAttrs() {
        return attrs;
    }

    /**
     * Two minutes unless replaced, and null if set to null.
     */
    public Duration getResponseTimeout() {
        return responseTimeout;
    }

    public Proxy getProxy() {
        return proxy;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    /**
     * Stores the list as given; a null list leaves getProtocols returning null.
     */
    public void setProtocols(List<HttpProtocol> protocols) {
        this.protocols = protocols;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setKeepAlive(Boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    /**
     * Stores the caller's map without copying, so later edits to it show through getHeaders.
     */
    public void setHeaders(Map<ConfigKey, String> headers) {
        this.headers = headers;
    }

    public void setCookies(List<Cookie> cookies) {
        this.cookies = cookies;
    }

    public void setCookieEncoder(ClientCookieEncoderEnum cookieEncoder) {
        this.cookieEncoder = cookieEncoder;
    }

    public void setCookieDecoder(ClientCookieDecoderEnum cookieDecoder) {
        this.cookieDecoder = cookieDecoder;
    }

    public void setCompress(Boolean compress) {
        this.compress = compress;
    }

    public void setDisableRetry(Boolean disableRetry) {
        this.disableRetry = disableRetry;
    }

    public void setResponseDecoder(ResponseDecoder responseDecoder) {
        this.responseDecoder = responseDecoder;
    }

    public void setWiretapEnabled(Boolean wiretapEnabled) {
        this.wiretapEnabled = wiretapEnabled;
    }

    public void setWiretapSpec(WiretapSpec wiretapSpec) {
        this.wiretapSpec = wiretapSpec;
    }

    public void setSecure(Boolean secure) {
        this.secure = secure;
    }

    public void setHttp11Secure(Boolean http11Secure) {
        this.http11Secure = http11Secure;
    }

    public void setHttp2Secure(Boolean http2Secure) {
        this.http2Secure = http2Secure;
    }

    public void setNoSSL(Boolean noSSL) {
        this.noSSL = noSSL;
    }

    public void setNoProxy(Boolean noProxy) {
        this.noProxy = noProxy;
    }

    public void setWarmup(Boolean warmup) {
        this.warmup = warmup;
    }

    public void setFollowRedirect(Boolean followRedirect) {
        this.followRedirect = followRedirect;
    }

    /**
     * Stores the Redirect group; its isFollowRedirect is a separate field from the outer
     * followRedirect.
     */
    public void setRedirect(Redirect redirect) {
        this.redirect = redirect;
    }

    public void setChannelOptions(Map<ConfigKey, String> channelOptions) {
        this.channelOptions = channelOptions;
    }

    public void setEpollChannelOptions(Map<ConfigKey, String> epollChannelOptions) {
        this.epollChannelOptions = epollChannelOptions;
    }

    public void setNioChannelOptions(Map<ConfigKey, String> nioChannelOptions) {
        this.nioChannelOptions = nioChannelOptions;
    }

    public void setAttrs(Map<ConfigKey, String> attrs) {
        this.attrs = attrs;
    }

    public void setResponseTimeout(Duration responseTimeout) {
        this.responseTimeout = responseTimeout;
    }

    /**
     * Stores the given Proxy; null clears it, and nothing here checks noProxy against it.
     */
    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    /**
     * Proxy target: type is reactor-netty's ProxyProvider.Proxy kind, such as HTTP or SOCKS5. All
     * three fields start null.
     */
    public static class Proxy {
        private ProxyProvider.Proxy type;
        private String host;

        private Integer port;

        public ProxyProvider.Proxy getType() {
            return type;
        }

        public String getHost() {
            return host;
        }

        public Integer getPort() {
            return port;
        }

        public void setType(ProxyProvider.Proxy type) {
            this.type = type;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setPort(Integer port) {
            this.port = port;
        }
    }

    /**
     * Redirect-specific overrides; all fields start null.
     */
    public static class Redirect {
        private Duration responseTimeout;
        /**
         * Keyed by plain String, unlike the outer ConfigKey-keyed headers, so ordinary lookups by
         * name work here.
         */
        private Map<String, String> headers;
        /**
         * The getter and setter carry the is prefix, so bean tools see the property as
         * isFollowRedirect.
         */
        private Boolean isFollowRedirect;
        /**
         * Holds a single cookie, not a list like the outer cookies field.
         */
        private Cookie cookie;

        public Duration getResponseTimeout() {
            return responseTimeout;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        public Boolean getIsFollowRedirect() {
            return isFollowRedirect;
        }

        public Cookie getCookie() {
            return cookie;
        }

        public void setResponseTimeout(Duration responseTimeout) {
            this.responseTimeout = responseTimeout;
        }

        public void setHeaders(Map<String, String> headers) {
            this.headers = headers;
        }

        public void setIsFollowRedirect(Boolean isFollowRedirect) {
            this.isFollowRedirect = isFollowRedirect;
        }

        public void setCookie(Cookie cookie) {
            this.cookie = cookie;
        }
    }

    /**
     * HTTP response decoder limits and switches. Every field is boxed and starts null, so an unset
     * value can be told apart from zero or false.
     */
    public static class ResponseDecoder {
        private Boolean parseHttpAfterConnectRequest;
        /**
         * Sizes are Integer; any int is accepted here, with no check for zero or negatives.
         */
        private Integer initialBufferSize;
        private Integer maxChunkSize;
        private Integer maxHeaderSize;
        private Integer maxInitialLineLength;
        private Boolean failOnMissingResponse;
        private Boolean allowDuplicateContentLengths;
        private Boolean validateHeaders;
        private Integer h2cMaxContentLength;

        public Boolean getParseHttpAfterConnectRequest() {
            return parseHttpAfterConnectRequest;
        }

        public Integer getInitialBufferSize() {
            return initialBufferSize;
        }

        public Integer getMaxChunkSize() {
            return maxChunkSize;
        }

        public Integer getMaxHeaderSize() {
            return maxHeaderSize;
        }

        public Integer getMaxInitialLineLength() {
            return maxInitialLineLength;
        }

        public Boolean getFailOnMissingResponse() {
            return failOnMissingResponse;
        }

        public Boolean getAllowDuplicateContentLengths() {
            return allowDuplicateContentLengths;
        }

        public Boolean getValidateHeaders() {
            return validateHeaders;
        }

        public Integer getH2cMaxContentLength() {
            return h2cMaxContentLength;
        }

        public void setParseHttpAfterConnectRequest(Boolean parseHttpAfterConnectRequest) {
            this.parseHttpAfterConnectRequest = parseHttpAfterConnectRequest;
        }

        public void setInitialBufferSize(Integer initialBufferSize) {
            this.initialBufferSize = initialBufferSize;
        }

        public void setMaxChunkSize(Integer maxChunkSize) {
            this.maxChunkSize = maxChunkSize;
        }

        public void setMaxHeaderSize(Integer maxHeaderSize) {
            this.maxHeaderSize = maxHeaderSize;
        }

        public void setMaxInitialLineLength(Integer maxInitialLineLength) {
            this.maxInitialLineLength = maxInitialLineLength;
        }

        public void setFailOnMissingResponse(Boolean failOnMissingResponse) {
            this.failOnMissingResponse = failOnMissingResponse;
        }

        public void setAllowDuplicateContentLengths(Boolean allowDuplicateContentLengths) {
            this.allowDuplicateContentLengths = allowDuplicateContentLengths;
        }

        public void setValidateHeaders(Boolean validateHeaders) {
            this.validateHeaders = validateHeaders;
        }

        /**
         * Stores the value as given; null clears it, and no bounds are checked.
         */
        public void setH2cMaxContentLength(Integer h2cMaxContentLength) {
            this.h2cMaxContentLength = h2cMaxContentLength;
        }
    }

}
