/*
 * Drives a campus map screen: holds every POI marker, the subset currently shown, the selected
 * category, marker and normalized search text, plus a ViewState, and pushes changes to the
 * LocationsSubPage drawer, adapters, search field and map camera. Package entry points such as
 * addMarkers, setCategories, searchPois, onMarkerClicked, onBackPressed and goBack change that
 * state, then call private helpers that restyle markers, rebuild the list and move the camera.
 * Camera and marker-style work is queued through mapHelper.addMapReadyCallback, so it waits until
 * the map exists. A load runs showWaitView, then onLoadComplete, which picks the base state:
 * CATEGORIES_LIST when categories are enabled, else POIS_BY_TEXT_SEARCH.
 */
package com.jalladex.view.page.locations;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.search.MapController;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBGridMenuOption;
import com.jalladex.view.uicomponents.uiblock.UIBGridMenu;
import com.jalladex.view.uicomponents.uiblock.UIBGridMenuOption;
import com.jalladex.view.uicomponents.uiblock.UIBGridMenuRow;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

class MapPresenter {

    /**
     * Each POI_DETAILS_* state records which list the details were opened from, so goBack and
     * restoreMapView know where to return.
     */
    private static enum ViewState {
        LOADING,
        CATEGORIES_LIST,
        POIS_BY_CATEGORY,
        POIS_BY_TEXT_SEARCH,
        POI_DETAILS_WITH_TEXT_SEARCH,
        POI_DETAILS_WITH_CATEGORY,
        POI_DETAILS_ALONE;

        /**
         * Linear scan of the given states; with no states passed it returns false.
         */
        static boolean isAnyOf(@NonNull ViewState viewState, @NonNull ViewState... otherStates) {
            for (ViewState otherState : otherStates) {
                if (viewState == otherState)
                    return true;
            }
            return false;
        }
    }


    /**
     * Stays LOADING until onLoadComplete chooses the base state.
     */
    private @NonNull ViewState state = ViewState.LOADING;
    private @NonNull final MainController controller;
    private @NonNull final LocationsSubPage view;
    /**
     * Decides whether the base screen is the category grid (CATEGORIES_LIST) or a list of all POIs
     * (POIS_BY_TEXT_SEARCH).
     */
    private final boolean categoriesEnabled;
    /**
     * True while the zoom level is 18 or less; chooses between the plain and the sized icon for
     * unselected markers.
     */
    private boolean zoomedOut = true;
    private final @NonNull MarkerIconCache iconFactory;

    final List<CampusPOICategory> categories = new ArrayList<>();
    /**
     * One entry per POI whose category_id matches a known category, rebuilt by addMarkers.
     */
    private final List<PoiMarkerInfo> markers = new ArrayList<>();
    private final List<PoiMarkerInfo> visibleMarkers = new ArrayList<>(); // POIs displayed on the Map. May be a subset of markers.
    /**
     * All received POIs, including those that got no marker.
     */
    final List<CampusPOI> pois = new ArrayList<>();
    /**
     * Changed only through updateSearchHeader; while non-null it overrides the search text when
     * filtering markers.
     */
    private @Nullable CampusPOICategory selectedCategory = null;
    private @Nullable PoiMarkerInfo selectedMarker = null;
    /**
     * Null after resetSearch and "" after clearSearch; refreshVisibleMarkers treats both as no
     * search.
     */
    private @Nullable String searchText; // Normalized search term
    private final @NonNull CommonUtils.AccentCache searchThrottle;
    private boolean initialized;
    /**
     * Set between onSearchStarted and onSearchEnded; while set, openDrawer does nothing and
     * closeDrawer acts.
     */
    private boolean textSearchActive;

    MapPresenter(@NonNull MainController _controller, @NonNull LocationsSubPage _view, boolean _categoriesEnabled) {
        controller = _controller;
        view = _view;
        categoriesEnabled = _categoriesEnabled;
        iconFactory = new MarkerIconCache(_controller, view);
        searchThrottle = new CommonUtils.AccentCache();
    }

