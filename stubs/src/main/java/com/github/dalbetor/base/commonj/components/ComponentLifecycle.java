/*
 * Stand-in for the maker's base library (com.github.dalbetor.base), which no registry serves:
 * only the members that exthttp calls.
 */
package com.github.dalbetor.base.commonj.components;

public interface ComponentLifecycle extends Lifecycle {

    String getName();
}
