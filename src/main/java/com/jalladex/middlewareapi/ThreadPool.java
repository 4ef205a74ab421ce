/*
 * Holds one lazily created fixed pool of 100 threads shared by every instance. The constructor
 * creates the pool first, because schedule reads the static field directly and submits each task
 * to it.
 */
package com.jalladex.middlewareapi;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public class ThreadPool<T> {
    private static ThreadPoolExecutor EXECUTOR;

    public ThreadPool() {
        super();
        getExecutor();
    }

    public static synchronized ThreadPoolExecutor getExecutor() {
        if (EXECUTOR == null) {
            EXECUTOR = (ThreadPoolExecutor) Executors.newFixedThreadPool(100);
        }
        return EXECUTOR;
    }

    public Future<T> schedule(Callable<T> task) {
        return EXECUTOR.submit(task);
    }
}
