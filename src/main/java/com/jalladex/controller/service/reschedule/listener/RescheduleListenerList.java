/*
 * Forwards each reschedule callback, with its arguments unchanged, to every listener returned by
 * snapshot(), in that order. Because the list is itself a RescheduleListener, it can be passed
 * wherever a single listener is expected.
 */
package com.jalladex.controller.service.reschedule.listener;

import com.jalladex.utils.SynchronizedList;

public class RescheduleListenerList extends SynchronizedList<RescheduleListener> implements RescheduleListener {

    @Override
    public void onStart() {
        for(RescheduleListener listener: snapshot()){
            listener.onStart();
        }
    }

    @Override
    public void onProgress(int progress, boolean untilEnd) {
        for(RescheduleListener listener: snapshot()){
            listener.onProgress(progress, untilEnd);
        }
    }

    @Override
    public void onComplete() {
        for(RescheduleListener listener: snapshot()){
            listener.onComplete();
        }
    }
}
