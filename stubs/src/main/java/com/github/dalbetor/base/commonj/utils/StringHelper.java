/*
 * Stand-in for the maker's base library (com.github.dalbetor.base), which no registry serves:
 * only the members that exthttp calls.
 */
package com.github.dalbetor.base.commonj.utils;

public final class StringHelper {

    private StringHelper() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean hasText(String str) {
        return str != null && !str.isBlank();
    }

    /**
     * Upper-cases the first letter and keeps the rest, so "strict" gives "Strict".
     */
    public static String capitalize(String str) {
        if (isEmpty(str)) {
            return str;
        }
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }
}
