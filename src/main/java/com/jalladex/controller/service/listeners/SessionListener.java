package com.jalladex.controller.service.listeners;

/**
 * Listener of the user session (UserSessionManager), with named callbacks for its service events.
 */
public abstract class SessionListener implements ServiceListener {

    /** The login state changed. */
    public void onSessionChanged() {
    }

    /** A connection error occurred. */
    public void onServiceMessage(int message, Object data) {
    }

    /** The current user changed. */
    public void onSessionRefreshed() {
    }

    public void onNetworkError() {
    }

    public void onUnverified() {
    }

    public void onRestricted() {
    }

    /** The first pending user update started. */
    public void onUpdateOfSessionStatusStarted(boolean isManualRefresh) {
    }

    /** The last pending user update finished. */
    public void onUpdateOfSessionStatusFinished() {
    }

    /**
     * Each ServiceListener callback forwards to exactly one named callback. All of them are empty
     * by default, so subclasses override only the ones they need.
     */
    @Override
    public void onRefresh() {
        onSessionChanged();
    }

    @Override
    public void onDataChanged(int dataClass, Object data) {
        onServiceMessage(dataClass, data);
    }

    /**
     * isManualRefresh is always reported as true from here, since the loading event carries no
     * such flag.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {
        if (isLoading) {
            onUpdateOfSessionStatusStarted(true);
        }
        else {
            onUpdateOfSessionStatusFinished();
        }
    }

    @Override
    public void onStart() {
        onSessionRefreshed();
    }

    @Override
    public void onStop() {
        onNetworkError();
    }

    @Override
    public void onResume() {
        onUnverified();
    }

    @Override
    public void onPause() {
        onRestricted();
    }
}
