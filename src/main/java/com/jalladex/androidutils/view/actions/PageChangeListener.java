/*
 * Tracks the selected page of a ViewPager. On each page selection it sends the action for the new
 * page to ControllerHolder.show, together with context sources for the page left and the page
 * entered. Subclasses shape this through overridable hooks: onPageChangedImpl runs first, then
 * getContextFromPageIndex and getActionForPageSelect supply the values sent.
 */
package com.jalladex.androidutils.view.actions;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.jalladex.androidutils.app.controller.base.ControllerHolder;
import com.jalladex.utils.cache.resolve.value.model.IntProvider;
import com.jalladex.utils.cache.resolve.value.model.IntSource;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
	
	private final View view;
	/**
	 * Null until the first selection when no start index is given; in that case the first
	 * selection passes null as the origin to getContextFromPageIndex.
	 */
	private Integer currentPageIndex;
	
	public PageChangeListener(final View view) {
		this(view, null);
	}
	
	public PageChangeListener(final View view, final Integer startPageIndex) {
		this.view = view;
		this.currentPageIndex = startPageIndex;
	}
	
	public Integer getCurrentPageIndex() {
		return this.currentPageIndex;
	}
	
	/**
	 * The base version returns ControllerHolder.getDisabled() for every page; subclasses override
	 * it to map a page index to an action.
	 */
	protected IntProvider getActionForPageSelect(final Integer pageIndex) {
		return ControllerHolder.getDisabled();
	}
	
	@Override
	public void onPageScrollStateChanged(final int state) {
		/* nothing in base class */
	}
	
	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
		/* nothing in base class */
	}
	
	protected void onPageChangedImpl(final int newPageIndex) {
		/* nothing in base class */
	}
	
	@Override
	public final void onPageSelected(final int newPageIndex) {
		// Read before it is overwritten, so the context lookup below receives the page being left;
		// for example, moving from page 1 to page 2 asks for contexts 1 and 2.
		final Integer origin = this.currentPageIndex;
		this.currentPageIndex = newPageIndex;
		
		// Runs after the index update, so getCurrentPageIndex inside the hook already returns the
		// new page.
		onPageChangedImpl(newPageIndex);
		
		// Send the context of the page left and of the page selected along with the action
		final IntSource from = getContextFromPageIndex(origin);
		final IntProvider toAction = getActionForPageSelect(newPageIndex);
		final IntSource destinationContext = getContextFromPageIndex(newPageIndex);
		
		ControllerHolder.show(this.view, from, toAction, destinationContext, newPageIndex);
	}
	
	@Nullable
	protected IntSource getContextFromPageIndex(final Integer startPageIndex) {
		return ControllerHolder.getControllerFor(this.view);
	}
	
}
