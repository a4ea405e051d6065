/*
 * Stand-in for the maker's base library (com.github.dalbetor.base), which no registry serves:
 * only the members that exthttp calls, written through java.util.logging.
 */
package com.github.dalbetor.base.logging;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GLogger {

    private static final GLogger DEFAULTS = new GLogger(Logger.getLogger("default"));

    private final Logger logger;

    public GLogger(Logger logger) {
        this.logger = logger;
    }

    public static GLogger defaults() {
        return DEFAULTS;
    }

    /**
     * Logs a MessageFormat pattern, such as "{0} failed", at WARNING with the throwable.
     */
    public void warnv(Throwable throwable, String pattern, Object... args) {
        logger.log(Level.WARNING, throwable, () -> MessageFormat.format(pattern, args));
    }
}
