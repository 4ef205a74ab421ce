/*
 * Shows the store announcements list in a pull-to-refresh recycler, fetching items through the API
 * manager and turning each into a UIBStoreAnnouncement block. The adapter's loadItems passes
 * fetched data through buildAnnouncementList, which may splice in one locally built app rating
 * announcement with id -1. createAnnouncementParams recognises that id and gives only that row a
 * click action that opens the rating prompt. The adapter is created in initComponents, so
 * refreshUI, which reloads it, needs initComponents to have run first. The list reloads when the
 * view is added, when loading starts and on notifications of type 301.
 */
package com.jalladex.view.page.inbox;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.AppFlags;
import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.loadmore.ListCallback;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.notification.NotificationData;
import com.jalladex.cache.AppRatingPrompt;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.StoreAnnouncement;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.ResourceRecyclerAdapter;
import com.jalladex.view.uicomponents.UIBRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBStoreAnnouncement;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementListPage extends ClosableSubPage {
	
	private UIBRecyclerAdapter announcementAdapter;
	
	public AnnouncementListPage(MainViewController mainView) {
		super(mainView);
	}

	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.CAMPUS_ANNOUNCEMENT_LIST;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_campus_announcements;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.announcements;
	}

	@Override
	protected void getViewedNotification(List<NonNullPair<NotificationHelper.NotificationType, Integer>> fullList) {
		fullList.add(new NonNullPair<>(NotificationHelper.NotificationType.STORE_ANNOUNCEMENT, Integer.valueOf(-2)));
	}
	
	@Override
	public void initComponents(View pageContent) {
		final REPullRecyclerView announcementList = pageContent.findViewById(R.id.subpage_campus_announcements_list);
		// Built once per initComponents call; refreshUI and viewAdded reuse this field, so they
		// depend on it being set here.
		announcementAdapter = new ResourceRecyclerAdapter(controller.getActivity(), announcementList, UIBStoreAnnouncement.Params.class) {
			protected int getAnnouncementId(@NonNull StoreAnnouncement api) {
				return api.id;
			}
			
			// Rows with id -1 get a click action that opens the rating prompt and then runs the
			// default action; every other row gets a null listener.
			@Nullable
			protected AbstractUIBParams createAnnouncementParams(@NonNull final StoreAnnouncement api) {
				// id -1 marks the locally built app rating announcement
				ClickAction onClickListener = (api.id == -1
						? new ClickAction(AnalyticsAction.APP_RATING_INITIAL_PROMPT) {
					@Override public void onClickImpl(View _v, @NonNull ActionCallback callback) {
						controller.getRequestRouter().showAppRatingPrompt();
						callback.performDefault();
					}
				}
						: null);
				return new UIBStoreAnnouncement.Params(controller.getActivity()).setStoreAnnouncement(api).setOnClickListener(onClickListener);
			}
			
			@Override
			protected void loadItems(final int offset, final int limit, @NonNull final ListCallback callback) {
				// Only a reply for offset 1 carries data: for any other offset the callback gets
				// an empty list, whatever the server returned.
				controller.getApiManager().getStoreAnnouncements(offset, limit, new GetRequestCallBack() {
					protected void handleResult(ResourcesListResource<StoreAnnouncement> result) {
						if (offset != 1) {
							callback.onDataChanged(new ArrayList<StoreAnnouncement>());
						} else {
							// Loading offset 1 marks the rating prompt read and stores the first
							// item's sent_time as the last announcement time; a null or empty
							// result leaves that time unchanged.
							controller.getUserSession().getRatingPrompt().markRead();
							if (result != null && !result.resourcesList.isEmpty()) {
								controller.getStatusManager().setLastAnnouncementTime(result.resourcesList.get(0).sent_time);
							}
							callback.onDataChanged(buildAnnouncementList(result));
						}
					}
					
					// Unchecked cast: the raw result is taken to be a list of StoreAnnouncement,
					// and a null result is passed on as null.
					@Override protected void requestResult(Object result) {
						handleResult((ResourcesListResource<StoreAnnouncement>)result);
					}
				});
			}
			
			@Nullable
			@Override
			protected AbstractUIBParams toParams(@NonNull Object t) {
				return createAnnouncementParams((StoreAnnouncement)t);
			}
			
			// Asks the API for up to 200 announcements per call.
			@Override
			protected int getPageSize() {
				return 200;
			}
			
			// Each announcement id is used as its view type, so the rating row gets view type -1.
			@Override
			protected int getViewType(@NonNull Object t) {
				return getAnnouncementId((StoreAnnouncement)t);
			}
		};
		announcementList.setAdapter(announcementAdapter);
		
		addModelListener(new EmptyPageListener() {
			@Override public boolean onNotificationHandled(NotificationData notification) {
				// A type 301 notification reloads the list; it is reported handled unless its
				// relatedObjId equals 0, and any other type is left unhandled.
				if (notification.type == 301) {
					refreshUI();
					return !CommonUtils.equalsNullSafe(notification.relatedObjId, Integer.valueOf(0));
				}
				return false;
			}
		});
	}
	
	/**
	 * Returns null for a null result, otherwise a new list with every fetched announcement in its
	 * original order. At most one rating announcement is added, before the first announcement sent
	 * earlier than the prompt's visibleAt. Example: sent_times 500, 300, 100 with visibleAt 400
	 * give 500, rating, 300, 100; with visibleAt 50, or an empty result, no rating row is added.
	 */
	@Nullable
	private List<StoreAnnouncement> buildAnnouncementList(@Nullable ResourcesListResource<StoreAnnouncement> result) {
		if (result == null) return null;
		AppRatingPrompt.PromptState promptState = controller.getUserSession().getRatingPrompt().evaluatePrompt();
		ArrayList<StoreAnnouncement> ret = new ArrayList<>();
		for (final StoreAnnouncement announcement : result.resourcesList) {
			if (promptState != null && announcement.sent_time < promptState.visibleAt) { //add sneaky app rating announcement
				try {
					ret.add(createAppRatingAnnouncement(promptState));
				} catch (Throwable ignored) {
					ignored.printStackTrace();
				}
				// Cleared even when creation threw, so the rating row is tried at most once per
				// list.
				promptState = null;
			}
			ret.add(announcement);
		}
		return ret;
	}
	
	/**
	 * The id -1 is what createAnnouncementParams and getViewType use to tell this row apart, and
	 * its sent_time equals the visibleAt that chose its position.
	 */
	private StoreAnnouncement createAppRatingAnnouncement(AppRatingPrompt.PromptState promptState) throws JSONException {
		final String appName = AppFlags.getAppName(controller.getActivity());
		final JSONObject json = new JSONObject();
		json.put("id", -1);
		json.put("store_id", 0);
		json.put("store_name", appName);
		json.put("store_logo_url", ImageLoader.resourceRef(R.drawable.app_cp_logo));
		json.put("subject", "");
		json.put("message", controller.getActivity().getString(R.string.app_rating_prompt_initial_message, appName));
		json.put("sent_time", promptState.visibleAt);
		json.put("priority", 0);
		final StoreAnnouncement ret = new StoreAnnouncement(json);
		return ret;
	}

	@Override
	public void refreshUI() {
		super.refreshUI();
		
		// Reloads the adapter after the base refresh; needs initComponents to have set
		// announcementAdapter.
		announcementAdapter.reload();
	}

	@Override
	public void viewAdded() {
		super.viewAdded();
		
		// Each viewAdded call registers one more listener that refreshes whenever loading starts,
		// then refreshes once right away.
		addModelListener(new EmptyPageListener() {
			@Override public void onLoadingStarted() {
				refreshUI();
			}
		});
		
		refreshUI();
	}
	
}
