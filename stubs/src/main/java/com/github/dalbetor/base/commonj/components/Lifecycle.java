/*
 * Stand-in for the maker's base library (com.github.dalbetor.base), which no registry serves:
 * only the members that exthttp calls.
 */
package com.github.dalbetor.base.commonj.components;

public interface Lifecycle {

    void initialize();

    void start();

    void stop();

    default void destroy() {
    }
}
