/*
 * Listener that ignores every reschedule callback, for callers that need a RescheduleListener but
 * want no reporting.
 */
package com.jalladex.controller.service.reschedule.listener;

public class NoOpRescheduleListener implements RescheduleListener {

    @Override
    public void onStart() {}

    @Override
    public void onProgress(int progress, boolean untilEnd) {}

    @Override
    public void onComplete() {}
}
