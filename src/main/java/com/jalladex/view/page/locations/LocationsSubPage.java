/*
 * Shows campus points of interest on a Google map, with a sliding drawer beneath it that swaps
 * between a category header list, search results and the details of one point. refreshUIImpl
 * fetches categories and points from the API, filterPayload trims them by the MapFilterBuilder
 * ids, and loadPayload hands them to the MapPresenter on a background thread while holding a
 * shared lock. It also queues a map-ready callback that puts categories and markers on the map.
 * The presenter drives what the drawer shows through showAdapter, showPoiDetails and
 * showSearchResults. layoutDrawer sizes the map, drawer and location button whenever the page is
 * added or resized.
 */
package com.jalladex.view.page.locations;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.search.MapController;
import com.jalladex.androidutils.view.search.SearchController;
import com.jalladex.androidutils.view.uicomponents.ViewSizeObserver;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.androidutils.view.uicomponents.vdrawer.DrawerListenerAdapter;
import com.jalladex.androidutils.view.uicomponents.vdrawer.VDrawer;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOILinks;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.cache.resolve.value.model.ResolvedValue;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.UIBParamsArrayAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBCampusPOISchedule;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBDietary;
import com.jalladex.view.uicomponents.uiblock.UIBEmail;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBGridMenuRow;
import com.jalladex.view.uicomponents.uiblock.UIBHorizontalSeparator;
import com.jalladex.view.uicomponents.uiblock.UIBImageBanner;
import com.jalladex.view.uicomponents.uiblock.UIBLinkPreviewsGroup;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBLocationString;
import com.jalladex.view.uicomponents.uiblock.UIBMultiColumnText;
import com.jalladex.view.uicomponents.uiblock.UIBPOIDetailsHeader;
import com.jalladex.view.uicomponents.uiblock.UIBPOIListItem;
import com.jalladex.view.uicomponents.uiblock.UIBPhone;
import com.jalladex.view.uicomponents.uiblock.UIBWebLinkPromoted;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@SuppressWarnings("deprecation")
abstract class LocationsSubPage extends ClosableSubPage {
	
	/**
	 * Never null: the constructor replaces a null argument with an empty MapFilterBuilder, so
	 * later filter reads need no null checks.
	 */
	@NonNull
	private final MapFilterBuilder filter;
	private final MapPresenter presenter;
	
	/**
	 * Base padding in pixels, rounded from a dimension resource; the map uses it on the left,
	 * right and bottom, and 2.5 times it at the top.
	 */
	private final int mapPadding;
	/**
	 * Held for the whole of each background load, so loads from a refresh and from a drag update
	 * the presenter one after another, never interleaved.
	 */
	private final Object lock = new Object();
	
	MapController mapHelper;
	/**
	 * Cached result of findMapOverlay; stays null until the lookup inside the map view succeeds.
	 */
	@Nullable
	private View mapOverlayView = null;
	
	VDrawer drawer;
	View poiDetailsCloseButton;
	View clearButton;
	View searchContainer;
	ViewWithFlatScaledBackground searchIcon;
	
	UIBParamsArrayAdapter headerAdapter;
	UIBParamsArrayAdapter searchResultsAdapter;
	UIBParamsArrayAdapter poiDetailsAdapter;
	/**
	 * The adapter the drawer shows now, null until the first showAdapter call; showAdapter reads
	 * it to pick the transition animation.
	 */
	private ListAdapter currentAdapter = null;
	
	private View mapView;
	private FloatingActionButton myLocationButton;
	private View categoriesHeaderView;
	private TextView categoriesTitleView;
	EditText searchEditText;
	private View categoriesProgressBar;
	View searchButton;
	
	LocationsSubPage(@NonNull MainViewController mainView, @Nullable MapFilterBuilder filter) {
		super(mainView);
		// The filter must be assigned before the presenter is built, because hasNoFilter reads it
		// in the constructor's last line.
		this.filter = filter == null ? new MapFilterBuilder() : filter;
		
		Resources res = controller.getActivity().getResources();
		this.mapPadding = Math.round(res.getDimension(R.dimen.locations_map_padding));
		this.presenter = new MapPresenter(controller, this, hasNoFilter());
	}
	
