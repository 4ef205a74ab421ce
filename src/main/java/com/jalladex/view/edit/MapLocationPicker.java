/*
 * Binds a map location selection view to a name and a pair of coordinates held in nullable fields,
 * and keeps the view and the fields in step. The constructor seeds the fields, wires select and
 * unselect actions on the view, then renders the starting state. Picking a place on the sub page
 * and pressing unselect both go through setLocation, whose values the getters later report.
 */
package com.jalladex.view.edit;

import android.view.View;

import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.controller.MainController;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.campusmap.SelectMapLocationSubPage;
import com.jalladex.view.uicomponents.MapLocationSelectionView;

public class MapLocationPicker {
	
	private final MainController controller;
	private final MapLocationSelectionView locationView;
	
	private String locationName = null;
	private Double latitude = null;
	private Double longitude = null;
	
	public MapLocationPicker(final MainViewController mainView, final BasePage page, final View view, int mapLayoutId, String initialLocationName, Double initialLatitude, Double initialLongitude) {
		controller = mainView.getController();
		
		// An empty name, or a latitude or longitude of exactly 0.0, counts as no value, so that
		// field stays null and the view starts without it.
		if (!CommonUtils.isEmpty(initialLocationName))   locationName = initialLocationName;
		if (initialLatitude  != null && 0.0 != initialLatitude.doubleValue())    latitude  = initialLatitude;
		if (initialLongitude != null && 0.0 != initialLongitude.doubleValue())  longitude = initialLongitude;
		
		locationView = view.findViewById(mapLayoutId);
		locationView.init(mainView.getController().getActivity());
		
		// Hides the keyboard before opening the picker page. The page's selection callback stores
		// the chosen place through setLocation, so view and fields update together.
		locationView.setOnClickSelectLocationRunnable(new Runnable() { @Override public void run() {
			UiUtils.hideKeyboard(mainView.getController().getActivity(), view);
			page.openPage(new SelectMapLocationSubPage(mainView) {
				@Override protected void onLocationSelected(String name, double latitude, double longitude) {
					MapLocationPicker.this.setLocation(name, Double.valueOf(latitude), Double.valueOf(longitude));
				}
			});
		}});
		locationView.setOnClickUnSelectLocationRunnable(new Runnable() { @Override public void run() {
			setLocation(null, null, null);
		}});
		
		// Renders the starting state; without this call the view would not show the constructor
		// arguments.
		setLocation(locationName, latitude, longitude);
	}
	
	@Nullable public String getLocationName() { return locationName; }
	@Nullable public Double getLatitude()     { return latitude; }
	@Nullable public Double getLongitude()    { return longitude; }
	
	public void setLocation(String locationName, Double latitude, Double longitude) {
		this.locationName = locationName;
		this.latitude     = latitude;
		this.longitude    = longitude;
		
		locationView.showLocation(controller, this.locationName, this.latitude, this.longitude);
	}
	
	public void setSelectionEnabled(boolean enabled) {
		locationView.setSelectionButtonEnabled(enabled);
	}
	
	/**
	 * Clears only the map display. The stored name and coordinates are untouched, and the getters
	 * keep returning them.
	 */
	public void clearLocation() {
		locationView.clearMap();
	}
}
