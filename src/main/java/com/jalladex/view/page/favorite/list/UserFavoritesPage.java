/*
 * Shows and edits the user's favorites: a reorderable "my favorites" section followed by catalog
 * sections of items that can still be added, with an optional search filter. Every add, remove or
 * reorder is applied to the local list at once and then sent to the server, one request at a time.
 * While a request is in flight, further edits queue as (old, updated) snapshots in pendingSaves
 * and run in order as each earlier one succeeds. A failure drops the queue and restores the list
 * that was current before the failing change. refreshUIImpl reloads everything from the server and
 * clears the queue.
 */
package com.jalladex.view.page.favorite.list;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.listeners.SessionListener;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.edit.SearchComponent;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.favorite.FavoriteWelcomeDialog;
import com.jalladex.view.uicomponents.READragListView;
import com.jalladex.view.uicomponents.uiblock.UIBUserFavorite;
import com.readyeducation.vistacollege.R;
import com.woxthebox.draglistview.DragListView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserFavoritesPage extends ClosableSubPage {
	private TextView             closeButton;
	private View                 progressBar;

	private FavoriteListAdapter  adapter;

	/**
	 * Used as the add limit and in the count label; replaced by the app configuration value once
	 * favorites load.
	 */
	private int maxFavorites = 12;

	/**
	 * Null means search is closed, "" means search is open with no query, and any other value
	 * filters every section by title.
	 */
	@Nullable
	private String searchText = null;

	/**
	 * Every item returned by the server, favorited or not; the catalog sections are built from the
	 * ones not shown as favorites.
	 */
	@NonNull
	private final List<UserFavorite>                   allFavorites = new ArrayList<>();
	/**
	 * Current favorites in display order; favorites.get(i) sits at adapter position i + 1 because
	 * position 0 is the section header.
	 */
	@NonNull
	private final List<UserFavorite>                   favorites = new ArrayList<>();
	@NonNull
	private final List<Object>                         displayItems = new ArrayList<>();
	private boolean                                    reorderMode = false;
	/**
	 * True from the start of one server request until its final result; read and written under the
	 * pendingSaves lock.
	 */
	private boolean                                    saving = false;
	@NonNull
	private final List<NonNullPair<List<UserFavorite>, List<UserFavorite>>> pendingSaves = new ArrayList<>();
	@NonNull
	private final Map<String, Integer>                 favoriteIds = new HashMap<>();

	public UserFavoritesPage(@NonNull MainViewController mainView) { super(mainView); }

	@Nullable
	private UserFavorite findFirstChanged(@NonNull List<UserFavorite> old, @NonNull List<UserFavorite> updated) {
		if (old.size() <= updated.size()) return null;
		if (updated.isEmpty()) return old.get(0);

		for (int i = 0; i < updated.size(); i++) {
			UserFavorite before = old.get(i), after = updated.get(i);
			if (before.obj_type != after.obj_type || before.obj_id != after.obj_id) return before;
		}
		return old.get(updated.size());
	}

	@NonNull
	private String favoriteKey(@NonNull UserFavorite favorite) { return favorite.obj_type + "-" + favorite.obj_id; }

	@NonNull
	@UiThread
	private List<UserFavorite> filterBySearch(@NonNull List<UserFavorite> source) {
		// With no query the same list instance is returned; otherwise a case-insensitive substring
		// match on each item's title, and items without a title are dropped.
		if (CommonUtils.isEmpty(searchText)) return source;

		List<UserFavorite> filtered = new ArrayList<>();
		for (UserFavorite favorite : source) {
			String label = UIBUserFavorite.getFavoriteTitleText(controller.getActivity(), favorite);
			if (label != null && CommonUtils.toLowerCaseLocale(label).contains(CommonUtils.toLowerCaseLocale(searchText))) filtered.add(favorite);
		}
		return filtered;
	}

	/**
	 * from and to are adapter positions, so 1 is subtracted to index into favorites. The list is
	 * not rebuilt here because the drag view has already moved the row.
	 */
	private void onReorder(int from, int to) {
		if (from == to) return;

		List<UserFavorite> old = new ArrayList<>(favorites);
		UserFavorite moved = favorites.remove(from - 1);
		favorites.add(to - 1, moved);
		syncFavorites(old, new ArrayList<>(favorites), false);
		MainController.trackAnalyticsEvent(controller.getActivity(), null, AnalyticsAction.FAVORITE_REORDER_DROP, null);
	}

	/**
	 * A non-200 code clears the queue, ends saving and puts back the list from before the failing
	 * change, discarding any queued edits. On success the next queued change runs with saving left
	 * true, so its syncFavorites call bypasses the busy check.
	 */
	private void onSaveResult(int httpCode, @NonNull List<UserFavorite> old) {
		if (httpCode != 200) {
			// A code of -1 reverts without showing the error toast.
			if (httpCode != -1) UiUtils.showToastOnUi(controller.getActivity(), R.string.favorites_save_error_message);

			synchronized (pendingSaves) {
				pendingSaves.clear();
				setSaving(false);
			}
			controller.getActivity().runOnUiThread(new Runnable() { @Override public void run() {
				favorites.clear();
				favorites.addAll(old);
				refreshList();
			}});
			return;
		}

		NonNullPair<List<UserFavorite>, List<UserFavorite>> next;
		synchronized (pendingSaves) {
			next = pendingSaves.isEmpty() ? null : pendingSaves.remove(0);
			if (next == null) setSaving(false);
		}

		if (next != null) syncFavorites(next.getFirst(), next.getSecond(), true);
	}

	private void storeFavoriteId(@NonNull UserFavorite favorite, @Nullable Integer id) {
		String key = favoriteKey(favorite);
		if (id == null) favoriteIds.remove(key);
		else favoriteIds.put(key, id);
	}

	/**
	 * Toggles the item: removes the existing favorite if it is favorited, otherwise appends the
	 * item's favorite, then syncs and redraws.
	 */
	private void onItemAction(@NonNull FavoriteItem item, int contentType, int contentId) {
		List<UserFavorite> old = new ArrayList<>(favorites);

		if (item.favorited) {
			UserFavorite favorite = findFavorite(contentType, contentId);
			if (favorite == null) return;

			favorites.remove(favorite);
		} else favorites.add(item.favorite);

		syncFavorites(old, new ArrayList<>(favorites), false);
		refreshList();
	}

	/**
	 * On success the returned id is stored so the new favorite can later be deleted or reordered.
	 */
	private void postFavorite(@NonNull List<UserFavorite> old, @NonNull UserFavorite favorite) {
		controller.getApiManager().postUserFavorite(favorite, new PostRequestCallBack<UserFavorite>() { @Override protected void requestResult(@Nullable UserFavorite saved, int code, String message) {
			if (saved != null) storeFavoriteId(favorite, saved.id);

			// 201 Created is mapped to 200 because onSaveResult only treats 200 as success.
			int httpCode = code == 201 ? 200 : code;
			onSaveResult(httpCode, old);
		}});
	}

	@UiThread
	private void addItems(@NonNull List<UserFavorite> items, @Nullable Integer titleId, boolean allowAdd) { addSection(items, titleId, false, allowAdd, null, null, null); }

	@UiThread
	private void addSection(@NonNull List<UserFavorite> items, @Nullable Integer titleId, boolean allowRemove, boolean allowAdd, @Nullable String subTitle, @Nullable String text, @Nullable ClickAction textAction) {
		if (titleId != null) displayItems.add(new FavoriteTextItem(controller.getActivity().getString(titleId), subTitle, text, textAction));
		for (UserFavorite favorite : items) displayItems.add(new FavoriteItem(favorite, reorderMode, allowRemove, allowAdd));
	}

	/**
	 * pending is false for user edits, which either start a save or join the queue, and true for
	 * queued changes that already own the saving flag. Size alone picks the request: shorter means
	 * delete, longer means add, equal means reorder.
	 */
	private void syncFavorites(@NonNull List<UserFavorite> old, @NonNull List<UserFavorite> updated, boolean pending) {
		if (!pending) synchronized (pendingSaves) {
			if (saving) {
				pendingSaves.add(new NonNullPair<>(old, updated));
				return;
			}
			setSaving(true);
		}

		if (old.size() > updated.size()) {
			UserFavorite favorite = findFirstChanged(old, updated);
			// No differing element found, so the lists are reloaded from the server instead.
			if (favorite == null) refreshUI();
			else deleteFavorite(old, favorite);
		} else if (old.size() < updated.size()) {
			// Arguments are swapped so the longer, updated list comes first and the added item is
			// returned.
			UserFavorite favorite = findFirstChanged(updated, old);
			if (favorite == null) refreshUI();
			else postFavorite(old, favorite);
		} else reorderFavorites(old, updated);
	}

	private void setSaving(boolean value) {
		saving = value;
		// The flag is set immediately; only the button and progress bar changes run on the UI
		// thread.
		controller.getActivity().runOnUiThread(new Runnable() { @Override public void run() {
			if (value) {
				closeButton.setText(R.string.loading_text_saving);
				progressBar.setVisibility(View.VISIBLE);
				closeButton.setEnabled(false);
			} else {
				closeButton.setText(R.string.close);
				progressBar.setVisibility(View.GONE);
				closeButton.setEnabled(true);
			}
		}});
	}

	@Nullable
	@UiThread
	private FavoriteItem findItem(int contentType, int contentId) {
		for (Object item : displayItems) {
			if (!(item instanceof FavoriteItem)) continue;
			FavoriteItem favoriteItem = (FavoriteItem)item;
			if (favoriteItem.favorite.obj_type == contentType && favoriteItem.favorite.obj_id == contentId) return favoriteItem;
		}
		return null;
	}

	@Nullable
	private Integer getFavoriteId(@NonNull UserFavorite favorite) { return favoriteIds.get(favoriteKey(favorite)); }

	@UiThread
	private void refreshList() {
		setSearchButtonVisible(!reorderMode);
		// The close button is hidden while search is open, including when the query is empty.
		closeButton.setVisibility(searchText == null ? View.VISIBLE : View.GONE);
		rebuildDisplayList();
		adapter.setItemList(displayItems);
	}

	private void deleteFavorite(@NonNull List<UserFavorite> old, @NonNull UserFavorite favorite) {
		// Without a stored id, a 404 is reported, which shows the error and reverts the change.
		Integer id = getFavoriteId(favorite);
		if (id == null) {
			onSaveResult(HttpURLConnection.HTTP_NOT_FOUND, old);
			return;
		}

		controller.getApiManager().deleteUserFavorite(id, new DeleteRequestCallBack<UserFavorite>() { @Override protected void requestResult(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<UserFavorite> result) {
			int httpCode;
			// 204 No Content means the delete succeeded, so the id mapping is dropped and success
			// is reported as 200.
			if (result.getHttpResponseCode() == 204) {
				httpCode = 200;
				storeFavoriteId(favorite, null);
			} else httpCode = result.getHttpResponseCode();

			onSaveResult(httpCode, old);
		}});
	}

	private void reorderFavorites(@NonNull List<UserFavorite> old, @NonNull List<UserFavorite> updated) {
		// Sends the complete id list in the new order; if any favorite lacks an id, the whole
		// reorder is rejected as a 404.
		List<Integer> ids = new ArrayList<>();
		for (UserFavorite favorite : updated) {
			Integer id = getFavoriteId(favorite);
			if (id == null) {
				onSaveResult(HttpURLConnection.HTTP_NOT_FOUND, old);
				return;
			}
			ids.add(id);
		}

		controller.getApiManager().putUserFavoritesOrder(ids, new NonNullResultCallback<Integer>() {
			@Override public void result(@NonNull Integer code) { handleResult(code); }

			public void handleResult(@NonNull Integer httpCode) { onSaveResult(httpCode, old); }
		});
	}

	@Nullable
	@UiThread
	private UserFavorite findFavorite(int contentType, int contentId) {
		for (UserFavorite favorite : favorites) {
			if (favorite.obj_type == contentType && favorite.obj_id == contentId) return favorite;
		}
		return null;
	}

	@UiThread
	private void rebuildDisplayList() {
		displayItems.clear();
		// filteredCatalog means search is open; hasSearchText means it also has a non-empty query.
		boolean filteredCatalog = searchText != null;
		boolean hasSearchText = searchText != null && searchText.length() > 0;

		if (hasSearchText) displayItems.add(new FavoriteTextItem(controller.getActivity().getString(R.string.search_results)));

		Set<NonNullPair<Integer, Integer>> favoriteKeys = new HashSet<>();
		List<UserFavorite> favoriteGroup = filterBySearch(favorites);
		if (!favoriteGroup.isEmpty()) {
			String subTitle = null;
			String rightText = null;
			ClickAction action = null;
			// The reorder/done toggle appears only when search is closed and there are at least
			// two favorites to reorder.
			if (!filteredCatalog && favoriteGroup.size() != 1) {
				int resId = reorderMode ? R.string.done : R.string.reorder;
				rightText = controller.getActivity().getString(resId);
				action = new ClickAction(reorderMode ? AnalyticsAction.STOP_FAVORITES_REORDER : AnalyticsAction.START_FAVORITES_REORDER) { @Override public void onClickImpl(View view, @NonNull ActionCallback ca) {
					reorderMode = !reorderMode;
					refreshList();
					ca.performDefault();
				}};
			}
			// Keys of shown favorites, used below to keep them out of the catalog sections.
			for (UserFavorite favorite : favoriteGroup) favoriteKeys.add(new NonNullPair<>(favorite.obj_type, favorite.obj_id));
			if (!hasSearchText) subTitle = countLabel();
			Integer titleId = hasSearchText ? null : R.string.my_favorites;
			addSection(favoriteGroup, titleId, true, true, subTitle, rightText, action);
		}
		// In reorder mode only the favorites section is shown, so the drag positions map directly
		// onto favorites.
		if (reorderMode) return;

		List<UserFavorite> guideGroup = new ArrayList<>();
		List<UserFavorite> profileGroup = new ArrayList<>();
		for (UserFavorite favorite : allFavorites) {
			if (!favoriteKeys.contains(new NonNullPair<>(favorite.obj_type, favorite.obj_id))) {
				// type 1 is listed under the campus guide section, type 2 under my profile
				if (favorite.obj_type == 1) guideGroup.add(favorite);
				else if (favorite.obj_type == 2) profileGroup.add(favorite);
			}
		}
		guideGroup = filterBySearch(guideGroup);
		profileGroup = filterBySearch(profileGroup);
		// Catalog items can be added only while fewer than maxFavorites are favorited, e.g. with
		// 12 of 12 no add action is shown.
		boolean allowAdd = !reorderMode && (favorites.size() < maxFavorites);

		if (!guideGroup.isEmpty()) {
			Integer titleId = hasSearchText ? null : R.string.campus_guide;
			addItems(guideGroup, titleId, allowAdd);
		}
		if (!profileGroup.isEmpty()) {
			Integer titleId = hasSearchText ? null : R.string.my_profile;
			addItems(profileGroup, titleId, allowAdd);
		}
		// The "no results" row appears only for a non-empty query that matches nothing in any
		// section.
		if (hasSearchText && favoriteGroup.isEmpty() && guideGroup.isEmpty() && profileGroup.isEmpty()) {
			displayItems.add(new FavoriteTextItem("", controller.getActivity().getString(R.string.no_results)));
		}
	}

	@NonNull
	private String countLabel() { return "(" + favorites.size() + "/" + maxFavorites + ")"; }

	public void observeSession() {
		// A one-element array so the anonymous listener can change it; whichever path first finds
		// the session not updating sets it and triggers the single refresh.
		boolean[] observing = { false };

		addSessionManagerListener(new SessionListener() {
			@Override public void onSessionChanged() {
				if (!observing[0] && !controller.getUserService().isUpdatingSessionStatus()) {
					synchronized (observing) {
						// Re-checked under the lock so the listener and the direct call cannot
						// both refresh.
						if (observing[0] || controller.getUserService().isUpdatingSessionStatus()) return;

						observing[0] = true;
					}
					refreshUI();
				}
			}
		});

		synchronized (observing) {
			if (observing[0] || controller.getUserService().isUpdatingSessionStatus()) return;

			observing[0] = true;
		}
		refreshUI();
	}

	@Override public Integer getAccTravFirstBodyViewId() { return R.id.drag_listview_internal_view; }

	@Override protected void getAccTravOrderViewIds(@NonNull List<Integer> ids) {
		super.getAccTravOrderViewIds(ids);
		ids.add(R.id.subpage_my_favorites_close_button);
	}

	@NonNull
	@Override public AnalyticsContext getAnalyticsCurrentContext() { return AnalyticsContext.EDIT_USER_FAVORITES; }

	@Override protected int getLayoutID() { return R.layout.subpage_my_favorites; }

	@Override protected int getSoftInputMode() { return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN; }

	@Override protected int getTitleStringResId() { return R.string.favorites; }

	@Override protected void initComponents(View mainView) {
		READragListView dragListView = (READragListView)mainView.findViewById(R.id.subpage_my_favorites_draglistview);
		dragListView.setupScrollListener();
		dragListView.setDragListCallback(new DragListView.DragListCallback() {
			// Position 0 is the header and positions 1 through favorites.size() are favorites;
			// e.g. with three favorites only 1–3 can be dragged or dropped onto.
			private boolean canMove(int index) { return index != 0 && (index - 1) < favorites.size(); }
			@Override public boolean canDragItemAtPosition(int index) { return canMove(index); }
			@Override public boolean canDropItemAtPosition(int index) { return canMove(index); }
		});
		dragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
			@Override public void onItemDragEnded(int from, int to) { onReorder(from, to); }
		});
		adapter = new FavoriteListAdapter() {
			@Override protected void moveItem(final int contentType, final int contentId) {
				// The item is looked up in the current display rows, and the action is posted to
				// the UI thread because it changes favorites and redraws.
				final FavoriteItem item = findItem(contentType, contentId);
				if (item == null) return;

				controller.getActivity().runOnUiThread(new Runnable() { @Override public void run() {
					onItemAction(item, contentType, contentId);
				}});
			}

			@Override protected void onItemMoved(int from, int to) { onReorder(from, to); }
		};
		dragListView.setAdapter(adapter);

		closeButton = (TextView)mainView.findViewById(R.id.subpage_my_favorites_close_button);
		progressBar = mainView.findViewById(R.id.subpage_my_favorites_progressbar);
		closeButton.setOnClickListener(new ClickAction(AnalyticsAction.BACK_CLOSE_BUTTON) { @Override public void onClickImpl(View view, @NonNull ActionCallback ca) {
			closeSubPage();
			ca.performDefault();
		}});
		new SearchComponent<Object>(controller.getActivity(), this, mainView, 0) {
			// The page filters its own rows, so the search component gets a null result and
			// onResults does nothing.
			@Override protected void search(final String value, ResultCallback<List<Object>> callback) {
				controller.getActivity().runOnUiThread(new Runnable() { @Override public void run() {
					searchText = value;
					refreshList();
				}});
				callback.result(null);
			}

			@Override protected void onResults(List<Object> results) { }

			@Override protected void clearFocusAndHideKeyboard() {
				super.clearFocusAndHideKeyboard();
				controller.getActivity().runOnUiThread(new Runnable() { @Override public void run() {
					// Clearing focus keeps search open with an empty query, so all items show but
					// the close button stays hidden.
					searchText = "";
					refreshList();
				}});
			}

			@Override public void closeSearch() {
				super.closeSearch();
				controller.getActivity().runOnUiThread(new Runnable() { @Override public void run() {
					// Closing search restores the normal sections and the close button.
					searchText = null;
					refreshList();
				}});
			}
		};
	}

	@Override public synchronized void kill() {
		super.kill();
		// Queued edits are dropped so none are sent after the page is gone.
		synchronized (pendingSaves) { pendingSaves.clear(); }
	}

	@Override protected void refreshUIImpl(@NonNull final Runnable callback) {
		setWaitViewVisible(true);
		// A reload replaces the local lists, so queued edits based on the old lists are discarded.
		synchronized (pendingSaves) { pendingSaves.clear(); }

		controller.getStatusManager().loadFavorites(true, new GetRequestCallBack<ResourcesListResource<UserFavorite>>() { @Override protected void requestResult(@Nullable final ResourcesListResource<UserFavorite> resource, int httpResponseCode, String fullURL) {
			if (resource == null) {
				// A missing list closes the page and passes on the HTTP code; a missing app
				// configuration closes it as well.
				closeSubPageWithHttpErrorCode(httpResponseCode);
				return;
			}

			AppConfiguration appConfiguration = controller.getUserSession().getSectionModel().getAppConfiguration();
			if (appConfiguration == null) {
				closeSubPage();
				return;
			}
			maxFavorites = appConfiguration.max_num_user_favorites;

			controller.getActivity().runOnUiThread(new Runnable() { @Override public void run() {
				allFavorites.clear();
				favorites.clear();
				favoriteIds.clear();

				// Every item is cataloged and its id recorded; only items with a server id count
				// as current favorites.
				for (UserFavorite favorite : resource.resourcesList) {
					allFavorites.add(favorite);
					storeFavoriteId(favorite, favorite.id);
					if (favorite.id != null) favorites.add(favorite);
				}
				refreshList();
				setWaitViewVisible(false);
				callback.run();
			}});
		}});
	}

	@Override public void viewAdded() {
		super.viewAdded();
		// The welcome dialog is shown first; observeSession then loads the data once the session
		// is not updating.
		FavoriteWelcomeDialog.show(mainView);
		observeSession();
	}
}