    /**
     * Queued so the school camera move waits for a ready map.
     */
    private void registerSchoolCamera() {
        view.mapHelper.addMapReadyCallback(new MapController.MapReadyCallback() {
            @Override public void onMapReady(@Nullable View view, @NonNull GoogleMap map) {
                MapPresenter.this.moveToSchool(map);
            }
        });
    }

    private void registerBoundsCamera() {
        view.mapHelper.addMapReadyCallback(new MapController.MapReadyCallback() {
            @Override public void onMapReady(@Nullable View view, @NonNull GoogleMap map) {
                MapPresenter.this.fitBoundsToCamera(map);
            }
        });
    }

    /**
     * Null when nothing is visible, which makes fitBoundsToCamera leave the camera alone.
     */
    @Nullable private LatLngBounds computeBounds() {
        if (visibleMarkers.isEmpty())
            return null;

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (PoiMarkerInfo marker : visibleMarkers) {
            builder.include(marker.marker.getPosition());
        }
        LatLngBounds bounds = builder.build();
        // If the bounds are too small, grow them on both sides to prevent overly close markers.
        double minimumDiagonalBounds = 2000d;
        // computeDistanceBetween returns meters. A single marker gives zero-size bounds, 0 < 2000,
        // so each corner is pushed out 0.01 degrees, giving a box about 0.02 degrees on a side.
        double boundsLength = com.google.maps.android.SphericalUtil.computeDistanceBetween(bounds.northeast, bounds.southwest);
        if (boundsLength < minimumDiagonalBounds) {
            double extraLatLng = 0.01d;  // Degree value.
            LatLngBounds.Builder magnifyBounds = new LatLngBounds.Builder();
            magnifyBounds.include(new LatLng(bounds.southwest.latitude - extraLatLng, bounds.southwest.longitude - extraLatLng));
            magnifyBounds.include(new LatLng(bounds.northeast.latitude + extraLatLng, bounds.northeast.longitude + extraLatLng));
            bounds = magnifyBounds.build();
        }
        return bounds;
    }

    /**
     * Returns the icon to use for a marker
     *
     * @param category the category of the POI the marker represents, to know its custom color
     * @param poiName the text to display on the marker
     * @param selected whether the POI is selected or not
     * @return descriptor to paint the icon
     */
    @UiThread @NonNull private BitmapDescriptor markerIcon(CampusPOICategory category, String poiName, boolean selected) {
        // Selection wins over zoom level: a selected marker always gets the named selected icon.
        if (selected) {
            return iconFactory.getSelectedMarkerIcon(category, poiName);
        } else if (zoomedOut) {
            return iconFactory.getMarkerIcon(category);
        } else {
            return iconFactory.getSizedMarkerIcon(category);
        }
    }

