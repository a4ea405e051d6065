/*
 * Builds, binds, runs and disposes the HTTP servers described by OptionResolver's server options.
 * initialize turns each option into a configured HttpServer through loadServer, binds it at once
 * and keeps the wrapper in servers; start submits one executor task that blocks on each auto-start
 * server's disposal; stop disposes every kept server. Calls go initialize, start, stop, and start
 * needs the executor set beforehand. An option with no route components yields no server.
 */
package com.github.dalbetor.exthttp.container;

import com.github.dalbetor.base.commonj.components.ComponentInterfaceHelper;
import com.github.dalbetor.base.commonj.components.Lifecycle;
import com.github.dalbetor.base.commonj.utils.CollectionHelper;
import com.github.dalbetor.base.commonj.utils.LoggerHelper;
import com.github.dalbetor.base.commonj.utils.StringHelper;
import com.github.dalbetor.exthttp.common.ConfigKey;
import com.github.dalbetor.exthttp.configuration.CertificateSpec;
import com.github.dalbetor.exthttp.configuration.OptionResolver;
import com.github.dalbetor.exthttp.configuration.ServerOption;
import com.github.dalbetor.exthttp.configuration.WiretapSpec;

import io.netty.channel.ChannelOption;
import io.netty.channel.epoll.EpollChannelOption;
import io.netty.channel.socket.nio.NioChannelOption;
import io.netty.handler.ssl.util.SelfSignedCertificate;
import io.netty.util.AttributeKey;

import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ExecutorService;

import reactor.netty.DisposableServer;
import reactor.netty.http.Http11SslContextSpec;
import reactor.netty.http.Http2SslContextSpec;
import reactor.netty.http.HttpProtocol;
import reactor.netty.http.server.HttpServer;
import reactor.netty.tcp.SslProvider;

public class HttpServerService implements Lifecycle {

    /**
     * Filled only by initialize, in option order; stop disposes entries but does not remove them.
     */
    private List<DisposableServerWrapper> servers;
    /**
     * Set by the owner before start; while null, start returns without doing anything.
     */
    private ExecutorService executorService;

    public HttpServerService(){
        this.servers = new ArrayList<>();
    }

    public void setExecutorService(ExecutorService executorService){
        this.executorService = executorService;
    }

    @Override
    public void initialize() {
        try {
            // Servers are bound one at a time as the stream reaches them, so every wrapper built
            // before a failing option is already in servers when the exception arrives.
            OptionResolver.getInstance()
                    .getServerOptions().stream()
                    .map(this::loadServer)
                    .filter(Objects::nonNull)
                    .forEach(servers::add);
        } catch (RuntimeException e) {
            // A server that fails to bind releases those bound before it.
            stop();
            // Rethrown after cleanup so the caller still sees the bind or configuration failure.
            throw e;
        }
    }

    @Override
    public void start() {
        // Returning here leaves the servers bound by initialize as they are, with none marked
        // blocked.
        if(executorService == null){
            return;
        }

        // All auto-start servers are handled inside this single task, in list order.
        executorService.execute(()->{
            servers.stream()
                    .filter(DisposableServerWrapper::getAutoStart)
                    .forEach(s->{
                        LoggerHelper.infov("{0}@start: server start on port {1}...",
                                this.getClass().getName(), s.getOption().getPort());
                        s.setBlocked(true);
                        // Parks the executor thread until this server is disposed, for example by
                        // stop.
                        s.getDisposableServer().onDispose().block();
                    });
        });
    }

    /**
     * Disposes every bound server, waiting up to each option's disposeTimeout.
     */
    @Override
    public void stop() {
        // Also runs from initialize's failure path, where servers holds only the wrappers bound so
        // far.
        servers.stream()
                .forEach(s ->{
                    DisposableServer server = s.getDisposableServer();
                    LoggerHelper.infov("{0}@stop: server stop on port {1}...",
                                    this.getClass().getName(), s.getOption().getPort());
                    // disposeNow throws if the server does not close within the timeout, which
                    // ends the loop before the remaining servers.
                    server.disposeNow(s.getOption().getDisposeTimeout());
                });
    }

    /**
     * Matches on the option name; returns null when no server has that name, including options
     * skipped for lacking routes, and any one match if names repeat.
     */
    public DisposableServerWrapper getServer(String name){
        return this.servers.stream().filter(s -> s.getName().equals(name)).findAny().orElse(null);
    }

