/*
 * Lists the user's notifications from the settings manager in a paging list with pull-to-refresh,
 * category data from the group model, a category filter drawer and a floating mark-all-read
 * button. A refresh first refreshes the settings manager when it was started by a pull, then
 * rebuilds the categories on the UI thread and refreshes the adapter. Each adapter page load
 * copies the current notifications and lets the filter helper set filteredOut. Data changes and
 * scrolling post updateMarkAllButtonVisibility to the UI thread. Row clicks go through the static
 * handleNotificationClick, which either routes the notification or opens NotificationDetailsPage.
 */
package com.jalladex.view.page.inbox;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.actions.ItemClickAction;
import com.jalladex.androidutils.view.uicomponents.SimpleScrollListener;
import com.jalladex.androidutils.view.uicomponents.listview.PagingListAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.NotificationController;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.notification.NotificationData;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.UserNotificationCategory;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.NoAnimationPage;
import com.jalladex.view.page.notificationsettings.AllSettingsPage;
import com.jalladex.view.uicomponents.uiblock.UIBUserNotification;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationCenterPage extends NoAnimationPage {
	
	// === USER NOTIFICATION CATEGORIES === //
	@NonNull private final Map<Integer, UserNotificationCategory> categoriesByType = new HashMap<>();
	/**
	 * categories holds the group model's notification categories; categoriesByType maps each
	 * listed type to its category, and a type found in two categories keeps the later one. Both
	 * are rebuilt together in reloadCategories, and the map is handed to every row's params.
	 */
	@NonNull final List<UserNotificationCategory> categories = new ArrayList<>();
	
	private NotificationCategoryFilter filterHelper;
	private PullToRefreshListViewContainer listContainer;
	private PagingListAdapter<UserNotification> notificationsAdapter;
	private FloatingActionButton markAllButton;
	/**
	 * Set from filterHelper.updateNotifications on each page load; while true, the mark-all button
	 * stays hidden.
	 */
	private boolean filteredOut = false;
	
	/**
	 * Set by a swipe so the next refreshUIImpl also refreshes the settings manager; cleared when
	 * that refresh calls back.
	 */
	private boolean pullRefreshing = false;
	
	public NotificationCenterPage(MainViewController mainView) {
		super(mainView);
	}
	
	private ItemClickAction createRowClickListener(final ListView listView) {
		return new ItemClickAction(AnalyticsAction.ROW_SELECTION) {
			@Override
			protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, ActionCallback callback) {
				// Positions that do not hold a UserNotification are ignored.
				Object item = listView.getItemAtPosition(position);
				if (!(item instanceof UserNotification)) return;
				
				handleNotificationClick(controller, (UserNotification)item);
			}
		};
	}
	
	private PagingListAdapter<UserNotification> createNotificationAdapter(@NonNull PullToRefreshListViewContainer listContainer) {
		return new PagingListAdapter<UserNotification>(controller.getActivity(), listContainer) {
			// Each row is built through UIBlocksContainer with convertView passed along and the
			// current categoriesByType, so a category reload changes how rows render on the next
			// adapter refresh.
			private View buildItemView(UserNotification item, View convertView) {
				return UIBlocksContainer.getAsViewHolder(controller.getActivity(),
						new UIBUserNotification.Params(controller.getActivity()).setNotificationCategoriesMap(categoriesByType).setUserNotification(item),
						convertView).getInflatedView();
			}
			
			@Override protected int getItemId(UserNotification userNotification) {
				return 0;
			}
			@Override protected View getItemView(int position, UserNotification item, ViewGroup parent, View convertView) {
				return buildItemView(item, convertView);
			}
			@Override protected boolean isLoaded(UserNotification item) {
				return false;
			}
			// Each page load takes a fresh copy of the settings manager's notifications and hands
			// it to loadRange with the requested offset and limit; building the copy also updates
			// filteredOut.
			@Override protected void loadPage(int requestOffset, int requestLimit, Runnable onLoadCompleted, Runnable onLoadFailed) {
				loadRange(requestOffset, requestLimit, onLoadCompleted, onLoadFailed, getFilteredNotifications());
			}
			// Integer.MAX_VALUE as the first page size asks for the whole list in the initial
			// load.
			@Override protected int getInitialPageSize() {
				return Integer.MAX_VALUE;
			}
			@Override protected View createEmptyView() {
				return PagingListAdapter.createEmptyStateFooter(controller.getActivity(), R.drawable.placeholder_no_content_1, controller.getActivity().getString(R.string.you_dont_have_any_notifications_yet), null, null);
			}
			// Goes through scheduleMarkAllButtonUpdate so updateMarkAllButtonVisibility, which is
			// marked @UiThread, runs on the UI thread.
			@Override protected void onDataChanged() {
				scheduleMarkAllButtonUpdate();
			}
		};
	}
	
	/**
	 * Marks the notification read first, then picks a target by type. Known types other than 301,
	 * 302 and legacy ids are routed: -3, when it is among the known ids, opens the rating prompt
	 * and logs its event, and any other goes to routeNotification. Types 301 and 302, legacy ids
	 * and unknown ids replace the top page with NotificationDetailsPage and log the click together
	 * with the type.
	 */
	public static void handleNotificationClick(@NonNull MainController controller, @NonNull UserNotification notification) {
		controller.getSettingsManager().markRead(notification.id);
		final MainViewController pageStack = controller.getPageStack();
		final int type = notification.notification_type;
		if (type != 301 && type != 302
				&& !NotificationData.LEGACY_TYPE_IDS.contains(type)
				&& NotificationData.KNOWN_TYPE_IDS.contains(type)) {
			if (type == -3) {
				controller.getRequestRouter().showAppRatingPrompt();
				MainController.trackAnalyticsEvent(controller.getActivity(), AnalyticsContext.NOTIFICATION_CENTER, AnalyticsAction.APP_RATING_INITIAL_PROMPT, null);
			} else {
				controller.routeNotification(new NotificationData(notification), false, false);
			}
		} else { //announcements, academic and unknown notifications open the details page
			pageStack.replaceTopPage(new NotificationDetailsPage(pageStack, notification));
			MainController.trackAnalyticsEvent(controller.getActivity(), AnalyticsContext.NOTIFICATION_CENTER, AnalyticsAction.USER_NOTIFICATION_CLICK, Integer.valueOf(notification.notification_type));
		}
	}
	
	/**
	 * A null notification or unknown type gives the unknown label, and legacy ids give the
	 * academic label. Types 1 to 8 reuse four wall labels, with 1 and 5 both giving the wall post
	 * text. Channel types 101, 102, 110, 111, 112 and 114 and type 701 have their own strings. Any
	 * other known type returns null, so callers must handle a missing label.
	 */
	public static @Nullable String getNotificationTypeText(@NonNull Context context, @Nullable UserNotification notification) {
		int typeTextRes;
		if (notification == null || !NotificationData.KNOWN_TYPE_IDS.contains(notification.notification_type)) {
			typeTextRes = R.string.notification_type_unknown;
		} else if (NotificationData.LEGACY_TYPE_IDS.contains(notification.notification_type)) {
			typeTextRes = R.string.notification_type_academic;
		} else if (1 == notification.notification_type) {
			return context.getString(R.string.notification_type_wall_post);
		} else if (2 == notification.notification_type) {
			return context.getString(R.string.notification_type_wall_post_comment);
		} else if (3 == notification.notification_type) {
			return context.getString(R.string.notification_type_wall_post_like);
		} else if (4 == notification.notification_type) {
			return context.getString(R.string.notification_type_wall_post_comment_like);
		} else if (5 == notification.notification_type) {
			return context.getString(R.string.notification_type_wall_post);
		} else if (6 == notification.notification_type) {
			return context.getString(R.string.notification_type_wall_post_comment);
		} else if (7 == notification.notification_type) {
			return context.getString(R.string.notification_type_wall_post_like);
		} else if (8 == notification.notification_type) {
			return context.getString(R.string.notification_type_wall_post_comment_like);
		} else if (101 == notification.notification_type) {
			typeTextRes = R.string.notification_type_channel_invitation;
		} else if (102 == notification.notification_type) {
			typeTextRes = R.string.notification_type_channel_request_accepted;
		} else if (110 == notification.notification_type) {
			typeTextRes = R.string.notification_type_channel_new_post;
		} else if (111 == notification.notification_type) {
			typeTextRes = R.string.notification_type_channel_new_comment;
		} else if (112 == notification.notification_type) {
			typeTextRes = R.string.notification_type_channel_new_post_like;
		} else if (114 == notification.notification_type) {
			typeTextRes = R.string.notification_type_channel_new_comment_like;
		} else if (701 == notification.notification_type) {
			typeTextRes = R.string.finances;
		} else return null;
		return context.getString(typeTextRes);
	}
	
	/**
	 * Posts reloadCategories to the UI thread, as refreshUIImpl may reach this from the settings
	 * manager's refresh callback.
	 */
	private void refreshCategoriesOnUiThread() {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override public void run() {
				reloadCategories();
			}
		});
	}
	
	/**
	 * Clears and refills both the list and the map from the group model, then refreshes the
	 * adapter so rows render with the new map; needs initComponents to have set
	 * notificationsAdapter.
	 */
	@UiThread private void reloadCategories() {
		categories.clear();
		categories.addAll(controller.getUserSession().getGroupModel().getNotificationCategories());
		categoriesByType.clear();
		for (UserNotificationCategory category : categories) {
			for (int type : category.notification_types) {
				categoriesByType.put(Integer.valueOf(type), category);
			}
		}
		notificationsAdapter.refresh();
	}
	
	private void scheduleMarkAllButtonUpdate() {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override public void run() {
				updateMarkAllButtonVisibility();
			}
		});
	}
	
	@UiThread private void updateMarkAllButtonVisibility() {
		REAListView listView = listContainer.getListView();
		boolean anyUnread = true;
		int childCount = listView.getChildCount();
		boolean atTop = true;
		// With no child views the list counts as at the top; otherwise it is at the top only when
		// position 0 is first and its view's top is exactly 0, so any partial scroll hides the
		// button.
		if (childCount > 0) {
			int firstVisibleItemIndex = listView.getFirstVisiblePosition();
			int topOffset = listView.getChildAt(0).getTop();
			atTop = (topOffset == 0 && firstVisibleItemIndex == 0);
		}
		NotificationController notificationController;
		// The settings manager is read only when atTop holds. The button shows only at the top,
		// with a non-empty list, an unread count above 0 and filteredOut false. Example: at the
		// top with 3 unread and filteredOut false it fades in, and scrolling down fades it out.
		if (!atTop || (notificationController = controller.getSettingsManager()).getNotifications().isEmpty() || notificationController.getUnreadCount() <= 0 || filteredOut) anyUnread = false;
		UiUtils.setVisibilityFading(markAllButton, anyUnread ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Returns a new list holding every notification from the settings manager, so the adapter does
	 * not hold that manager's list object; filteredOut takes whatever updateNotifications returns
	 * for the same list.
	 */
	private List<UserNotification> getFilteredNotifications() {
		List<UserNotification> filteredList = new ArrayList<>();
		List<UserNotification> unfilteredNotifications = controller.getSettingsManager().getNotifications();
		filteredOut = filterHelper.updateNotifications(unfilteredNotifications);
		if (!unfilteredNotifications.isEmpty()) {
			filteredList.addAll(unfilteredNotifications);
		}
		return filteredList;
	}
	
	/**
	 * Package-private; on the UI thread it scrolls to the first row and empties the adapter before
	 * refreshUI loads the list again.
	 */
	void clearAndRefresh() {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override public void run() {
				listContainer.getListView().setSelection(0);
				notificationsAdapter.clear();
				notificationsAdapter.notifyDataSetChanged();
				refreshUI();
			}
		});
	}

	@Override
	protected void actionFiltersButton(@NonNull ActionCallback callback) {
		openPage(new AllSettingsPage(mainView));
		callback.performDefault();
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.NOTIFICATION_CENTER;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_notification_center;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.notifications;
	}
	
	@Override
	protected void getViewedNotification(List<NonNullPair<NotificationHelper.NotificationType, Integer>> fullList) {
		fullList.add(new NonNullPair<>(NotificationHelper.NotificationType.USER_FRIEND_REQUEST, Integer.valueOf(-2)));
	}

	@Override
	protected void initComponents(View pageContent) {
		// Created before the adapter, because every page load calls
		// filterHelper.updateNotifications.
		filterHelper = new NotificationCategoryFilter(controller, this, pageContent);
		
		listContainer = (PullToRefreshListViewContainer)pageContent.findViewById(R.id.subpage_notification_center_listview);
		
		notificationsAdapter = createNotificationAdapter(listContainer);
		// A swipe sets pullRefreshing so refreshUIImpl also refreshes the notifications from the
		// settings manager.
		listContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override public void onRefresh() {
				pullRefreshing = true;
				refreshUI();
			}
		});
		listContainer.setAdapter(notificationsAdapter);
		listContainer.getListView().setOnItemClickListener(createRowClickListener(listContainer.getListView()));
		// Any scroll movement posts a button update, so the button hides once the list leaves the
		// top.
		listContainer.getListView().addOnScrollListener(new SimpleScrollListener() {
			@Override public void onScrollDelta(int diff) {
				scheduleMarkAllButtonUpdate();
			}
		});
		
		markAllButton = (FloatingActionButton)pageContent.findViewById(R.id.subpage_notification_center_mark_all_as_read_button);
		UiUtils.tintFab(markAllButton, AppBranding.getBrandingColor(controller.getActivity()), UiUtils.getColorRes(controller.getActivity(), R.color.white));
		markAllButton.setOnClickListener(new ClickAction(AnalyticsAction.MARK_ALL_AS_READ_FLOATING_BUTTON) {
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback callback) {
				UiUtils.ChoiceDialogBuilder choiceDialogBuilder = new UiUtils.ChoiceDialogBuilder(controller.getActivity(), UiUtils.ChoiceDialogStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM);
				// The floating button opens a bottom choice dialog; markAllRead runs only when its
				// single item is chosen.
				choiceDialogBuilder.addItem(AnalyticsAction.MARK_ALL_AS_READ).setLabelResId(R.string.mark_all_as_read).setAction(new Runnable() {
					@Override public void run() {
						controller.getSettingsManager().markAllRead();
					}
				});
				UiUtils.showChoiceDialog(choiceDialogBuilder);
				callback.performDefault();
			}
		});
		
		// Refreshes on a failed request of type 201 and whenever onPause fires.
		addModelListener(new EmptyPageListener() {
			@Override public void onRequestFailed(NotificationData notification) {
				if (notification.type == 201) {
					refreshUI();
				}
			}
			@Override public void onPause() {
				refreshUI();
			}
		});
		
		// Initial load, run after the adapter, the listeners and the button are all set up.
		refreshUI();
	}
	
	@Override
	public boolean interceptBackButtonAction() {
		// An open filter drawer takes the back press and is closed; only otherwise does the base
		// class handle it.
		if (filterHelper.closeDrawerIfOpen()) return true;
		return super.interceptBackButtonAction();
	}

	@Override
	protected void refreshUIImpl(@NonNull final Runnable onFinished) {
		//a pull to refresh reloads the notifications before the categories are refreshed
		if (pullRefreshing) {
			// onFinished runs only after the settings manager refresh calls back; pullRefreshing
			// is reset there, so later refreshes skip that step until the next swipe.
			controller.getSettingsManager().refresh(new Runnable() {
				@Override public void run() {
					pullRefreshing = false;
					refreshCategoriesOnUiThread();
					onFinished.run();
				}
			});
		} else {
			// Without a pull, onFinished runs right away, possibly before the posted category
			// reload has run.
			refreshCategoriesOnUiThread();
			onFinished.run();
		}
	}
	
}
