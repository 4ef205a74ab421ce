/*
 * Shows the user session's groups of store/club and calendar type as an image-and-title list, and
 * opens the matching detail page when a row is chosen. The groups come from the session's group
 * model. viewAdded asks the status manager to load them, and its result, like each focus event,
 * calls refreshUI. refreshUI reloads the adapter, so loadItems filters and sorts the current model
 * again. When nothing is listed, the adapter's header offers a button to browse groups.
 */
package com.jalladex.view.page.account;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.listview.PagingListAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.ItemBinder;
import com.jalladex.androidutils.view.uicomponents.recyclerview.loadmore.ListCallback;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.calendar.SchoolCalendarDetailsPage;
import com.jalladex.view.page.deals.StorePage;
import com.jalladex.view.page.directory.StoreListPage;
import com.jalladex.view.uicomponents.ResourceRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyGroupsPage extends ClosableSubPage {
	
	/**
	 * Created in initComponents. refreshUI dereferences it, so refreshUI must not run before
	 * initComponents.
	 */
	private ResourceRecyclerAdapter<SocialGroup> groupAdapter;
	
	public MyGroupsPage(@NonNull MainViewController mainView) {
		super(mainView);
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_my_groups;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.my_groups;
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.MY_GROUPS;
	}
	
	@Override
	protected void initComponents(View parentView) {
		RERecyclerView listView = parentView.findViewById(R.id.subpage_my_groups_listview);
		groupAdapter = createGroupAdapter(listView);
		listView.setAdapter(groupAdapter);
		
		groupAdapter.setItemBinder(new ItemBinder<AbstractUIBParams>() {
			
			@Override
			public void bind(@Nullable AbstractUIBParams itemParams, @NonNull final ActionCallback actionCallback) {
				// A row with no associated group is ignored, and the action callback is not
				// performed.
				SocialGroup group = (SocialGroup) AbstractUIBParams.getAssociatedObject(itemParams);
				if (group == null) {
					return;
				}
				
				SocialGroup.SocialGroupType groupType = SocialGroup.SocialGroupType.getSocialGroupType(group);
				
				// Calendar groups open calendar details and store/club groups open a store page,
				// both keyed by related_obj_id rather than the group's own id. Any other type
				// opens nothing but still reaches the callback below.
				if (groupType == SocialGroup.SocialGroupType.TYPE_CALENDAR) {
					openPage(new SchoolCalendarDetailsPage(mainView, group.related_obj_id));
				} else if (groupType == SocialGroup.SocialGroupType.TYPE_STORE_CLUB) {
					openPage(new StorePage(mainView, group.related_obj_id));
				}
				
				// The group's own id is handed to the action callback as its extra value.
				actionCallback.performWithExtra(group.id);
			}
			
		});
		
		// Regaining focus only reloads the list from the model as it stands; it does not fetch
		// groups again.
		addModelListener(new EmptyPageListener() {
			
			@Override
			public void onFocus() {
				refreshUI();
			}
			
		});
	}
	
	@NonNull
	private ResourceRecyclerAdapter<SocialGroup> createGroupAdapter(RERecyclerView listView) {
		return new ResourceRecyclerAdapter<SocialGroup>(controller.getActivity(), listView) {
			
			@NonNull
			@Override
			protected AbstractUIBParams toParams(@NonNull SocialGroup group) {
				// Each row shows the group's image URL and name; no other group field reaches the
				// row.
				return new UIBImageRowItem.Params(MyGroupsPage.this.controller.getActivity())
						.setImage(new ImageLoader.ImageSource(group.image_url))
						.setTitle(group.name);
			}
			
			@Override
			protected int getViewType(@NonNull SocialGroup group) {
				return group.id;
			}
			
			@Override
			protected int getRefreshSize() {
				// loadItems ignores startIndex and maxCount and delivers the whole filtered list
				// in one call, so the refresh size is left unbounded.
				return Integer.MAX_VALUE;
			}
			
			@Override
			protected void loadItems(int startIndex, int maxCount, @NonNull ListCallback<SocialGroup> callback) {
				// The list is rebuilt from the model on every call. For example, a model of five
				// groups, two of them of other types, yields three rows.
				List<SocialGroup> groups = new ArrayList<>();
				for (SocialGroup group : MyGroupsPage.this.controller.getUserSession().getGroupModel().getSocialGroups()) {
					if (SocialGroup.SocialGroupType.isSocialGroupOfType(group,
							SocialGroup.SocialGroupType.TYPE_STORE_CLUB, SocialGroup.SocialGroupType.TYPE_CALENDAR)) {
						groups.add(group);
					}
				}
				
				// The rows are ordered with the name comparator before delivery, so the row order
				// does not follow the model's order.
				Collections.sort(groups, SocialGroup.SOCIAL_GROUP_BY_NAME_COMPARATOR);
				
				callback.onDataChanged(groups);
			}
			
			@Override
			protected View createHeaderView() {
				// An empty-state footer view serves as the header. Its button opens the store list
				// with 0 and then runs the callback's default handling.
				return PagingListAdapter.createEmptyStateFooter(
						MyGroupsPage.this.controller.getActivity(),
						R.drawable.ic_error_joingroups,
						MyGroupsPage.this.controller.getActivity().getString(R.string.no_groups),
						MyGroupsPage.this.controller.getActivity().getString(R.string.browse_groups),
						new ClickAction(AnalyticsAction.BROWSE_GROUPS) {
							
							@Override
							public void onClickImpl(View v, @NonNull ActionCallback callback) {
								openPage(new StoreListPage(mainView, Integer.valueOf(0)));
								callback.performDefault();
							}
							
						});
			}
			
		};
	}
	
	@Override
	public void refreshUI() {
		groupAdapter.reload();
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		// The groups are loaded into the model, and the list reloads when the callback fires. The
		// result value itself is not used.
		controller.getStatusManager().loadSocialGroups(new ResultCallback<Void>() {
			
			@Override
			public void result(@Nullable Void result) {
				refreshUI();
			}
			
		});
	}
	
}