    @UiThread private void moveToSchool(@NonNull GoogleMap map) {
        School school = controller.getUserSession().getSectionModel().getSchool();
        if (school == null)
            return;

        // Centered on the school at zoom 15 with no tilt or bearing; nothing happens when the
        // session has no school.
        CameraPosition cameraPosition = new CameraPosition(new LatLng(school.latitude, school.longitude), 15f, 0f, 0f);
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Runs when a category tile is tapped. updateSearchHeader must come before
     * refreshVisibleMarkers, because the filter reads the selectedCategory it sets; the camera
     * then fits the category's markers.
     */
    private void showCategory(@NonNull final CampusPOICategory category) {
        // Switch state
        state = ViewState.POIS_BY_CATEGORY;

        // Views
        showGridMenu();

        // Header icon and text
        updateSearchHeader(category);

        // Markers
        refreshVisibleMarkers();

        // List of POIs in the selected category
        view.showSearchResults(visibleMarkers);
        view.showAdapter(view.searchResultsAdapter);
        
        // Map
        openDrawer();
        registerBoundsCamera();
    }

    /**
     * Same state mapping as onMarkerClicked; from any other state the state is left as it is.
     */
    private void showPoiDetails(@NonNull PoiMarkerInfo markerInfo) {
        showPoiOnMap(markerInfo);
        showPoiPanel();
        // Switch between details with category VS details text search
        if (state == ViewState.POIS_BY_CATEGORY) {
            state = ViewState.POI_DETAILS_WITH_CATEGORY;
        } else if (state == ViewState.POIS_BY_TEXT_SEARCH) {
            state = ViewState.POI_DETAILS_WITH_TEXT_SEARCH;
        } else if (state == ViewState.CATEGORIES_LIST) {
            state = ViewState.POI_DETAILS_ALONE;
        }
    }

    /**
     * Z-index 1 draws the selected marker above the others, which are at 0. The value from
     * markerAlpha is passed as the vertical anchor: 0.92 for selected, 0.5 otherwise.
     */
    @UiThread private void applyMarkerStyle(@NonNull PoiMarkerInfo marker, boolean selected) {
        CampusPOICategory category = marker.category;
        String poiName = marker.poi.name;
        marker.marker.setIcon(markerIcon(category, poiName, selected));
        marker.marker.setZIndex(booleanToInt(selected));
        marker.marker.setAnchor(0.5f, markerAlpha(selected));
    }
    
    /**
     * Resets the old marker's icon before dropping the reference; with false the close button
     * stays visible.
     */
    private void clearSelection(boolean clearDetailPanel) {
        if (clearDetailPanel) {
            hideDetailPanel();
        }

        if (selectedMarker != null) {
            applyMarkerStyle(selectedMarker, false);
            selectedMarker = null;
        }
    }

    private static int booleanToInt(boolean b) {
        return b ? 1 : 0;
    }

    private static float markerAlpha(boolean selected) {
        return selected ? 0.92f : 0.5f;
    }

    @UiThread private void fitBoundsToCamera(@NonNull GoogleMap map) {
        LatLngBounds bounds = computeBounds();
        if (bounds == null)
            return;

        // Zero padding, so edge markers touch the view border; computeBounds' minimum size keeps a
        // single marker from filling the screen.
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));  // Calculate area to contain points
    }

    /**
     * Returns early when the category is unchanged, so null to null does nothing. With a category,
     * the hint shows its name in dark gray and the icon and tint come from it, with the tint
     * falling back to the branding color when the category has no usable color. Without one, the
     * generic search hint shows in light gray and the icon is hidden.
     */
    private void updateSearchHeader(@Nullable CampusPOICategory category) {
        if (selectedCategory == category)
            return; // Avoid repainting, shortcut when category is null

        selectedCategory = category;
        boolean hasCategory = category != null;
        Bitmap bitmap = hasCategory ? iconFactory.getIconBitmap(category) : null;
        if (bitmap == null) {
            view.searchIcon.setVisibility(View.GONE);
        } else {
            ImageLoader.showSource(controller.getActivity(), view.searchIcon, new ImageLoader.ImageSource(bitmap));
            view.searchIcon.setVisibility(View.VISIBLE);
        }

        int tint = UiUtils.parseColorOrDefault(hasCategory ? category.color : null, AppBranding.getBrandingColor(controller.getActivity()));
        view.searchIcon.setAllPaintColors(tint);
        view.searchEditText.setHintTextColor(UiUtils.getColorRes(controller.getActivity(), hasCategory ? R.color.dark_gray3 : R.color.light_gray2));
        view.searchEditText.setHint(hasCategory ? category.name : controller.getActivity().getString(R.string.search));
    }

    /**
     * Hides the keyboard, marks the marker selected, zooms to the POI at 15 once the map is ready,
     * and swaps the list for the details adapter.
     */
    private void showPoiOnMap(@NonNull PoiMarkerInfo markerInfo) {
        // Send to the selected POI page after tapping a search result or the POI marker
        disableSearchInput();
        selectMarker(markerInfo);
        
        final LatLng position = new LatLng(markerInfo.poi.latitude, markerInfo.poi.longitude);
        view.mapHelper.addMapReadyCallback(new MapController.MapReadyCallback() {
            @Override public void onMapReady(@Nullable View view, @NonNull GoogleMap map) {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 15.0f));
            }
        });

        selectedMarker = markerInfo;
        view.showPoiDetails(markerInfo);
        view.showAdapter(view.poiDetailsAdapter);
    }

    /**
     * Searches only markers, so a POI that got no marker is never found; a null id returns null at
     * once.
     */
    @Nullable private PoiMarkerInfo findMarkerById(@Nullable Integer poiId) {
        if (poiId == null)
            return null;
        for (PoiMarkerInfo info : markers) {
            if (info.poi.id == poiId)
                return info;
        }
        return null;
    }

    /**
     * Clears the previous marker first so only one marker at a time has the selected style.
     */
    private void selectMarker(@NonNull PoiMarkerInfo markerToSelect) {
        clearSelection(false);
        showDetailPanel();
        selectedMarker = markerToSelect;
        applyMarkerStyle(selectedMarker, true);
    }

    private void showPoiPanel() {
        view.searchButton.setVisibility(View.VISIBLE);
    }

    private void hideGridMenu() {
        UiUtils.setVisibilityFading(view.searchContainer, View.GONE);
    }

    private void showGridMenu() {
        UiUtils.setVisibilityFading(view.searchContainer, View.VISIBLE);
    }

    private void showDetailPanel() {
        UiUtils.setVisibilityFading(view.poiDetailsCloseButton, View.VISIBLE);
    }

    private void hideDetailPanel() {
        UiUtils.setVisibilityFading(view.poiDetailsCloseButton, View.GONE);
    }

    private void enableSearchInput() {
        view.searchEditText.setEnabled(true);
        AccessibilityUtils.setImportance(view.searchEditText, AccessibilityUtils.ImportantForAccessibility.YES);
        UiUtils.showKeyboard(controller.getActivity(), view.searchEditText);
    }

    private void disableSearchInput() {
        UiUtils.hideKeyboard(controller.getActivity(), view.searchEditText);
        view.searchEditText.setEnabled(false);
        AccessibilityUtils.setImportance(view.searchEditText, AccessibilityUtils.ImportantForAccessibility.NO);
    }

    private void showClearButton() {
        if (view.clearButton.getVisibility() != View.VISIBLE) {
            UiUtils.setVisibilityFading(view.clearButton, View.VISIBLE);
        }
    }

    private void hideClearButton() {
        if (view.clearButton.getVisibility() == View.VISIBLE) {
            UiUtils.setVisibilityFading(view.clearButton, View.GONE);
        }
    }

    private void resetSelection() {
        clearSelection(true);
    }

    /**
     * Rebuilds visibleMarkers and toggles each marker's visibility. Filter priority: selected
     * category first, then no search text shows everything, otherwise the accent-stripped title
     * must contain searchText. For example, with category 3 selected, any search text is ignored
     * and only category 3 markers stay visible.
     */
    private void refreshVisibleMarkers() {
        visibleMarkers.clear();
        if (selectedCategory != null) {
            for (PoiMarkerInfo info : markers) {
                if (info.category.id == selectedCategory.id) {
                    visibleMarkers.add(info);
                    info.marker.setVisible(true);
                } else {
                    info.marker.setVisible(false);
                }
            }
        } else if (CommonUtils.isEmpty(searchText)) {
            for (PoiMarkerInfo info : markers) {
                visibleMarkers.add(info);
                info.marker.setVisible(true);
            }
        } else {
            for (PoiMarkerInfo info : markers) {
                if (CommonUtils.removeAccents(info.title).contains(searchText)) {
                    visibleMarkers.add(info);
                    info.marker.setVisible(true);
                } else {
                    info.marker.setVisible(false);
                }
            }
        }
    }

    /**
     * Runs after a zoom threshold change; the selected marker is skipped so it keeps its selected
     * icon.
     */
    private void refreshMarkerStyles() {
        view.mapHelper.addMapReadyCallback(new MapController.MapReadyCallback() {
            @Override public void onMapReady(@Nullable View view, @NonNull GoogleMap map) {
                for (PoiMarkerInfo info : markers) {
                    if (info == selectedMarker)
                        continue; // Do not modify the selected icon
                    applyMarkerStyle(info, false);
                }
            }
        });
    }

    /**
     * Always stores the normalized text and toggles the clear button, but filters only in
     * POIS_BY_TEXT_SEARCH; in any other state it returns visibleMarkers unchanged.
     */
    List<PoiMarkerInfo> searchPois(@Nullable String _searchText) {
        // Filters the POIs matching the search text.
        searchText = CommonUtils.removeAccents(_searchText);
        
        if (CommonUtils.isEmpty(searchText))
            hideClearButton();
        else
            showClearButton();

        if (state != ViewState.POIS_BY_TEXT_SEARCH)
            return visibleMarkers;
        
        refreshVisibleMarkers();

        // List of POIs matching the text search
        view.showSearchResults(visibleMarkers);
        registerBoundsCamera();
        
        return visibleMarkers;
    }

    void onZoomChanged(float zoomLevel) {
        // Refresh the map to update markers' appearance.
        boolean zoomedOut = zoomLevel <= 18;
        // Restyles only when the threshold is crossed: 17 to 18 keeps zoomedOut true and does
        // nothing, while 18 to 18.5 switches it to false and restyles.
        if (this.zoomedOut == zoomedOut)
            return;
        this.zoomedOut = zoomedOut;
        refreshMarkerStyles();
    }

    /**
     * Call setCategories first: the outer loop runs over categories, so an empty list yields no
     * markers. The selection survives a reload by id; selectedMarker stays null when that POI is
     * gone.
     */
    void addMarkers(@NonNull GoogleMap map, List<CampusPOI> receivedPois) {
        // Adds a marker for each POI of a known category.
        map.clear(); // Remove all previous POIs
        markers.clear();
        
        // Remember selected POI to check if it's being reloaded. May become null.
        int selectedId = selectedMarker == null
                ? -1
                : selectedMarker.poi.id;

        selectedMarker = null;

        pois.clear();
        pois.addAll(receivedPois);

        // Add a marker for each POI
        for (CampusPOICategory category : categories) {
            int categoryId = category.id;

            for (CampusPOI poi : pois) {
                if (poi.category_id != categoryId)
                    continue;

                boolean selected = poi.id == selectedId;
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(poi.latitude, poi.longitude));
                markerOptions.anchor(0.5f, markerAlpha(selected));
                markerOptions.icon(markerIcon(category, poi.name, selected));
                Marker marker = map.addMarker(markerOptions);
                PoiMarkerInfo markerInfo = new PoiMarkerInfo(category, poi, marker);
                markers.add(markerInfo);
                // The tag lets onMarkerClicked map a map marker back to its POI.
                markerInfo.marker.setTag(markerInfo);

                // Select current POI
                if (selected)
                    selectedMarker = markerInfo;
            }
        }
    }

    /**
     * Markers without a PoiMarkerInfo tag are ignored.
     */
    void onMarkerClicked(@NonNull Marker marker) {
        // Used to select a POI, clicking its marker.
        if (!(marker.getTag() instanceof PoiMarkerInfo))
            return;

        PoiMarkerInfo poiMarkerInfo = (PoiMarkerInfo) marker.getTag();
        if (poiMarkerInfo == null)
            return;

        if (state == ViewState.POIS_BY_CATEGORY) {
            state = ViewState.POI_DETAILS_WITH_CATEGORY;
        } else if (state == ViewState.POIS_BY_TEXT_SEARCH) {
            state = ViewState.POI_DETAILS_WITH_TEXT_SEARCH;
        } else if (state == ViewState.CATEGORIES_LIST) {
            state = ViewState.POI_DETAILS_ALONE;
        }

        showPoiOnMap(poiMarkerInfo);
    }

    /**
     * Null falls back to copies of the current categories and POIs; only the categories are used,
     * to preload their icons.
     */
    void updateCategoriesAndPois(@Nullable NonNullPair<List<CampusPOICategory>, List<CampusPOI>> data) {
        if (data == null)
            data = new NonNullPair<>(new ArrayList<>(categories), new ArrayList<>(pois));

        iconFactory.preloadIcons(data.getFirst());
    }

    void selectPoiById(@Nullable Integer poiId) {
        PoiMarkerInfo poiMarkerInfo = findMarkerById(poiId);
        if (poiMarkerInfo == null)
            return;

        showPoiDetails(poiMarkerInfo);
    }

    /**
     * Categories are stored even when disabled, because addMarkers needs them; the grid is built
     * only when enabled, replacing the header adapter's old rows.
     */
    void setCategories(@NonNull List<CampusPOICategory> categories) {
        this.categories.clear();
        this.categories.addAll(categories);
        if (!categoriesEnabled)
            return;

        // Show categories on a grid.
        view.headerAdapter.clear();
        List<AbstractUIBGridMenuOption.Params> gridMenuOptionParamList = new ArrayList<>();
        for (final CampusPOICategory category : this.categories) {
            gridMenuOptionParamList.add((AbstractUIBGridMenuOption.Params) new UIBGridMenuOption.Params(controller.getActivity())
                    .setImageBackgroundColor(UiUtils.parseColorOrDefault(category.color, AppBranding.getBrandingColor(controller.getActivity())))
                    .setImageUrl(controller.getRefreshManager().getLocalUrl(category.img_url))
                    .setText(category.name)
                    .setOnClickListener(new ClickAction(AnalyticsAction.LOCATIONS_CATEGORY_CLICK) {
                        @Override
                        public void onClickImpl(View view, @NonNull ActionCallback callback) {
                            // Switches to the category list before letting the action run its
                            // default handling.
                            MapPresenter.this.showCategory(category);
                            callback.performDefault();
                        }
                    }));
        }

        UIBGridMenu.GridMenuParams gridMenuParams = new UIBGridMenu.GridMenuParams(controller.getActivity());
        gridMenuParams.setMenuContent(gridMenuOptionParamList);
        // The 117 dp minimum width gives about 3 tiles per row on a 375-wide screen.
        gridMenuParams.setMinItemWidthDIP(117); // ~ 3 elements on a 375 width screen.

        List<UIBGridMenuRow.Params> gridMenuRows = UIBGridMenu.createRowParamsList(controller.getActivity(), gridMenuParams);
        view.headerAdapter.addAll(gridMenuRows);
        view.headerAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true when the press is handled here, in this order: close the drawer during a text
     * search if categories are on; reset a category or search list; close the drawer during any
     * other text search; go back from details. Example: POIS_BY_TEXT_SEARCH with categories off,
     * searchText null and no active search matches nothing, so it returns false and the page is
     * left.
     */
    public boolean onBackPressed() {
        // Clear text search or category selection, go back to categories list.
        if (categoriesEnabled && textSearchActive) {
            view.drawer.setDrawerOpen(false);
        } else if (ViewState.isAnyOf(state, ViewState.POIS_BY_CATEGORY, ViewState.POIS_BY_TEXT_SEARCH) && (categoriesEnabled || searchText != null)) {
            resetSearch();
        } else if (textSearchActive) {
            view.drawer.setDrawerOpen(false);
        } else if (ViewState.isAnyOf(state, ViewState.POI_DETAILS_WITH_TEXT_SEARCH, ViewState.POI_DETAILS_WITH_CATEGORY, ViewState.POI_DETAILS_ALONE)) {
            goBack();
        } else 
            return false;  // Go to the previous page
        
        return true;
    }

    void refreshOnMap() {
        view.mapHelper.addMapReadyCallback(new MapController.MapReadyCallback() {
            @Override public void onMapReady(@Nullable View view, @NonNull GoogleMap map) {
                MapPresenter.this.refreshView();
            }
        });
    }

    /**
     * For the base and details states it rebuilds the list, clears the selection, then moves to a
     * list state: POI_DETAILS_WITH_CATEGORY becomes POIS_BY_CATEGORY, and every other state in
     * that group, CATEGORIES_LIST included, becomes POIS_BY_TEXT_SEARCH.
     */
    @UiThread private void refreshView() {
        // Synchronize views and markers with the state

        if (ViewState.isAnyOf(state, ViewState.CATEGORIES_LIST, ViewState.POI_DETAILS_WITH_TEXT_SEARCH, ViewState.POI_DETAILS_WITH_CATEGORY, ViewState.POI_DETAILS_ALONE)) {
            showGridMenu();
            if (state != ViewState.POI_DETAILS_WITH_CATEGORY) {
                hideCategoryGrid();
                enableSearchInput();
            }
            openDrawer();
            
            if (ViewState.isAnyOf(state, ViewState.CATEGORIES_LIST, ViewState.POI_DETAILS_ALONE)) {
                refreshVisibleMarkers();
            }
            
            view.showSearchResults(visibleMarkers);
            view.showAdapter(view.searchResultsAdapter);
            
            resetSelection();
            state = state == ViewState.POI_DETAILS_WITH_CATEGORY ? ViewState.POIS_BY_CATEGORY : ViewState.POIS_BY_TEXT_SEARCH;
            
        } else if (state == ViewState.POIS_BY_TEXT_SEARCH) {
            if (!categoriesEnabled) {
                // Without categories, this list state starts with an empty search.
                searchText = "";
                showGridMenu();
            }
            
            hideCategoryGrid();
            enableSearchInput();
            
            openDrawer();
            
        } else if (state == ViewState.POIS_BY_CATEGORY) {
            openDrawer();
        }

        // Every branch ends by fitting the camera to whatever is visible.
        registerBoundsCamera();
    }

    private void openDrawer() {
        // Leaves the drawer as the text search left it.
        if (textSearchActive)
            return;

        view.drawer.setDrawerOpen(true);
    }

    private void closeDrawer() {
        // Closes only during a text search; otherwise the drawer is left as it is.
        if (!textSearchActive)
            return;

        view.drawer.setDrawerOpen(false);
    }

    private void hideCategoryGrid() {
        UiUtils.setVisibilityFading(view.searchButton, View.GONE);
    }

    void selectPoiForSearch(@Nullable Integer poiId) {
        // Selects a POI within the text search results.
        PoiMarkerInfo poiMarkerInfo = findMarkerById(poiId);
        if (poiMarkerInfo == null)
            return;

        // List of POIs matching the text search
        refreshVisibleMarkers();
        view.showSearchResults(visibleMarkers);
        // Forcing this state makes showPoiDetails switch to POI_DETAILS_WITH_TEXT_SEARCH, so going
        // back returns to the results.
        state = ViewState.POIS_BY_TEXT_SEARCH;

        // Select the marker on the map and show POI page
        showPoiDetails(poiMarkerInfo);
    }

    /**
     * searchPois("") filters only in text search state, so refreshVisibleMarkers runs again before
     * refreshView syncs the views.
     */
    void clearSearch() {
        view.searchEditText.setText("");
        searchText = "";
        searchPois("");
        hideClearButton();
        refreshVisibleMarkers();
        refreshView();
    }

    void resetSearch() {
        // Clear the text search and the category selection.
        view.searchEditText.setText("");
        // Null rather than ""; onBackPressed treats a null search as none when categories are off.
        searchText = null;
        
        hideClearButton();
        // Clears selectedCategory before refreshVisibleMarkers, so all markers become visible
        // again.
        updateSearchHeader((CampusPOICategory) null);
        disableSearchInput();
        resetSelection();
        hideClearButton();
        showPoiPanel();
        
        // Map
        refreshVisibleMarkers();
        hideGridMenu();

        // With categories the grid becomes the base screen with the school camera; without them, a
        // list of all POIs fitted to the camera.
        if (categoriesEnabled) {
            view.showAdapter(view.headerAdapter);
            closeDrawer();
            registerSchoolCamera();
            state = ViewState.CATEGORIES_LIST;
        } else {
            view.showSearchResults(visibleMarkers);
            view.showAdapter(view.searchResultsAdapter);
            openDrawer();
            registerBoundsCamera();
            state = ViewState.POIS_BY_TEXT_SEARCH;
        }
    }

    void onSearchStarted() {
        textSearchActive = true;
    }

    void onSearchEnded() {
        textSearchActive = false;

        // Stays in text search when categories are off or the query has matches; an empty query or
        // no match falls back through resetSearch.
        if (state == ViewState.POIS_BY_TEXT_SEARCH) {
            if (!categoriesEnabled || (!CommonUtils.isEmpty(searchText) && !visibleMarkers.isEmpty())) {
                showPoiPanel();
                disableSearchInput();
            } else {
                // Do not stay in text search mode with an empty list
                resetSearch();
            }
        }
    }

    /**
     * From a details state, returns to the list it came from. POI_DETAILS_ALONE goes to the grid
     * with the school camera when categories are on, or to all results otherwise. In other states
     * only the selection is cleared.
     */
    void goBack() {
        resetSelection();

        if (state == ViewState.POI_DETAILS_WITH_TEXT_SEARCH) {
            state = ViewState.POIS_BY_TEXT_SEARCH;
        } else if (state == ViewState.POI_DETAILS_WITH_CATEGORY) {
            state = ViewState.POIS_BY_CATEGORY;
        } else if (state == ViewState.POI_DETAILS_ALONE) {
            if (categoriesEnabled) {
                hideGridMenu();
                state = ViewState.CATEGORIES_LIST;
                view.showAdapter(view.headerAdapter);
                closeDrawer();
                registerSchoolCamera();
                return;
            } else {
                // See a list of all results, no category selected
                state = ViewState.POIS_BY_TEXT_SEARCH;
            }
        } else
            return;

        view.showAdapter(view.searchResultsAdapter);
        openDrawer();
        registerBoundsCamera();
    }

    /**
     * Like goBack, but from details it only swaps adapters, without opening the drawer or moving
     * the camera; in list states it only refits the camera.
     */
    void restoreMapView() {
        resetSelection();

        if (state == ViewState.POI_DETAILS_WITH_TEXT_SEARCH) {
            state = ViewState.POIS_BY_TEXT_SEARCH;
            view.showAdapter(view.searchResultsAdapter);
            
        } else if (state == ViewState.POI_DETAILS_WITH_CATEGORY) {
            state = ViewState.POIS_BY_CATEGORY;
            view.showAdapter(view.searchResultsAdapter);
            
        } else if (state == ViewState.POI_DETAILS_ALONE) {
            if (categoriesEnabled) {
                hideGridMenu();
                state = ViewState.CATEGORIES_LIST;
                view.showAdapter(view.headerAdapter);
            } else {
                state = ViewState.POIS_BY_TEXT_SEARCH;
                view.showAdapter(view.searchResultsAdapter);
            }
            
        } else if (ViewState.isAnyOf(state, ViewState.POIS_BY_CATEGORY, ViewState.POIS_BY_TEXT_SEARCH)) {
            registerBoundsCamera();
        }
    }

    /**
     * Also shows the drawer's top separator line above the wait view.
     */
    void showWaitView() {
        view.setWaitViewVisible(true);
        
        // Hack drawer to show a separator line over the wait view
        view.drawer.setTopSeparatorLineVisible(true);
    }

    /**
     * Posted to the UI thread. The state resets to the base state on every load, but adapter setup
     * and reloadPresenter run only on the first load.
     */
    void onLoadComplete() {
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                view.setWaitViewVisible(false);
                state = categoriesEnabled ? ViewState.CATEGORIES_LIST : ViewState.POIS_BY_TEXT_SEARCH;

                if (!initialized) {
                    initialized = true;

                    if (state == ViewState.CATEGORIES_LIST) {
                        view.showAdapter(view.headerAdapter);
                    } else {
                        refreshVisibleMarkers();
                        view.showSearchResults(visibleMarkers);
                        view.showAdapter(view.searchResultsAdapter);
                        openDrawer();
                        registerBoundsCamera();
                    }

                    view.reloadPresenter();
                }
            }
        });
    }
}
