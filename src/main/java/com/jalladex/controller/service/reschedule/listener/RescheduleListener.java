/*
 * Callbacks for the start, progress and completion of a reschedule run.
 */
package com.jalladex.controller.service.reschedule.listener;

public interface RescheduleListener {
    void onStart();
    void onProgress(int progress, boolean untilEnd);
    void onComplete();
}
