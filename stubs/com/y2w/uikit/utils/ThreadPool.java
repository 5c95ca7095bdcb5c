package com.y2w.uikit.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the IM SDK's shared thread pool, which can't be had here: network work runs on a
 * cached pool of background threads.
 */
public class ThreadPool {
    private static final ThreadPool INSTANCE = new ThreadPool();
    private final ExecutorService net = Executors.newCachedThreadPool();

    public static ThreadPool getThreadPool() {
        return INSTANCE;
    }

    public void executNet(Runnable runnable) {
        net.execute(runnable);
    }
}
