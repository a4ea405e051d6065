/*
 * Runs the provider's call paths against its own loopback servers: GET, POST, PUT, PATCH and
 * DELETE, blocking and async, through the default client and the clients "named", "h2c", "pem" and
 * "h2". start() installs a trust store holding the test certificate before the provider is
 * created. All tests then share that provider until close(). Server options, TLS, pool limits,
 * timeouts and interceptor order are each checked from what the answers carry.
 */
package com.github.dalbetor.exthttp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.dalbetor.exthttp.common.Response;
import com.github.dalbetor.exthttp.provider.DefaultProvider;
import com.github.dalbetor.extjson.TypeReference;

import io.netty.handler.ssl.util.InsecureTrustManagerFactory;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.netty.http.Http11SslContextSpec;
import reactor.netty.http.client.HttpClient;

/**
 * The jobs of a started provider, over loopback, with the routes and interceptors that the test
 * sources register through META-INF/services.
 */
class ProviderTest {

    /**
     * Shared by all tests and built once in start(). Because every test hits the same started
     * servers, shared state such as Interceptors.EVENTS must be reset by the test that reads it.
     */
    private static DefaultProvider provider;

    /**
     * Public fields and a public no-argument constructor let the JSON reader create and fill it;
     * the two-argument constructor builds the tests' own request bodies.
     */
    public static class Item {
        public String name;
        public int count;

        public Item() {
        }

        Item(String name, int count) {
            this.name = name;
            this.count = count;
        }
    }

    /**
     * Mirrors the keys Routes.echo writes; a header or cookie that was not sent arrives as null.
     */
    public static class Echo {
        public String method;
        public String scheme;
        public String host;
        public String contentType;
        public String token;
        public String session;
        public Item body;
    }

