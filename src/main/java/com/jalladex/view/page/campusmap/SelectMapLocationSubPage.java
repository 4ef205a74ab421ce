/*
 * Lets the user pick a location by searching campus POIs by name or by panning a map, then reports
 * a building label and the map's centre to a subclass through onLocationSelected. initComponents
 * wires the map, a search controller over allPois and a results list, then calls refreshUI.
 * refreshUI checks the session, centres the map on the school and loads the POIs. killedFlag stops
 * late responses from touching views after kill.
 */
package com.jalladex.view.page.campusmap;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.jalladex.androidutils.MapCameras;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ItemClickAction;
import com.jalladex.androidutils.view.search.MapController;
import com.jalladex.androidutils.view.search.SearchController;
import com.jalladex.androidutils.view.uicomponents.listview.StyledArrayAdapter;
import com.jalladex.controller.service.location.CampusPoiUtils;
import com.jalladex.controller.service.location.NoOpLocationCallback;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ICampusPOI;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class SelectMapLocationSubPage extends ClosableSubPage {

   /**
    * The POIs the search filters; empty until a POI response arrives, so earlier searches find
    * nothing, and refilled on the UI thread on each response.
    */
   private final List<CampusPOI> allPois = new ArrayList<>();

   /**
    * Set by kill and checked by posted and async work so that responses arriving after the page is
    * gone do nothing.
    */
   private boolean killedFlag = false;

   private TextView roomTextView;
   private EditText buildingNameEditText;
   private MapController mapFragment;
   private ListView resultsListView;
   private SearchController<ICampusPOI> autoCompleteView;
   private NoOpLocationCallback locationListener;

   public SelectMapLocationSubPage(MainViewController host) {
      super(host);
   }

   @Override
   @NonNull
   public AnalyticsContext getAnalyticsCurrentContext() {
      return AnalyticsContext.SELECT_LOCATION;
   }

   @Override
   public int getLayoutID() {
      return R.layout.subpage_select_map_location;
   }

   @Override
   protected int getTitleStringResId() {
      return R.string.select_location;
   }

   @Override
   public void initComponents(View containerView) {
      locationListener = new NoOpLocationCallback();

      buildingNameEditText = containerView.findViewById(R.id.subpage_select_map_location_building_name_textview);
      roomTextView = containerView.findViewById(R.id.subpage_select_map_location_building_room_textview);
      mapFragment = new MapController(controller.getActivity(), R.id.subpage_select_map_location_map_fragment) {
         @Override
         protected void onMapReady(@NonNull com.google.android.gms.maps.GoogleMap map) {
            // The location listener is attached only once the map is ready, and kill removes it
            // again.
            addLocationListener(locationListener, map);
         }

      };

      resultsListView = containerView.findViewById(R.id.subpage_select_map_location_results_list);

      autoCompleteView = new SearchController<ICampusPOI>(controller.getActivity(), containerView, 1, R.id.subpage_select_map_location_building_name_textview, -1, -1) {
         @Override
         protected void search(String query, ResultCallback<List<ICampusPOI>> callback) {
            List<ICampusPOI> results = new ArrayList<>();
            for (CampusPOI poi : allPois) {
               // Case-insensitive substring match on the name, so query sci matches Science Hall;
               // an empty query matches every POI because any string contains the empty string.
               if (CommonUtils.toLowerCaseLocale(poi.name).contains(CommonUtils.toLowerCaseLocale(query)))
                  results.add(poi);
            }
            callback.result(results);
         }

         @Override
         protected void onResults(List<ICampusPOI> results) {
            if (results == null || results.isEmpty()) {
               // INVISIBLE rather than GONE keeps the list's space in the layout.
               resultsListView.setVisibility(View.INVISIBLE);
            } else {
               resultsListView.setVisibility(View.VISIBLE);
               SelectMapLocationSubPage.this.showResults(results);
            }
         }
      };

      refreshUI();
   }

   private void showResults(List<ICampusPOI> pois) {
      // Sorting reorders the results list in place, and the click handler below indexes that same
      // list, so row positions line up with items.
      Collections.sort(pois, new Comparator<ICampusPOI>() {
         @Override
         public int compare(ICampusPOI poi1, ICampusPOI poi2) {
            return CommonUtils.compareStrings(poi1.getName(), poi2.getName());
         }
      });
      // The matches serve as both adapter lists, and no details callback is given.
      StyledArrayAdapter<ICampusPOI> itemsAdapter = CampusPoiUtils.createCampusPoiAdapter(controller, pois, pois, false, null);
      resultsListView.setAdapter(itemsAdapter);
      resultsListView.setOnItemClickListener(new ItemClickAction(AnalyticsAction.ROW_SELECTION) {
         @Override
         protected void onItemClickImpl(AdapterView<?> parent, View clickedView, final int position, long id, ActionCallback callback) {
            // Row work waits for the map: the list is hidden, the keyboard closed, the field set
            // to the POI name and the camera moved to it, then the POI id is passed on through
            // performWithExtra.
            mapFragment.addMapReadyCallback(new MapController.MapReadyCallback() {
               @Override
               public void onMapReady(@Nullable View mapFragmentView, @NonNull com.google.android.gms.maps.GoogleMap map) {
                  resultsListView.setVisibility(View.INVISIBLE);
                  UiUtils.hideKeyboard(controller.getActivity(), view);
                  ICampusPOI item = pois.get(position);
                  autoCompleteView.setQueryText(item.getName());
                  map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(new LatLng(item.getLatitude(), item.getLongitude())));
                  callback.performWithExtra(item.getId());
               }
            });
         }
      });
   }

   @Override
   protected void actionValidateButton(@NonNull ActionCallback callback) {
      mapFragment.addMapReadyCallback(new MapController.MapReadyCallback() {
         @Override
         public void onMapReady(@Nullable View mapFragmentView, @NonNull com.google.android.gms.maps.GoogleMap map) {
            // Fields and camera target are read before closeSubPage runs; the coordinates are the
            // map centre, so panning after picking a POI changes what is reported.
            String buildingName = buildingNameEditText.getText().toString();
            String roomName = roomTextView.getText().toString();
            double latitude = map.getCameraPosition().target.latitude;
            double longitude = map.getCameraPosition().target.longitude;

            closeSubPage();

            // The room is appended in parentheses when present, so building Library with room 204
            // gives Library (204), while an empty room leaves Library.
            buildingName += "".equals(roomName) ? "" : " (" + roomName + ")";
            onLocationSelected(buildingName, latitude, longitude);
            callback.performDefault();
         }
      });
   }

   protected abstract void onLocationSelected(String buildingName, double latitude, double longitude);

   @Override
   public void kill() {
      // The flag is set first so pending callbacks bail out, then the location listener is
      // detached and the map destroyed.
      killedFlag = true;
      controller.getActivity().getService().getDataSyncManager().removeLocationListener(locationListener);
      mapFragment.destroy();
   }

   @Override
   public void refreshUI() {
      // The page closes itself when there is no user, school or app configuration, because the
      // camera move and POI request below need them.
      if (controller.getUserService().getCurrentUser() == null) {
         closeSubPage();
         return;
      }

      School school = controller.getUserSession().getSectionModel().getSchool();
      if (school == null) {
         closeSubPage();
         return;
      }

      AppConfiguration appConfiguration = controller.getUserSession().getSectionModel().getAppConfiguration();
      if (appConfiguration == null) {
         closeSubPage();
         return;
      }

      controller.getActivity().runOnUiThread(new Runnable() {
         @Override
         public void run() {
            // Checked again inside the runnable because kill may run between posting and
            // execution.
            if (killedFlag) return;

            mapFragment.addMapReadyCallback(new MapController.MapReadyCallback() {
               @Override
               public void onMapReady(@Nullable View mapFragmentView, @NonNull com.google.android.gms.maps.GoogleMap map) {
                  map.moveCamera(MapCameras.cameraAt(school.latitude, school.longitude));
               }
            });
         }
      });

      controller.getApiManager().getCampusPOIs(1, appConfiguration.service_status.num_campus_pois, "0", new GetRequestCallBack() {
         protected void onResourcesReceived(final ResourcesListResource<CampusPOI> resource) {
            // Tested here and again on the UI thread, since kill can happen between the response
            // and the posted runnable.
            if (killedFlag) return;
            controller.getActivity().runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  if (killedFlag) return;

                  allPois.clear();
                  // A null response leaves allPois empty rather than keeping the previous POIs.
                  if (resource != null) allPois.addAll(resource.resourcesList);

                  CharSequence buildingEdit = buildingNameEditText.getText();
                  // After the list is refilled, the field's current text is set again and
                  // selected.
                  UiUtils.setTextAndSelect(buildingNameEditText, buildingEdit.toString());
               }
            });
         }

         @Override
         protected void requestResult(Object o1) {
            onResourcesReceived((ResourcesListResource) o1);
         }
      });
   }
}
