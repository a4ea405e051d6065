/*
 * Adds the test handlers to a server's routes. /hello gives fixed JSON, any path ending in echo
 * goes to echo(), /text answers 202 with plain text, and /api/delay/{ms} answers {} after that
 * many milliseconds. The subclasses Testing, Pem and H2 register the same handlers under the
 * server name their getName() gives, while Broken keeps the interface's handle().
 */
package com.github.dalbetor.exthttp;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.dalbetor.exthttp.container.HttpRouteInterface;

import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.cookie.Cookie;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.reactivestreams.Publisher;
import reactor.core.publisher.Mono;
import reactor.netty.http.server.HttpServerRequest;
import reactor.netty.http.server.HttpServerResponse;
import reactor.netty.http.server.HttpServerRoutes;

/**
 * The test routes, registered through META-INF/services under the names of the servers in the
 * test http.yaml.
 */
public class Routes implements HttpRouteInterface {

    /**
     * One mapper serves every request: it reads the incoming body into a tree and writes the echo
     * map.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Override
    public void handle(HttpServerRoutes routes) {
        routes.get("/hello", (req, res) -> res.sendString(Mono.just("{\"message\":\"hello\"}")))
                .route(req -> req.path().endsWith("echo"), Routes::echo)
                .get("/text", (req, res) -> res.status(HttpResponseStatus.ACCEPTED).sendString(Mono.just("not json")))
                .get("/api/delay/{ms}", (req, res) -> res.sendString(
                        Mono.delay(Duration.ofMillis(Long.parseLong(req.param("ms")))).map(s -> "{}")));
    }

    /**
     * Answers with what the request brought: method, forwarded scheme and host, headers, the
     * session cookie and the body as JSON.
     */
    private static Publisher<Void> echo(HttpServerRequest req, HttpServerResponse res) {
        // aggregate() completes empty when the request has no body. defaultIfEmpty("null") keeps
        // the chain going, so a GET still gets an answer, with its body read as JSON null.
        return req.receive().aggregate().asString().defaultIfEmpty("null").flatMap(body -> {
            // LinkedHashMap keeps the keys in insertion order in the written JSON.
            Map<String, Object> echo = new LinkedHashMap<>();
            echo.put("method", req.method().name());
            echo.put("scheme", req.scheme());
            echo.put("host", req.hostName());
            // A header that was not sent gives null, which is written as JSON null.
            echo.put("contentType", req.requestHeaders().get("Content-Type"));
            echo.put("token", req.requestHeaders().get("X-Token"));
            Set<Cookie> session = req.cookies().get("session");
            // Only the first cookie named session is used; without one, the field is null.
            echo.put("session", session == null ? null : session.iterator().next().value());
            try {
                // readTree throws on a body that is not JSON. The catch turns that into an error
                // signal instead of throwing inside flatMap.
                echo.put("body", MAPPER.readTree(body));
                return res.sendString(Mono.just(MAPPER.writeValueAsString(echo))).then();
            } catch (Exception e) {
                return Mono.error(e);
            }
        });
    }

    /** Leaves handle() as the interface has it, which throws. */
    public static class Broken implements HttpRouteInterface {
    }

    public static class Testing extends Routes {
        @Override
        public String getName() {
            return "testing";
        }
    }

    public static class Pem extends Routes {
        @Override
        public String getName() {
            return "pem";
        }
    }

    public static class H2 extends Routes {
        @Override
        public String getName() {
            return "h2";
        }
    }
}
