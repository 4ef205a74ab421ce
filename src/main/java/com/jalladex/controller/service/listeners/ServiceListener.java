/*
 * Declares callbacks for refresh, data changes, loading state, and start, stop, resume and pause.
 */
package com.jalladex.controller.service.listeners;

public interface ServiceListener {
    void onRefresh();
    void onDataChanged(int dataClass, Object data);
    void onLoadingChanged(boolean isLoading);
    void onStart();
    void onStop();
    void onResume();
    void onPause();
}
