/*
 * Lays out a user's favorites as horizontally paged rows of UIBUserFavorite tiles inside a view
 * pager. applyParams rebuilds everything in order. First, setFavorites derives tiles per page,
 * tile width and margin from the screen width. Next, createFavoritePagesContent splits the list
 * into pages and may append a Get Started or Add Favorite tile. Then createFavoritesPage builds
 * one row per page. Finally the saved page index is restored and the page-change callback
 * installed. A size observer set up in initView repeats applyParams whenever the pager's size
 * changes.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.PageChangeListener;
import com.jalladex.androidutils.view.uicomponents.ViewSizeObserver;
import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.tabview.REViewPagerWrapper;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public class UIBUserFavorites extends AbstractUIB<UIBUserFavorites.Params> {
	
	/**
	 * Builder-style inputs. setUserFavorites copies the given list into its own list, so later
	 * changes to the caller's list do not reach these params.
	 */
	public static final class Params extends AbstractUIBParams<UIBUserFavorites> {
		
		@NonNull
		private final List<UserFavorite> userFavorites = new ArrayList<>();
		/**
		 * Upper bound on real favorites. While the list is shorter than this, one extra Add
		 * Favorite or Get Started tile is appended.
		 */
		private int maxFavoritesCount = 4;
		private int pageIndex = 0;
		@Nullable
		private NonNullResultCallback<Integer> pageIndexChangedCallback = null;
		
		public Params(@NonNull Context _context) {
			super(_context);
		}
		
		public Params setUserFavorites(@NonNull List<UserFavorite> _userFavorites) {
			this.userFavorites.clear();
			this.userFavorites.addAll(_userFavorites);
			return this;
		}
		
		public Params setMaxFavoritesCount(int _maxFavoritesCount) {
			maxFavoritesCount = _maxFavoritesCount;
			return this;
		}
		
		public Params setPageIndex(int _pageIndex) {
			pageIndex = _pageIndex;
			return this;
		}
		
		public Params setPageIndexChangedCallback(@Nullable NonNullResultCallback<Integer> _pageIndexChangedCallback) {
			pageIndexChangedCallback = _pageIndexChangedCallback;
			return this;
		}
		
		/**
		 * Compares the count limit, the page index and the favorites in order. Two params that
		 * differ only in their callback compare equal.
		 */
		@Override
		public boolean equals(Object _object) {
			if (!(_object instanceof Params))
				return false;
			
			Params other = (Params)_object;
			
			return maxFavoritesCount == other.maxFavoritesCount &&
					pageIndex == other.pageIndex &&
					CommonUtils.equalsInOrder(userFavorites, other.userFavorites); //not using pageIndexChangedCallback
		}
	}
	
	/**
	 * Candidate tile counts per page. The first array is checked against the minimum tile width
	 * and the second against the maximum, and a later accepted candidate overrides an earlier one.
	 */
	private static final int[] FAV_COUNT_PER_PAGE_MIN_ENFORCED = new int[] { 3, 4 };
	private static final int[] FAV_COUNT_PER_PAGE_MAX_ENFORCED = new int[] { 6, 12 };
	
	/**
	 * Tile width bounds in dp. A count passes the first check if each tile gets at least 80dp, and
	 * the second check if each gets at least 94dp. The final width is capped at 94dp.
	 */
	private static final int MIN_FAV_WIDTH_DIP = 80;
	private static final int MAX_FAV_WIDTH_DIP = 94;
	
	private REViewPagerWrapper viewPagerWrapper;
	
	UIBUserFavorites(@NonNull Context _context) throws Throwable {
		super(_context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_user_favorites;
	}

	@Override
	protected void initView(View _v) {
		viewPagerWrapper = _v.findViewById(R.id.component_ui_block_user_favorites_view_pager);
		// Re-runs applyParams on every size change, because the layout is rebuilt from the current
		// params. The params are copied into a local so the null check and the call see the same
		// value.
		new ViewSizeObserver(viewPagerWrapper) {
			@Override
			protected void viewSizeChanged(int _viewWidth, int _viewHeight) {
				Params localParams = params;
				if (localParams == null)
					return;
				
				applyParams(localParams);
			}
		};
	}
	
	/**
	 * Fills pages of _favoritesPerPage in order. A full page is flushed only when another item
	 * arrives, and the check after the loop flushes a final full page so the extra tile never
	 * overflows it. Example with 3 per page and max 4: 3 favorites give a full page plus a page
	 * holding only Add Favorite. 0 favorites give one page with Get Started. 5 favorites give
	 * pages of 3 and 2 with no extra tile.
	 */
	@NonNull
	private List<List<UserFavorite>> createFavoritePagesContent(@NonNull List<UserFavorite> _favorites, int _favoritesPerPage, int _maxFavoritesCount) {
		List<List<UserFavorite>> favoritePages = new ArrayList<>();
		List<UserFavorite> workingFavoritesList = new ArrayList<>(_favorites);
		List<UserFavorite> currentFavoritePageData = new ArrayList<>();
		while (!workingFavoritesList.isEmpty()) {
			UserFavorite nextFavorite = workingFavoritesList.remove(0);
			
			if (currentFavoritePageData.size() >= _favoritesPerPage) {
				favoritePages.add(currentFavoritePageData);
				
				currentFavoritePageData = new ArrayList<>();
			}
			
			currentFavoritePageData.add(nextFavorite);
		}
		
		if (currentFavoritePageData.size() >= _favoritesPerPage) {
			favoritePages.add(currentFavoritePageData);
			currentFavoritePageData = new ArrayList<>();
		}
		
		if (_favorites.size() < _maxFavoritesCount) //the "Get Started" or "Add Favorite" block is only added on the last page while the max count isn't reached
			currentFavoritePageData.add(_favorites.isEmpty()?new UserFavorite(-1):new UserFavorite(-2));
		if (!currentFavoritePageData.isEmpty())
			favoritePages.add(currentFavoritePageData);
		
		return favoritePages;
	}
	
	/**
	 * Width and margin arrive in dp and are converted to pixels once. Every tile gets that fixed
	 * width and the same left margin, and each is created as its own UI block from the activity.
	 */
	private View createFavoritesPage(@NonNull MainViewController _mainView, @NonNull List<UserFavorite> _favorites, float _width, float _margin) {
		int widthInPx = (int)UiUtils.dpToPx(context, _width);
		int marginInPx = (int)UiUtils.dpToPx(context, _margin);
		
		LinearLayout pageContainer = new LinearLayout(context);
		pageContainer.setOrientation(LinearLayout.HORIZONTAL);
		
		for (UserFavorite favorite : _favorites) {
			LinearLayout.LayoutParams favLP = new LinearLayout.LayoutParams(widthInPx, ViewGroup.LayoutParams.WRAP_CONTENT);
			favLP.leftMargin = marginInPx;
			
			UIBUserFavorite uiBUserFav = UIBlocksContainer.createUIBlock(_mainView.getController().getActivity(), new UIBUserFavorite.Params(context, favorite));
			pageContainer.addView(uiBUserFav.getInflatedView(), favLP);
		}
		
		return pageContainer;
	}
	
	/**
	 * Example at 400dp: the first pass accepts 4 per page (100dp ≥ 80) and the second rejects 6
	 * (66.7dp < 94). The width is capped at 94dp and the margin is (400 − 376) / 5 = 4.8dp. At
	 * 800dp the second pass accepts 6 (133.3dp) and rejects 12, giving 94dp tiles with gaps of
	 * about 33.7dp. At 300dp every candidate is rejected, leaving 3 tiles of 80dp with 15dp gaps.
	 */
	private void setFavorites(@NonNull MainViewController _mainView, @NonNull List<UserFavorite> _favorites, int _maxFavoritesCount) {
		// Pages are rebuilt from scratch on every call, including each call triggered by a size
		// change.
		viewPagerWrapper.clearPages();
		
		float screenWidthDp = UiUtils.pxToDp(context, UiUtils.getScreenWidth(_mainView.getController().getActivity()));
		int nbFavoritesPerPage = FAV_COUNT_PER_PAGE_MIN_ENFORCED[0];
		float favoriteWidth = MIN_FAV_WIDTH_DIP;
		
		boolean breakLoop = false;
		// Starts at index 1 because index 0 is already the default. It stops at the first count
		// whose tiles would be narrower than the minimum.
		for (int i = 1; i < FAV_COUNT_PER_PAGE_MIN_ENFORCED.length && !breakLoop; i++) {
			int nbFavoritesPerPageCandidate = FAV_COUNT_PER_PAGE_MIN_ENFORCED[i];
			float favWidthCandidate = screenWidthDp / nbFavoritesPerPageCandidate;
			
			if (favWidthCandidate >= MIN_FAV_WIDTH_DIP) {
				nbFavoritesPerPage = nbFavoritesPerPageCandidate;
				favoriteWidth = favWidthCandidate;
			}
			else
				breakLoop = true;
		}
		
		breakLoop = false;
		for (int i = 0; i < FAV_COUNT_PER_PAGE_MAX_ENFORCED.length && !breakLoop; i++) {
			int nbFavoritesPerPageCandidate = FAV_COUNT_PER_PAGE_MAX_ENFORCED[i];
			float favWidthCandidate = screenWidthDp / nbFavoritesPerPageCandidate;
			
			if (favWidthCandidate >= MAX_FAV_WIDTH_DIP) {
				nbFavoritesPerPage = nbFavoritesPerPageCandidate;
				favoriteWidth = favWidthCandidate;
			}
			else
				breakLoop = true;
		}
		
		if (favoriteWidth > MAX_FAV_WIDTH_DIP)
			favoriteWidth = MAX_FAV_WIDTH_DIP;
		
		// Spreads the leftover width into n + 1 equal gaps. Each tile carries one left margin, so
		// the space after the last tile equals one gap. The result is negative on screens narrower
		// than three 80dp tiles.
		float marginDp = (screenWidthDp - nbFavoritesPerPage * favoriteWidth) / (nbFavoritesPerPage + 1);
		
		List<List<UserFavorite>> favoritePages = createFavoritePagesContent(_favorites, nbFavoritesPerPage, _maxFavoritesCount);
		for (List<UserFavorite> pageFavorites : favoritePages)
			viewPagerWrapper.addPage(createFavoritesPage(_mainView, pageFavorites, favoriteWidth, marginDp));
		
		// Page indicator tabs are shown only when there is more than one page.
		viewPagerWrapper.setTabsVisible(favoritePages.size() > 1);
	}
	
	private void setCurrentPageByIndex(int _index) {
		viewPagerWrapper.setCurrentPageByIndex(_index);
	}
	
	/**
	 * The listener starts from the pager's current index and forwards changed page indices to the
	 * params callback. Scroll state and scroll progress are ignored.
	 */
	private void setOnPageIndexChangedCallback(@Nullable final NonNullResultCallback<Integer> _pageIndexChangedCallback) {
		viewPagerWrapper.setOnPageChangeListener(new PageChangeListener(viewPagerWrapper, viewPagerWrapper.getCurrentPageByIndex()) {
			@Override
			protected void onPageChangedImpl(int _newPageIndex) {
				NonNullResultCallback.result(_pageIndexChangedCallback, _newPageIndex);
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				//do nothing
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				//do nothing
			}
		});
	}

	/**
	 * Order matters here. Pages must exist before the saved index is restored, and the listener is
	 * built afterwards so it starts from the restored page.
	 */
	@Override
	protected void applyParams(@NonNull Params _params) {
		super.applyParams(_params);
		
		MainController mainCtrl = MainController.fromContext(context);
		if (mainCtrl == null)
			return;
		
		setFavorites(mainCtrl.getPageStack(), _params.userFavorites, _params.maxFavoritesCount);
		setCurrentPageByIndex(_params.pageIndex);
		setOnPageIndexChangedCallback(_params.pageIndexChangedCallback);
	}
}
