/*
 * Wraps a SupportMapFragment found by id, configures the GoogleMap once its asynchronous load
 * finishes, and lets callers register work that needs the map. Callbacks added before the map is
 * ready are queued and run in insertion order, after the map is configured and the onMapReady hook
 * has run. Callbacks added later go through runOnUiThread. destroy drops the queue, turns off the
 * my-location layer and removes the fragment.
 */
package com.jalladex.androidutils.view.search;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.jalladex.androidutils.ResourceIds;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MapController {

	@NonNull private final FragmentActivity activity;
	@NonNull private final SupportMapFragment mapFragment;
	@Nullable private View mapView;
	/**
	 * Stays null until onMapReady receives a non-null map; addMapReadyCallback checks it to decide
	 * whether to queue a callback or run it.
	 */
	@Nullable private GoogleMap map = null;
	/**
	 * Holds callbacks registered before the map is ready; it is emptied after they run and again
	 * in destroy.
	 */
	private final List<MapReadyCallback> pendingCallbacks = new ArrayList<MapReadyCallback>();

	public MapController(@NonNull final FragmentActivity activity, final int mapFragmentId) {
		this.activity = activity;

		final FragmentManager fragmentManager = activity.getSupportFragmentManager();
		// The id has to name a SupportMapFragment already added to the activity; a different
		// fragment type fails the cast, and a missing one leaves null for the call below.
		this.mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(mapFragmentId);
		this.mapFragment.getMapAsync(new OnMapReadyCallback() {

			@Override
			public void onMapReady(@Nullable final GoogleMap googleMap) {
				// A null map leaves the controller unready, so queued callbacks stay pending.
				if (googleMap == null) {
					return;
				}

				MapController.this.mapView = MapController.this.mapFragment.getView();
				// Hides the map view and all of its descendants from accessibility services.
				AccessibilityUtils.setImportance(mapView, AccessibilityUtils.ImportantForAccessibility.NO_HIDE_DESCENDANTS);

				MapController.this.map = googleMap;

				MapController.this.map.getUiSettings().setMapToolbarEnabled(false);
				MapController.this.map.setInfoWindowAdapter(createInfoWindowAdapter());

				final GoogleMap initializedLocal = googleMap;
				// The subclass hook runs before any queued callback, so callbacks see whatever it
				// has set up on the map.
				MapController.this.onMapReady(initializedLocal);

				for (final MapReadyCallback callback : MapController.this.pendingCallbacks) {
					callback.onMapReady(MapController.this.mapView, initializedLocal);
				}
				// Cleared after the loop, so each queued callback runs once.
				MapController.this.pendingCallbacks.clear();
			}

		});
	}

	/**
	 * Any throwable from the map, such as the SecurityException raised when location permission is
	 * missing, is printed and swallowed so that destroy carries on.
	 */
	private void disableMyLocation() {
		if (this.map != null) {
			try {
				this.map.setMyLocationEnabled(false);
			} catch (final Throwable e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Builds an adapter that keeps the default info-window frame and supplies custom contents,
	 * shown only for markers that have both a title and a snippet.
	 */
	protected GoogleMap.InfoWindowAdapter createInfoWindowAdapter() {
		return new GoogleMap.InfoWindowAdapter() {

			private View infoWindow = null;
			private TextView titleView = null;
			private TextView descriptionView = null;

			@Override
			public View getInfoWindow(final Marker marker) {
				return null; // use default window background
			}

			@SuppressLint("InflateParams")
			@Override
			public View getInfoContents(final Marker marker) {
				if (marker == null) {
					return null;
				}

				final String title = marker.getTitle();
				final String description = marker.getSnippet();
				if (CommonUtils.isEmpty(title) || CommonUtils.isEmpty(description)) {
					// only show windows with both title and description filled
					return null;
				}

				// Inflated on first use and reused for later markers, so each adapter holds a
				// single contents view whose text is overwritten per marker.
				if (this.infoWindow == null) {
					synchronized(this) {
						this.infoWindow = MapController.this.activity.getLayoutInflater().inflate(ResourceIds.LayoutIds.component_map_marker_infowindow, null);
						this.titleView = (TextView) this.infoWindow.findViewById(ResourceIds.ViewIds.component_map_marker_infowindow_title);
						this.descriptionView = (TextView) this.infoWindow.findViewById(ResourceIds.ViewIds.component_map_marker_infowindow_description);
					}
				}

				this.titleView.setText(title);
				if (CommonUtils.isEmpty(description)) {
					this.descriptionView.setVisibility(View.GONE);
				} else {
					this.descriptionView.setVisibility(View.VISIBLE);
					this.descriptionView.setText(description);
				}

				return this.infoWindow;
			}
		};
	}


	/** Called once the map is ready, before the pending callbacks are run. */
	protected void onMapReady(@NonNull final GoogleMap initializedMap) {
		/* nothing in base class */
	}

	public void addMapReadyCallback(@NonNull final MapReadyCallback callback) {
		// Read into a local so the Runnable uses the map seen by this check.
		final GoogleMap readyMap = this.map;
		if (readyMap == null) {
			this.pendingCallbacks.add(callback);
		} else {
			// runOnUiThread runs the callback at once when already on the UI thread, and posts it
			// otherwise.
			this.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callback.onMapReady(MapController.this.mapView, readyMap);
				}
			});
		}
	}

	public interface MapReadyCallback {
		void onMapReady(@Nullable View mapView, @NonNull GoogleMap initializedMap);
	}

	public void destroy() {
		// Callbacks still queued here are dropped; if the map arrives later, the ready handler
		// finds an empty list.
		this.pendingCallbacks.clear();
		disableMyLocation();

		UiUtils.removeFragmentSafely(this.activity, this.mapFragment);
	}

}
