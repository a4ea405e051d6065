/*
 * Stand-in for the maker's base library (com.github.dalbetor.base), which no registry serves:
 * only the members that exthttp calls, written through java.util.logging.
 */
package com.github.dalbetor.base.commonj.utils;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class LoggerHelper {

    private static final Logger LOGGER = Logger.getLogger(LoggerHelper.class.getName());

    private LoggerHelper() {
    }

    /**
     * Logs a MessageFormat pattern, such as "{0} started", at INFO.
     */
    public static void infov(String pattern, Object... args) {
        LOGGER.info(() -> MessageFormat.format(pattern, args));
    }

    public static void warnv(Throwable throwable, String pattern, Object... args) {
        LOGGER.log(Level.WARNING, throwable, () -> MessageFormat.format(pattern, args));
    }

    /**
     * Logs at INFO under the logger of the given class.
     */
    public static void info(Class<?> clazz, String pattern, Object... args) {
        Logger.getLogger(clazz.getName()).info(() -> MessageFormat.format(pattern, args));
    }
}
