/*
 * Shows a full-screen list of feed threads in which posting and searching are turned off.
 * initComponents builds the CampusWallList over the inflated root view and reloads it at once.
 * Every later refreshUI reloads that same list, so refreshUI must not run before initComponents
 * has set threadList.
 */
package com.jalladex.view.page.community.wall;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.community.wall.adapter.CampusWallThreadListAdapter;
import com.jalladex.view.page.community.wall.adapter.WallPostListAdapter;
import com.jalladex.view.page.community.wall.list.CampusWallList;
import com.jalladex.view.page.community.wall.list.EmptyFeedView;
import com.readyeducation.vistacollege.R;

public class MyFeedPostsPage extends WallBasePage {
	
	/**
	 * Assigned only in initComponents and null until then; refreshUI dereferences it.
	 */
	private CampusWallList threadList;
	
	public MyFeedPostsPage (MainViewController mainView) {
		// A null wall id means getWallId returns null for this page.
		super(mainView, null);
		
	}
	
	@NonNull
	private CampusWallList createThreadList (View rootView) {
		// Anonymous list subclass that disables posting and search and supplies the adapter built
		// just below.
		return new CampusWallList(controller, mainView, this, rootView) {
			
			@Override
			protected CampusWallThreadListAdapter buildAdapter (EmptyFeedView emptyView, PullToRefreshListViewContainer pullToRefreshListViewContainer) {
				// The adapter gets this page, the enclosing list, and the empty view and
				// pull-to-refresh container that the list passes in. Its runRefreshAction just
				// reports true.
				return new CampusWallThreadListAdapter(mainView, MyFeedPostsPage.this, this, pullToRefreshListViewContainer, emptyView, null) {
					
					@Override
					protected boolean runRefreshAction () {
						return true;
					}
				};
			}
			
			@Override
			protected boolean canPost () {
				return false;
			}
			
			@Override
			protected boolean isSearchEnabled () {
				return false;
			}
			
			@Override
			protected WallPostListAdapter createAdapter (EmptyFeedView emptyView, PullToRefreshListViewContainer pullToRefreshListViewContainer) {
				// Delegates to buildAdapter so the list receives the thread adapter defined above.
				return buildAdapter(emptyView, pullToRefreshListViewContainer);
			}
		};
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext () {
		return AnalyticsContext.MY_FEED_POSTS;
	}
	
	@Override
	public int getLayoutID () {
		return R.layout.subpage_my_feed_posts;
	}
	
	@Override
	protected int getSoftInputMode () {
		return 32;
	}
	
	@Override
	protected int getTitleStringResId () {
		return R.string.my_feed_posts;
	}
	
	@Override
	public void initComponents (View rootView) {
		// The list must exist before refreshUI, which calls reload on it.
		threadList = createThreadList(rootView);
		refreshUI();
	}
	
	@Override
	public void refreshUI () {
		threadList.reload();
	}
}