	@SuppressLint("ResourceType")
	@Nullable
	private View findMapOverlay(@Nullable View mapView, @NonNull GoogleMap map) {
		// The lookup runs only while nothing is cached, so a failed lookup is retried on the next
		// call and a successful one is reused.
		if (mapOverlayView == null && mapView != null) {
			mapOverlayView = mapView.findViewById(2);
			if (mapOverlayView != null) {
				// Turns on the map's my-location layer only once the overlay is found; callers
				// reach this from a permission callback, since the Maps API rejects this call
				// without location permission.
				map.setMyLocationEnabled(true);
				// The overlay is hidden but kept, so the floating location button can trigger it
				// with performClick.
				mapOverlayView.setVisibility(View.GONE);
			}
		}
		return mapOverlayView;
	}
	
	@NonNull
	private NonNullPair<List<CampusPOICategory>, List<CampusPOI>> filterPayload(@NonNull NonNullPair<List<CampusPOICategory>, List<CampusPOI>> payload) {
		final Collection<Integer> filterIds = filter.getIds();
		final Collection<Integer> excludedIds = filter.getExcludedIds();
		
		// With no ids and no excluded ids, the payload passes through unchanged, the same case
		// hasNoFilter reports to the presenter.
		if(filterIds.isEmpty() && excludedIds.isEmpty()) {
			return payload;
		}
		return filterByIds(payload, filterIds, excludedIds);
	}
	
	private NonNullPair<List<CampusPOICategory>, List<CampusPOI>> filterByIds(@NonNull NonNullPair<List<CampusPOICategory>, List<CampusPOI>> payload,
	                                                                          @NonNull Collection<Integer> filterIds,
	                                                                          @NonNull Collection<Integer> excludedIds) {
		// A category is kept when its id is in filterIds or its category_type_id is in
		// excludedIds; a POI is kept only if its category was kept. Example: filterIds {5},
		// excludedIds {2}, categories (id 5, type 1), (id 7, type 2), (id 9, type 3) keep
		// categories 5 and 7, then only POIs with category_id 5 or 7.
		List<CampusPOICategory> filteredCategories = new ArrayList<>();
		List<CampusPOI> filteredPois = new ArrayList<>();
		// A set, so duplicate category ids in the payload are looked up once when POIs are
		// matched.
		Set<Integer> selectedCategoryIds = new TreeSet<>();
		
		for (CampusPOICategory category : payload.getFirst()) {
			if (filterIds.contains(category.id) || excludedIds.contains(category.category_type_id)) {
				filteredCategories.add(category);
				selectedCategoryIds.add(category.id);
			}
		}
		
		for (CampusPOI poi : payload.getSecond()) {
			if (selectedCategoryIds.contains(poi.category_id)) {
				filteredPois.add(poi);
			}
		}
		return new NonNullPair<>(filteredCategories, filteredPois);
	}
	
