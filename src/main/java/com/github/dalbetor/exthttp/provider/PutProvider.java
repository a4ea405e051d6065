/*
 * Sends PUT requests carrying a body object. The overloads default the client name to "default"
 * and either start from an empty header set or copy headers from a map; every path ends at one of
 * two abstract asyncPutForObject methods. The blocking putForObject variants convert their
 * arguments the same way, then wait on the asynchronous Mono. The Class family has an extra
 * shortcut that pairs a header map with the default client name.
 */
package com.github.dalbetor.exthttp.provider;

import com.github.dalbetor.exthttp.common.Response;
import com.github.dalbetor.extjson.TypeReference;

import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpHeaders;

import java.util.Map;

import reactor.core.publisher.Mono;

public interface PutProvider {
    default <T> Mono<Response<T>> asyncPutForObject(String uri, Object body, TypeReference<T> typeReference) {
        return asyncPutForObject("default", new DefaultHttpHeaders(), uri, body, typeReference);
    }

    default <T> Mono<Response<T>> asyncPutForObject(String name, String uri, Object body, TypeReference<T> typeReference) {
        return asyncPutForObject(name, new DefaultHttpHeaders(), uri, body, typeReference);
    }

    /**
     * The header map becomes a fresh Netty header set, and an empty map sends no extra headers.
     * Keys that differ only in letter case land under one case-insensitive header name with two
     * values.
     */
    default <T> Mono<Response<T>> asyncPutForObject(String name, Map<String, Object> headers, String uri, Object body, TypeReference<T> typeReference) {
        DefaultHttpHeaders defaultHttpHeaders = new DefaultHttpHeaders();
        for (Map.Entry<String, Object> headerEntry : headers.entrySet()) {
            defaultHttpHeaders.add(headerEntry.getKey(), headerEntry.getValue());
        }
        return asyncPutForObject(name, defaultHttpHeaders, uri, body, typeReference);
    }

    <T> Mono<Response<T>> asyncPutForObject(String name, HttpHeaders headers, String uri, Object body, TypeReference<T> typeReference);

    default <T> Response<T> putForObject(String uri, Object body, TypeReference<T> typeReference) {
        return putForObject("default", new DefaultHttpHeaders(), uri, body, typeReference);
    }

    default <T> Response<T> putForObject(String name, String uri, Object body, TypeReference<T> typeReference) {
        return putForObject(name, new DefaultHttpHeaders(), uri, body, typeReference);
    }

    default <T> Response<T> putForObject(String name, Map<String, Object> headers, String uri, Object body, TypeReference<T> typeReference) {
        DefaultHttpHeaders defaultHttpHeaders = new DefaultHttpHeaders();
        for (Map.Entry<String, Object> headerEntry : headers.entrySet()) {
            defaultHttpHeaders.add(headerEntry.getKey(), headerEntry.getValue());
        }
        return putForObject(name, defaultHttpHeaders, uri, body, typeReference);
    }

    default <T> Response<T> putForObject(String name, HttpHeaders httpHeaders, String uri, Object body, TypeReference<T> typeReference) {
        // An empty completion yields null and an error is rethrown by blockOptional, so a null
        // return marks a completion without a response rather than a failure. Reactor rejects this
        // blocking call on its non-blocking threads, such as Netty event loops.
        return asyncPutForObject(name, httpHeaders, uri, body, typeReference).blockOptional().orElse(null);
    }

    /**
     * The Class-typed chain mirrors the TypeReference one above step for step.
     */
    default <T> Mono<Response<T>> asyncPutForObject(String uri, Object body, Class<T> clazz) {
        return asyncPutForObject("default", new DefaultHttpHeaders(), uri, body, clazz);
    }

    default <T> Mono<Response<T>> asyncPutForObject(String name, String uri, Object body, Class<T> clazz) {
        return asyncPutForObject(name, new DefaultHttpHeaders(), uri, body, clazz);
    }

    default <T> Mono<Response<T>> asyncPutForObject(String name, Map<String, Object> headers, String uri, Object body, Class<T> clazz) {
        DefaultHttpHeaders defaultHttpHeaders = new DefaultHttpHeaders();
        for (Map.Entry<String, Object> headerEntry : headers.entrySet()) {
            defaultHttpHeaders.add(headerEntry.getKey(), headerEntry.getValue());
        }
        return asyncPutForObject(name, defaultHttpHeaders, uri, body, clazz);
    }

    <T> Mono<Response<T>> asyncPutForObject(String name, HttpHeaders headers, String uri, Object body, Class<T> clazz);

    default <T> Response<T> putForObject(String uri, Object body, Class<T> clazz) {
        return putForObject("default", new DefaultHttpHeaders(), uri, body, clazz);
    }

    /**
     * The parameter order is uri, headers, body, which differs from the named overloads' name,
     * headers, uri, body. The choice of overload depends on the type of the second argument. A Map
     * selects this method and the default client. A String selects the named overload and treats
     * the first argument as the client name.
     */
    default <T> Response<T> putForObject(String uri, Map<String, Object> headers, Object body, Class<T> clazz) {
        return putForObject("default", headers, uri, body, clazz);
    }

    default <T> Response<T> putForObject(String name, String uri, Object body, Class<T> clazz) {
        return putForObject(name, new DefaultHttpHeaders(), uri, body, clazz);
    }

    default <T> Response<T> putForObject(String name, Map<String, Object> headers, String uri, Object body, Class<T> clazz) {
        DefaultHttpHeaders defaultHttpHeaders = new DefaultHttpHeaders();
        for (Map.Entry<String, Object> headerEntry : headers.entrySet()) {
            defaultHttpHeaders.add(headerEntry.getKey(), headerEntry.getValue());
        }
        return putForObject(name, defaultHttpHeaders, uri, body, clazz);
    }

    default <T> Response<T> putForObject(String name, HttpHeaders httpHeaders, String uri, Object body, Class<T> clazz) {
        // Class-typed blocking bridge to the second abstract method, with the same null and error
        // behaviour.
        return asyncPutForObject(name, httpHeaders, uri, body, clazz).blockOptional().orElse(null);
    }
}
