/*
 * Acts as one LocationCallback that forwards each fix to every callback in snapshot(), so
 * LocationTracker can keep one list per provider.
 */
package com.jalladex.controller.service.location;

import android.location.Location;

import androidx.annotation.NonNull;

import com.jalladex.utils.SynchronizedList;

public class LocationCallbackList extends SynchronizedList<LocationCallback> implements LocationCallback {

    @Override
    public void onLocation(final @NonNull Location location) {
        for (final LocationCallback callback : snapshot()) {
            callback.onLocation(location);
        }
    }
}
