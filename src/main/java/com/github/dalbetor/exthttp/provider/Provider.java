/*
 * Joins the per-verb request interfaces with lifecycle and close support; the no-argument client
 * and server accessors resolve to the name "default".
 */
package com.github.dalbetor.exthttp.provider;

import com.github.dalbetor.base.commonj.components.ComponentLifecycle;
import com.github.dalbetor.exthttp.container.DisposableServerWrapper;

import reactor.netty.http.client.HttpClient;

public interface Provider extends
        GetProvider,
        PostProvider,
        PutProvider,
        DeleteProvider,
        PatchProvider,
        AutoCloseable,
        ComponentLifecycle {

    default HttpClient get() {
        return get("default");
    }

    HttpClient get(String name);

    default DisposableServerWrapper getServer() {
        return getServer("default");
    }

    DisposableServerWrapper getServer(String name);

    /**
     * Declared without a throws clause, so try-with-resources needs no catch for Exception.
     */
    void close();
}
