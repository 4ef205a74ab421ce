/*
 * Shows a map location with a marker and a description, plus buttons to pick or clear the
 * location. The caller supplies what those buttons do as Runnables. init must run before any other
 * method, because it creates the MapController and looks up all views. showLocation queues a
 * map-ready callback that runs updateLocation. updateLocation draws the marker, wires directions
 * through MapLocationDisplayView.setupDirectionsClick and decides which of the pick and clear
 * buttons shows. A location at (0, 0) is treated as no location.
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
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalladex.androidutils.MapCameras;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.search.MapController;
import com.jalladex.androidutils.view.search.MapController.MapReadyCallback;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.utils.CommonUtils;
import com.readyeducation.vistacollege.R;

public class MapLocationSelectionView extends FrameLayout {

	private TextView descriptionView;
	private MapController mapView;
	/**
	 * Always shown. Only setSelectionButtonEnabled changes whether it responds.
	 */
	private View selectButton;
	/**
	 * Shares selectButton's click action. It is shown only when there is neither a location nor a
	 * description.
	 */
	private View selectButton2;
	/**
	 * Hidden after init. It appears once updateLocation finds a location or a description, and
	 * setSelectionButtonEnabled(false) hides it again.
	 */
	private View unselectButton;

	/**
	 * While either runnable is null, a click on its buttons does nothing, and the analytics
	 * callback is not completed.
	 */
	private Runnable selectRunnable = null;
	private Runnable unselectRunnable = null;

	public MapLocationSelectionView(Context context) {
		super(context);
	}

	public MapLocationSelectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapLocationSelectionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void updateLocation(@Nullable View mapContainerView, final @NonNull GoogleMap map, MainController controller, String description, Double latitude, Double longitude) {

		// Double.equals handles null arguments without failing. A (0, 0) pair is turned into
		// nulls, so the branch below treats it as no location.
		if (Double.valueOf(0).equals(latitude) && Double.valueOf(0).equals(longitude)) {
			latitude = null;
			longitude = null;
		}

		if (latitude == null || longitude == null) {
			if (mapContainerView != null) {
				mapContainerView.setVisibility(View.GONE);
			}

			// When there is no coordinate but a description exists, the clear button is shown so
			// that description can still be removed.
			if (CommonUtils.isEmpty(description)) {
				selectButton2.setVisibility(View.VISIBLE);
				unselectButton.setVisibility(View.GONE);
			} else {
				selectButton2.setVisibility(View.GONE);
				unselectButton.setVisibility(View.VISIBLE);
			}

		} else {
			// Passes this view when there is no map container, so the directions runnable still
			// gets a Context.
			MapLocationDisplayView.setupDirectionsClick(mapContainerView != null ? mapContainerView : this, map, controller, latitude, longitude);

			LatLng location = new LatLng(latitude, longitude);

			if (mapContainerView != null) {
				mapContainerView.setVisibility(View.VISIBLE);
			}

			selectButton2.setVisibility(View.GONE);
			unselectButton.setVisibility(View.VISIBLE);
			
			// Clears before adding, so only the newest marker remains after repeated showLocation
			// calls.
			map.clear();

			map.moveCamera(MapCameras.cameraAt(latitude, longitude));
			MarkerOptions markerOpt = new MarkerOptions();
			markerOpt.position(location);
			map.addMarker(markerOpt);
		}

		if (CommonUtils.isBlank(description)) {
			descriptionView.setVisibility(View.GONE);
		} else {
			descriptionView.setVisibility(View.VISIBLE);
			descriptionView.setText(description);
		}
	}

	public void clearMap() {
		mapView.destroy();
	}

	public void init(final FragmentActivity context) {
		LayoutInflater inflater = UiUtils.getLayoutInflater2(context);
		View v = inflater.inflate(R.layout.component_selected_map_location, this, false);
		// Unlike the display view, this layout fills the parent in both directions.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(v, layoutParams);

		mapView = new MapController(context, R.id.component_selected_map_location_map_fragment);

		descriptionView = (TextView)findViewById(R.id.component_selected_map_location_location_description_textview);

		// One action object serves both select buttons. performDefault runs only after the
		// caller's runnable has run.
		ClickAction selectClick = new ClickAction(AnalyticsAction.SELECT_LOCATION_BUTTON) {

			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				if (selectRunnable == null) {
					return;
				}
				selectRunnable.run();

				callback.performDefault();
			}
		};
		selectButton = findViewById(R.id.component_selected_map_location_select_button);
		selectButton.setOnClickListener(selectClick);

		selectButton2 = findViewById(R.id.component_selected_map_location_select_button2);
		selectButton2.setOnClickListener(selectClick);

		unselectButton = findViewById(R.id.component_selected_map_location_unselect_button);
		unselectButton.setOnClickListener(new ClickAction(AnalyticsAction.MAP_VIEW_CLEAR_LOCATION_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				if (unselectRunnable == null) {
					return;
				}
				unselectRunnable.run();

				callback.performDefault();
			}
		});
		// Starts hidden, because nothing is selected until the first updateLocation.
		unselectButton.setVisibility(View.GONE);
	}

	public void showLocation(final MainController controller, final String description, final Double latitude, final Double longitude) {
		mapView.addMapReadyCallback(new MapReadyCallback() {

			@Override
			public void onMapReady(@Nullable View mapContainerView, @NonNull GoogleMap map) {
				updateLocation(mapContainerView, map, controller, description, latitude, longitude);
			}
		});
	}
	
	public void setOnClickSelectLocationRunnable(Runnable runnable) {
		this.selectRunnable = runnable;
	}

	public void setOnClickUnSelectLocationRunnable(Runnable runnable) {
		this.unselectRunnable = runnable;
	}
	
	/**
	 * Disabling also hides the clear button, but enabling does not bring it back. Only the next
	 * updateLocation shows it again.
	 */
	public void setSelectionButtonEnabled(boolean enabled) {
		if (enabled) {
			selectButton.setEnabled(true);
		} else {
			selectButton.setEnabled(false);
			unselectButton.setVisibility(View.GONE);
		}
	}
}
