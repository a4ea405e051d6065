/*
 * Checks the provider's lifecycle. A fresh provider has no server and nothing listens on 28480.
 * The first call starts the servers, a second call reuses them, and close() frees the port and
 * disposes the connection pool "pool".
 */
package com.github.dalbetor.exthttp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.dalbetor.exthttp.provider.DefaultProvider;

import java.net.ConnectException;
import java.net.Socket;
import java.util.Map;

import org.junit.jupiter.api.Test;

class LifecycleTest {

    @Test
    void startsOnFirstUseAndCloseStopsServersAndPools() {
        DefaultProvider provider = DefaultProvider.create();
        assertNull(provider.getServer("default"));
        // A plain socket is the probe: ConnectException means no server is bound to the port yet.
        assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", 28480).close());

        assertEquals(200, provider.getForObject("named", "/echo", Map.class).getStatus());
        assertNotNull(provider.getServer("default"));
        // A second use does not start again, which would fail to bind the same port.
        assertEquals(200, provider.getForObject("/hello", Map.class).getStatus());

        provider.close();
        assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", 28480).close());
        // "pool" is the connection of the client "named" used above, so close() must dispose pools
        // as well as servers.
        assertTrue(provider.getConnection("pool").isDisposed());
    }
}
