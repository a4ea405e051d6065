/*
 * Contract for route components: HttpServerService.loadServer collects implementations for a
 * server name and calls handle with that server's route builder. The default handle throws, which
 * loadServer catches and logs, so implementations override it.
 */
package com.github.dalbetor.exthttp.container;

import com.github.dalbetor.base.commonj.components.ComponentInterface;

import reactor.netty.http.server.HttpServerRoutes;

public interface HttpRouteInterface extends ComponentInterface {

    default String getName() {
        return "default";
    }

    default Class<?> getClazz() {
        return HttpRouteInterface.class;
    }

    default void handle(HttpServerRoutes routes) {
        throw new UnsupportedOperationException(
                "Cannot call handle() on " + this.getClass().getSimpleName());
    }
}
