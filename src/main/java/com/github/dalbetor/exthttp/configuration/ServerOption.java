/*
 * Mutable settings for one Reactor Netty HTTP server, read by HttpServerService.loadServer when it
 * builds and binds that server. Only name, bindTimeout, disposeTimeout, protocols, port and
 * autoStart start with values ("default", 45 s, 3 s, HTTP/1.1 only, 9800, true); every other field
 * starts null and loadServer tests it before applying it, so an unset field leaves the library's
 * own behaviour. The nested RequestDecoder groups the request decoder limits and is applied field
 * by field in the same way. Setters store the given reference without copying, so lists and maps
 * stay shared with the caller.
 */
package com.github.dalbetor.exthttp.configuration;

import com.github.dalbetor.exthttp.common.ConfigKey;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import reactor.netty.http.HttpProtocol;
import reactor.netty.http.server.ProxyProtocolSupportType;

public class ServerOption {
    //服务器名称
    private String name = "default";

    //绑定超时时间
    private Duration bindTimeout = Duration.ofSeconds(45);

    //暂停并丢弃超时时间
    private Duration disposeTimeout = Duration.ofSeconds(3);

    //http协议版本
    private List<HttpProtocol> protocols = Arrays.asList(HttpProtocol.HTTP11);

    //服务器地址
    private String host;

    //端口号
    private Integer port = 9800;

    /**
     * 开启 gzip 压缩
     */
    private Boolean enableCompress;

    /**
     * 配置 gzip 压缩，指定压缩文件的最小字节
     */
    private Integer compressSize;

    /**
     * 连接最大空闲时间
     * 如果连接的空闲时间(ie:没有读写发生在通道上)超过给定持续时间，则关闭连接
     */
    private Duration idleTimeout;

    /**
     * 每个连接最大请求量
     */
    private Integer maxKeepAliveRequests;

    /**
     * 开启无 SSL 模式，http
     */
    private Boolean noSSL;

    /**
     * 通过预先初始化一些必需的资源(但不绑定到端口)来加速服务器的第一次启动
     */
    private Boolean warmup;

    /**
     * 启用 Netty 内置的 wiretap 功能
     */
    private Boolean wiretapEnabled;

    /**
     * When set, loadServer passes its four values to the four-argument wiretap call after the
     * wiretapEnabled step, so the spec is applied even when wiretapEnabled is false or null.
     */
    private WiretapSpec wiretapSpec;

    /**
     * 自定义 HTTP 请求解码器
     */
    private RequestDecoder requestDecoder;

    /**
     * 配置 http11 请求证书，证书为 PEM 格式
     */
    private CertificateSpec http11Certificate;

    /**
     * 配置 http2 请求证书，证书为 PEM 格式
     */
    private CertificateSpec http2Certificate;

    /**
     * 开启访问日志
     */
    private Boolean accessLog;

    /**
     * 开启请头转发头部
     */
    private Boolean forwarded;

    /**
     * 配置通用 Netty 连接选项
     */
    private Map<ConfigKey,String> channelOptions;

    /**
     * 配置 Epoll Netty 连接选项
     */
    private Map<ConfigKey, String> epollChannelOptions;

    /**
     * 配置 NIO Netty 连接选项
     */
    private Map<ConfigKey, String> nioChannelOptions;

    /**
     * 配置 Netty 连接属性
     */
    private Map<ConfigKey, String> attrs;

    /**
     * 配置 PROXY_PROTOCOL支持
     */
    private ProxyProtocolSupportType proxyType;

    /**
     * 是否自动启动
     */
    private Boolean autoStart = true;

    /**
     * Besides naming the server for getServer lookups, this value is passed to
     * ComponentInterfaceHelper.get to collect route components; if none come back, loadServer
     * returns null and the server is never bound or listed.
     */
    public String getName() {
        return name;
    }

    public Duration getBindTimeout() {
        return bindTimeout;
    }

    public Duration getDisposeTimeout() {
        return disposeTimeout;
    }

    /**
     * The default list comes from Arrays.asList, which is fixed-size: elements can be replaced,
     * but adding or removing throws, so pass a new list through setProtocols to change its length.
     */
    public List<HttpProtocol> getProtocols() {
        return protocols;
    }

    public String getHost() {
        return host;
    }

    /**
     * loadServer calls port() only when this is non-null, so explicitly setting null drops the
     * 9800 default and leaves the port choice to Reactor Netty.
     */
    public Integer getPort() {
        return port;
    }

    /**
     * Only consulted when compressSize is null.
     */
    public Boolean getEnableCompress() {
        return enableCompress;
    }

    public Integer getCompressSize() {
        return compressSize;
    }

    public Duration getIdleTimeout() {
        return idleTimeout;
    }

    public Integer getMaxKeepAliveRequests() {
        return maxKeepAliveRequests;
    }

    /**
     * Only TRUE has an effect in loadServer; false and null behave the same.
     */
    public Boolean getNoSSL() {
        return noSSL;
    }

    /**
     * Only TRUE makes loadServer block on warmup() before binding, on the thread that runs
     * initialize.
     */
    public Boolean getWarmup() {
        return warmup;
    }

    /**
     * Any non-null value, false included, is passed on to wiretap(boolean).
     */
    public Boolean getWiretapEnabled() {
        return wiretapEnabled;
    }

    public WiretapSpec getWiretapSpec() {
        return wiretapSpec;
    }

