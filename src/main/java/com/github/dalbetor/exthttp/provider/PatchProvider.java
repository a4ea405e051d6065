/*
 * Sends PATCH requests carrying a body object. Each convenience overload supplies what the caller
 * left out (client name "default", an empty header set, or headers built from a map) and then
 * delegates one step closer to the abstract asyncPatchForObject methods. The blocking
 * patchForObject variants first normalise headers the same way, then call the matching
 * asynchronous method and wait on it. Implementers therefore only need the two abstract methods,
 * one per result-type family.
 */
package com.github.dalbetor.exthttp.provider;

import com.github.dalbetor.exthttp.common.Response;
import com.github.dalbetor.extjson.TypeReference;

import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpHeaders;

import java.util.Map;

import reactor.core.publisher.Mono;

public interface PatchProvider {
    /**
     * The body is passed along untouched; how it is encoded is left to the implementation of the
     * abstract method.
     */
    default <T> Mono<Response<T>> asyncPatchForObject(String uri, Object body, TypeReference<T> typeReference) {
        return asyncPatchForObject("default", new DefaultHttpHeaders(), uri, body, typeReference);
    }

    default <T> Mono<Response<T>> asyncPatchForObject(String name, String uri, Object body, TypeReference<T> typeReference) {
        return asyncPatchForObject(name, new DefaultHttpHeaders(), uri, body, typeReference);
    }

    default <T> Mono<Response<T>> asyncPatchForObject(String name, Map<String, Object> headers, String uri, Object body, TypeReference<T> typeReference) {
        DefaultHttpHeaders defaultHttpHeaders = new DefaultHttpHeaders();
        for (Map.Entry<String, Object> headerEntry : headers.entrySet()) {
            defaultHttpHeaders.add(headerEntry.getKey(), headerEntry.getValue());
        }
        return asyncPatchForObject(name, defaultHttpHeaders, uri, body, typeReference);
    }

    <T> Mono<Response<T>> asyncPatchForObject(String name, HttpHeaders headers, String uri, Object body, TypeReference<T> typeReference);

    default <T> Response<T> patchForObject(String uri, Object body, TypeReference<T> typeReference) {
        return patchForObject("default", new DefaultHttpHeaders(), uri, body, typeReference);
    }

    default <T> Response<T> patchForObject(String name, String uri, Object body, TypeReference<T> typeReference) {
        return patchForObject(name, new DefaultHttpHeaders(), uri, body, typeReference);
    }

    /**
     * Builds the Netty headers before delegating to the blocking HttpHeaders overload rather than
     * to the asynchronous one, so the wait happens in exactly one place per family. A Map cannot
     * hold repeated keys, but keys that differ only in letter case become two values of the same
     * Netty header.
     */
    default <T> Response<T> patchForObject(String name, Map<String, Object> headers, String uri, Object body, TypeReference<T> typeReference) {
        DefaultHttpHeaders defaultHttpHeaders = new DefaultHttpHeaders();
        for (Map.Entry<String, Object> headerEntry : headers.entrySet()) {
            defaultHttpHeaders.add(headerEntry.getKey(), headerEntry.getValue());
        }
        return patchForObject(name, defaultHttpHeaders, uri, body, typeReference);
    }

    default <T> Response<T> patchForObject(String name, HttpHeaders headers, String uri, Object body, TypeReference<T> typeReference) {
        // Returns null when the Mono completes empty. An error signal is rethrown by blockOptional
        // instead of being turned into null. The call blocks the current thread, which Reactor
        // forbids on its non-blocking threads.
        return asyncPatchForObject(name, headers, uri, body, typeReference).blockOptional().orElse(null);
    }

    default <T> Mono<Response<T>> asyncPatchForObject(String uri, Object body, Class<T> clazz) {
        return asyncPatchForObject("default", new DefaultHttpHeaders(), uri, body, clazz);
    }

    default <T> Mono<Response<T>> asyncPatchForObject(String name, String uri, Object body, Class<T> clazz) {
        return asyncPatchForObject(name, new DefaultHttpHeaders(), uri, body, clazz);
    }

    /**
     * This Class-typed map overload converts headers exactly as the TypeReference version does, so
     * both families send identical headers for the same map.
     */
    default <T> Mono<Response<T>> asyncPatchForObject(String name, Map<String, Object> headers, String uri, Object body, Class<T> clazz) {
        DefaultHttpHeaders defaultHttpHeaders = new DefaultHttpHeaders();
        for (Map.Entry<String, Object> headerEntry : headers.entrySet()) {
            defaultHttpHeaders.add(headerEntry.getKey(), headerEntry.getValue());
        }
        return asyncPatchForObject(name, defaultHttpHeaders, uri, body, clazz);
    }

    <T> Mono<Response<T>> asyncPatchForObject(String name, HttpHeaders headers, String uri, Object body, Class<T> clazz);

    default <T> Response<T> patchForObject(String uri, Object body, Class<T> clazz) {
        return patchForObject("default", new DefaultHttpHeaders(), uri, body, clazz);
    }

    default <T> Response<T> patchForObject(String name, String uri, Object body, Class<T> clazz) {
        return patchForObject(name, new DefaultHttpHeaders(), uri, body, clazz);
    }

    default <T> Response<T> patchForObject(String name, Map<String, Object> headers, String uri, Object body, Class<T> clazz) {
        DefaultHttpHeaders defaultHttpHeaders = new DefaultHttpHeaders();
        for (Map.Entry<String, Object> headerEntry : headers.entrySet()) {
            defaultHttpHeaders.add(headerEntry.getKey(), headerEntry.getValue());
        }
        return patchForObject(name, defaultHttpHeaders, uri, body, clazz);
    }

    default <T> Response<T> patchForObject(String name, HttpHeaders headers, String uri, Object body, Class<T> clazz) {
        // Class-typed counterpart of the blocking bridge above, with the same null-on-empty rule.
        return asyncPatchForObject(name, headers, uri, body, clazz).blockOptional().orElse(null);
    }
}
