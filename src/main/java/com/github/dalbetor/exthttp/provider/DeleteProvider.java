/*
 * Builds DELETE requests that carry a request object, through a ladder of convenience overloads.
 * Each overload fills in what the caller left out: a client name of "default", an empty header
 * set, or headers copied from a map. The call then reaches one of the two abstract asynchronous
 * methods that an implementation must supply. The blocking variants reach the same abstract
 * methods and wait on their Mono, so both styles share one request path. The TypeReference family
 * and the Class family run in parallel and never cross.
 */
package com.github.dalbetor.exthttp.provider;

import com.github.dalbetor.exthttp.common.Response;
import com.github.dalbetor.extjson.TypeReference;

import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpHeaders;

import java.util.Map;

import reactor.core.publisher.Mono;

/**
 * Implementations supply only the two abstract asyncDeleteForObject methods; every other method
 * here resolves to one of them.
 */
public interface DeleteProvider {
    default <T> Mono<Response<T>> asyncDeleteForObject(String uri, Object json, TypeReference<T> typeReference) {
        return asyncDeleteForObject("default", new DefaultHttpHeaders(), uri, json, typeReference);
    }

    default <T> Mono<Response<T>> asyncDeleteForObject(String name, String uri, Object json, TypeReference<T> typeReference) {
        return asyncDeleteForObject(name, new DefaultHttpHeaders(), uri, json, typeReference);
    }

    /**
     * Each map entry is added to a fresh Netty header set, so an empty map behaves like the
     * header-less overloads, and a null map fails with NullPointerException at entrySet. Netty
     * header names compare case-insensitively, so map keys that differ only in case end up as two
     * values of one header.
     */
    default <T> Mono<Response<T>> asyncDeleteForObject(String name, Map<String, Object> headers, String uri, Object json, TypeReference<T> typeReference) {
        DefaultHttpHeaders defaultHttpHeaders = new DefaultHttpHeaders();
        for (Map.Entry<String, Object> headerEntry : headers.entrySet()) {
            defaultHttpHeaders.add(headerEntry.getKey(), headerEntry.getValue());
        }
        return asyncDeleteForObject(name, defaultHttpHeaders, uri, json, typeReference);
    }

    <T> Mono<Response<T>> asyncDeleteForObject(String name, HttpHeaders headers, String uri, Object json, TypeReference<T> typeReference);

    default <T> Response<T> deleteForObject(String uri, Object json, TypeReference<T> typeReference) {
        return deleteForObject("default", new DefaultHttpHeaders(), uri, json, typeReference);
    }

    default <T> Response<T> deleteForObject(String name, String uri, Object json, TypeReference<T> typeReference) {
        return deleteForObject(name, new DefaultHttpHeaders(), uri, json, typeReference);
    }

    default <T> Response<T> deleteForObject(String name, Map<String, Object> headers, String uri, Object json, TypeReference<T> typeReference) {
        DefaultHttpHeaders defaultHttpHeaders = new DefaultHttpHeaders();
        for (Map.Entry<String, Object> headerEntry : headers.entrySet()) {
            defaultHttpHeaders.add(headerEntry.getKey(), headerEntry.getValue());
        }
        return deleteForObject(name, defaultHttpHeaders, uri, json, typeReference);
    }

    default <T> Response<T> deleteForObject(String name, HttpHeaders httpHeaders, String uri, Object json, TypeReference<T> typeReference) {
        // blockOptional waits for the Mono. A completed value is returned, an empty completion
        // becomes null rather than an exception, and an error signal is rethrown to the caller.
        // Because it blocks, Reactor refuses it with an IllegalStateException when it is called
        // from a non-blocking Reactor thread such as a Netty event loop.
        return asyncDeleteForObject(name, httpHeaders, uri, json, typeReference).blockOptional().orElse(null);
    }

    default <T> Mono<Response<T>> asyncDeleteForObject(String uri, Object json, Class<T> clazz) {
        return asyncDeleteForObject("default", new DefaultHttpHeaders(), uri, json, clazz);
    }

    default <T> Mono<Response<T>> asyncDeleteForObject(String name, String uri, Object json, Class<T> clazz) {
        return asyncDeleteForObject(name, new DefaultHttpHeaders(), uri, json, clazz);
    }

    default <T> Mono<Response<T>> asyncDeleteForObject(String name, Map<String, Object> headers, String uri, Object json, Class<T> clazz) {
        DefaultHttpHeaders defaultHttpHeaders = new DefaultHttpHeaders();
        for (Map.Entry<String, Object> headerEntry : headers.entrySet()) {
            defaultHttpHeaders.add(headerEntry.getKey(), headerEntry.getValue());
        }
        return asyncDeleteForObject(name, defaultHttpHeaders, uri, json, clazz);
    }

    <T> Mono<Response<T>> asyncDeleteForObject(String name, HttpHeaders httpHeaders, String uri, Object json, Class<T> clazz);

    default <T> Response<T> deleteForObject(String uri, Object json, Class<T> clazz) {
        return deleteForObject("default", new DefaultHttpHeaders(), uri, json, clazz);
    }

    default <T> Response<T> deleteForObject(String name, String uri, Object json, Class<T> clazz) {
        return deleteForObject(name, new DefaultHttpHeaders(), uri, json, clazz);
    }

    default <T> Response<T> deleteForObject(String name, Map<String, Object> headers, String uri, Object json, Class<T> clazz) {
        DefaultHttpHeaders defaultHttpHeaders = new DefaultHttpHeaders();
        for (Map.Entry<String, Object> headerEntry : headers.entrySet()) {
            defaultHttpHeaders.add(headerEntry.getKey(), headerEntry.getValue());
        }
        return deleteForObject(name, defaultHttpHeaders, uri, json, clazz);
    }

    default <T> Response<T> deleteForObject(String name, HttpHeaders httpHeaders, String uri, Object json, Class<T> clazz) {
        // Same blocking bridge as the TypeReference variant, so a null result means the
        // asynchronous call completed without a value.
        return asyncDeleteForObject(name, httpHeaders, uri, json, clazz).blockOptional().orElse(null);
    }
}
