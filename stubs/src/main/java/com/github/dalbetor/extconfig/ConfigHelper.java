/*
 * Stand-in for the maker's extconfig library (com.github.dalbetor.extconfig), which no registry
 * serves: only the members that exthttp calls, handing on to Helidon Config.
 */
package com.github.dalbetor.extconfig;

import io.helidon.config.Config;
import io.helidon.config.ConfigSources;

public final class ConfigHelper {

    private ConfigHelper() {
    }

    /**
     * Reads the classpath resource "name.yaml"; without it the config has no nodes.
     */
    public static Config resolve(String name) {
        return Config.builder()
                .disableEnvironmentVariablesSource()
                .disableSystemPropertiesSource()
                .sources(ConfigSources.classpath(name + ".yaml").optional())
                .build();
    }
}
