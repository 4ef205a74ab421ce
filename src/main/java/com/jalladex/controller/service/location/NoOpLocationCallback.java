/*
 * An empty LocationCallback that ignores every fix it receives.
 */
package com.jalladex.controller.service.location;

import android.location.Location;

import androidx.annotation.NonNull;

public class NoOpLocationCallback implements LocationCallback {

    @Override
    public void onLocation(@NonNull Location location) {
    }
}
