/*
 * Builds Google Maps camera updates that move the view to a coordinate.
 */
package com.jalladex.androidutils;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class MapCameras {

    public static com.google.android.gms.maps.CameraUpdate cameraAt(double latitude, double longitude) {
        // The defaults are zoom 15, tilt 1 degree and bearing 1 degree.
        return cameraAt(latitude, longitude, 15f, 1f, 1f);
    }

    public static com.google.android.gms.maps.CameraUpdate cameraAt(double latitude, double longitude, float zoom, float tilt, float bearing) {
        CameraPosition position = new CameraPosition(new LatLng(latitude, longitude), zoom, tilt, bearing);
        return com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(position);//CameraUpdateFactory
    }
}
