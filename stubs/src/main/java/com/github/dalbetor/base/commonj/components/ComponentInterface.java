/*
 * Stand-in for the maker's base library (com.github.dalbetor.base), which no registry serves:
 * only the members that exthttp calls.
 */
package com.github.dalbetor.base.commonj.components;

/**
 * A component found by ComponentInterfaceHelper under its type and name.
 */
public interface ComponentInterface {

    String getName();

    Class<?> getClazz();
}
