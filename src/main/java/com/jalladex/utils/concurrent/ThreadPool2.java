/*
 * Wraps a five-core ScheduledThreadPoolExecutor whose threads are named with a running counter in
 * parentheses before the given name, e.g. "(1)io" for the name "io". execute schedules each
 * runnable with zero delay, wrapped so that a throwable is printed rather than propagated.
 * shutdown sets the stopped flag under the lock, after which execute drops new work, then lets
 * queued tasks finish for up to 60 seconds.
 */
package com.jalladex.utils.concurrent;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("unused")
public class ThreadPool2 {
    private static final class NamedThread extends Thread {
        NamedThread(final Runnable r, final String name) {
            super(r, name);
        }
    }

    private static void runSafely(final Runnable r) {
        try {
            r.run();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private final Object lock = new Object();
    private final ScheduledThreadPoolExecutor executor;

    private boolean stopped = false;

    public ThreadPool2(final String name) {
        final ThreadFactory threadFactory = new ThreadFactory() {
            private final AtomicInteger counter = new AtomicInteger(0);

            @Override
            public Thread newThread(final Runnable r) {
                return new NamedThread(r, "(" + this.counter.incrementAndGet() + ")" + name);
            }
        };

        this.executor = new ScheduledThreadPoolExecutor(5, threadFactory);
        // Starts one core thread up front instead of waiting for the first task.
        this.executor.prestartCoreThread();
    }

    public void shutdown() {
        synchronized (this.lock) {
            this.stopped = true;
        }

        try {
            executor.shutdown();
            executor.awaitTermination(60, TimeUnit.SECONDS);
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }
    
    public void execute(final Runnable runnable) {
        // Unlocked early return; the check is repeated under the lock so that no task is scheduled
        // after shutdown has set the flag.
        if (this.stopped)
            return;

        synchronized (this.lock) {
            if (this.stopped)
                return;

            this.executor.schedule(new Runnable() { public void run() { runSafely(runnable); }}, 0, TimeUnit.SECONDS);
        }
    }
}
