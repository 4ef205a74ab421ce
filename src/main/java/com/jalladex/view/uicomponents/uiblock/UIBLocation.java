/*
 * Shows a location as a map and a text row, each hidden when its data is missing. Content arrives
 * through setLocationInfo, not through Params, which holds nothing and whose applyParams does
 * nothing. kill clears the map, and the static kill lets callers pass a block that may be null.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.fragment.app.FragmentActivity;

import com.jalladex.controller.MainController;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.uicomponents.MapLocationDisplayView;
import com.readyeducation.vistacollege.R;

public class UIBLocation extends AbstractUIB<UIBLocation.Params> {
	
	private View locationContainer;
	private MapLocationDisplayView mapView;
	
	private View locationTextContainer;
	private UIBVLocationString locationTextRow;
	
	
	UIBLocation(@NonNull FragmentActivity activity) throws Throwable {
		super(activity);
	}
	
	
	public static void kill(@Nullable UIBLocation ui) {
		if (ui == null) return;
		ui.kill();
	}
	
	
	@Override
	protected void applyParams(@NonNull UIBLocation.Params params) {
	}
	
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_location;
	}
	
	
	@Override
	protected void initView(View view) {
		locationContainer = view.findViewById(R.id.component_ui_block_location_container);
		mapView = view.findViewById(R.id.component_ui_block_location_map_view);
		// The cast needs context to be a FragmentActivity; the constructor accepts only that type.
		mapView.init((FragmentActivity) context);
		
		locationTextContainer = view.findViewById(R.id.component_ui_block_location_text_container);
		locationTextRow = view.findViewById(R.id.component_ui_block_location_text_row);
	}
	
	
	@Override
	public void kill() {
		super.kill();
		// mapView is null if kill runs before initView, and in that case clearing the map is
		// skipped.
		if (mapView == null) return;
		mapView.clearMap();
	}
	
	
	@UiThread
	public void setLocationInfo(@NonNull MainController mainController, @Nullable String locationString, @Nullable Double latitude, @Nullable Double longitude) {
		// A null coordinate counts as 0, and the map is hidden only when both are 0: (null, 0)
		// hides it, while (0, 12.5) shows it and passes both values on unchanged.
		if (((latitude == null ? 0 : latitude) == 0) && ((longitude == null ? 0 : longitude) == 0)) {
			locationContainer.setVisibility(View.GONE);
		} else {
			locationContainer.setVisibility(View.VISIBLE);
			mapView.showLocation(mainController, null, latitude, longitude);
		}
		
		if (CommonUtils.isEmpty(locationString)) {
			locationTextContainer.setVisibility(View.GONE);
		} else {
			locationTextContainer.setVisibility(View.VISIBLE);
			// A new Params is built with only the string, so its latitude and longitude stay 0 and
			// UIBLocationString attaches no directions click to this row.
			locationTextRow.setParams(new UIBLocationString.Params(context).setLocationString(locationString));
		}
	}
	
	
	public static final class Params extends AbstractUIBParams<UIBLocation> {
		
		public Params(@NonNull Context context) {
			super(context);
		}
	}
}
