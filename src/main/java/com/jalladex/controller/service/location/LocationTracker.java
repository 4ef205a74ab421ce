/*
 * Tracks device location from the network and GPS providers, each with its own callback list,
 * running flag and last received fix. requestLocation registers a callback, turns on the providers
 * it needs and, in some modes, replays a cached fix at once. Later fixes flow from LocationManager
 * through a provider listener into onNetworkLocation or onGpsLocation, which notify that
 * provider's list and then cache the fix. removeCallback unregisters a callback from both lists
 * and stops any provider whose list is left empty, so subscriptions last only while some callback
 * needs them.
 */
package com.jalladex.controller.service.location;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

public class LocationTracker {

    /**
     * These flags mirror whether each provider's listener is registered. The setters compare
     * against them so that repeated requests don't register a listener twice.
     */
    private boolean networkEnabled = false, gpsEnabled = false;

    /**
     * Holds the most recent fix per provider, null until the first one arrives, so a new request
     * can be answered immediately.
     */
    private Location networkLocation, gpsLocation;

    private final LocationCallbackList networkCallbacks, gpsCallbacks;

    private final LocationManager locationManager;

    private final LocationListener networkListener, gpsListener;

    public LocationTracker(final @NonNull Context context) {
        // Only the LocationManager is stored, so the passed Context (for example an Activity) is
        // not kept by this tracker.
        this.locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        this.networkCallbacks = new LocationCallbackList();
        this.gpsCallbacks = new LocationCallbackList();

        // Both listeners forward only fixes and ignore provider enable, disable and status events.
        this.networkListener = new LocationListener() {

            @Override
            public void onLocationChanged(final @NonNull Location location) {
                onNetworkLocation(location);
            }

            @Override
            public void onProviderDisabled(final @NonNull String provider) {
            }

            @Override
            public void onProviderEnabled(final @NonNull String provider) {
            }

            @Override
            public void onStatusChanged(final @NonNull String provider, final int status, final @Nullable Bundle extras) {
            }
        };

        this.gpsListener = new LocationListener() {

            @Override
            public void onLocationChanged(final @NonNull Location location) {
                onGpsLocation(location);
            }

            @Override
            public void onProviderDisabled(final @NonNull String provider) {
            }

            @Override
            public void onProviderEnabled(final @NonNull String provider) {
            }

            @Override
            public void onStatusChanged(final @NonNull String provider, final int status, final @Nullable Bundle extras) {
            }
        };
    }

    /**
     * Callbacks are notified before the fix is cached, so while they run, networkLocation still
     * holds the previous fix.
     */
    private void onNetworkLocation(final @NonNull Location location) {
        this.networkCallbacks.onLocation(location);

        this.networkLocation = location;
    }

    @RequiresPermission(anyOf = {ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION})
    private void setNetworkUpdates(final boolean shouldUpdate) {
        // The early return makes this idempotent: enabling an enabled provider or disabling a
        // disabled one makes no LocationManager call.
        if (shouldUpdate == this.networkEnabled) {
            return;
        }

        this.networkEnabled = shouldUpdate;

        if (shouldUpdate) {
            // A zero minimum time and distance ask for every update the provider issues.
            this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0f, this.networkListener);
        } else {
            this.locationManager.removeUpdates(this.networkListener);
        }
    }

    /**
     * Follows the same order as onNetworkLocation: notify the list first, then cache the fix.
     */
    private void onGpsLocation(final @NonNull Location location) {
        this.gpsCallbacks.onLocation(location);

        this.gpsLocation = location;
    }

    @RequiresPermission(anyOf = {ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION})
    private void setGpsUpdates(final boolean shouldUpdate) {
        if (shouldUpdate == this.gpsEnabled) {
            return;
        }

        this.gpsEnabled = shouldUpdate;

        if (shouldUpdate) {
            this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, this.gpsListener);
        } else {
            this.locationManager.removeUpdates(this.gpsListener);
        }
    }

    /**
     * Mode 0 only subscribes to GPS updates, mode 1 also delivers the last GPS fix,
     * mode 2 subscribes to network and GPS updates and delivers the best known fix.
     */
    @RequiresPermission(anyOf = {ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION})
    public void requestLocation(final int metric, final @NonNull LocationCallback callback) {
        // A metric other than 0, 1 or 2 registers nothing and starts no provider.
        if (metric == 0) {
            this.gpsCallbacks.add(callback);
            setGpsUpdates(true);
        } else if (metric == 1) {
            this.gpsCallbacks.add(callback);
            setGpsUpdates(true);

            // The cached fix is replayed only after registration, so the callback gets it now and
            // fresh fixes later. With no cached GPS fix, it simply waits for the next update.
            final Location location = this.gpsLocation;
            if (location == null) return;

            callback.onLocation(location);
        } else if (metric == 2) {
            // The same callback joins both lists, so it hears fixes from either provider.
            this.networkCallbacks.add(callback);
            this.gpsCallbacks.add(callback);
            setNetworkUpdates(true);
            setGpsUpdates(true);

            // A cached GPS fix is preferred over a network fix whatever their ages. The network
            // fix is replayed only when GPS has none, and with neither, nothing is delivered yet.
            final Location location = this.gpsLocation;
            if (location == null) {
                final Location networkLocation = this.networkLocation;
                if (networkLocation == null) return;
                callback.onLocation(networkLocation);
            } else {
                callback.onLocation(location);
            }
        }
    }

    /**
     * A provider stops only once its own list is empty, so other callbacks keep receiving fixes. A
     * callback added in mode 2 leaves both lists here.
     */
    public void removeCallback(final @NonNull LocationCallback callback) {
        this.networkCallbacks.remove(callback);
        this.gpsCallbacks.remove(callback);

        if (this.networkCallbacks.snapshot().size() == 0) {
            // A failure while stopping a provider is printed and swallowed, so the GPS check still
            // runs and the caller never sees the failure.
            try {
                setNetworkUpdates(false);
            } catch (final Throwable e) {
                e.printStackTrace();
            }
        }

        if (this.gpsCallbacks.snapshot().size() == 0) {
            try {
                setGpsUpdates(false);
            } catch (final Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
