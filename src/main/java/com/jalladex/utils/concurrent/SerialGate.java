/*
 * Lets one caller at a time hold a non-blocking gate. A caller that enters while the gate is free
 * owns it until exit. Callers that arrive meanwhile get false, set a pending flag, and may leave a
 * runnable in the deferred list. On exit, runnables queued for the finished run execute on the
 * exiting thread. Deferred runnables move into the queue and run at the next exit, not now.
 */
package com.jalladex.utils.concurrent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class SerialGate {

    private boolean running = false;
    private boolean pendingRequest = false;
    @NonNull
    private final List<Runnable> queue    = new ArrayList<>();
    @NonNull
    private final List<Runnable> deferred  = new ArrayList<>();

    /**
     * Non-blocking
     *
     * @return    false if couldn't enter yet
     */
    public synchronized boolean enter() {
        return enterOrQueue(null);
    }

    /**
     * Non-blocking
     *
     * @return    false if couldn't enter yet
     */
    public synchronized boolean enterOrQueue(@Nullable final Runnable runnable) {
        if (this.running) {
            this.pendingRequest = true;

            if (runnable != null) {
                this.deferred.add(runnable);
            }

            return false;
        }
        else {
            this.running = true;

            if (runnable != null) {
                // Inserted at the front so it runs before any deferred runnables carried over from
                // earlier runs.
                this.queue.add(0, runnable);
            }

            return true;
        }
    }

    /**
     * @return true if a request waited while waiting for this enter
     */
    public synchronized boolean exit() {
        this.running = false;

        final boolean hadPending = this.pendingRequest;
        this.pendingRequest = false;

        final List<Runnable> queueCopy = new ArrayList<>(this.queue);
        this.queue.clear();

        this.queue.addAll(this.deferred);
        this.deferred.clear();

        // Iterates over a copy because a runnable may re-enter and change the live queue; the runs
        // happen while this monitor is still held.
        for (final Runnable runnable : queueCopy)
            runnable.run();

        return hadPending;
    }

    public boolean isRunning() {
        return this.running;
    }
}
