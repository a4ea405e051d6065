package com.github.dalbetor.exthttp.common;

import io.netty.channel.ChannelOption;
import io.netty.channel.epoll.EpollChannelOption;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import reactor.util.function.Tuple2;

public enum ConfigKeys {

    CONNECT_TIMEOUT_MILLIS(ConfigKey.of(ChannelOption.CONNECT_TIMEOUT_MILLIS.name(), Type.INT)),
    SO_KEEPALIVE(ConfigKey.of(ChannelOption.SO_KEEPALIVE.name(), Type.BOOLEAN)),
    TCP_KEEPIDLE(ConfigKey.of(EpollChannelOption.TCP_KEEPIDLE.name(), Type.INT)),
    TCP_KEEPINTVL(ConfigKey.of(EpollChannelOption.TCP_KEEPINTVL.name(), Type.INT)),
    TCP_KEEPCNT(ConfigKey.of(EpollChannelOption.TCP_KEEPCNT.name(), Type.INT));

    private final ConfigKey key;

    ConfigKeys(ConfigKey key) {
        this.key = key;
    }

    public ConfigKey getKey() {
        return key;
    }

    /**
     * Matches the enum constant name ignoring case, not the ConfigKey's own key string; an unknown
     * name gives an empty Optional.
     */
    public static Optional<ConfigKey> resolve(String name) {
        return Arrays.stream(values())
                .filter(s -> s.name().equalsIgnoreCase(name))
                .map(s -> s.getKey())
                .findFirst();
    }

    public static Map<ConfigKey, String> resolve(Map<String, String> map) {
        return resolve(map, true);
    }

    /**
     * Keys are upper-cased and dashes become underscores, so "connect-timeout-millis" finds
     * CONNECT_TIMEOUT_MILLIS. When strict, unknown keys are dropped. Otherwise they are kept
     * under their own name, such as a header "X-Token", typed by an optional "type::" value
     * prefix. Two input keys that normalize to the same constant share one ConfigKey, so the later
     * one in iteration order wins.
     */
    public static Map<ConfigKey, String> resolve(Map<String, String> map, boolean strict) {
        Map<ConfigKey, String> newMap = new HashMap<>(map.size());
        for (Map.Entry<String, String> entry: map.entrySet()) {
            String actualKey = entry.getKey().toUpperCase().replace('-', '_');
            Optional<ConfigKey> key = resolve(actualKey);
            if (key.isPresent()) {
                newMap.put(key.get(), entry.getValue());
            } else {
                if (!strict) {
                    Tuple2<Type, String> maybeType = Type.maybe(entry.getValue());
                    newMap.put(ConfigKey.of(entry.getKey(), maybeType.getT1()), maybeType.getT2());
                }
            }
        }
        return newMap;
    }
}
