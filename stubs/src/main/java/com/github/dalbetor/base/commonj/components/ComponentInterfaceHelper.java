/*
 * Stand-in for the maker's base library (com.github.dalbetor.base), which no registry serves:
 * only the members that exthttp calls.
 */
package com.github.dalbetor.base.commonj.components;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

public final class ComponentInterfaceHelper {

    private ComponentInterfaceHelper() {
    }

    /**
     * The implementations of the type that a caller lists in META-INF/services/&lt;type name&gt;,
     * new instances each call, keeping those whose getName() equals the name.
     */
    public static <T extends ComponentInterface> List<T> get(Class<T> type, String name) {
        List<T> components = new ArrayList<>();
        for (T component : ServiceLoader.load(type)) {
            if (component.getName().equals(name)) {
                components.add(component);
            }
        }
        return components;
    }
}
