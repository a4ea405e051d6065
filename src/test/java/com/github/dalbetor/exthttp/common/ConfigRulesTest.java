/*
 * Checks how configuration keys and values get their types. ConfigKeys.resolve maps names to known
 * keys, strictly or loosely. Type.maybe splits a "type::value" prefix off a string, and
 * ConfigKey.parseValue turns the text into the typed value or the key's default.
 */
package com.github.dalbetor.exthttp.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import reactor.util.function.Tuples;

class ConfigRulesTest {

    @Test
    void configKeysResolveStrictAndLoose() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("connect-timeout-millis", "2000");
        map.put("so_keepalive", "true");
        map.put("X-Token", "abc");
        map.put("retries", "int::3");

        // Strict resolve keeps only names that match a known key, accepting both hyphenated and
        // underscored spellings. connect-timeout-millis and so_keepalive stay, while X-Token and
        // retries are dropped, leaving 2 entries.
        Map<ConfigKey, String> strict = ConfigKeys.resolve(map);
        assertEquals(2, strict.size());
        assertEquals("2000", strict.get(ConfigKeys.CONNECT_TIMEOUT_MILLIS.getKey()));
        assertEquals("true", strict.get(ConfigKeys.SO_KEEPALIVE.getKey()));

        // Loose resolve also keeps unknown names as new keys typed by Type.maybe. "abc" stays
        // STRING and "int::3" becomes INT with the value "3", giving 4 entries.
        Map<ConfigKey, String> loose = ConfigKeys.resolve(map, false);
        assertEquals(4, loose.size());
        // The loose keys are new objects, so they are looked up by name rather than by instance.
        Map<String, ConfigKey> byName = new LinkedHashMap<>();
        loose.keySet().forEach(k -> byName.put(k.getKey(), k));
        assertEquals(Type.STRING, byName.get("X-Token").getType());
        assertEquals("abc", loose.get(byName.get("X-Token")));
        assertEquals(Type.INT, byName.get("retries").getType());
        assertEquals("3", loose.get(byName.get("retries")));

        // Resolving a single name gives the very same constant key. The hyphenated form of
        // tcp_keepcnt is not found here, unlike connect-timeout-millis in the map above.
        assertSame(ConfigKeys.TCP_KEEPCNT.getKey(), ConfigKeys.resolve("tcp_keepcnt").orElseThrow());
        assertEquals(Optional.empty(), ConfigKeys.resolve("tcp-keepcnt"));
    }

    @Test
    void typeMaybeSplitsAtTheFirstKnownPrefix() {
        // The prefix is matched regardless of case and split at the first "::" only, so
        // "LONG::a::b" keeps "a::b". An empty remainder or an unknown prefix leaves the whole text
        // as a STRING value, and null throws.
        assertEquals(Tuples.of(Type.INT, "5"), Type.maybe("int::5"));
        assertEquals(Tuples.of(Type.LONG, "a::b"), Type.maybe("LONG::a::b"));
        assertEquals(Tuples.of(Type.STRING, "5"), Type.maybe("5"));
        assertEquals(Tuples.of(Type.STRING, "int::"), Type.maybe("int::"));
        assertEquals(Tuples.of(Type.STRING, "nope::5"), Type.maybe("nope::5"));
        assertEquals(Tuples.of(Type.STRING, "::5"), Type.maybe("::5"));
        assertThrows(NullPointerException.class, () -> Type.maybe(null));
    }

    @Test
    void parseValueGivesTheTypedValueOrTheDefault() {
        // Empty text gives the key's default 7; null text with no default gives null.
        assertEquals(7, ConfigKey.of("k", Type.INT, 7).parseValue(""));
        assertNull(ConfigKey.of("k", Type.INT).parseValue(null));
        // A boolean accepts "true" in any case; any other word, such as "yes", gives false rather
        // than an error.
        assertEquals(true, ConfigKey.of("k", Type.BOOL).parseValue("TRUE"));
        assertEquals(false, ConfigKey.of("k", Type.BOOLEAN).parseValue("yes"));
        assertEquals(5, ConfigKey.of("k", Type.INT).parseValue("5"));
        assertEquals(5L, ConfigKey.of("k", Type.LONG).parseValue("5"));
        assertEquals(0.5, ConfigKey.of("k", Type.DOUBLE).parseValue("0.5"));
        assertEquals((short) 5, ConfigKey.of("k", Type.SHORT).parseValue("5"));
        // LIST keeps the raw text, and a key with no type returns the text as a String.
        assertEquals("a,b", ConfigKey.of("k", Type.LIST).parseValue("a,b"));
        assertEquals("5", ConfigKey.of("k").parseValue("5"));
        // A number type given non-numeric text throws NumberFormatException rather than falling
        // back to the default.
        assertThrows(NumberFormatException.class, () -> ConfigKey.of("k", Type.INT).parseValue("five"));
    }
}
