package com.jalladex.view.page.schedule;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

public final class PlacesPage {
	
	/** A row of the schedule shown by CalendarEventViewHolder: colour band, title, info, time, location, directions, instructor. */
	public interface Place {
		int getId();
		String getName();
		@Nullable String getDescription();
		String getAddress();
		int getType();
		@Nullable String getPhone();
		/**
		 * This can be null, so callers must handle a place with no position before using it with
		 * the maps API.
		 */
		@Nullable LatLng getLatLng();
		@Nullable String getWebsite();
	}
}
