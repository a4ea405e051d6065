/*
 * Issues GET requests with no request body, through overloads that default the client name to
 * "default" and either start from an empty header set or copy headers from a map. All of them
 * converge on two abstract asyncGetForObject methods. The blocking getForObject variants route
 * through those same methods and wait on the returned Mono. Unlike the body-sending providers,
 * this one lists the blocking overloads before the asynchronous ones, but the delegation chain has
 * the same shape.
 */
package com.github.dalbetor.exthttp.provider;

import com.github.dalbetor.exthttp.common.Response;
import com.github.dalbetor.extjson.TypeReference;

import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpHeaders;

import java.util.Map;

import reactor.core.publisher.Mono;

public interface GetProvider {
    default <T> Response<T> getForObject(String uri, TypeReference<T> typeReference) {
        return getForObject("default", new DefaultHttpHeaders(), uri, typeReference);
    }

    default <T> Response<T> getForObject(String name, String uri, TypeReference<T> typeReference) {
        return getForObject(name, new DefaultHttpHeaders(), uri, typeReference);
    }

    /**
     * The map is copied entry by entry into a new Netty header set before delegating. An empty map
     * yields no headers, and a null map throws NullPointerException when its entry set is read.
     */
    default <T> Response<T> getForObject(String name, Map<String, Object> headers, String uri, TypeReference<T> typeReference) {
        DefaultHttpHeaders defaultHttpHeaders = new DefaultHttpHeaders();
        for (Map.Entry<String, Object> headerEntry : headers.entrySet()) {
            defaultHttpHeaders.add(headerEntry.getKey(), headerEntry.getValue());
        }
        return getForObject(name, defaultHttpHeaders, uri, typeReference);
    }

    default <T> Response<T> getForObject(String name, HttpHeaders httpHeaders, String uri, TypeReference<T> typeReference) {
        // An empty Mono turns into a null response and an error is rethrown by blockOptional, so
        // callers must null-check the result. Reactor does not allow this blocking call on a
        // non-blocking Reactor thread.
        return asyncGetForObject(name, httpHeaders, uri, typeReference).blockOptional().orElse(null);
    }

    default <T> Mono<Response<T>> asyncGetForObject(String uri, TypeReference<T> typeReference) {
        return asyncGetForObject("default", new DefaultHttpHeaders(), uri, typeReference);
    }

    default <T> Mono<Response<T>> asyncGetForObject(String name, String uri, TypeReference<T> typeReference) {
        return asyncGetForObject(name, new DefaultHttpHeaders(), uri, typeReference);
    }

    default <T> Mono<Response<T>> asyncGetForObject(String name, Map<String, Object> headers, String uri, TypeReference<T> typeReference) {
        DefaultHttpHeaders defaultHttpHeaders = new DefaultHttpHeaders();
        for (Map.Entry<String, Object> headerEntry : headers.entrySet()) {
            defaultHttpHeaders.add(headerEntry.getKey(), headerEntry.getValue());
        }
        return asyncGetForObject(name, defaultHttpHeaders, uri, typeReference);
    }

    <T> Mono<Response<T>> asyncGetForObject(String name, HttpHeaders httpHeaders, String uri, TypeReference<T> typeReference);

    /**
     * The Class-typed family mirrors the TypeReference family above step for step, ending in the
     * second abstract method instead of the first.
     */
    default <T> Response<T> getForObject(String uri, Class<T> clazz) {
        return getForObject("default", new DefaultHttpHeaders(), uri, clazz);
    }

    default <T> Response<T> getForObject(String name, String uri, Class<T> clazz) {
        return getForObject(name, new DefaultHttpHeaders(), uri, clazz);
    }

    default <T> Response<T> getForObject(String name, Map<String, Object> headers, String uri, Class<T> clazz) {
        DefaultHttpHeaders defaultHttpHeaders = new DefaultHttpHeaders();
        for (Map.Entry<String, Object> headerEntry : headers.entrySet()) {
            defaultHttpHeaders.add(headerEntry.getKey(), headerEntry.getValue());
        }
        return getForObject(name, defaultHttpHeaders, uri, clazz);
    }

    default <T> Response<T> getForObject(String name, HttpHeaders httpHeaders, String uri, Class<T> clazz) {
        // Waits for the Class-typed asynchronous call; here too, null means it completed empty.
        return asyncGetForObject(name, httpHeaders, uri, clazz).blockOptional().orElse(null);
    }

    default <T> Mono<Response<T>> asyncGetForObject(String uri, Class<T> clazz) {
        return asyncGetForObject("default", new DefaultHttpHeaders(), uri, clazz);
    }

    default <T> Mono<Response<T>> asyncGetForObject(String name, String uri, Class<T> clazz) {
        return asyncGetForObject(name, new DefaultHttpHeaders(), uri, clazz);
    }

    /**
     * Each map-taking overload builds its own header object per call and only reads the caller's
     * map, so later changes to that map do not affect a request already built.
     */
    default <T> Mono<Response<T>> asyncGetForObject(String name, Map<String, Object> headers, String uri, Class<T> clazz) {
        DefaultHttpHeaders defaultHttpHeaders = new DefaultHttpHeaders();
        for (Map.Entry<String, Object> headerEntry : headers.entrySet()) {
            defaultHttpHeaders.add(headerEntry.getKey(), headerEntry.getValue());
        }
        return asyncGetForObject(name, defaultHttpHeaders, uri, clazz);
    }

    <T> Mono<Response<T>> asyncGetForObject(String name, HttpHeaders httpHeaders, String uri, Class<T> clazz);
}
