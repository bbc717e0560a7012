// Stand-in for the vendor SDK's ThreadPool: a shared cached executor.
package com.gensee.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    private static final ThreadPool ins = new ThreadPool();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPool getInstance() {
        return ins;
    }

    public static ExecutorService getExecutorService() {
        return ins.executor;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
