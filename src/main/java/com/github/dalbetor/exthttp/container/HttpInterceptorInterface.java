package com.github.dalbetor.exthttp.container;

import com.github.dalbetor.base.commonj.components.ComponentInterface;
import com.github.dalbetor.extcommons.lang3.Prioritized;

import io.netty.channel.Channel;

import java.net.SocketAddress;
import java.net.URI;

import reactor.netty.Connection;
import reactor.netty.ConnectionObserver;
import reactor.netty.http.client.HttpClientConfig;
import reactor.netty.http.client.HttpClientRequest;
import reactor.netty.http.client.HttpClientResponse;

/**
 * Client-side hooks. Every method defaults to a no-op, so an implementation overrides only what it
 * needs. Request hooks receive the HttpClientRequest, and response hooks receive the
 * HttpClientResponse.
 */
public interface HttpInterceptorInterface extends ComponentInterface, Prioritized {

    default Class<?> getClazz(){return HttpInterceptorInterface.class;}

    default String getName() {
        return "default";
    }

    /**
     * 请求发送前调用
     * @param request
     * @param connection
     */
    default void onRequest(HttpClientRequest request, Connection connection){}

    /**
     * 请求发送发生异常调用
     * @param request
     * @param throwable
     */
    default void onRequestError(HttpClientRequest request, Throwable throwable){}

    /**
     * 请求发送完成触发
     * @param request
     * @param connection
     */
    default void afterRequest(HttpClientRequest request, Connection connection){}

    /**
     * 响应接收前触发
     * @param response
     * @param connection
     */
    default void onResponse(HttpClientResponse response, Connection connection){}

    /**
     * 响应接收错误调用
     * @param response
     * @param throwable
     */
    default void onResponseError(HttpClientResponse response, Throwable throwable){}

    /**
     * 请求响应接收完成触发
     * @param response
     * @param connection
     */
    default void afterResponseSuccess(HttpClientResponse response, Connection connection){
        String requestParamQueryStr = URI.create(response.uri()).getQuery();
        String requestUri = response.uri();
    }

    /**
     * Address-resolution hooks for the client connection, also no-ops by default.
     */
    default void onResolve(Connection connection){}

    default void OnResolveError(Connection connection, Throwable throwable){}

    default void afterResolve(Connection connection, SocketAddress address){}

    /**
     * 创建 管道 前触发
     * @param observer
     * @param channel
     * @param remoteAddress
     */
    default void channelInit(ConnectionObserver observer, Channel channel, SocketAddress remoteAddress){}

    /**
     * 连接发起前触发
     * @param config
     */
    default void connect(HttpClientConfig config){}

    /**
     * 管道连接成功触发
     * @param connection
     */
    default void connected(Connection connection){}

    /**
     * 管道连接断开触发
     * @param connection
     */
    default void disconnected(Connection connection){}
}
