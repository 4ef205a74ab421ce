/*
 * Shows a read-only map with one marker at a given latitude and longitude, plus an optional
 * description text. init must be called first: it inflates the layout, creates the MapController
 * and looks up the description view. Calling clearMap or showLocation before init fails on a null
 * mapView. showLocation queues a map-ready callback, which runs updateLocation to place the
 * marker, wire clicks for directions and set visibility. The static setupDirectionsClick is shared
 * with MapLocationSelectionView.
 */
package com.jalladex.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalladex.androidutils.MapCameras;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.controller.base.ControllerHolder;
import com.jalladex.androidutils.view.search.MapController;
import com.jalladex.androidutils.view.search.MapController.MapReadyCallback;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.utils.CommonUtils;
import com.readyeducation.vistacollege.R;

/**
 * To be displayed in a page when the parent page should display an unchangeable embedded map view.
 * If location is not set, the map view is hidden.
 */
public class MapLocationDisplayView extends FrameLayout {

	/**
	 * Found only after init adds the inflated layout. updateLocation uses it without a null check.
	 */
	private TextView descriptionView;
	private MapController mapView;

	public MapLocationDisplayView(Context context) {
		super(context);
	}

	public MapLocationDisplayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapLocationDisplayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A tap on the map or on the marker opens directions to the given point and records
	 * GET_DIRECTIONS_BUTTON. If the map or either coordinate is null, no listener is set and any
	 * earlier listeners stay in place.
	 */
	public static void setupDirectionsClick(final View mapContainerView, GoogleMap map, final MainController controller, final Double latitude, final Double longitude) {
		if (map != null && latitude != null && longitude != null) { //note: only show directions UI if everything else is valid

			final Runnable directionsRunnable = new Runnable() {
				@Override
				public void run() {
					controller.openDirections(latitude, longitude);
					ControllerHolder.show(mapContainerView.getContext(), AnalyticsAction.GET_DIRECTIONS_BUTTON);
				}
			};

			map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

				@Override
				public void onMapClick(LatLng latLng) {
					directionsRunnable.run();
				}
			});

			map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

				@Override
				public boolean onMarkerClick(Marker marker) {
					directionsRunnable.run();
					// Returning true consumes the marker click, so the map skips its default
					// marker handling (info window and camera move).
					return true;
				}
			});
		}
	}

	private void updateLocation(final @Nullable View mapContainerView, final @NonNull GoogleMap map, final MainController controller, final String description, final Double latitude, final Double longitude) {
		// (0, 0) counts as no location. For example, lat 0 and lon 0 gives false, while lat 0 and
		// lon 5 gives true.
		final boolean isLocationDefined = !(latitude == null || longitude == null || (latitude.doubleValue() == 0 && longitude.doubleValue() == 0));
		if (!isLocationDefined) {
			if (mapContainerView != null) {
				mapContainerView.setVisibility(View.GONE);
			}
		} else {
			// Falls back to this view when the map has no container view, so the directions
			// runnable still has a view to take its Context from.
			setupDirectionsClick(mapContainerView != null ? mapContainerView : this, map, controller, latitude, longitude);

			LatLng location = new LatLng(latitude, longitude);

			if (mapContainerView != null) {
				mapContainerView.setVisibility(View.VISIBLE);
			}

			// Clearing first means repeated showLocation calls leave only one marker on the map.
			map.clear();

			map.moveCamera(MapCameras.cameraAt(latitude, longitude));
			MarkerOptions markerOpt = new MarkerOptions();
			markerOpt.position(location);
			map.addMarker(markerOpt);
		}

		// The whole view is hidden only when there is no location and the description is blank.
		// Any location or non-blank description keeps it visible.
		if (CommonUtils.isBlank(description)) {
			descriptionView.setVisibility(View.GONE);

			if (!isLocationDefined) {
				this.setVisibility(View.GONE);
			} else {
				this.setVisibility(View.VISIBLE);
			}
		} else {
			this.setVisibility(View.VISIBLE);
			descriptionView.setVisibility(View.VISIBLE);
			descriptionView.setText(description);
		}
	}
	
	public void clearMap() {
		mapView.destroy();
	}

	public void init(final FragmentActivity context) {
		LayoutInflater inflater = UiUtils.getLayoutInflater2(context);

		// If the activity already holds a fragment with the first map id, the second layout and
		// fragment id are used, so this instance does not reuse that fragment.
		boolean noMapFragment = context.getSupportFragmentManager().findFragmentById(R.id.component_displayed_map_location_map_fragment) == null;

		View v = inflater.inflate(noMapFragment ?
				R.layout.component_displayed_map_location :
				R.layout.component_displayed_map_location2, this, false
				);
		// Full width, and only as tall as the inflated layout needs.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(v, layoutParams);

		mapView = noMapFragment ?
				new MapController(context, R.id.component_displayed_map_location_map_fragment) :
					new MapController(context, R.id.component_displayed_map_location_map_fragment2);

				// Once the map is ready, the container is made INVISIBLE. It keeps its space but
				// shows nothing until updateLocation sets it to VISIBLE or GONE.
				mapView.addMapReadyCallback(new MapReadyCallback() {
					@Override
					public void onMapReady(@Nullable View mapContainerView, @NonNull GoogleMap map) {
						if (mapContainerView != null) {
							mapContainerView.setVisibility(View.INVISIBLE);
						}
					}
				});

				descriptionView = (TextView)findViewById(R.id.component_displayed_map_location_textview);
	}

	/**
	 * Each call registers another ready callback. The coordinates and description are captured now
	 * and applied whenever the MapController invokes it.
	 */
	public void showLocation(final MainController controller, final String description, final Double latitude, final Double longitude) {
		mapView.addMapReadyCallback(new MapReadyCallback() {

			@Override
			public void onMapReady(@Nullable View mapContainerView, @NonNull GoogleMap map) {
				updateLocation(mapContainerView, map, controller, description, latitude, longitude);
			}
		});
	}
}