	@UiThread
	private void layoutDrawer(int width, int height) {
		Resources res = controller.getActivity().getResources();
		float margin = res.getDimension(R.dimen.locations_drawer_top_margin);
		// Landscape is chosen when the width exceeds the height; a square view uses the portrait
		// value.
		float closed = res.getDimension(width > height ? R.dimen.locations_drawer_top_closed_landscape : R.dimen.locations_drawer_top_closed_portrait);
		// The map's bottom margin is the closed drawer height less twice the top margin, never
		// below zero. Example: closed 200px, margin 16px gives a bottom margin of 168px.
		float diff = Math.max(0, closed - margin * 2);
		// Needs initComponents to have run, and needs mapView and myLocationButton to carry
		// MarginLayoutParams, or the cast fails.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mapView.getLayoutParams();
		lp.bottomMargin = (int) diff;
		mapView.setLayoutParams(lp);
		// The docked drawer height adds the bar height to the closed height, and the location
		// button sits 16dp above that line so the drawer never covers it.
		float topOfClosed = closed + res.getDimension(R.dimen.locations_drawer_bar_height);
		drawer.setDockedHeight(topOfClosed);
		float bottomMargin = topOfClosed + UiUtils.dpToPx(controller.getActivity(), 16);
		UiUtils.tintFab(myLocationButton, Color.WHITE, AppBranding.getBrandingColor(controller.getActivity()));
		ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) myLocationButton.getLayoutParams();
		lp2.bottomMargin = (int) bottomMargin;
		myLocationButton.setLayoutParams(lp2);
	}
	
	@UiThread
	private void showMapData(@NonNull GoogleMap map, @Nullable NonNullPair<List<CampusPOICategory>, List<CampusPOI>> payload) {
		// A null payload means redraw whatever the presenter already holds; both lists are copied
		// into new ArrayLists before use.
		if (payload == null) {
			payload = new NonNullPair<>(new ArrayList<>(presenter.categories), new ArrayList<>(presenter.pois));
		}
		
		// Categories are set before markers are added.
		presenter.setCategories(payload.getFirst());
		presenter.addMarkers(map, payload.getSecond());
	}
	
	private void whenLocationReady(@NonNull GoogleMap map, @NonNull final Runnable runnable) {
		// Only the third branch runs the runnable. When location services are off, a dialog offers
		// the system settings; when the map has no fix yet, a toast is shown. In both cases the
		// user must tap again after fixing it.
		if (!UiUtils.isLocationEnabled(controller.getActivity())){
			UiUtils.showDialog(new UiUtils.DialogBuilder(controller.getActivity())
					.setMessageResId(R.string.system_location_settings_enable_prompt_message)
					.setYesTextResId(R.string.yes)
					.setNoTextResId(R.string.no)
					.setYesAction(new Runnable() {
						@Override
						public void run() {
							UiUtils.openLocationSettings(controller.getActivity());
						}
					}));
		} else if (map.getMyLocation() == null) {
			UiUtils.showToast(controller.getActivity(), R.string.detecting_your_location);
		} else {
			runnable.run();
		}
	}
	
	private void loadPayload(@Nullable final NonNullPair<List<CampusPOICategory>, List<CampusPOI>> payload, @Nullable final Runnable onLoaded) {
		controller.runInBackground(new Runnable() {
			@Override
			public void run() {
				// updateCategoriesAndPois, queuing the map callback and the UI-thread wait all
				// happen under the lock, so a second load waits until the first has finished all
				// three.
				synchronized (lock) {
					presenter.updateCategoriesAndPois(payload);
					
					// A null payload here makes the map callback redraw the presenter's current
					// data; see showMapData.
					showMapWhenReady(payload, onLoaded);
					
					UiUtils.runOnUiThreadAndWait(controller.getActivity());
				}
			}
		});
	}
	
	private void showMapWhenReady(@Nullable final NonNullPair<List<CampusPOICategory>, List<CampusPOI>> payload, @Nullable final Runnable onReady) {
		// The map work is deferred to MapController, so it runs only once a GoogleMap instance is
		// available. onReady runs after the markers have been added.
		mapHelper.addMapReadyCallback(new MapController.MapReadyCallback() {
			@Override
			public void onMapReady(@Nullable View mapView, @NonNull GoogleMap map) {
				showMapData(map, payload);
				if (onReady != null) {
					onReady.run();
				}
			}
		});
	}
	
	private boolean hasNoFilter() {
		return filter.getIds().isEmpty() && filter.getExcludedIds().isEmpty();
	}
	
	@NonNull
	private String schoolName() {
		// Returns an empty string when there is no school or it has no name; the result is the
		// category header title once loading ends.
		School school = controller.getUserSession().getSectionModel().getSchool();
		if (school != null && school.name != null) {
			return school.name;
		}
		return "";
	}
	
	void reloadPresenter() {
		// Passes the single id from the filter to the presenter for selection.
		presenter.selectPoiForSearch(filter.getId());
	}
	
	void showAdapter(@Nullable ListAdapter adapter) {
		// Asking again for the adapter already shown only scrolls it to the top; the content and
		// animation are left as they are. A null adapter never takes this shortcut.
		if (currentAdapter == adapter && adapter != null) {
			drawer.scrollListToTop();
			return;
		}
		
		VDrawer.AnimationType anim;
		// Order matters: the header check comes first, so any move to or from the header fades,
		// details→header included. Otherwise search results slide right, or fade when nothing was
		// shown before; details slide left; anything else is not animated. Example: details→search
		// results slides right.
		if (currentAdapter == headerAdapter || adapter == headerAdapter) {
			anim = VDrawer.AnimationType.ANIMATION_FADE;
		} else if (adapter == searchResultsAdapter) {
			if (currentAdapter != null) {
				anim = VDrawer.AnimationType.ANIMATION_SLIDE_RIGHT;
			} else {
				anim = VDrawer.AnimationType.ANIMATION_FADE;
			}
		} else if (adapter == poiDetailsAdapter) {
			anim = VDrawer.AnimationType.ANIMATION_SLIDE_LEFT;
		} else {
			anim = VDrawer.AnimationType.ANIMATION_NONE;
		}
		
		currentAdapter = adapter;
		// Details fill the drawer fully, with no header view and no top separator line. Search
		// results also expand fully, with no header view. Any other adapter sits under the
		// categories header and wraps its content.
		if (adapter == poiDetailsAdapter) {
			drawer.setTopSeparatorLineVisible(false);
			drawer.setContent(null, adapter, VDrawer.ExpandedLimit.EXPANDED_LIMIT_FULL, anim);
		} else if (adapter == searchResultsAdapter) {
			drawer.setTopSeparatorLineVisible(true);
			drawer.setContent(adapter, VDrawer.ExpandedLimit.EXPANDED_LIMIT_FULL, anim);
		} else {
			drawer.setTopSeparatorLineVisible(true);
			drawer.setContent(categoriesHeaderView, adapter, VDrawer.ExpandedLimit.EXPANDED_LIMIT_WRAP_CONTENT, anim);
		}
	}
	
	@UiThread
	void showPoiDetails(@Nullable PoiMarkerInfo markerData) {
		// A null marker leaves the previous details untouched.
		if (markerData == null) {
			return;
		}
		
		poiDetailsAdapter.clear();
		
		// Calendar day of week, 1 for Sunday through 7 for Saturday, in the device's default time
		// zone; the schedule rows use it to pick today.
		final int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		final CampusPOI poi = markerData.poi;
		
		poiDetailsAdapter.add(UIBCampusPOISchedule.createDetailHeaderView(controller.getActivity(), poi, dayOfWeek));
		poiDetailsAdapter.add(new UIBHorizontalSeparator.Params(controller.getActivity()));
		
		UIBCampusPOISchedule.Params schedule = new UIBCampusPOISchedule.Params(controller.getActivity(), poi);
		poiDetailsAdapter.add(schedule);
		
		// Links with a blank label or URL are skipped. Each kept link opens inside the app and is
		// followed by its own separator.
		if (poi.links != null && !poi.links.isEmpty()) {
			for (CampusPOILinks link : poi.links) {
				if (CommonUtils.isBlank(link.label) || CommonUtils.isBlank(link.url)) {
					continue;
				}
				
				poiDetailsAdapter.add(new UIBWebLinkPromoted.Params(controller.getActivity())
						.setLinkLabel(link.label)
						.setLinkUrl(link.url)
						.setOpenInExternalBrowser(false));
				poiDetailsAdapter.add(new UIBHorizontalSeparator.Params(controller.getActivity()));
			}
		}
		
		// The dietary row appears only for dining categories that have notes; tapping it pushes a
		// page built from those notes.
		if (markerData.category.category_type_id == CampusPOICategory.CategoryType.DINING.categoryTypeId && !CommonUtils.isBlank(poi.notes)) {
			poiDetailsAdapter.add(new UIBDietary.Params(controller.getActivity())
					.setOnClickAction(new ClickAction(AnalyticsAction.LOCATIONS_DIETARY_OPEN) {
				@Override
				public void onClickImpl(View v, @NonNull ActionCallback callback) {
					controller.getPageStack().pushPage(new DiningDietarySubpage(controller.getPageStack(), poi.notes));
					callback.performDefault();
				}
			}));
			poiDetailsAdapter.add(new UIBHorizontalSeparator.Params(controller.getActivity()));
		}
		
		if (!CommonUtils.isBlank(poi.address)) {
			UIBLocationString.Params location = new UIBLocationString.Params(controller.getActivity());
			location.setLocationString(poi.address);
			location.setLatLng(poi.latitude, poi.longitude);
			location.setIconUseBrandingColor(true);
			poiDetailsAdapter.add(location);
			poiDetailsAdapter.add(new UIBHorizontalSeparator.Params(controller.getActivity()));
		}
		
		if (!CommonUtils.isBlank(poi.phone)) {
			UIBPhone.Params phone = new UIBPhone.Params(controller.getActivity());
			phone.setPhoneNumber(poi.phone);
			phone.setIconUseBrandingColor(true);
			poiDetailsAdapter.add(phone);
			poiDetailsAdapter.add(new UIBHorizontalSeparator.Params(controller.getActivity()));
		}
		
		if (CommonUtils.isValidEmail(poi.email)) {
			UIBEmail.Params email = new UIBEmail.Params(controller.getActivity());
			email.setEmail(poi.email);
			email.setIconUseBrandingColor(true);
			poiDetailsAdapter.add(email);
			poiDetailsAdapter.add(new UIBHorizontalSeparator.Params(controller.getActivity()));
		}
		
		// The banner is shown only when image_url is a valid URL, but the image it loads comes
		// from getImageUrl with the marker's category.
		if (URLUtil.isValidUrl(poi.image_url)) {
			UIBImageBanner.Params image = new UIBImageBanner.Params(controller.getActivity());
			image.setImageUrl(poi.getImageUrl(markerData.category));
			poiDetailsAdapter.add(image);
		}
		
		UIBLinkPreviewsGroup.Params linkPreviews = new UIBLinkPreviewsGroup.Params(controller.getActivity());
		linkPreviews.setLinksMetadataList(poi.metadata);
		// One ResolvedValue built from the POI id serves as the analytics parameter for both link
		// previews and description link clicks.
		ResolvedValue linkParams = new ResolvedValue(poi.id);
		linkPreviews.setLinkClickAnalyticsActionParams(linkParams);
		poiDetailsAdapter.add(linkPreviews);
		poiDetailsAdapter.add(new UIBHorizontalSeparator.Params(controller.getActivity()));
		
		UIBDescription.Params description = new UIBDescription.Params(controller.getActivity());
		description.setText(poi.description);
		description.setLinkClickAnalyticsActionParams(linkParams);
		poiDetailsAdapter.add(description);
		
		poiDetailsAdapter.add(new UIBHorizontalSeparator.Params(controller.getActivity()));
		
		// The adapter is told of the change only once every row has been added.
		poiDetailsAdapter.notifyDataSetChanged();
	}
	
	void showSearchResults(@Nullable List<PoiMarkerInfo> sr) {
		// Cleared first, so a null list leaves the adapter with no rows.
		searchResultsAdapter.clear();
		
		if (sr == null) {
			return;
		}
		
		// An empty result list shows one empty-state row instead of nothing.
		if (sr.isEmpty()) {
			searchResultsAdapter.add(new UIBEmptyStateListFooter.Params(controller.getActivity())
					.setHintBodyText(Integer.valueOf(R.string.no_search_results)));
		} else {
			// Sorts the caller's list in place, by POI name without regard to case, so every name
			// must be non-null. Example: "library", "Cafe", "bookstore" become bookstore, Cafe,
			// library.
			Collections.sort(sr, new Comparator<PoiMarkerInfo>() {
				@Override
				public int compare(PoiMarkerInfo left, PoiMarkerInfo right) {
					return left.poi.name.compareToIgnoreCase(right.poi.name);
				}
			});
			
			final int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			for (final PoiMarkerInfo data : sr) {
				final CampusPOICategory category = data.category;
				final CampusPOI poi = data.poi;
				
				// Each row's click selects its POI through the presenter by id, not by position,
				// so the sort does not affect which POI is chosen.
				ClickAction action = new ClickAction(AnalyticsAction.ROW_SELECTION) {
					@Override
					public void onClickImpl(View v, @NonNull ActionCallback callback) {
						presenter.selectPoiById(poi.id);
						
						callback.performDefault();
					}
				};
				
				searchResultsAdapter.add(UIBCampusPOISchedule.createSummaryView(controller.getActivity(), category, poi, dayOfWeek, action));
				searchResultsAdapter.add(new UIBHorizontalSeparator.Params(controller.getActivity()));
			}
		}
		
		searchResultsAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected int getSoftInputMode() {
		// The window is not resized or panned when the keyboard opens, so the map and drawer keep
		// their layout.
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_locations;
	}
	
	@Override
	protected void actionSearchButton(@NonNull final ActionCallback callback) {
		// Does the same as the header search button's click listener.
		presenter.refreshOnMap();
		callback.performDefault();
	}
	
	@Override
	protected void getAccTravOrderViewIds(@NonNull List<Integer> outViewIds) {
		// The search and clear buttons come after whatever order the parent class supplies.
		super.getAccTravOrderViewIds(outViewIds);
		outViewIds.add(Integer.valueOf(R.id.component_locations_header_search_button));
		outViewIds.add(Integer.valueOf(R.id.component_locations_header_clear_button));
	}
	
	@Nullable
	@Override
	public Integer getAccTravFirstBodyViewId() {
		return Integer.valueOf(R.id.locations_vdrawer);
	}
	
	@Override
	protected void initComponents(@NonNull final View v) {
		UiUtils.suppressClickEffects(v.findViewById(R.id.component_header_container));
		UiUtils.suppressClickEffects(v.findViewById(R.id.page_wait_component));
		
		clearButton = v.findViewById(R.id.component_locations_header_clear_button);
		
		// Opening the drawer ends the presenter's search state, and closing it starts one.
		drawer = (VDrawer) v.findViewById(R.id.locations_vdrawer);
		drawer.addListener(new DrawerListenerAdapter() {
			@Override
			public void onOpen() {
				presenter.onSearchEnded();
			}
			
			@Override
			public void onClose() {
				presenter.onSearchStarted();
			}
		});
		
		mapView = v.findViewById(R.id.locations_map_fragment);
		
		mapHelper = new MapController(controller.getActivity(), R.id.locations_map_fragment) {
			@Override
			protected void onMapReady(@NonNull final GoogleMap map) {
				// Extra top padding keeps map controls clear of the header. Example: with
				// mapPadding 16px the padding is 16 left, 40 top, 16 right, 16 bottom.
				int top = (int) (mapPadding * 2.5f);
				int bottom = mapPadding;
				map.setPadding(mapPadding, top, mapPadding, bottom);
				map.getUiSettings().setMyLocationButtonEnabled(true);
				
				School school = controller.getUserSession().getSectionModel().getSchool();
				// Without a school, the camera stays at the map's default position.
				if (school != null) {
					LatLng target = new LatLng(school.latitude, school.longitude);
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, (float) 15.0));
				}
			}
		};
		mapHelper.addMapReadyCallback(new MapController.MapReadyCallback() {
			@Override
			public void onMapReady(@Nullable final View view, @NonNull final GoogleMap map) {
				// Each map-ready callback is registered separately. This one asks the permission
				// handler for request 1 with flag false, then looks up the overlay in its
				// callback, which also enables the my-location layer.
				controller.getActivity().getPermissionHandler().requestPermission(1, false, new Runnable() {
					@Override
					public void run() {
						findMapOverlay(view, map);
					}
				});
			}
		});
		mapHelper.addMapReadyCallback(new MapController.MapReadyCallback() {
			@Override
			public void onMapReady(@Nullable View view, @NonNull final GoogleMap map) {
				map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						// Returning true marks the click as handled, so the Maps library skips its
						// default info window and camera move; the presenter decides what happens.
						presenter.onMarkerClicked(marker);
						return true;
					}
				});
				map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
					@Override
					public void onMapClick(LatLng latLng) {
						presenter.restoreMapView();
					}
				});
				map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
					@Override
					public void onCameraIdle() {
						// The zoom is reported only when camera movement stops, not on every
						// frame.
						presenter.onZoomChanged(map.getCameraPosition().zoom);
					}
				});
			}
		});
		
		myLocationButton = (FloatingActionButton) v.findViewById(R.id.subpage_locations_my_location_button);
		// The button is kept out of accessibility focus.
		AccessibilityUtils.setImportance(myLocationButton, AccessibilityUtils.ImportantForAccessibility.NO);
		myLocationButton.setOnClickListener(new ClickAction(AnalyticsAction.LOCATIONS_MY_LOCATION_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull final ActionCallback callback) {
				// Each tap queues a fresh map-ready callback that requests permission with flag
				// true. Only if the overlay exists and a location fix is available does it click
				// the hidden overlay. callback.performDefault runs at once, without waiting for
				// any of this.
				mapHelper.addMapReadyCallback(new MapController.MapReadyCallback() {
					@Override
					public void onMapReady(@Nullable final View view, @NonNull final GoogleMap map) {
						controller.getActivity().getPermissionHandler().requestPermission(1, true, new Runnable() {
							@Override
							public void run() {
								final View mapOverlay = findMapOverlay(view, map);
								if (mapOverlay == null) {
									return;
								}
								whenLocationReady(map, new Runnable() {
									@Override
									public void run() {
										mapOverlay.performClick();
									}
								});
							}
						});
					}
				});
				
				callback.performDefault();
			}
		});
		
		// Inflated with no parent; showAdapter places this view above the category and fallback
		// adapters.
		categoriesHeaderView = UiUtils.getLayoutInflater2(controller.getActivity()).inflate(R.layout.subpage_locations_categories_header, null);
		UiUtils.suppressClickEffects(categoriesHeaderView);
		categoriesTitleView = categoriesHeaderView.findViewById(R.id.subpage_locations_categories_header_title_textview);
		categoriesProgressBar = categoriesHeaderView.findViewById(R.id.subpage_locations_categories_header_progressbar);
		
		// Each adapter is given the Params classes it may display. The details adapter exempts
		// every view type from styling.
		headerAdapter = new UIBParamsArrayAdapter(controller.getActivity(), UIBGridMenuRow.Params.class);
		searchResultsAdapter = new UIBParamsArrayAdapter(controller.getActivity(), UIBEmptyStateListFooter.Params.class, UIBHorizontalSeparator.Params.class, UIBListSectionTitle.Params.class, UIBPOIListItem.Params.class);
		poiDetailsAdapter = new UIBParamsArrayAdapter(controller.getActivity(),
				UIBHorizontalSeparator.Params.class,
				UIBLinkPreviewsGroup.Params.class,
				UIBDescription.Params.class,
				UIBEmail.Params.class,
				UIBImageBanner.Params.class,
				UIBLocationString.Params.class,
				UIBMultiColumnText.Params.class,
				UIBPhone.Params.class,
				UIBWebLinkPromoted.Params.class,
				UIBDietary.Params.class,
				UIBPOIDetailsHeader.Params.class, UIBListSectionTitle.Params.class, UIBPOIListItem.Params.class, UIBCampusPOISchedule.Params.class) {
			@Override
			protected boolean isStyleExempt(int viewType) {
				return true;
			}
		};
		
		searchContainer = v.findViewById(R.id.component_locations_header_search_container);
		searchIcon = v.findViewById(R.id.component_locations_header_search_icon);
		SearchController<PoiMarkerInfo> searchHelper = new SearchController<PoiMarkerInfo>(controller.getActivity(), getView(), 0,
				R.id.component_locations_header_edittext,
				R.id.component_locations_header_progressbar,
				R.id.component_locations_header_clear_button) {
			@Override
			protected void search(String query, ResultCallback<List<PoiMarkerInfo>> callback) {
				// The callback is answered at once with the presenter's search results.
				callback.result(presenter.searchPois(query));
			}
			
			@Override
			protected void onResults(@Nullable List<PoiMarkerInfo> results) {
			}
			
			@Override
			protected void clearQuery() {
				presenter.clearSearch();
			}
		};
		View closeSearchButton = v.findViewById(R.id.component_locations_header_close_search_button);
		closeSearchButton.setOnClickListener(new ClickAction(AnalyticsAction.SEARCH_TEXT_BOX_CLOSE) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				// Closing search and closing details are both delegated to the presenter, which
				// decides which drawer content follows.
				presenter.resetSearch();
				
				callback.performDefault();
			}
		});
		poiDetailsCloseButton = v.findViewById(R.id.component_locations_header_close_poi_details_button);
		poiDetailsCloseButton.setOnClickListener(new ClickAction(AnalyticsAction.LOCATIONS_POI_DETAILS_BACK) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				presenter.goBack();
				
				callback.performDefault();
			}
		});
		// The edit text comes from the SearchController, which locates it by the header edit text
		// id given above.
		searchEditText = searchHelper.getEditText();
		AccessibilityUtils.setImportance(searchEditText, AccessibilityUtils.ImportantForAccessibility.NO);
		searchButton = v.findViewById(R.id.component_locations_header_search_button);
		searchButton.setOnClickListener(new ClickAction(AnalyticsAction.OPEN_SEARCH_CLICK) {
			@Override
			public void onClickImpl(View v, @NonNull final ActionCallback callback) {
				presenter.refreshOnMap();
				callback.performDefault();
			}
		});
		
		addModelListener(new EmptyPageListener() {
			@Override
			public void onDrag() {
				// A drag reloads with a null payload, so the presenter redraws its current data
				// without a new fetch.
				loadPayload(null, null);
			}
		});
		
		// Each size change redraws the presenter's data on the map and re-lays out the drawer for
		// the new orientation.
		new ViewSizeObserver(view) {
			@Override
			protected void viewSizeChanged(int width, int height) {
				showMapWhenReady(null, null);
				layoutDrawer(width, height);
			}
		};
		
		// The header adapter is shown before any data arrives, so the first load fills an adapter
		// already in the drawer.
		showAdapter(headerAdapter);
		
		refreshUI();
	}
	
	/** Executed when user presses the system BACK button.
	 * @return Return true if the back button action is consumed and should not be handled further,  false otherwise.*/
	@Override
	public boolean interceptBackButtonAction() {
		// The presenter gets first chance; the parent class is asked only when the presenter
		// returns false.
		return presenter.onBackPressed() || super.interceptBackButtonAction();
	}
	
	@Override
	public synchronized void kill() {
		// mapHelper is null if initComponents never ran, so it is destroyed only when it exists.
		if (mapHelper != null) {
			mapHelper.destroy();
		}
		super.kill();
	}
	
	@Override
	protected void refreshUIImpl(@NonNull final Runnable onComplete) {
		// Shows the wait view before the fetch starts.
		presenter.showWaitView();
		controller.getApiManager().getCampusPOIData(new ResultCallback<NonNullPair<List<CampusPOICategory>, List<CampusPOI>>>() {
			@Override
			public void result(@Nullable NonNullPair<List<CampusPOICategory>, List<CampusPOI>> value) {
				handlePayload(value);
			}
			
			@SuppressWarnings("unchecked")
			private void handlePayload(@Nullable NonNullPair<List<CampusPOICategory>, List<CampusPOI>> payload) {
				// A failed fetch closes the page and never calls onComplete.
				if (payload == null) {
					closeSubPage();
					return;
				}
				
				payload = filterPayload(payload);
				
				// onComplete runs only after the map-ready callback has added the markers, and
				// presenter.onLoadComplete runs after onComplete.
				loadPayload(payload, new Runnable() {
					@Override
					public void run() {
						onComplete.run();
						presenter.onLoadComplete();
					}
				});
			}
		});
	}
	
	@Override
	public void setWaitViewVisible(boolean visible) {
		super.setWaitViewVisible(visible);
		
		// Uses views created in initComponents, so it must not be called before that.
		categoriesProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
		
		// While loading, the title is light gray, unpadded and reads the fetching message.
		// Afterwards it is dark gray, padded 8dp above and 24dp below, and shows the school name.
		int colorRes = visible ? R.color.light_gray2 : R.color.dark_gray3;
		if (visible) {
			categoriesTitleView.setPadding(0, 0, 0, 0);
		} else {
			categoriesTitleView.setPadding(0, (int) UiUtils.dpToPx(controller.getActivity(), 8), 0, (int) UiUtils.dpToPx(controller.getActivity(), 24));
		}
		categoriesTitleView.setTextColor(UiUtils.getColorRes(controller.getActivity(), colorRes));
		categoriesTitleView.setText(visible ? controller.getActivity().getString(R.string.fetching_locations_data) : schoolName());
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		// Uses the measured size at the moment the view is added; later changes arrive through the
		// ViewSizeObserver set up in initComponents.
		layoutDrawer(view.getMeasuredWidth(), view.getMeasuredHeight());
	}
}
