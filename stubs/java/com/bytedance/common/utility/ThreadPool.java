package com.bytedance.common.utility;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the maker's shared background pool (com.bytedance.common.utility.ThreadPool, not
 * served).
 */
public class ThreadPool {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        if (task != null) {
            sExecutor.execute(task);
        }
    }
}
