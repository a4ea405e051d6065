/*
 * Stand-in for the maker's base library (com.github.dalbetor.base), which no registry serves:
 * only the members that exthttp calls.
 */
package com.github.dalbetor.base.commonj.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CommonManager {

    private static final CommonManager INSTANCE = new CommonManager();

    private final Map<String, ExecutorService> executorServices = new ConcurrentHashMap<>();

    public static CommonManager getInstance() {
        return INSTANCE;
    }

    /**
     * One fixed-size pool per name, built on the first call; later calls return it whatever size
     * they ask. Its threads are named after the pool and are not daemons, so a task that waits on
     * a server keeps the JVM alive; an idle thread ends after a second, so the process can exit.
     */
    public ExecutorService getExecutorService(String name, int size) {
        return executorServices.computeIfAbsent(name, key -> {
            AtomicInteger count = new AtomicInteger();
            ThreadPoolExecutor executor = new ThreadPoolExecutor(size, size, 1, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(), r -> new Thread(r, key + "-" + count.incrementAndGet()));
            executor.allowCoreThreadTimeOut(true);
            return executor;
        });
    }
}
