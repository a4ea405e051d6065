/*
 * Sends POST requests carrying a body object through layered overloads. These fill in a client
 * name of "default", an empty header set, or headers copied from a map, until the call lands on
 * one of two abstract asyncPostForObject methods. The blocking postForObject variants normalise
 * their arguments the same way, then wait on the asynchronous result. The Class-typed family also
 * has a shortcut that takes a header map together with the default client name.
 */
package com.github.dalbetor.exthttp.provider;

import com.github.dalbetor.exthttp.common.Response;
import com.github.dalbetor.extjson.TypeReference;

import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpHeaders;

import java.util.Map;

import reactor.core.publisher.Mono;

public interface PostProvider {
    default <T> Mono<Response<T>> asyncPostForObject(String uri, Object body, TypeReference<T> typeReference) {
        return asyncPostForObject("default", new DefaultHttpHeaders(), uri, body, typeReference);
    }

    default <T> Mono<Response<T>> asyncPostForObject(String name, String uri, Object body, TypeReference<T> typeReference) {
        return asyncPostForObject(name, new DefaultHttpHeaders(), uri, body, typeReference);
    }

    /**
     * Copying into a new DefaultHttpHeaders on each call leaves the caller's map unchanged. An
     * empty map sends no extra headers, and a null map throws NullPointerException at entrySet.
     */
    default <T> Mono<Response<T>> asyncPostForObject(String name, Map<String, Object> headers, String uri, Object body, TypeReference<T> typeReference) {
        DefaultHttpHeaders defaultHttpHeaders = new DefaultHttpHeaders();
        for (Map.Entry<String, Object> headerEntry : headers.entrySet()) {
            defaultHttpHeaders.add(headerEntry.getKey(), headerEntry.getValue());
        }
        return asyncPostForObject(name, defaultHttpHeaders, uri, body, typeReference);
    }

    <T> Mono<Response<T>> asyncPostForObject(String name, HttpHeaders headers, String uri, Object body, TypeReference<T> typeReference);

    default <T> Response<T> postForObject(String uri, Object body, TypeReference<T> typeReference) {
        return postForObject("default", new DefaultHttpHeaders(), uri, body, typeReference);
    }

    default <T> Response<T> postForObject(String name, String uri, Object body, TypeReference<T> typeReference) {
        return postForObject(name, new DefaultHttpHeaders(), uri, body, typeReference);
    }

    default <T> Response<T> postForObject(String name, Map<String, Object> headers, String uri, Object body, TypeReference<T> typeReference) {
        DefaultHttpHeaders defaultHttpHeaders = new DefaultHttpHeaders();
        for (Map.Entry<String, Object> headerEntry : headers.entrySet()) {
            defaultHttpHeaders.add(headerEntry.getKey(), headerEntry.getValue());
        }
        return postForObject(name, defaultHttpHeaders, uri, body, typeReference);
    }

    default <T> Response<T> postForObject(String name, HttpHeaders httpHeaders, String uri, Object body, TypeReference<T> typeReference) {
        // blockOptional turns an empty Mono into null and rethrows an error signal, so a null
        // response means no value was emitted, not that the call failed. It must not run on a
        // non-blocking Reactor thread, where Reactor rejects blocking calls.
        return asyncPostForObject(name, httpHeaders, uri, body, typeReference).blockOptional().orElse(null);
    }

    default <T> Mono<Response<T>> asyncPostForObject(String uri, Object body, Class<T> clazz) {
        return asyncPostForObject("default", new DefaultHttpHeaders(), uri, body, clazz);
    }

    default <T> Mono<Response<T>> asyncPostForObject(String name, String uri, Object body, Class<T> clazz) {
        return asyncPostForObject(name, new DefaultHttpHeaders(), uri, body, clazz);
    }

    default <T> Mono<Response<T>> asyncPostForObject(String name, Map<String, Object> headers, String uri, Object body, Class<T> clazz) {
        DefaultHttpHeaders defaultHttpHeaders = new DefaultHttpHeaders();
        for (Map.Entry<String, Object> headerEntry : headers.entrySet()) {
            defaultHttpHeaders.add(headerEntry.getKey(), headerEntry.getValue());
        }
        return asyncPostForObject(name, defaultHttpHeaders, uri, body, clazz);
    }

    <T> Mono<Response<T>> asyncPostForObject(String name, HttpHeaders headers, String uri, Object body, Class<T> clazz);

    default <T> Response<T> postForObject(String uri, Object body, Class<T> clazz) {
        return postForObject("default", new DefaultHttpHeaders(), uri, body, clazz);
    }

    /**
     * The argument order here is uri, headers, body, unlike the named overloads, which take name,
     * headers, uri, body. A call whose second argument is a Map resolves here and uses the default
     * client. A call whose second argument is a String resolves to the named overload, where the
     * first String is taken as the client name.
     */
    default <T> Response<T> postForObject(String uri, Map<String, Object> headers, Object body, Class<T> clazz) {
        return postForObject("default", headers, uri, body, clazz);
    }

    default <T> Response<T> postForObject(String name, String uri, Object body, Class<T> clazz) {
        return postForObject(name, new DefaultHttpHeaders(), uri, body, clazz);
    }

    default <T> Response<T> postForObject(String name, Map<String, Object> headers, String uri, Object body, Class<T> clazz) {
        DefaultHttpHeaders defaultHttpHeaders = new DefaultHttpHeaders();
        for (Map.Entry<String, Object> headerEntry : headers.entrySet()) {
            defaultHttpHeaders.add(headerEntry.getKey(), headerEntry.getValue());
        }
        return postForObject(name, defaultHttpHeaders, uri, body, clazz);
    }

    default <T> Response<T> postForObject(String name, HttpHeaders httpHeaders, String uri, Object body, Class<T> clazz) {
        // Class-typed blocking bridge, with the same null-on-empty and rethrow-on-error behaviour
        // as the TypeReference version.
        return asyncPostForObject(name, httpHeaders, uri, body, clazz).blockOptional().orElse(null);
    }
}