    /**
     * Applies each set option field to the immutable HttpServer in a fixed order, reassigning
     * server after every call because each builder method returns a new instance, then warms up if
     * asked and binds synchronously. Returns null, binding nothing, when no route components exist
     * for the option's name.
     */
    private DisposableServerWrapper loadServer(ServerOption option){
        HttpServer server = HttpServer.create();

        List<HttpRouteInterface> listeners = ComponentInterfaceHelper.get(HttpRouteInterface.class, option.getName());

        if(CollectionHelper.isEmpty(listeners)){
            return null;
        }

        // Every route component gets the same routes builder; an exception from one, including the
        // default handle's UnsupportedOperationException, is logged and the others still register.
        server = server.route(r -> listeners.forEach(s -> {
            try {
                s.handle(r);
            } catch (Exception e) {
                LoggerHelper.warnv(e, "{0}@loadServer: route is error", HttpServerService.class.getName());
            }
        }));

        if(option.getPort() != null){
            server = server.port(option.getPort());
        }

        // Null or blank hosts skip host(), keeping the library's default bind address.
        if(StringHelper.hasText(option.getHost())){
            server = server.host(option.getHost());
        }

        if(CollectionHelper.isNotEmpty(option.getProtocols())){
            server = server.protocol(option.getProtocols().toArray(new HttpProtocol[0]));
        }

        // compressSize takes precedence: compressSize 1024 with enableCompress false calls
        // compress(1024) and never compress(false).
        if(option.getCompressSize() != null){
            server = server.compress(option.getCompressSize());
        }else if(option.getEnableCompress() != null){
            server = server.compress(option.getEnableCompress());
        }

        if(option.getIdleTimeout() != null){
            server = server.idleTimeout(option.getIdleTimeout());
        }

        if(option.getMaxKeepAliveRequests() != null){
            server = server.maxKeepAliveRequests(option.getMaxKeepAliveRequests());
        }

        // Runs before the certificate steps, so a secure() call configured below comes after
        // noSSL().
        if(option.getNoSSL() != null && option.getNoSSL()){
            server = server.noSSL();
        }

        if(option.getRequestDecoder() != null){
            // Each decoder field is set only when non-null, so unset fields keep the spec's
            // defaults.
            server = server.httpRequestDecoder(
                    spec -> {
                        ServerOption.RequestDecoder requestDecoder = option.getRequestDecoder();
                        if(requestDecoder.getMaxChunkSize() != null){
                            spec.maxChunkSize(requestDecoder.getMaxChunkSize());
                        }

                        if(requestDecoder.getMaxHeaderSize() != null){
                            spec.maxHeaderSize(requestDecoder.getMaxHeaderSize());
                        }

                        if(requestDecoder.getMaxInitialLineLength() != null){
                            spec.maxInitialLineLength(requestDecoder.getMaxInitialLineLength());
                        }

                        if(requestDecoder.getValidateHeaders() != null){
                            spec.validateHeaders(requestDecoder.getValidateHeaders());
                        }

                        if(requestDecoder.getInitialBufferSize() != null){
                            spec.initialBufferSize(requestDecoder.getInitialBufferSize());
                        }

                        if(requestDecoder.getAllowDuplicateContentLengths() != null){
                            spec.allowDuplicateContentLengths(requestDecoder.getAllowDuplicateContentLengths());
                        }

                        if(requestDecoder.getH2cMaxContentLength() != null){
                            spec.h2cMaxContentLength(requestDecoder.getH2cMaxContentLength());
                        }
                        return spec;
                    }
            );
        }

        if(option.getHttp11Certificate() != null){
            Optional<SslProvider.ProtocolSslContextSpec> contextSpecOptional = buildHttp11SslContextSpec(option.getHttp11Certificate());
            if(contextSpecOptional.isPresent()){
                // secure() is called only when a spec was built; an empty Optional leaves this
                // step without effect.
                server = server.secure(spec -> spec.sslContext(contextSpecOptional.get()));
            }
        }

        if(option.getHttp2Certificate() != null){
            Optional<SslProvider.ProtocolSslContextSpec> contextSpecOptional = buildHttp2SslContextSpec(option.getHttp2Certificate());
            if(contextSpecOptional.isPresent()){
                // Runs after the HTTP/1.1 step, so with both certificates set this secure() call
                // is the later one.
                server = server.secure(spec -> spec.sslContext(contextSpecOptional.get()));
            }
        }

        if(option.getAccessLog() != null){
            server = server.accessLog(option.getAccessLog());
        }

        if(option.getForwarded() != null){
            server = server.forwarded(option.getForwarded());
        }

        if(option.getWiretapEnabled() != null){
            // wiretap(boolean) comes first; the spec-based call below runs whatever this flag's
            // value is.
            server = server.wiretap(option.getWiretapEnabled());
        }

        if(option.getWiretapSpec() != null){
            WiretapSpec wiretapSpec = option.getWiretapSpec();
            server = server.wiretap(
                    wiretapSpec.getCategory(),
                    wiretapSpec.getLevel(),
                    wiretapSpec.getFormat(),
                    wiretapSpec.getCharset()
            );
        }

        if(CollectionHelper.isNotEmpty(option.getChannelOptions())){
            for (Map.Entry<ConfigKey, String> entry : option.getChannelOptions().entrySet()) {
                ConfigKey configKey = entry.getKey();
                // ChannelOption.valueOf looks up or creates the option constant with that name in
                // Netty's pool; the value is whatever ConfigKey.parseValue produces for the
                // string.
                server = server.option(ChannelOption.valueOf(configKey.getKey()), configKey.parseValue(entry.getValue()));
            }
        }

        // Epoll and then NIO options follow the same name-to-constant pattern, applied after the
        // generic options.
        if(CollectionHelper.isNotEmpty(option.getEpollChannelOptions())){
            for (Map.Entry<ConfigKey, String> entry : option.getEpollChannelOptions().entrySet()) {
                ConfigKey configKey = entry.getKey();
                server = server.option(EpollChannelOption.valueOf(configKey.getKey()), configKey.parseValue(entry.getValue()));
            }
        }

        if(CollectionHelper.isNotEmpty(option.getNioChannelOptions())){
            for (Map.Entry<ConfigKey, String> entry : option.getNioChannelOptions().entrySet()) {
                ConfigKey configKey = entry.getKey();
                server = server.option(NioChannelOption.valueOf(configKey.getKey()), configKey.parseValue(entry.getValue()));
            }
        }

        if(option.getProxyType() != null){
            server = server.proxyProtocol(option.getProxyType());
        }

        if(CollectionHelper.isNotEmpty(option.getAttrs())){
            for (Map.Entry<ConfigKey, String> entry : option.getAttrs().entrySet()) {
                ConfigKey configKey = entry.getKey();
                // AttributeKey.valueOf resolves the attribute key by name from Netty's pool in the
                // same way.
                server = server.attr(AttributeKey.valueOf(configKey.getKey()), configKey.parseValue(entry.getValue()));
            }
        }

        if(option.getWarmup() != null && option.getWarmup()){
            // Blocks the initializing thread until warmup finishes, before any port is bound.
            server.warmup().block();
        }

        // bindNow waits up to bindTimeout and throws if binding fails or times out, which ends
        // initialize through its catch.
        return new DisposableServerWrapper(
                server.bindNow(option.getBindTimeout()),
                option
        );
    }

