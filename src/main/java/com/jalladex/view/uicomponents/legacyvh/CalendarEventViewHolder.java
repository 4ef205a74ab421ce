/*
 * Fills an event row layout from a PlacesPage.Place, reusing Place accessors for row slots. The id
 * becomes the colour band, the address becomes the time text and the type becomes its colour. The
 * phone fills the location line and the website fills the instructor line. Optional parts are
 * shown or hidden on each bind. The directions button appears only when the place has coordinates,
 * and a click opens directions through the controller.
 */
package com.jalladex.view.uicomponents.legacyvh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.schedule.PlacesPage;
import com.readyeducation.vistacollege.R;

public final class CalendarEventViewHolder extends AbstractREViewHolder<PlacesPage.Place> {
	/**
	 * Field initializers run after the superclass constructor returns, so each lookup here reads
	 * the rootView set up there.
	 */
	public final View     colorBandView           = rootView.findViewById(R.id.component_event_row_view_color_band);

	public final TextView titleTextView           = rootView.findViewById(R.id.component_event_row_view_title_textview);

	public final View     infoTextContainer       = rootView.findViewById(R.id.component_event_row_view_info_text_container);
	public final TextView infoTextTextView        = rootView.findViewById(R.id.component_event_row_view_info_text_textview);

	public final TextView timeTextView            = rootView.findViewById(R.id.component_event_row_view_time_textview);

	public final View     locationContainer    = rootView.findViewById(R.id.component_event_row_view_location_container);
	public final TextView locationTextView     = rootView.findViewById(R.id.component_event_row_view_location_textview);

	public final View     instructorContainer    = rootView.findViewById(R.id.component_event_row_view_instructor_container);
	public final TextView instructorTextView     = rootView.findViewById(R.id.component_event_row_view_instructor_textview);

	public final View     directionsButton        = rootView.findViewById(R.id.subpage_school_course_time_get_directions_button);

	public CalendarEventViewHolder(final MainViewController mainView, final ViewGroup parent) {
		super(mainView, parent);
	}

	/**
	 * Delegates with no item, so the base helper gets a null place.
	 */
	public static CalendarEventViewHolder getViewHolder(final MainViewController mainView, final ViewGroup parent, final View viewHolder) {
		return getViewHolder(mainView, parent, viewHolder, null);
	}

	public static CalendarEventViewHolder getViewHolder(final MainViewController mainView, final ViewGroup parent, final View viewHolder, @Nullable final PlacesPage.Place star) {
		// Passes this class to the inherited class-keyed helper, which yields a holder of this
		// type.
		return getViewHolder(CalendarEventViewHolder.class, mainView, parent, viewHolder, star);
	}

	public static View getViewHolderRootView(final MainViewController mainView, final ViewGroup parent, final View viewHolder, final PlacesPage.Place star) {
		// Returns only the holder's root view.
		return getViewHolder(mainView, parent, viewHolder, star).rootView;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_event_row_view;
	}

	@Override
	public void setViewHolderContent(@Nullable final PlacesPage.Place event) {
		// A null place returns early and leaves every view as it was.
		if (event == null)
			return;

		// The id int is applied directly as a colour value.
		colorBandView.setBackgroundColor(event.getId());

		titleTextView.setText(event.getName()); //Title

		final String infoText = event.getDescription(); //Info text
		// Only null hides the info container; unlike the instructor check below,
		// CommonUtils.isEmpty is not used here.
		if (infoText == null)
			infoTextContainer.setVisibility(View.GONE);
		else {
			infoTextContainer.setVisibility(View.VISIBLE);
			infoTextTextView.setText(infoText);
		}

		timeTextView.setText(event.getAddress()); //Time
		// The type int is applied directly as the time text colour.
		timeTextView.setTextColor(event.getType());

		final String locationText = event.getPhone(); //Location
		if (locationText == null)
			locationContainer.setVisibility(View.GONE);
		else {
			locationContainer.setVisibility(View.VISIBLE);
			locationTextView.setText(locationText);
		}

		final LatLng directionsDestination = event.getLatLng(); //Directions button
		// When coordinates are missing the button is hidden, but any listener set on an earlier
		// bind stays attached.
		if (directionsDestination == null)
			directionsButton.setVisibility(View.GONE); //if no location set, hide directions button altogether
		else {
			directionsButton.setVisibility(View.VISIBLE);
			// The click is tagged with AnalyticsAction.GET_DIRECTIONS_BUTTON.
			directionsButton.setOnClickListener(new ClickAction(AnalyticsAction.GET_DIRECTIONS_BUTTON) {
				@Override
				public void onClickImpl(final View view, @NonNull final ActionCallback actionCallback) {
					// Uses the coordinates captured at bind time, then lets the ClickAction
					// continue its default handling through performDefault.
					controller.openDirections(directionsDestination.latitude, directionsDestination.longitude);
					actionCallback.performDefault();
				}
			});
		}

		final String instructorText = event.getWebsite(); //Instructor
		// Hidden when CommonUtils.isEmpty reports the website text empty.
		if (CommonUtils.isEmpty(instructorText))
			instructorContainer.setVisibility(View.GONE);
		else {
			instructorContainer.setVisibility(View.VISIBLE);
			instructorTextView.setText(instructorText);
		}
	}
}
