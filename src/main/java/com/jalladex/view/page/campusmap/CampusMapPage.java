/*
 * Shows campus points of interest on a Google map inside a closable sub-page, with a bottom popup
 * for the selected marker offering details and directions. Data flows from refreshUI to
 * loadCampusPois, then to fetchCampusPois or the cached list, then to showCampusPois and showPois.
 * showPois fills the marker lookup maps that the click, search and visibility code read later. Map
 * work goes through mapFragment's map-ready callbacks, so callers need not know whether the
 * GoogleMap exists yet. Only showPopup writes the selection fields, and the popup buttons and
 * info-window listener read them.
 */
package com.jalladex.view.page.campusmap;

import android.location.Location;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalladex.androidutils.MapCameras;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.controller.base.ControllerHolder;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.search.MapController;
import com.jalladex.androidutils.view.uicomponents.listview.StyledArrayAdapter;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.location.NoOpLocationCallback;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOISubPOI;
import com.jalladex.studentlifemobileapi.resource.subresource.ICampusPOI;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.cache.resolve.value.model.IntSource;
import com.jalladex.view.MainViewController;
import com.jalladex.view.edit.SearchComponent;
import com.jalladex.view.page.ClosableSubPage;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CampusMapPage extends ClosableSubPage {
    /**
     * Maps a Google Maps marker id to the building POI it draws. showPois fills it, and
     * focusMarker reads it to resolve a tapped marker.
     */
    final Map<String, CampusPOI> buildingsByMarkerId;
    /**
     * Maps a marker id to the bus sub-POI it draws. focusMarker checks this map after
     * buildingsByMarkerId finds nothing.
     */
    final Map<String, CampusPOISubPOI> subPoisByMarkerId;
    /**
     * Maps a building POI id back to its marker, so a search result can be turned into a marker in
     * selectPoiMarker and refreshMarkerVisibility.
     */
    private final Map<Integer, Marker> buildingMarkers;
    private final Map<Integer, Marker> subPoiMarkers;

    /**
     * Maps a sub-POI id to the bus POI it was loaded from. A selected sub-POI shows through its
     * parent, and the selection code returns without selecting when no parent is recorded.
     */
    final Map<Integer, CampusPOI> subPoiParents;
    MapController mapFragment;
    DrawerLayout drawerLayout;
    ListView drawerListView;
    private SearchComponent<ICampusPOI> searchPanel;

    private BitmapDescriptor campusIcon;
    private BitmapDescriptor fastBusIcon;
    private BitmapDescriptor slowBusIcon;

    /**
     * Passed on to detail pages. When it is non-null, showPopup keeps the details button visible
     * for every selection.
     */
    final Integer subPageId;

    private View popupContainer;
    private TextView popupNameText;
    private TextView popupAddressText;
    private View popupDetailsButton;
    private View popupDirectionsButton;

    private NoOpLocationCallback locationListener;

    /**
     * Shared by sorting and search matching, so both compare names after the same accent
     * stripping.
     */
    private final CommonUtils.AccentCache searchNormalizer = new CommonUtils.AccentCache();

    private Marker selectedMarker;
    @Nullable private CampusPOI selectedPoi;
    private CampusPOISubPOI selectedSubPoi;

    /**
     * Makes the camera jump to the school only on the first refreshUI that has both school and
     * configuration, so later refreshes leave the user's view alone.
     */
    private boolean hasCenteredOnSchool;
    private boolean hasLoadedMarkers;

    /**
     * Holds the list from the first fetch so later refreshes redraw from memory. It stays null
     * when the fetch reports failure, so the next refresh fetches again.
     */
    private List<CampusPOI> cachedPois;

    @Override protected int getLayoutID() {
        return R.layout.subpage_campus_map;
    }

    @Override protected int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    CampusMapPage(final MainViewController controller, final Integer subPageId) {
        super(controller);

        // Each map is wrapped with Collections.synchronizedMap, so single get, put and clear calls
        // are synchronized on the wrapper.
        buildingsByMarkerId = Collections.synchronizedMap(new HashMap<String, CampusPOI>());
        subPoisByMarkerId = Collections.synchronizedMap(new HashMap<String, CampusPOISubPOI>());
        buildingMarkers = Collections.synchronizedMap(new HashMap<Integer, Marker>());
        subPoiMarkers = Collections.synchronizedMap(new HashMap<Integer, Marker>());
        subPoiParents = Collections.synchronizedMap(new HashMap<Integer, CampusPOI>());

        selectedMarker = null;
        selectedPoi = null;
        selectedSubPoi = null;

        hasCenteredOnSchool = false;
        hasLoadedMarkers = false;

        cachedPois = null;

        this.subPageId = subPageId;
    }

    @Override protected void initComponents(final View subPageView) {
        // Once the map exists, this subclass creates the marker icons and registers the marker,
        // map and info-window listeners.
        mapFragment = new MapController(controller.getActivity(), R.id.subpage_campus_map_fragment) {
            @Override protected void onMapReady(@NonNull final GoogleMap googleMap) {
                // Icons are created here, after the map is ready, because BitmapDescriptorFactory
                // needs the Maps SDK initialized. showPois picks campusIcon for sub-POI type 2 and
                // one of the bus icons for type 3.
                campusIcon = BitmapDescriptorFactory.fromResource(2131231104);
                slowBusIcon = BitmapDescriptorFactory.fromResource(2131231101);
                fastBusIcon = BitmapDescriptorFactory.fromResource(2131231102);

                googleMap.getUiSettings().setMapToolbarEnabled(false);

                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override public boolean onMarkerClick(final Marker marker) {
                        focusMarkerWhenReady(marker);

                        // Returning true consumes the click, so the map's default centering and
                        // info window are skipped. focusMarker does both itself.
                        return true;
                    }
                });

                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override public void onMapClick(final LatLng lat) {
                        // A tap on empty map clears the selection, because all-null arguments take
                        // showPopup's hide branch.
                        CampusMapPage.this.showPopupWhenReady(null, null, null);
                    }
                });

                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override public void onInfoWindowClick(final Marker marker) {
                        // Info-window taps do nothing unless a building (or a sub-POI's parent) is
                        // selected.
                        if (CampusMapPage.this.selectedPoi == null) {
                            return;
                        }

                        // The current context is read before the details page opens and is passed
                        // to ControllerHolder.show together with the building id.
                        final IntSource source = controller.getCurrentContext();
                        openBuildingDetails();
                        ControllerHolder.show(controller.getActivity(), source, AnalyticsAction.CAMPUS_MAP_BUILDING_INFO_BUTTON, null, CampusMapPage.this.selectedPoi.id);
                    }
                });
            }
        };

        drawerLayout = (DrawerLayout)subPageView.findViewById(R.id.subpage_campus_map_drawer_layout);
        drawerListView = (ListView)subPageView.findViewById(R.id.subpage_campus_map_drawer_layout_listview);

        final View menuButton = subPageView.findViewById(R.id.subpage_campus_map_menu_button);
        menuButton.setOnClickListener(new ClickAction(AnalyticsAction.CAMPUS_MAP_MENU_BUTTON) {
            @Override public void onClickImpl(final View view, @NonNull final ActionCallback callback) {
                drawerLayout.openDrawer(drawerListView);

                callback.performDefault();
            }
        });
        // Locked closed so edge swipes cannot open the drawer. Only openDrawer from the menu
        // button can open it, and that button is hidden on the next line.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        menuButton.setVisibility(View.GONE);

        popupContainer = subPageView.findViewById(R.id.page_map_popup_container);
        UiUtils.suppressClickEffects(popupContainer);
        // The popup starts invisible. showPopup compares against this visibility to decide when to
        // change the map's bottom padding.
        popupContainer.setVisibility(View.INVISIBLE);
        popupDetailsButton = subPageView.findViewById(R.id.page_map_popup_open_details_button);
        // Needs a selected building. The building id is sent as the extra for the click action.
        popupDetailsButton.setOnClickListener(new ClickAction(AnalyticsAction.CAMPUS_MAP_BUILDING_INFO_BUTTON) {
            @Override public void onClickImpl(final View view, @NonNull final ActionCallback callback) {
                if (CampusMapPage.this.selectedPoi == null) {
                    return;
                }

                openBuildingDetails();
                callback.performWithExtra(CampusMapPage.this.selectedPoi.id);
            }
        });
        popupDirectionsButton = subPageView.findViewById(R.id.page_map_popup_get_directions_button);
        // Uses the selected building's coordinates. When a sub-POI is selected this button is
        // hidden, although selectedPoi then holds the parent.
        popupDirectionsButton.setOnClickListener(new ClickAction(AnalyticsAction.CAMPUS_MAP_DIRECTIONS_BUTTON) {
            @Override public void onClickImpl(final View view, @NonNull final ActionCallback callback) {
                if (CampusMapPage.this.selectedPoi == null) {
                    return;
                }

                controller.openDirections(CampusMapPage.this.selectedPoi.getLatitude(), CampusMapPage.this.selectedPoi.getLongitude());
                callback.performDefault();
            }
        });
        popupNameText = subPageView.findViewById(R.id.page_map_popup_building_name_textview);
        popupAddressText = subPageView.findViewById(R.id.page_map_popup_building_address_textview);

        // The search panel lists, filters and selects POIs through the static accessors further
        // down.
        searchPanel = new CampusMapSearchPanel(this, controller.getActivity(), this, subPageView);
        searchPanel.getResultListView().setVisibility(View.VISIBLE);

        searchPanel.getEditText().setHint(controller.getActivity().getString(R.string.search_in_x, getTitleString()));

        // One-shot location callback. After the first fix it unregisters itself and redraws the
        // search result list now that a location is known.
        locationListener = new NoOpLocationCallback() {
            @Override public void onLocation(final Location location) {
                super.onLocation(location);

                // Stop listening after the first location update.
                controller.getActivity().getService().getDataSyncManager().removeLocationListener(locationListener);

                // Adapter notifications must run on the UI thread, so the redraw is posted there
                // instead of running in the callback's own context.
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override public void run() {
                        final StyledArrayAdapter adapter = (StyledArrayAdapter)searchPanel.getResultListView().getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        };

        // Registered only once the map is ready, because addLocationListener needs the GoogleMap
        // instance.
        mapFragment.addMapReadyCallback(new MapController.MapReadyCallback() {
            @Override public void onMapReady(@Nullable final View mapView, @NonNull final GoogleMap googleMap) {
                CampusMapPage.this.addLocationListener(locationListener, googleMap);
            }
        });

        refreshUI();
    }

    @Override public void kill() {
        super.kill();

        // Releases the map after the base teardown. Pending callbacks that check killed then skip
        // their work.
        mapFragment.destroy();
    }

    @Override public void refreshUI() {
        // The wait view is shown first. If school or configuration is missing, the method returns
        // with it still showing; only the map-ready callback in showCampusPois hides it.
        setWaitViewVisible(true);

        final School school = controller.getUserSession().getSectionModel().getSchool();
        if (school == null) {
            return;
        }

        final AppConfiguration config = controller.getUserSession().getSectionModel().getAppConfiguration();
        if (config == null) {
            return;
        }

        if (!hasCenteredOnSchool) {
            centerOnSchoolWhenReady(school);

            hasCenteredOnSchool = true;
        }

        // Loading is posted to the UI thread rather than run directly in refreshUI.
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                loadCampusPois(config);
            }
        });
    }

    private void openBuildingDetails() {
        // The outer check passes for either kind of selection, but only selectedPoi is used. A
        // sub-POI selection also stores its parent there, so details open for the parent building.
        if (selectedSubPoi != null || selectedPoi != null) {
            final School school = controller.getUserSession().getSectionModel().getSchool();
            final CampusPOI poi = selectedPoi;
            if (poi == null || school == null) {
                return;
            }
            openPage(new CampusPoiDetailSubPage(mainView, poi, subPageId));
        }
    }

    /**
     * Null poi and subPoi hide the popup and clear the selection. Otherwise the popup is filled
     * from the sub-POI if given, or else from the building. A non-null marker replaces
     * selectedMarker first, so the hide branch can close its info window.
     */
    private void showPopup(@NonNull final GoogleMap googleMap, final Marker marker, @Nullable final CampusPOI poi, @Nullable final CampusPOISubPOI subPoi) {
        if (marker != null) {
            this.selectedMarker = marker;
        }

        if (poi == null && subPoi == null) {
            if (popupContainer.getVisibility() != View.INVISIBLE) {
                // Padding is changed only when visibility flips. Bottom padding equal to the popup
                // height keeps the map's controls and camera center above the popup, and it is
                // reset to zero when the popup hides.
                googleMap.setPadding(0, 0, 0, 0);
                popupContainer.setVisibility(View.INVISIBLE);
            }

            if (selectedMarker != null) {
                selectedMarker.hideInfoWindow();
                selectedMarker = null;
            }

            selectedMarker = null;
            selectedPoi = null;
            selectedSubPoi = null;
        }
        else {
            if (popupContainer.getVisibility() != View.VISIBLE) {
                googleMap.setPadding(0, 0, 0, popupContainer.getHeight());
                popupContainer.setVisibility(View.VISIBLE);
            }

            // For a building, the second line appears only when the address is non-empty, and it
            // shows the description in preference to the address. With address "12 Main St" and
            // description "Library" it shows "Library"; with an empty address it is hidden even if
            // a description exists.
            if (subPoi == null) {
                popupNameText.setText(poi.getName());
                if (!CommonUtils.isEmpty(poi.address)) {
                    popupAddressText.setVisibility(View.VISIBLE);
                    popupAddressText.setText(CommonUtils.isEmpty(poi.description) ? poi.address : poi.description);
                } else {
                    popupAddressText.setVisibility(View.GONE);
                    popupAddressText.setText("");
                }
            }
            else {
                popupNameText.setText(subPoi.name);
                final String nextDeparturesStr = getNextDeparturesText(subPoi);
                if (!CommonUtils.isEmpty(nextDeparturesStr)) {
                    popupAddressText.setVisibility(View.VISIBLE);
                    popupAddressText.setText(nextDeparturesStr);
                } else {
                    popupAddressText.setVisibility(View.GONE);
                    popupAddressText.setText("");
                }
            }

            // Overwrites selectedMarker with the argument even when it is null.
            this.selectedMarker = marker;
            this.selectedPoi = poi;
            this.selectedSubPoi = subPoi;

            // The details button hides only when subPageId is null, no sub-POI is selected, and
            // the building has zero sub-POIs. For example, subPageId null with num_sub_pois 3
            // keeps it visible.
            if (subPageId == null && (selectedPoi == null || selectedPoi.num_sub_pois == 0) && selectedSubPoi == null) {
                popupDetailsButton.setVisibility(View.GONE);
            }
            else {
                popupDetailsButton.setVisibility(View.VISIBLE);
            }

            // Directions are offered for buildings only, never for a bus sub-POI.
            popupDirectionsButton.setVisibility(selectedSubPoi == null ? View.VISIBLE : View.GONE);
        }
    }

    private void centerOnSchool(@NonNull final GoogleMap googleMap, final School school) {
        // The map-ready callback may fire after the page is killed, so the camera is left alone
        // then.
        if (killed) {
            return;
        }

        googleMap.moveCamera(MapCameras.cameraAt(school.latitude, school.longitude));
    }

    /**
     * Returns null when there is no schedule, a "no buses" message for an empty day, a "no more
     * buses" message when every start time has passed, or else up to three next start times joined
     * by commas.
     */
    private String getNextDeparturesText(final CampusPOISubPOI busSupPoi) {
        if (busSupPoi == null || busSupPoi.extra_info.schedule == null) {
            return null;
        }

        final Calendar currentDateTime = new GregorianCalendar();
        currentDateTime.setTimeInMillis(System.currentTimeMillis());
        // Seconds since midnight, for example 14:30:00 gives 14*3600 + 30*60 + 0 = 52200.
        final long currentTimeNS = currentDateTime.get(Calendar.HOUR_OF_DAY) * 3600 + currentDateTime.get(Calendar.MINUTE) * 60 + currentDateTime.get
                (Calendar.SECOND);
        final int currentDayCode = UserEvent.getDayCodeFromGregorianCode(currentDateTime.get(Calendar.DAY_OF_WEEK));

        // The schedule is indexed by day code minus one. Each entry of a day is an int array whose
        // first value is a start time in seconds of day.
        final int[][] daySchedule = busSupPoi.extra_info.schedule[currentDayCode - 1];
        if (daySchedule.length == 0) {
            return controller.getActivity().getString(R.string.no_buses_today);
        }

        final List<Integer> futureDepartures = new ArrayList<>();
        for (final int[] dailyDepartures : daySchedule) {
            // Empty entries are skipped, and only the first value of each entry counts. A start
            // time must be strictly later than now, so a departure at exactly 52200 is dropped at
            // 14:30:00.
            if (dailyDepartures.length > 0) {
                final int departureStartNS = dailyDepartures[0];
                if (departureStartNS > currentTimeNS) {
                    futureDepartures.add(departureStartNS);
                }
            }
        }

        if (futureDepartures.isEmpty()) {
            return controller.getActivity().getString(R.string.no_more_buses_today);
        }

        final StringBuilder builder = new StringBuilder();
        builder.append(RETimeFormatter.timeOfDayToString(controller.getActivity(), RETimeFormatter.Moment.fromSecondsOfDay(futureDepartures.get(0))));
        // Stops at the third value or at the end of the list. At 52200, starts of 50400, 54000,
        // 57600, 61200 and 64800 yield 54000, 57600 and 61200.
        for (int iter = 1; iter < futureDepartures.size() && iter < 3; iter++) {
            builder.append(",");
            builder.append(RETimeFormatter.timeOfDayToString(controller.getActivity(), RETimeFormatter.Moment.fromSecondsOfDay(futureDepartures.get(iter))));
        }

        return controller.getActivity().getString(R.string.next_departures_today, builder.toString());
    }

    /**
     * The info window is shown before the lookup. Building markers are checked before sub-POI
     * markers, and an unknown marker or an orphan sub-POI returns without moving the camera.
     * Otherwise the camera animates to the marker and keeps the current zoom, tilt and bearing.
     */
    private void focusMarker(@NonNull final GoogleMap googleMap, @NonNull final Marker marker) {
        marker.showInfoWindow();

        final String markerId = marker.getId();
        ICampusPOI selectedObj = buildingsByMarkerId.get(markerId);
        if (selectedObj == null) {
            selectedObj = subPoisByMarkerId.get(markerId);
            if (selectedObj == null) {
                return;
            }
        }

        if (selectedObj instanceof CampusPOI) {
            selectMarkerForPoi(marker, selectedObj);
        }
        else {
            final CampusPOISubPOI busSubPoi = (CampusPOISubPOI)selectedObj;
            final CampusPOI parentPoi = subPoiParents.get(busSubPoi.id);
            if (parentPoi == null) {
                return;
            }

            showPopupWhenReady(marker, parentPoi, busSubPoi);
        }

        final CameraPosition camera = googleMap.getCameraPosition();
        googleMap.animateCamera(MapCameras.cameraAt(marker.getPosition().latitude, marker.getPosition().longitude, camera.zoom, camera.tilt, camera.bearing));
    }

    /**
     * Used for search selections. If no marker exists for the POI id, it returns without closing
     * the search or calling the callback. Otherwise it closes search, pans to the marker without
     * changing zoom, selects it and reports the POI id.
     */
    private void selectPoiMarker(@NonNull final GoogleMap googleMap, final ICampusPOI poi, final ActionCallback callback) {
        Marker marker = null;
        if (poi instanceof CampusPOI) {
            marker = buildingMarkers.get(((CampusPOI)poi).id);
        }
        else if (poi instanceof CampusPOISubPOI) {
            marker = subPoiMarkers.get(((CampusPOISubPOI)poi).id);
        }
        if (marker == null) {
            return;
        }

        searchPanel.closeSearch();

        marker.showInfoWindow();

        googleMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));

        selectMarkerForPoi(marker, poi);

        callback.performWithExtra(poi.getId());
    }

    /**
     * This and the other WhenReady helpers queue their work on mapFragment, so it runs with the
     * GoogleMap once the map exists.
     */
    private void centerOnSchoolWhenReady(final School school) {
        mapFragment.addMapReadyCallback(new MapController.MapReadyCallback() {
            @Override public void onMapReady(@Nullable final View mapView, @NonNull final GoogleMap googleMap) {
                centerOnSchool(googleMap, school);
            }
        });
    }

    private void focusMarkerWhenReady(@NonNull final Marker marker) {
        mapFragment.addMapReadyCallback(new MapController.MapReadyCallback() {
            @Override public void onMapReady(@Nullable final View mapView, @NonNull final GoogleMap googleMap) {
                focusMarker(googleMap, marker);
            }
        });
    }

    private void showPopupWhenReady(final Marker marker, final CampusPOI poi, final CampusPOISubPOI subPoi) {
        mapFragment.addMapReadyCallback(new MapController.MapReadyCallback() {
            @Override public void onMapReady(@Nullable final View mapView, @NonNull final GoogleMap googleMap) {
                showPopup(googleMap, marker, poi, subPoi);
            }
        });
    }

    /**
     * A null or empty building list returns before anything is cleared, so the existing markers
     * stay and bus POIs alone are never drawn. googleMap.clear removes every marker, which is why
     * the marker-id maps are emptied first.
     */
    private void showPois(@NonNull final GoogleMap googleMap, final List<CampusPOI> allPOIs, final List<CampusPOI> busPois) {
        if (allPOIs == null || allPOIs.isEmpty()) {
            return;
        }

        buildingsByMarkerId.clear();
        subPoisByMarkerId.clear();
        buildingMarkers.clear();

        googleMap.clear();

        for (int poiIter = 0; poiIter < allPOIs.size(); poiIter++) {
            final CampusPOI poi = allPOIs.get(poiIter);

            final MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(poi.getLatitude(), poi.getLongitude()));
            markerOptions.title(poi.getName());
            // Subclasses get the building's index in the name-sorted list and the total count. By
            // default nothing changes.
            decorateMarkerOptions(markerOptions, poiIter, allPOIs.size());
            final Marker marker = googleMap.addMarker(markerOptions);

            buildingsByMarkerId.put(marker.getId(), poi);
            buildingMarkers.put(poi.id, marker);
        }

        for (int poiIter = 0; poiIter < busPois.size(); poiIter++) {
            final CampusPOI pointOfInterest = busPois.get(poiIter);

            for (final CampusPOISubPOI supPoi : pointOfInterest.sub_pois) {
                final BitmapDescriptor icon;
                // Only sub-POI types 2 and 3 get markers. Every other type is skipped and is
                // absent from all lookup maps.
                if (supPoi.poi_type == 2) {
                    icon = campusIcon;
                }
                else if (supPoi.poi_type == 3) {
                    // A speed below 10 picks the slow icon: speed 8 gives slowBusIcon, and speed
                    // 10 gives fastBusIcon.
                    icon = (supPoi.extra_info.speed < 10 ? slowBusIcon : fastBusIcon);
                }
                else {
                    continue;
                }

                final MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(supPoi.latitude, supPoi.longitude));
                markerOptions.title(supPoi.name);
                markerOptions.icon(icon);
                final Marker marker = googleMap.addMarker(markerOptions);
                subPoisByMarkerId.put(marker.getId(), supPoi);
                subPoiMarkers.put(supPoi.id, marker);
                subPoiParents.put(supPoi.id, pointOfInterest);
            }
        }

        if (!hasLoadedMarkers) {
            hasLoadedMarkers = true;
        }
    }

    /**
     * The first call fetches and caches the list; later calls reuse the cache. A killed page skips
     * both paths.
     */
    private void loadCampusPois(@NonNull final AppConfiguration config) {
        if (killed) {
            return;
        }

        if (cachedPois == null) {
            fetchCampusPois(config, new ResultCallback<List<CampusPOI>>() {
                @Override public void result(@Nullable final List<CampusPOI> allPois) {
                    CampusMapPage.this.cachedPois = allPois;

                    CampusMapPage.this.showCampusPois(allPois);
                }
            });
        }
        else {
            showCampusPois(CampusMapPage.this.cachedPois);
        }
    }

    void decorateMarkerOptions(final MarkerOptions markerOptions, final int iter, final int size) {

    }

    /**
     * Requests page 1 with the count set in configuration and the location-type filter "0,3". Each
     * type-3 POI is then fetched one at a time and its sub_pois appended, waiting for each
     * request, so the result arrives only after all of them finish. A null list or any failed bus
     * request reports null.
     */
    void fetchCampusPois(@NonNull final AppConfiguration config, final ResultCallback<List<CampusPOI>> resultCallback) {
        final GetRequestCallBack<ResourcesListResource<CampusPOI>> callback = new GetRequestCallBack<ResourcesListResource<CampusPOI>>() {
            @Override protected void requestResult(final ResourcesListResource<CampusPOI> pois) {
                if (pois != null) {
                    // A one-element array lets the inner anonymous callback write the flag,
                    // because captured locals must be effectively final.
                    final boolean[] success = new boolean[] { true };
                    for (final CampusPOI thisPoi : pois.resourcesList) {
                        if (thisPoi.location_type == 3) {
                            final GetRequestCallBack<CampusPOI> busCallback = new GetRequestCallBack<CampusPOI>() {
                                @Override protected void requestResult(final CampusPOI requestedPointOfInterest) {
                                    if (requestedPointOfInterest == null) {
                                        success[0] = false;
                                        return;
                                    }

                                    thisPoi.sub_pois.addAll(requestedPointOfInterest.sub_pois);
                                }
                            };
                            controller.getApiManager().getCampusPOI(thisPoi.id, null, busCallback);
                            // Load the sub-POIs synchronously before reporting the result.
                            busCallback.waitForRequestCompletion();
                        }
                    }

                    if (success[0]) {
                        resultCallback.result(pois.resourcesList);

                        return;
                    }
                }

                resultCallback.result(null);
            }
        };
        controller.getApiManager().getCampusPOIs(1, config.service_status.num_campus_pois, "0,3", callback);
    }

    private void selectPoiWhenReady(final ICampusPOI poi, final ActionCallback callback) {
        mapFragment.addMapReadyCallback(new MapController.MapReadyCallback() {
            @Override public void onMapReady(@Nullable final View mapView, @NonNull final GoogleMap googleMap) {
                selectPoiMarker(googleMap, poi, callback);
            }
        });
    }

    // Accessors used by the search component classes.
    static MainController controllerOf(final CampusMapPage page) {
        return page.controller;
    }

    static MainViewController mainViewOf(final CampusMapPage page) {
        return page.mainView;
    }

    /**
     * Deferred until the map is ready, like the other map work.
     */
    static void selectPoi(final CampusMapPage page, final ICampusPOI poi, final ActionCallback callback) {
        page.selectPoiWhenReady(poi, callback);
    }

    /**
     * True when a non-empty term appears in neither the POI's name nor its short name.
     */
    static boolean missesSearch(final CampusMapPage page, final String lowercaseTerm, final ICampusPOI poi) {
        return page.missesTerm(lowercaseTerm, poi);
    }

    /**
     * Builds bounds over every POI and moves the camera so all of them fit. The padding is one
     * fifth of the page view's smaller side, read when the map is ready: 1080 by 1920 gives 216
     * pixels.
     */
    void zoomToFit(@Nullable final List<ICampusPOI> pois) {
        if (pois == null || pois.isEmpty()) {
            return;
        }

        LatLngBounds.Builder mapBounds = new LatLngBounds.Builder();
        for (final ICampusPOI poi : pois) {
            mapBounds.include(new LatLng(poi.getLatitude(), poi.getLongitude()));
        }
        final LatLngBounds finalBounds = mapBounds.build();
        mapFragment.addMapReadyCallback(new MapController.MapReadyCallback() {
            @Override public void onMapReady(@Nullable final View mapView, @NonNull final GoogleMap googleMap) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(finalBounds, (Math.min(view.getWidth(), view.getHeight()) / 5)));
            }
        });
    }

    /**
     * Buildings show their own popup. A sub-POI shows through its parent and is ignored if it has
     * no recorded parent.
     */
    private void selectMarkerForPoi(final Marker marker, final ICampusPOI selectedPoi) {
        ICampusPOI poi = selectedPoi;
        if (poi instanceof CampusPOI) {
            showPopupWhenReady(marker, (CampusPOI)poi, null);
        }
        else if (poi instanceof CampusPOISubPOI) {
            final CampusPOISubPOI busSupPoi = (CampusPOISubPOI)poi;

            final CampusPOI parentPoi = subPoiParents.get(busSupPoi.id);
            if (parentPoi == null) {
                return;
            }

            showPopupWhenReady(marker, parentPoi, busSupPoi);
        }
    }

    /**
     * Sorts in place with String.compareTo on the accent-stripped names.
     */
    void sortPoisByName(final List<? extends ICampusPOI> pointsOfInterest) {
        Collections.sort(pointsOfInterest, new Comparator<ICampusPOI>() {
            @Override public int compare(final ICampusPOI lhs, final ICampusPOI rhs) {
                return searchNormalizer.stripAccents(lhs.getName()).compareTo(searchNormalizer.stripAccents(rhs.getName()));
            }
        });
    }

    private boolean missesTerm(final String lowercaseTerm, final ICampusPOI poi) {
        // An empty or null term never misses, so an empty search keeps every POI.
        if (CommonUtils.isEmpty(lowercaseTerm)) {
            return false;
        }

        return !searchNormalizer.stripAccents(poi.getName()).contains(lowercaseTerm) && !searchNormalizer.stripAccents(poi.getShortName()).contains(lowercaseTerm);
    }

    /**
     * Makes every building marker visible and hides every sub-POI marker, both those found by
     * marker id and those found by POI id with a recorded parent. A selected sub-POI is then
     * cleared, because its marker is now hidden.
     */
    private void refreshMarkerVisibility() {
        for (final CampusPOI poi : buildingsByMarkerId.values()) {
            if (poi == null) {
                continue;
            }

            final Marker marker = buildingMarkers.get(poi.id);
            if (marker == null) {
                continue;
            }

            marker.setVisible(true);
        }

        for (final CampusPOISubPOI busSupPoi : subPoisByMarkerId.values()) {
            if (busSupPoi == null) {
                continue;
            }

            final Marker marker = subPoiMarkers.get(busSupPoi.id);
            if (marker == null) {
                continue;
            }

            marker.setVisible(false);
        }

        for (final Integer subPoiId : subPoiMarkers.keySet()) {
            final CampusPOI poi = subPoiParents.get(subPoiId);
            if (poi == null) {
                continue;
            }

            final Marker marker = subPoiMarkers.get(subPoiId);
            if (marker == null) {
                continue;
            }

            marker.setVisible(false);
        }

        if (selectedSubPoi != null) {
            showPopupWhenReady(null, null, null);
        }
    }

    private void showCampusPois(List<CampusPOI> pois) {
        List<CampusPOI> allPOIs = new ArrayList<CampusPOI>();
        List<CampusPOI> busPois = new ArrayList<CampusPOI>();
        if (pois != null) {
            for (CampusPOI poi : pois) {
                // Location types 0 and 2 become building markers sorted by name, and type 3 feeds
                // the bus sub-POI markers. Other types are dropped.
                if (poi.location_type == 0 || poi.location_type == 2) {
                    allPOIs.add(poi);
                }
                else if (poi.location_type == 3) {
                    busPois.add(poi);
                }
            }

            sortPoisByName(allPOIs);
        }
        final List<CampusPOI> allPois = allPOIs;
        final List<CampusPOI> finalBusPois = busPois;
        mapFragment.addMapReadyCallback(new MapController.MapReadyCallback() {
            @Override public void onMapReady(@Nullable final View mapView, @NonNull final GoogleMap googleMap) {
                if (!killed) {
                    // A null list closes the sub-page. The empty lists still reach showPois, which
                    // returns at once.
                    if (pois == null) {
                        closeSubPage();
                    }

                    showPois(googleMap, allPois, finalBusPois);
                    refreshMarkerVisibility();
                    // The search is rerun after the markers are rebuilt, so the results match the
                    // current data.
                    searchPanel.triggerSearch();
                }

                // Runs even when the page was killed, so the wait view is always hidden once the
                // map is ready.
                setWaitViewVisible(false);
            }
        });
    }
}
