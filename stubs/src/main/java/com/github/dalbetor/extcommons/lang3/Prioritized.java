/*
 * Stand-in for the maker's extcommons library (com.github.dalbetor.extcommons), which no registry
 * serves: only the members that exthttp calls.
 */
package com.github.dalbetor.extcommons.lang3;

/**
 * Orders by priority, lower first.
 */
public interface Prioritized extends Comparable<Prioritized> {

    default int getPriority() {
        return 0;
    }

    @Override
    default int compareTo(Prioritized other) {
        return Integer.compare(getPriority(), other.getPriority());
    }
}