    /**
     * The testing flag wins: it generates a fresh self-signed certificate and ignores any files.
     * Otherwise both the chain file and key file must be non-null, and the password form is used
     * only when keyPassword is non-null. Empty means no usable certificate, including when
     * self-signed generation throws CertificateException.
     */
    private Optional<SslProvider.ProtocolSslContextSpec> buildHttp11SslContextSpec(CertificateSpec certificate){

        if(certificate.getTesting()){
            try {
                SelfSignedCertificate cert = new SelfSignedCertificate();
                return Optional.of(Http11SslContextSpec.forServer(cert.certificate(), cert.privateKey()));
            } catch (CertificateException e) {
                return Optional.empty();
            }
        }else if (certificate.getKeyCertChainFile() != null && certificate.getKeyFile() != null){
            if(certificate.getKeyPassword() == null){
                return Optional.of(Http11SslContextSpec.forServer(certificate.getKeyCertChainFile(), certificate.getKeyFile()));
            }else{
                return Optional.of(Http11SslContextSpec.forServer(certificate.getKeyCertChainFile(), certificate.getKeyFile(), certificate.getKeyPassword()));
            }
        }

        return Optional.empty();
    }



    /**
     * Same selection rules as buildHttp11SslContextSpec, producing an Http2SslContextSpec instead.
     */
    private Optional<SslProvider.ProtocolSslContextSpec> buildHttp2SslContextSpec(CertificateSpec certificate){
        if(certificate.getTesting()){
            //使用默认
            try {
                SelfSignedCertificate cert = new SelfSignedCertificate();
                return Optional.of(Http2SslContextSpec.forServer(cert.certificate(), cert.privateKey()));
            } catch (CertificateException e) {
                return Optional.empty();
            }
        }else if (certificate.getKeyCertChainFile() != null && certificate.getKeyFile() != null){
            if(certificate.getKeyPassword() == null){
                return Optional.of(Http2SslContextSpec.forServer(certificate.getKeyCertChainFile(), certificate.getKeyFile()));
            }else{
                return Optional.of(Http2SslContextSpec.forServer(certificate.getKeyCertChainFile(), certificate.getKeyFile(), certificate.getKeyPassword()));
            }
        }
        return Optional.empty();
    }


}
