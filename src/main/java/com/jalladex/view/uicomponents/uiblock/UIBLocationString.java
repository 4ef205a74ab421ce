/*
 * Shows a location string as an icon row that opens directions on click when coordinates are set.
 * Params stores the string, which also becomes the row title, and the coordinates. applyParams
 * hides the block for an empty string and otherwise attaches or removes the click action.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.utils.CommonUtils;

public class UIBLocationString extends AbstractUIBLeftNeutralColorIconRowItem<UIBLocationString.Params> {
	
	UIBLocationString(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	
	@Override
	protected void applyParams(@NonNull UIBLocationString.Params params) {
		super.applyParams(params);
		
		if (CommonUtils.isEmpty(params.locationString)) {
			setVisible(false);
			// Returning early leaves any click listener from an earlier apply in place while the
			// block is hidden.
			return;
		} else {
			setVisible(true);
		}
		
		// Exactly 0,0 counts as no coordinates, so a point at latitude 0 and longitude 0 is not
		// made clickable.
		if ((params.latitude == 0) && (params.longitude == 0)) {
			setOnClickListener(null);
		} else {
			setOnClickListener(new ClickAction(AnalyticsAction.GET_DIRECTIONS_BUTTON) {
				@Override
				public void onClickImpl(View view, @NonNull ActionCallback callback) {
					MainController mainController = MainController.fromContext(context);
					// Without a MainController for this context the click ends here, and
					// callback.performDefault is not called.
					if (mainController == null) return;
					
					mainController.openDirections(params.latitude, params.longitude);
					
					callback.performDefault();
				}
			});
		}
	}
	
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBLocationString> {
		
		@Nullable
		private String locationString;
		
		private double latitude  = 0;
		private double longitude = 0;
		
		public Params(@NonNull Context context) {
			super(context);
			
			// No line limit, so a long location string wraps in full.
			setTitleMaxLines(Integer.MAX_VALUE);
		}
		
		@Override
		protected int getIconImageResId() {
			// drawable resource id
			return 2131231234;
		}
		
		public Params setLatLng(double latitude, double longitude) {
			this.latitude = latitude;
			this.longitude = longitude;
			return this;
		}
		
		public Params setLocationString(@Nullable String locationString) {
			this.locationString = locationString;
			setTitle(locationString);
			return this;
		}
	}
}
