/*
 * Turns the campus map page into a single tour's map: POIs come from the tour, markers are
 * numbered and colour-graded along the route, and lists are ordered by tour rank instead of name.
 * fetchCampusPois fetches the tour, zooms to its stops and hands them to drawRoute. drawRoute asks
 * the data sync manager for directions through the stops and returns them to the base page at
 * once. Route polylines are added later, when directions arrive and the map is ready.
 */
package com.jalladex.view.page.campusmap;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.search.MapController;
import com.jalladex.controller.service.location.CampusPoiUtils;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusTour;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ICampusPOI;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

// tour page is also the map page
public class CampusTourSubPage extends CampusMapPage {

   private final CampusTour campusTour;

   public CampusTourSubPage(MainViewController host, @NonNull CampusTour campusTour) {
      super(host, campusTour.id);
      this.campusTour = campusTour;
   }

   @NonNull
   @Override
   public AnalyticsContext getAnalyticsCurrentContext() {
      return AnalyticsContext.CAMPUS_TOUR_DETAILS;
   }

   @Override
   protected String getTitleString() {
      return campusTour.name;
   }

   @Override
   protected void decorateMarkerOptions(MarkerOptions markerOptions, int position, int maxValue) {
      // Marker labels are 1-based, so position 0 shows 1; the colour comes from blendColors at the
      // same position and maxValue, matching drawRoute's colours when maxValue is the stop count.
      markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(UiUtils.createMapIcon(controller.getActivity(), position + 1, CampusPoiUtils.blendColors(controller.getActivity(), position, maxValue))));
   }

   @Override
   protected void fetchCampusPois(@NonNull final AppConfiguration appConfiguration, final ResultCallback<List<CampusPOI>> callback) {
      controller.getApiManager().getCampusTour(campusTour.id, new GetRequestCallBack() {
         protected void onTourReceived(CampusTour tour) {
            if (tour == null) {
               // A missing tour is passed on as a null POI list.
               callback.result(null);
            } else {
               // The stops are copied into an ICampusPOI list for zoomToFit, while drawRoute gets
               // the original CampusPOI list.
               ArrayList<ICampusPOI> locations = new ArrayList<>(tour.school_locations);
               zoomToFit(locations);
               drawRoute(tour.school_locations, callback);
            }
         }

         @Override
         protected void requestResult(Object o1) {
            onTourReceived((CampusTour) o1);
         }
      });
   }

   private void drawRoute(List<CampusPOI> poisList, ResultCallback<List<CampusPOI>> callback) {
      List<NonNullPair<LatLng, Integer>> poisCoordinates = new ArrayList<>();
      int i = 0;
      for (CampusPOI poi : poisList) {
         // Each stop is paired with its coordinates and a colour blended by its index over the
         // stop count, so stop 2 of 5 gets blendColors(activity, 2, 5).
         poisCoordinates.add(new NonNullPair<>(new LatLng(poi.latitude, poi.longitude), CampusPoiUtils.blendColors(controller.getActivity(), i, poisList.size())));
         i++;
      }
      controller.getActivity().getService().getDataSyncManager().getDirections(new ResultCallback<List<PolylineOptions>>() {
         public void onPolylines(@Nullable List<PolylineOptions> polylines) {
            // Null or empty directions leave the map without a route; otherwise the polylines are
            // added once the map is ready, which may be after callback.result below has run.
            if (polylines != null && !polylines.isEmpty()) {
               mapFragment.addMapReadyCallback(new MapController.MapReadyCallback() {
                  @Override
                  public void onMapReady(@Nullable View mapFragmentView, @NonNull com.google.android.gms.maps.GoogleMap map) {
                     for (PolylineOptions polylineOptions : polylines) {
                        map.addPolyline(polylineOptions);
                     }
                  }
               });
            }
         }

         @Override
         public void result(@Nullable List<PolylineOptions> polylines) {
            onPolylines(polylines);
         }
      }, poisCoordinates);
      // The stops are returned without waiting for the directions request.
      callback.result(poisList);
   }

   @Override
   protected void sortPoisByName(List<? extends ICampusPOI> pois) {
      Collections.sort(pois, new Comparator<ICampusPOI>() {
         @Override
         public int compare(ICampusPOI poi1, ICampusPOI poi2) {
            boolean poi1Valid = poi1 != null && poi1.getTourData() != null;
            boolean poi2Valid = poi2 != null && poi2.getTourData() != null;

            // A null POI or one without tour data compares as smaller, so such POIs go to the
            // front; valid ones sort by ascending rank, and ranks 5 and 2 give 3, putting rank 2
            // first.
            if (!poi2Valid) return 1;
            if (!poi1Valid) return -1;

            return poi1.getTourData().rank - poi2.getTourData().rank;
         }
      });
   }
}
