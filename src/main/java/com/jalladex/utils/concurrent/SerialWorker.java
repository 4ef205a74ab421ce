/*
 * Runs submitted tasks one at a time on a single thread that the constructor starts. Each task is
 * a pair of a command and a cancel runnable, and the background queue is always served before the
 * normal one. stop switches the worker into draining mode and waits. After that, queued pairs run
 * only their cancel part, new submissions run their cancel on a separate short-lived thread, and
 * the thread ends once both queues are empty.
 */
package com.jalladex.utils.concurrent;

import androidx.annotation.Nullable;

import com.jalladex.utils.tuple.Pair;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public final class SerialWorker {

    /**
     * Guards both queues and is the monitor the worker waits on while both queues are empty.
     */
    private final Object lock = new Object();
    private final List<Pair<Runnable, Runnable>> queue = new ArrayList<>();
    private final List<Pair<Runnable, Runnable>> backgroundQueue = new ArrayList<>();

    private boolean draining = false;
    private final String name;

    private final Thread thread;

    public SerialWorker(final String name) {
        this.name = name;
        this.thread = new Thread(this.name) {
            @Override
            public void run() {
                // Loops until runNext reports that draining has begun and nothing is left to run.
                while (runNext())
                    ;
            }
        };

        this.thread.start();
    }

    private boolean runNext() {
        Pair<Runnable, Runnable> current;

        synchronized (this.lock) {
            // A loop rather than a single wait guards against spurious wakeups; an interrupt is
            // printed and the wait is retried.
            while (this.queue.isEmpty() && this.backgroundQueue.isEmpty())
                try {
                    this.lock.wait();
                }
                catch (final Throwable e) {
                    e.printStackTrace();
                }

            // Background entries take priority: with one entry of each kind queued, the background
            // one runs first.
            current = this.backgroundQueue.isEmpty() ?
                this.queue.remove(0) :
                this.backgroundQueue.remove(0);
        }

        // The task runs outside the lock so other threads can enqueue while it executes; any
        // throwable is printed so the loop keeps going.
        try {
            if (this.draining) {
                if (current.getSecond() != null)
                    current.getSecond().run();
            }
            else {
                if (current.getFirst() != null)
                    current.getFirst().run();
            }
        }
        catch (final Throwable e) {
            e.printStackTrace();
        }

        synchronized (this.lock) {
            // Returns false only once draining is set and both queues are empty, which ends the
            // thread.
            return !this.draining || !this.queue.isEmpty() || !this.backgroundQueue.isEmpty();
        }
    }
    
    private void runCancelAsync(final Runnable cancel)
    {
        if (cancel == null) {
            return;
        }

        // The cancel runs on its own new thread, so it does not run on the worker or block the
        // caller that holds the lock.
        new Thread(this.name + " createdForCancelThread") { public void run() { cancel.run(); } }.start();
    }

    public final void execute(@Nullable final Runnable command) {
        if (command == null) {
            return;
        }

        // Running inline on the worker thread avoids queueing behind the current task; calls from
        // other threads post the command to the normal queue.
        if (isCurrentThread()) {
            command.run();
        }
        else {
            post(command);
        }
    }

    public final void enqueue(final Runnable command, final Runnable cancel) {
        synchronized (this.lock) {
            if (this.draining) {
                runCancelAsync(cancel);
            }
            else {
                this.queue.add(new Pair<>(command, cancel));
                this.lock.notifyAll();
            }
        }
    }

    public final boolean isCurrentThread() {
        return Thread.currentThread().equals(this.thread);
    }

    public final void awaitIdle() {
        // Uses a fresh monitor per call. The same runnable serves as both command and cancel, so
        // the wait ends whether the worker runs it or draining cancels it.
        final Object idleLock = new Object();

        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized (idleLock) {
            final Runnable idle = new Runnable() {
                @Override
                public void run() {
                    //noinspection SynchronizationOnLocalVariableOrMethodParameter
                    synchronized (idleLock) {
                        idleLock.notifyAll();
                    }
                }
            };

            enqueue(idle, idle);

            try {
                // idleLock has been held since before enqueue, so the notify cannot fire until
                // this wait has released it.
                idleLock.wait();
            }
            catch (final InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    public final void post(final Runnable command) {
        enqueue(command, null);
    }

    public final void postBackground(final Runnable command) {
        enqueueBackground(command, null);
    }

    public final void enqueueBackground(final Runnable command, final Runnable cancel) {
        synchronized (this.lock) {
            if (this.draining) {
                runCancelAsync(cancel);
            }
            else {
                this.backgroundQueue.add(new Pair<>(command, cancel));
                this.lock.notifyAll();
            }
        }
    }

    public final void stop() {
        postBackground(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread, so pairs still queued after this one get only their
                // cancel part.
                draining = true;
            }
        });

        // Blocks until the idle marker has run, either as a drained cancel or on a cancel thread.
        awaitIdle();
    }

    public final void postAndWait(final Runnable runnable) {
        final Object lock = new Object();

        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized (lock) {

            final Runnable runAndNotify = new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    }
                    finally {
                        //noinspection SynchronizationOnLocalVariableOrMethodParameter
                        synchronized (lock) {
                            lock.notifyAll();
                        }
                    }
                }
            };

            final Runnable notifyOnCancel = new Runnable() {
                @Override
                public void run() {
                    //noinspection SynchronizationOnLocalVariableOrMethodParameter
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
            };

            // Both paths notify, so the caller wakes whether the task runs or draining cancels it.
            // The lock is held until wait, so no notify is lost.
            enqueue(runAndNotify, notifyOnCancel);

            try {
                lock.wait();
            }
            catch (final InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

}
