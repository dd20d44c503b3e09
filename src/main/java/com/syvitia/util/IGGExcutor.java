/*
 * Builds a cached thread pool on the first instance() call and returns that same pool on every
 * later call.
 */
package com.syvitia.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's shared pool for background work.
 */
public class IGGExcutor {
    private static ExecutorService executor;

    /**
     * Synchronized, so racing first calls still build only one pool.
     */
    public static synchronized Executor instance() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }
}
