/*
 * Receives one non-null location fix delivered by LocationTracker.
 */
package com.jalladex.controller.service.location;

import android.location.Location;

import androidx.annotation.NonNull;

public interface LocationCallback {

    void onLocation(final @NonNull Location location);
}
