/*
 * Wires a page's search UI to the shared search controller: the superclass gets the edit text,
 * progress bar and clear button ids, and this class registers itself with the page, tints the
 * search header with the branded title bar color and hooks the open and close buttons. Opening
 * fades the search container in, shows the keyboard and hides the page header and search button
 * from accessibility. closeSearch undoes each of these and clears the query. Both paths end with
 * the superclass's refreshExclusions.
 */
package com.jalladex.view.edit;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.search.SearchController;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.view.page.BasePage;
import com.readyeducation.vistacollege.R;

public abstract class SearchComponent<T> extends SearchController<T>{

	@NonNull private final BasePage page;
	@Nullable private final View headerContainer;

	private final View searchContainer;
	private final View searchButton;
	private final REAListView resultListView;

	public SearchComponent(Activity activity, @NonNull BasePage page, View pageView){
		this(activity, page, pageView, 0);
	}

	public SearchComponent(Activity activity, @NonNull BasePage page, @NonNull View pageView, int footerCount){
		super(activity, pageView, footerCount, R.id.component_search_bar_search_edittext, R.id.component_search_bar_progressbar, R.id.component_search_bar_clear_search_button);
		this.page = page;
		headerContainer = pageView.findViewById(R.id.component_header_container);

		page.setTitleSearchInfo(this);
		
		pageView.findViewById(R.id.component_search_header_container).setBackgroundColor(AppBranding.getTitleBarColor(activity));
		searchContainer = pageView.findViewById(R.id.component_search_container);
		resultListView = pageView.findViewById(R.id.component_search_bar_result_listview);
		searchButton = pageView.findViewById(R.id.header_search_button);
		final View closeSearchButton = pageView.findViewById(R.id.component_search_bar_close_search_button);
		

		resultListView.addScrollIdleAction(editText);

		// Tapping search runs clearFocusAndHideKeyboard, which opens the search container and
		// shows the keyboard.
		searchButton.setOnClickListener(new ClickAction(AnalyticsAction.OPEN_SEARCH_CLICK){
			@Override public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
				clearFocusAndHideKeyboard();

				actionCallback.performDefault();
			}});
		closeSearchButton.setOnClickListener(new ClickAction(AnalyticsAction.SEARCH_TEXT_BOX_CLOSE){
			@Override public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
				closeSearch();

				actionCallback.performDefault();
			}});
	}

	/**
	 * The close button is reported as the header view.
	 */
	@Override @Nullable protected Integer getHeaderViewId() {return R.id.component_search_bar_close_search_button;}
	
	/**
	 * Sets the right margin of the search button's parent, converting dp to pixels; it does
	 * nothing if the button, the parent or margin-capable layout params are missing.
	 */
	public void setSearchButtonRightMargin(int marginDp) {
		if (searchButton == null) return;
		
		final View buttonContainer = (View) searchButton.getParent();
		if (buttonContainer == null) return;
		
		final ViewGroup.LayoutParams buttonContainerLayoutParams = buttonContainer.getLayoutParams();
		if (buttonContainerLayoutParams == null) return;
		
		if (!(buttonContainerLayoutParams instanceof ViewGroup.MarginLayoutParams)) return;
		
		final ViewGroup.MarginLayoutParams buttonContainerMarginLayoutParams = (ViewGroup.MarginLayoutParams) buttonContainerLayoutParams;
		buttonContainerMarginLayoutParams.rightMargin = (int) UiUtils.dpToPx(buttonContainer.getContext(), marginDp);
		
		// Reassigning the params makes the view request a new layout, so the margin takes effect.
		buttonContainer.setLayoutParams(buttonContainerMarginLayoutParams);
	}

	@Override @Nullable protected Integer getFooterViewId() {
		// Returns an id the page supplies; null only when page is null.
		if (page == null){return null;}

		return page.getAccTravFirstBodyViewId();
	}

	/**
	 * Toggles only the search button between VISIBLE and GONE.
	 */
	public void setProgressVisible(boolean progressVisible){
		if (searchButton == null){return;}

		searchButton.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
	}

	protected void clearFocusAndHideKeyboard(){
		// The header and search button are taken out of accessibility while the search container
		// is open; closeSearch sets them back to AUTO.
		AccessibilityUtils.setImportance(headerContainer, AccessibilityUtils.ImportantForAccessibility.NO_HIDE_DESCENDANTS);
		AccessibilityUtils.setImportance(searchButton, AccessibilityUtils.ImportantForAccessibility.NO_HIDE_DESCENDANTS);

		UiUtils.setVisibilityFading(searchContainer, View.VISIBLE);
		UiUtils.showKeyboard(searchContainer.getContext(), (View) editText);

		refreshExclusions();
	}

	public void closeSearch(){
		AccessibilityUtils.setImportance(headerContainer, AccessibilityUtils.ImportantForAccessibility.AUTO);
		AccessibilityUtils.setImportance(searchButton, AccessibilityUtils.ImportantForAccessibility.AUTO);

		clearQuery();

		UiUtils.setVisibilityFading(searchContainer, View.GONE);
		UiUtils.hideKeyboard(searchContainer.getContext(), editText);

		refreshExclusions();
	}

	public REAListView getResultListView(){
		return resultListView;
	}

	/**
	 * Closes the search only when its container is VISIBLE and returns whether it did, so a caller
	 * can tell if the event was used.
	 */
	public boolean closeSearchIfOpen() {
		if (searchContainer.getVisibility() == View.VISIBLE) {
			closeSearch();
			return true;
		}

		return false;
	}

}
