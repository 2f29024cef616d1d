/*
 * A lazily created singleton around a fixed pool of three daemon threads. Tasks beyond three wait
 * in the pool's unbounded queue. Daemon threads do not keep the process alive.
 */
package com.jalririo.yingyudiandu.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One shared pool for background work.
 */
public class ThreadPoolWrap {

    private static ThreadPoolWrap instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "app-pool");
            t.setDaemon(true);
            return t;
        }
    });

    private ThreadPoolWrap() {
    }

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ThreadPoolWrap getThreadPool() {
        if (instance == null) {
            instance = new ThreadPoolWrap();
        }
        return instance;
    }

    public void executeTask(Runnable runnable) {
        executor.execute(runnable);
    }
}
