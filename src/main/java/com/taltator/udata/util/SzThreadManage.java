/*
 * Three executors built once at class load and shared by the udata classes: one sequential thread,
 * a pool of two threads and one scheduling thread. Every getter returns the same instance each
 * time.
 */
package com.taltator.udata.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Thread pools of the udata engine. The single thread keeps buffer writes and uploads in order.
 */
public class SzThreadManage {

    private static final ExecutorService singleThreadPool = Executors.newSingleThreadExecutor();
    /**
     * Tasks submitted here can run two at once, so no order is kept between them.
     */
    private static final ExecutorService fixedThreadPool = Executors.newFixedThreadPool(2);
    private static final ScheduledExecutorService scheduledThreadPool = Executors.newSingleThreadScheduledExecutor();

    public static ExecutorService getSingleThreadPool() {
        return singleThreadPool;
    }

    public static ExecutorService getNewFixedThreadPool() {
        return fixedThreadPool;
    }

    public static ScheduledExecutorService getScheduledThreadPool() {
        return scheduledThreadPool;
    }
}