    /**
     * The JVM trusts the test certificate, so clients configured "secure: true" can check it.
     */
    @BeforeAll
    static void start() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        // A KeyStore must be loaded before entries can be set; loading from null makes an empty
        // one.
        store.load(null, null);
        try (InputStream in = Files.newInputStream(Path.of("src/test/resources/tls/cert.pem"))) {
            // Stores the certificate under the alias "test" as a trusted entry, with no private
            // key.
            store.setCertificateEntry("test", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        // The trustStore property takes a file path, so the in-memory store is written to a
        // temporary file, which is removed when the JVM exits.
        Path file = Files.createTempFile("trust", ".p12");
        file.toFile().deleteOnExit();
        try (OutputStream out = Files.newOutputStream(file)) {
            // This password must match javax.net.ssl.trustStorePassword below, or the store cannot
            // be opened.
            store.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        // Created after the properties are set, so the JVM reads its default trust store from them
        // before any TLS connection is made.
        provider = DefaultProvider.create();
    }

    @AfterAll
    static void close() {
        provider.close();
    }

    @Test
    void registeredRoutesAreServedOnTheConfiguredPort() {
        // Routes.Broken, registered first under "default", throws in handle(); the others serve.
        Response<Map> hello = provider.getForObject("/hello", Map.class);
        assertEquals(200, hello.getStatus());
        assertEquals("hello", hello.getBody().get("message"));
        // The port comes from configuration and is read back from the bound server.
        assertEquals(28480, provider.getServer("default").getDisposableServer().port());

        // The server "empty" has options but is never bound: getServer gives null and nothing
        // listens on 28481.
        assertNull(provider.getServer("empty"));
        assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", 28481).close());
    }

    @Test
    void serverOptionsAreApplied() {
        // maxKeepAliveRequests: 1 on the server "pem" only
        assertEquals("close", provider.getForObject("pem", "/hello", Map.class).getHeaders().get("connection"));
        assertNull(provider.getForObject("/hello", Map.class).getHeaders().get("connection"));
        // protocols: HTTP11, H2C
        assertTrue(provider.getForObject("h2c", "/echo", Echo.class).getHeaders().containsKey("x-http2-stream-id"));
        // forwarded: true
        Echo echo = provider.getForObject("default", Map.of("Forwarded", "proto=https;host=example.org"),
                "/echo", Echo.class).getBody();
        assertEquals("https", echo.scheme);
        assertEquals("example.org", echo.host);
    }

    @Test
    void httpsServersAnswerWithTheirCertificates() {
        // Calls port 28442 with a bare Reactor Netty client that accepts any certificate,
        // bypassing the provider and the JVM trust store, and compares the raw body text.
        String testing = HttpClient.create()
                .secure(spec -> spec.sslContext(Http11SslContextSpec.forClient()
                        .configure(b -> b.trustManager(InsecureTrustManagerFactory.INSTANCE))))
                .get()
                .uri("https://127.0.0.1:28442/hello")
                .responseSingle((res, body) -> body.asString())
                .block();
        assertEquals("{\"message\":\"hello\"}", testing);

        // PEM files: an encrypted key with its password over HTTP/1.1, a plain key over HTTP/2.
        assertEquals("hello", provider.getForObject("pem", "/hello", Map.class).getBody().get("message"));
        // Over TLS on HTTP/2, the echoed scheme is https and the stream-id header is present.
        Response<Echo> h2 = provider.getForObject("h2", "/echo", Echo.class);
        assertEquals("https", h2.getBody().scheme);
        assertTrue(h2.getHeaders().containsKey("x-http2-stream-id"));
    }

    @Test
    void namedClientCarriesItsConfiguration() {
        // The client "named" adds the X-Token header and the session cookie from its configuration
        // to every request.
        Echo echo = provider.getForObject("named", "/echo", Echo.class).getBody();
        assertEquals("abc", echo.token);
        assertEquals("s1", echo.session);

        // The pool "pool" holds one connection and waits 200ms for it.
        List<String> results = Flux.merge(
                        provider.asyncGetForObject("named", "/delay/600", Map.class).map(r -> "ok")
                                .onErrorResume(e -> Mono.just("failed")),
                        provider.asyncGetForObject("named", "/delay/600", Map.class).map(r -> "ok")
                                .onErrorResume(e -> Mono.just("failed")))
                .collectList()
                .block();
        assertEquals(List.of("failed", "ok"), results);

        // responseTimeout: pt1s
        long started = System.nanoTime();
        // The server would answer after 3000ms, but the one-second response timeout fails the call
        // first. The 2500ms bound shows the call did not wait for the server.
        assertThrows(RuntimeException.class, () -> provider.getForObject("named", "/delay/3000", Map.class));
        assertTrue(Duration.ofNanos(System.nanoTime() - started).toMillis() < 2500);
    }

    @Test
    void jsonCallsSendAndParseJson() {
        Item item = new Item("a", 1);
        Response<Echo> get = provider.getForObject("/echo", Echo.class);
        assertEquals("GET", get.getBody().method);
        // A GET carries no body, and Routes.echo turns the empty body into JSON null, so the Item
        // field is null.
        assertNull(get.getBody().body);

        Echo post = provider.postForObject("/echo", item, Echo.class).getBody();
        assertEquals("POST", post.method);
        // postForObject serializes the Item to JSON and sets this content type.
        assertEquals("application/json; charset=UTF-8", post.contentType);
        assertEquals("a", post.body.name);

        // The anonymous TypeReference keeps the generic type, so the body parses into a Map whose
        // count is the Integer 1 and therefore equals Map.of(...).
        Map<String, Object> put = provider.putForObject("/echo", item, new TypeReference<Map<String, Object>>() {
        }).getBody();
        assertEquals(Map.of("name", "a", "count", 1), put.get("body"));

        // A String body is sent as it stands, not quoted as a JSON string, so the server parses it
        // as an object with count 2; block() waits for the async call.
        Echo patch = provider.asyncPatchForObject("/echo", "{\"name\":\"raw\",\"count\":2}", Echo.class).block().getBody();
        assertEquals("PATCH", patch.method);
        assertEquals(2, patch.body.count);

        Response<Echo> delete = provider.asyncDeleteForObject("/echo", item, new TypeReference<Echo>() {
        }).block();
        // This DELETE carries a body, which the echo route reads like any other.
        assertEquals(200, delete.getStatus());
        assertEquals("DELETE", delete.getBody().method);
        assertEquals("a", delete.getBody().body.name);
    }

    @Test
    void bodyThatIsNotJsonGivesNullBodyWithItsStatus() {
        // /text answers 202 with plain text. The status is kept, and the body, not being JSON,
        // parses to null instead of failing the call.
        Response<Map> text = provider.getForObject("/text", Map.class);
        assertEquals(202, text.getStatus());
        assertNull(text.getBody());
    }

    @Test
    void interceptorsAreCalledInPriorityOrder() {
        // Every other test that calls "named" also adds to this list, so it is emptied first.
        Interceptors.EVENTS.clear();
        provider.getForObject("named", "/echo", Echo.class);
        // All onRequest calls come first, by ascending priority, then all onResponse calls in the
        // same order, even though the services file lists priority 2 first.
        assertEquals(List.of("1:request", "2:request", "1:response", "2:response"),
                Interceptors.EVENTS);
    }
}
