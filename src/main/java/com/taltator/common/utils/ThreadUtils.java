/*
 * Gives out three executors that are built once when the class loads and shared by every caller.
 * One has four workers, one has a single thread that runs tasks in submit order, and one has a
 * single thread for delayed or repeating tasks.
 */
package com.taltator.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Shared thread pools of the SDK.
 */
public class ThreadUtils {

    private static final ExecutorService fixedThreadPool = Executors.newFixedThreadPool(4);
    private static final ExecutorService singleThreadPool = Executors.newSingleThreadExecutor();
    private static final ScheduledExecutorService scheduledThreadPool = Executors.newSingleThreadScheduledExecutor();

    /**
     * Returns the same pool on every call; nothing new is created.
     */
    public static ExecutorService getNewFixedThreadPool() {
        return fixedThreadPool;
    }

    public static ExecutorService getSingleThreadPool() {
        return singleThreadPool;
    }

    public static ScheduledExecutorService getScheduledSingleThreadPool() {
        return scheduledThreadPool;
    }
}
