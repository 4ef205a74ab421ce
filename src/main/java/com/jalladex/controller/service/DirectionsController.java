/*
 * Turns an ordered list of coloured coordinates into walking-route polylines using the Directions
 * web service, and passes location listener registrations to a location tracker. getDirections
 * posts the work to the service queue, where buildRoutesInChunks splits the list into overlapping
 * batches of at most ten points and hands each batch to loadDirections. Each batch makes one
 * request and appends its polylines to a list shared by all batches, so the result keeps the input
 * order. The callback fires once, after the last batch. initialize must run before the location
 * methods, since it creates the tracker they use.
 */
package com.jalladex.controller.service;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.jalladex.controller.service.location.LocationCallback;
import com.jalladex.controller.service.location.LocationTracker;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.tuple.NonNullPair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Supplies location updates and builds walking directions from the Google Directions web service.
 */
public class DirectionsController extends ServiceComponent {

    /**
     * Created in initialize, so it is null until then, and both listener methods dereference it.
     */
    private LocationTracker locationUpdater;

    public DirectionsController(@NonNull REService service) {
        super(service);
    }

    @Override
    protected void initialize() {
        locationUpdater = new LocationTracker(service);
    }

    @RequiresPermission(anyOf={"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    public void addLocationListener(int intervalSeconds, LocationCallback callback){
        // Registration is handed wholly to the tracker, which takes the update interval in
        // seconds.
        locationUpdater.requestLocation(intervalSeconds, callback);
    }

    public void removeLocationListener(LocationCallback callback){
        locationUpdater.removeCallback(callback);
    }

    public void getDirections(final ResultCallback<List<PolylineOptions>> callback, final List<NonNullPair<LatLng,Integer>> coords){

        // The whole build, including every network fetch, runs inside the posted task rather than
        // on the caller's thread. It starts from an empty route list that all chunks append to.
        service.queue.post(new Runnable() {
            @Override
            public void run() {
                buildRoutesInChunks(callback, new ArrayList<PolylineOptions>(), coords);
            }
        });


    }

    private PolylineOptions createPolyline(int color){
        PolylineOptions polyline = new PolylineOptions();
        polyline.color(color); //set color
        return polyline;
    }

    /**
     * Recurses on a shorter list until ten or fewer points remain. For 25 points, indices 0–9 are
     * loaded, leaving 9–24 (16 points). Then 9–18 are loaded, leaving 18–24 (7 points), which are
     * loaded last before the callback.
     */
    private void buildRoutesInChunks(ResultCallback<List<PolylineOptions>> callback, List<PolylineOptions> directionRoutes, List<NonNullPair<LatLng,Integer>> coords){
        // The maximum amount of route coordinates sent per directions request.
        int maxListSize = 10;

        if(coords.size() > maxListSize){
            List<NonNullPair<LatLng,Integer>> currentCoords = new ArrayList<>();

            for(int i = 0; i < maxListSize; i++){
                currentCoords.add(coords.get(i));
            }
            loadDirections(directionRoutes, currentCoords);

            List<NonNullPair<LatLng,Integer>> remainingCoords = new ArrayList<>();
            // Re-adding the chunk's last point as the next chunk's origin makes consecutive chunks
            // meet. That point's colour then starts the next chunk's first polyline.
            remainingCoords.add(currentCoords.get(currentCoords.size() - 1));

            int remainingListSize = coords.size() - currentCoords.size();
            for(int i = 0; i < remainingListSize; i++){
                remainingCoords.add(coords.get(i + maxListSize));
            }

            buildRoutesInChunks(callback, directionRoutes, remainingCoords);
        }else{
            loadDirections(directionRoutes, coords);
            // Reached once per getDirections call, so the callback gets every chunk's polylines
            // together.
            callback.result(directionRoutes);
        }
    }

    /**
     * Fewer than two points add nothing. Otherwise each point's integer is the colour of the
     * polyline from that point to the next. For points A, B, C, the first polyline has A's colour
     * and runs from A to B, the second has B's colour and runs from B to C, and C's colour is
     * unused here.
     */
    private void loadDirections(List<PolylineOptions> directionRoutes, List<NonNullPair<LatLng, Integer>> coords) {
        if (coords.size() < 2) //Not enough coordinates in the list to start creating a route.
            return;

        StringBuilder url = new StringBuilder();
        url.append(com.jalladex.AppFlags.getMapsApiUrl(service)).append("/maps/api/directions/json?");
        //The first set of coordinates is the start of the route

        NonNullPair<LatLng,Integer> startingPoint = coords.get(0);
        // The first polyline is added to the result before any fetch, so it is present even if the
        // request fails.
        PolylineOptions polyline = createPolyline(startingPoint.getSecond());
        directionRoutes.add(polyline);
        polyline.add(new LatLng(startingPoint.getFirst().latitude, startingPoint.getFirst().longitude));

        url.append("origin=");
        url.append(startingPoint.getFirst().latitude);
        url.append(",");
        url.append(startingPoint.getFirst().longitude);

        //Set the destination to be the last set of coordinates passed
        url.append("&destination=");
        url.append(coords.get(coords.size() - 1).getFirst().latitude);
        url.append(",");
        url.append(coords.get(coords.size() - 1).getFirst().longitude);

        //Append all remaining points as waypoints.
        if (coords.size() > 2) {
            // Every point between the first and last becomes a waypoint, so the response holds one
            // leg per consecutive pair of points.
            url.append("&waypoints=");

            url.append(coords.get(1).getFirst().latitude); //Not starting with a | on purpose
            url.append(",");
            url.append(coords.get(1).getFirst().longitude);

            for (int i = 2; i < coords.size() - 1; i++) {
                url.append("|");
                url.append(coords.get(i).getFirst().latitude);
                url.append(",");
                url.append(coords.get(i).getFirst().longitude);
            }
        }

        url.append("&sensor=false&mode=walking&alternatives=true");

        String currentText;
        try {
            currentText = new String(CommonUtils.fetchBytes(url.toString()));
            JSONObject jroot = new JSONObject(currentText);
            // Alternatives are requested, but only the first route is read. Its legs follow the
            // origin, waypoints and destination in order.
            JSONArray stepsArray = jroot.getJSONArray("routes").getJSONObject(0).getJSONArray("legs");

            for (int i = 0, len = stepsArray.length(); i < len; i ++) {
                JSONObject legPoint = stepsArray.getJSONObject(i);

                double startLat = legPoint.getJSONObject("start_location").getDouble("lat");
                double startLng = legPoint.getJSONObject("start_location").getDouble("lng");
                double endLat = legPoint.getJSONObject("end_location").getDouble("lat");
                double endLng = legPoint.getJSONObject("end_location").getDouble("lng");
                // Each leg adds, in order, its start, the start and end of every step, and its own
                // end to the current polyline.
                polyline.add(new LatLng(startLat, startLng));

                if(legPoint.has("steps")) {
                    JSONArray polylinePoints = legPoint.getJSONArray("steps");
                    for (int j = 0; j < polylinePoints.length(); j++) {
                        JSONObject polylinePoint = polylinePoints.getJSONObject(j);
                        double startLat2 = polylinePoint.getJSONObject("start_location").getDouble("lat");
                        double startLng2 = polylinePoint.getJSONObject("start_location").getDouble("lng");
                        polyline.add(new LatLng(startLat2, startLng2));
                        double endLat2 = polylinePoint.getJSONObject("end_location").getDouble("lat");
                        double endLng2 = polylinePoint.getJSONObject("end_location").getDouble("lng");
                        polyline.add(new LatLng(endLat2, endLng2));
                    }

                }
                polyline.add(new LatLng(endLat, endLng));


                // Leg i ends at input point i+1, so that point both closes the current leg and may
                // open the next polyline.
                NonNullPair<LatLng,Integer> nextPoint = coords.get(i+1);

                // A new polyline starts at every intermediate point but not at the final one,
                // which only ends the last polyline.
                if(i + 1 < coords.size() - 1){
                    polyline = createPolyline(nextPoint.getSecond());
                    directionRoutes.add(polyline);
                }

                polyline.add(new LatLng(nextPoint.getFirst().latitude, nextPoint.getFirst().longitude));

            }

        } catch (Throwable e) {
            // Any failure in fetching, JSON parsing or indexing is printed and swallowed. The
            // polylines built so far stay in the result.
            e.printStackTrace();
        }


        //End the last polyline at the final coordinate.
        NonNullPair<LatLng,Integer> lastPoint = coords.get(coords.size() - 1);
        // Runs after success or failure alike. If the fetch failed before any leg was read, this
        // joins start and end with one straight segment in the starting point's colour.
        polyline.add(new LatLng(lastPoint.getFirst().latitude, lastPoint.getFirst().longitude));

    }
}
