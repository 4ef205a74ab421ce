/*
 * Vertical section that inflates a titled list layout and shows at most three rows from a list of
 * items. Each row is preceded by a 1dp separator, and a "see all" container appears only when
 * items were trimmed. init runs from the constructor and caches the child views that bindItems and
 * the setters use. bindItems clears earlier rows, so it can be called again with new data.
 */
package com.jalladex.view.uicomponents;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalladex.androidutils.FontManager;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.ripple.RippleBackgroundDrawable;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListViews;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListViews.SimpleListElementHolder;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListViews.SimpleListElementSpec.SimpleListElementBuilder;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListViews.SimpleListRowType;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public class CappedListView extends LinearLayout {

	private LinearLayout itemsContainer;
	private View seeAllContainer;
	private TextView seeAllButton;
	private TextView titleView;
	
	/**
	 * Row data: a title, a subtitle and the click action attached to the row. Here isSelectable
	 * returns false; an override returning true keeps an item from being trimmed off the front of
	 * the list.
	 */
	public static class CappedListItem {
		final String title;
		final String subtitle;
		private final ClickAction clickListener;
		
		public CappedListItem(String title, String subtitle, ClickAction clickListener) {
			this.title = title;
			this.subtitle = subtitle;
			this.clickListener = clickListener;
		}
		
		protected boolean isSelectable() {
			return false;
		}
	}
	
	public CappedListView(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Inflates the section layout into this view itself, then looks up the title, item container
	 * and see-all views that every other method relies on.
	 */
	private void init() {
		setOrientation(LinearLayout.VERTICAL);

		LayoutInflater inflater = UiUtils.getLayoutInflater2(getContext());
		inflater.inflate(R.layout.component_capped_listview, this);

		titleView = (TextView) findViewById(R.id.component_capped_listview_title_textview);
		
		itemsContainer = (LinearLayout) findViewById(R.id.component_capped_listview_main_container);

		seeAllContainer = findViewById(R.id.component_capped_listview_see_all_button_container);
		seeAllButton    = (TextView) findViewById(R.id.component_capped_listview_see_all_button);
	}
	
	public void bindItems(Activity activity, List<? extends CappedListItem> items) {
		itemsContainer.removeAllViews();
		
		// Trims a copy, so the caller's list is left unchanged.
		List<CappedListItem> itemsToDisplay = new ArrayList<>(items);
		boolean hasSeeAllButton = false;

		// The inner while removes leading non-selectable items while more than three remain; once
		// it stops, later passes of the outer loop find the same condition false. For example,
		// with 5 items whose first two are non-selectable, both are removed, 3 are left, and
		// see-all is shown.
		for (int i = 0; i < itemsToDisplay.size(); i++) {
			while (itemsToDisplay.size() > 3 && !itemsToDisplay.get(0).isSelectable()) {
				itemsToDisplay.remove(0);
				hasSeeAllButton = true;
			}
		}
		
		// Whatever is still above three is cut from the end. With 6 items starting with a
		// selectable one, the first three are kept. A removal in either step shows see-all.
		while (itemsToDisplay.size() > 3) {
			itemsToDisplay.remove(itemsToDisplay.size() - 1);
			hasSeeAllButton = true;
		}

		int rowsCount = 0;
		for (CappedListItem itemInfo : itemsToDisplay) {
			// dividing line
			LayoutInflater inflater = UiUtils.getLayoutInflater2(getContext());
			View line = inflater.inflate(R.layout.component_simple_line_separator_full_1_dp, null);
			itemsContainer.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, (int) UiUtils.dpToPx(getContext(), 1)));

			// Passing null as convertView builds a fresh row on each bind.
			SimpleListElementHolder rowHolder = SimpleListViews.getSimpleListElementHolder(activity, null, itemsContainer,
					new SimpleListElementBuilder()
							.setRowType(SimpleListRowType.MEDIUM_ROW)
							.setTitle(itemInfo.title)
							.setShortDescription(itemInfo.subtitle));
			
			rowHolder.titleText.setTypeface(FontManager.robotoRegular(getContext()));
			rowHolder.titleText.setTextColor(UiUtils.getColorRes(getContext(), R.color.dark_gray3));
			rowHolder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			
			rowHolder.shortDescriptionText.setTypeface(FontManager.robotoRegular(getContext()));
			rowHolder.shortDescriptionText.setTextColor(UiUtils.getColorRes(getContext(), R.color.gray));
			rowHolder.shortDescriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			
			// Gives the row a ripple touch background before its click action is attached.
			RippleBackgroundDrawable.createThin(rowHolder.rootView, true, null, null);
			rowHolder.rootView.setOnClickListener(itemInfo.clickListener);
			
			// Rows get a fixed 48dp height, converted to pixels for the current screen density.
			itemsContainer.addView(rowHolder.rootView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) UiUtils.dpToPx(getContext(), 48)));

			rowsCount += 1;
			// After the trimming above, the list already holds at most three items, so this break
			// is a second limit on the row count.
			if (rowsCount >= 3) { // at most 3 rows are shown
				break;
			}
		}
		
		// GONE rather than INVISIBLE, so a short list takes no space for the button.
		seeAllContainer.setVisibility(hasSeeAllButton ? VISIBLE : GONE);
	}
	
	public void setSeeAllButtonOnClickListener(final OnClickListener listener) {
		seeAllButton.setOnClickListener(listener);
	}
	
	public void setSeeAllButtonText(int resId) {
		seeAllButton.setText(resId);
	}
	
	public void setTitle(int resId) {
		titleView.setText(resId);
	}
}
