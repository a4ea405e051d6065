/*
 * Checks how OptionResolver maps the test configuration into client, connection and server
 * options. This covers plain fields, typed header and channel-option maps, cookies, pools, and
 * nested sections such as redirect, proxy, wiretap, request decoder and certificates. Unknown
 * names are checked too: clients fall back to one shared default, while connections get a fresh
 * option on each call.
 */
package com.github.dalbetor.exthttp.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.dalbetor.exthttp.common.ConfigKey;

import io.netty.handler.codec.http.cookie.Cookie;
import io.netty.handler.codec.http.cookie.CookieHeaderNames;
import io.netty.handler.codec.http.cookie.DefaultCookie;
import io.netty.handler.logging.LogLevel;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import reactor.netty.http.HttpProtocol;
import reactor.netty.http.server.ProxyProtocolSupportType;
import reactor.netty.transport.ProxyProvider;
import reactor.netty.transport.logging.AdvancedByteBufFormat;

/**
 * Reads the test http.yaml through OptionResolver.getInstance(), as the library does.
 */
class OptionResolverTest {

    private final OptionResolver resolver = OptionResolver.getInstance();

    /**
     * Finds the first entry whose key name equals key and returns its parsed, typed value. For
     * example, "CONNECT_TIMEOUT_MILLIS" with text "2000" gives the Integer 2000. A missing name
     * throws NoSuchElementException from orElseThrow.
     */
    private static Object value(Map<ConfigKey, String> map, String key) {
        Map.Entry<ConfigKey, String> entry = map.entrySet().stream()
                .filter(e -> e.getKey().getKey().equals(key)).findFirst().orElseThrow();
        return entry.getKey().parseValue(entry.getValue());
    }

    @Test
    void clientsConnectionsAndServersAreReadByName() {
        ClientOption named = resolver.getClientOption("named");
        // The base URL includes the /api prefix that the delay route in Routes relies on, and the
        // client points to the connection "pool".
        assertEquals("http://127.0.0.1:28480/api", named.getBaseUrl());
        assertEquals("pool", named.getConnectionName());
        assertEquals(Duration.ofSeconds(1), named.getResponseTimeout());
        // Header and channel-option values come back as typed maps, so they are read through
        // value().
        assertEquals("abc", value(named.getHeaders(), "X-Token"));
        assertEquals(2000, value(named.getChannelOptions(), "CONNECT_TIMEOUT_MILLIS"));
        // The cookie without a value is left out; the rest of the configuration still loads.
        List<Cookie> cookies = named.getCookies();
        assertEquals(1, cookies.size());
        assertEquals("s1", cookies.get(0).value());
        // The client "h2c" asks for cleartext HTTP/2 only.
        assertEquals(List.of(HttpProtocol.H2C), resolver.getClientOption("h2c").getProtocols());

        // These are the pool limits ProviderTest relies on: one connection, and 200ms to wait for
        // it.
        ConnectionOption.Pool pool = resolver.getConnectionOption("pool").getPool();
        assertEquals("test-pool", pool.getName());
        assertEquals(1, pool.getMaxConnections());
        assertEquals(Duration.ofMillis(200), pool.getPendingAcquireTimeout());
        assertEquals(Duration.ofSeconds(30), pool.getMaxIdleTime());
        // The leasing strategy is kept as the configured text.
        assertEquals("lifo", pool.getLeasingStrategy());

        // Server options come as a list and are picked by name; a missing name throws.
        ServerOption server = resolver.getServerOptions().stream()
                .filter(s -> s.getName().equals("default")).findFirst().orElseThrow();
        assertEquals(28480, server.getPort());
        assertEquals(List.of(HttpProtocol.HTTP11, HttpProtocol.H2C), server.getProtocols());
        assertEquals(Duration.ofMinutes(1), server.getIdleTimeout());
        assertTrue(server.getForwarded());
        // The server's channel options are its own: 3000 here, against 2000 for the client
        // "named".
        assertEquals(3000, value(server.getChannelOptions(), "CONNECT_TIMEOUT_MILLIS"));
    }

    @Test
    void unknownNamesGiveDefaults() {
        // An unknown client name returns the ClientOption.DEFAULT instance itself.
        assertSame(ClientOption.DEFAULT, resolver.getClientOption("missing"));
        // A "name" child wins over the node key.
        assertSame(ClientOption.DEFAULT, resolver.getClientOption("full"));
        // An unknown connection name gives an option carrying that name, built anew on each call,
        // so two calls give different objects.
        ConnectionOption connection = resolver.getConnectionOption("missing");
        assertEquals("missing", connection.getName());
        assertNotSame(connection, resolver.getConnectionOption("missing"));
    }

    @Test
    void nestedClientSectionsAreRead() {
        ClientOption other = resolver.getClientOption("other");
        // The cast shows the cookie is built as a DefaultCookie, the type that carries sameSite.
        DefaultCookie cookie = (DefaultCookie) other.getCookies().get(0);
        assertEquals(CookieHeaderNames.SameSite.Strict, cookie.sameSite());
        assertEquals(60, cookie.maxAge());
        // The wiretap level and format come back as the Netty and Reactor Netty enums.
        assertEquals(LogLevel.INFO, other.getWiretapSpec().getLevel());
        assertEquals(AdvancedByteBufFormat.TEXTUAL, other.getWiretapSpec().getFormat());
        // The redirect section carries its own response timeout and headers, here a plain String
        // map.
        assertEquals(Duration.ofSeconds(5), other.getRedirect().getResponseTimeout());
        assertEquals(Map.of("X-Redirect", "yes"), other.getRedirect().getHeaders());
        // The proxy type maps to ProxyProvider.Proxy, and 1080 is the configured port.
        assertEquals(ProxyProvider.Proxy.SOCKS5, other.getProxy().getType());
        assertEquals(1080, other.getProxy().getPort());
        // Attrs are typed like headers, so retries is read as the Integer 3.
        assertEquals(3, value(other.getAttrs(), "retries"));
    }

    @Test
    void nestedServerSectionsAreRead() {
        ServerOption empty = resolver.getServerOptions().stream()
                .filter(s -> s.getName().equals("empty")).findFirst().orElseThrow();
        // The server "empty" is never bound in ProviderTest, yet all its nested sections still
        // load.
        assertEquals(Duration.ofSeconds(10), empty.getBindTimeout());
        assertEquals(16384, empty.getRequestDecoder().getMaxHeaderSize());
        assertEquals(ProxyProtocolSupportType.AUTO, empty.getProxyType());
        assertTrue(empty.getHttp2Certificate().getTesting());

        ServerOption pem = resolver.getServerOptions().stream()
                .filter(s -> s.getName().equals("pem")).findFirst().orElseThrow();
        // The key chain is held as a File, so only its name is compared; the key password is kept
        // as text.
        assertEquals("cert.pem", pem.getHttp11Certificate().getKeyCertChainFile().getName());
        assertEquals("secret", pem.getHttp11Certificate().getKeyPassword());
    }
}
