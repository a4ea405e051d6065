/*
 * Stand-in for the maker's base library (com.github.dalbetor.base), which no registry serves:
 * only the members that exthttp calls.
 */
package com.github.dalbetor.base.commonj.components;

/**
 * Starts once on demand and stops once, with a JVM shutdown hook in between.
 */
public abstract class AbstractComponentLifecycle extends AbstractLifecycle implements ComponentLifecycle {

    private volatile boolean started;
    private boolean stopped;
    private Thread hook;

    /**
     * The first call runs initialize() then start() and adds a shutdown hook that stops and
     * destroys; later calls, also after a stop, do nothing.
     */
    protected void lazyReentrantStart() {
        if (started) {
            return;
        }
        synchronized (this) {
            if (started) {
                return;
            }
            initialize();
            start();
            hook = new Thread(() -> {
                stop();
                destroy();
            }, getName() + "-shutdown");
            Runtime.getRuntime().addShutdownHook(hook);
            started = true;
        }
    }

    /**
     * When started and not yet stopped: stop(), destroy(), and removes the shutdown hook.
     */
    protected synchronized void reentrantStopAndRemoveHooklet() {
        if (!started || stopped) {
            return;
        }
        stopped = true;
        stop();
        destroy();
        Runtime.getRuntime().removeShutdownHook(hook);
    }
}