    public RequestDecoder getRequestDecoder() {
        return requestDecoder;
    }

    /**
     * Handed to buildHttp11SslContextSpec; when that yields no spec (no testing flag and no
     * complete key pair, or self-signed generation failed), this certificate adds no secure()
     * call.
     */
    public CertificateSpec getHttp11Certificate() {
        return http11Certificate;
    }

    /**
     * Applied after the HTTP/1.1 certificate, so when both are set the secure() call built from
     * this one is made last.
     */
    public CertificateSpec getHttp2Certificate() {
        return http2Certificate;
    }

    /**
     * Like forwarded, any non-null value is passed explicitly, so false is sent to the server
     * rather than left to the library default.
     */
    public Boolean getAccessLog() {
        return accessLog;
    }

    public Boolean getForwarded() {
        return forwarded;
    }

    /**
     * For this map and the three below, each key's getKey() string is resolved by name to a Netty
     * option or attribute constant and each string value is converted by ConfigKey.parseValue;
     * empty maps are skipped.
     */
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

    public ProxyProtocolSupportType getProxyType() {
        return proxyType;
    }

    /**
     * Defaults to true. Servers with false are still bound during initialize and disposed by stop,
     * but are skipped by start.
     */
    public Boolean getAutoStart() {
        return autoStart;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBindTimeout(Duration bindTimeout) {
        this.bindTimeout = bindTimeout;
    }

    public void setDisposeTimeout(Duration disposeTimeout) {
        this.disposeTimeout = disposeTimeout;
    }

    /**
     * A null or empty list makes loadServer skip protocol(), so the library default applies
     * instead of HTTP/1.1 only.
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

    public void setEnableCompress(Boolean enableCompress) {
        this.enableCompress = enableCompress;
    }

    public void setCompressSize(Integer compressSize) {
        this.compressSize = compressSize;
    }

    public void setIdleTimeout(Duration idleTimeout) {
        this.idleTimeout = idleTimeout;
    }

    public void setMaxKeepAliveRequests(Integer maxKeepAliveRequests) {
        this.maxKeepAliveRequests = maxKeepAliveRequests;
    }

    public void setNoSSL(Boolean noSSL) {
        this.noSSL = noSSL;
    }

    public void setWarmup(Boolean warmup) {
        this.warmup = warmup;
    }

    public void setWiretapEnabled(Boolean wiretapEnabled) {
        this.wiretapEnabled = wiretapEnabled;
    }

    public void setWiretapSpec(WiretapSpec wiretapSpec) {
        this.wiretapSpec = wiretapSpec;
    }

    public void setRequestDecoder(RequestDecoder requestDecoder) {
        this.requestDecoder = requestDecoder;
    }

    public void setHttp11Certificate(CertificateSpec http11Certificate) {
        this.http11Certificate = http11Certificate;
    }

    public void setHttp2Certificate(CertificateSpec http2Certificate) {
        this.http2Certificate = http2Certificate;
    }

    public void setAccessLog(Boolean accessLog) {
        this.accessLog = accessLog;
    }

    public void setForwarded(Boolean forwarded) {
        this.forwarded = forwarded;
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

    public void setProxyType(ProxyProtocolSupportType proxyType) {
        this.proxyType = proxyType;
    }

    public void setAutoStart(Boolean autoStart) {
        this.autoStart = autoStart;
    }

    /**
     * loadServer copies each non-null field onto Reactor Netty's request decoder spec; null fields
     * keep that spec's defaults, so an instance with nothing set changes nothing.
     */
    public static class RequestDecoder{

        private Integer maxChunkSize;

        private Integer maxHeaderSize;

        private Integer maxInitialLineLength;

        /**
         * 验证请求 header 值的解码器
         */
        private Boolean validateHeaders;

        /**
         * 配置开始解码前累积的字节缓冲区的初始大小
         */
        private Integer initialBufferSize;

        /**
         * 配置 RequestDecoder 以允许（或禁止）消息中重复 Content-Length Header
         */
        private Boolean allowDuplicateContentLengths;

        /**
         * 配置 h2c 升级请求的最大内容长度 0=禁用
         */
        private Integer h2cMaxContentLength;

        public Integer getMaxChunkSize() {
            return maxChunkSize;
        }

        public Integer getMaxHeaderSize() {
            return maxHeaderSize;
        }

        public Integer getMaxInitialLineLength() {
            return maxInitialLineLength;
        }

        public Boolean getValidateHeaders() {
            return validateHeaders;
        }

        public Integer getInitialBufferSize() {
            return initialBufferSize;
        }

        public Boolean getAllowDuplicateContentLengths() {
            return allowDuplicateContentLengths;
        }

        public Integer getH2cMaxContentLength() {
            return h2cMaxContentLength;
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

        public void setValidateHeaders(Boolean validateHeaders) {
            this.validateHeaders = validateHeaders;
        }

        public void setInitialBufferSize(Integer initialBufferSize) {
            this.initialBufferSize = initialBufferSize;
        }

        public void setAllowDuplicateContentLengths(Boolean allowDuplicateContentLengths) {
            this.allowDuplicateContentLengths = allowDuplicateContentLengths;
        }

        public void setH2cMaxContentLength(Integer h2cMaxContentLength) {
            this.h2cMaxContentLength = h2cMaxContentLength;
        }
    }
}
