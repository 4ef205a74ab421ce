/*
 * Lists the members who liked a post, leaving the actual loading to subclasses through loadLikers.
 * initComponents builds a paging recycler adapter whose loadItems calls loadLikers with the
 * requested start index and count. It forwards the resulting list, possibly null, to
 * onDataChanged. Each row is a user row built from a member. A click opens that member through
 * CommunityPermissions and reports the member id, and reload starts the first load.
 */
package com.jalladex.view.page.community.wall;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.ItemBinder;
import com.jalladex.androidutils.view.uicomponents.recyclerview.loadmore.ListCallback;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.community.CommunityPermissions;
import com.jalladex.view.uicomponents.AssociatedObjectRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBUserRowItem;
import com.readyeducation.vistacollege.R;

import java.util.List;

public abstract class WhoLikedPostPage extends ClosableSubPage {
	
	protected WhoLikedPostPage (MainViewController mainView) {
		super(mainView);
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext () {
		return AnalyticsContext.WHO_LIKED_POST_LIST;
	}
	
	@Override
	public int getLayoutID () {
		return R.layout.subpage_who_liked_post;
	}
	
	@Override
	protected int getTitleStringResId () {
		return R.string.people_who_liked;
	}
	
	@Override
	public void initComponents (View rootView) {
		REPullRecyclerView list = rootView.findViewById(R.id.subpage_who_liked_post_listview);
		// The adapter holds members and renders them with UIBUserRowItem.Params.
		final AssociatedObjectRecyclerAdapter<CommunityMemberInterface> adapter = new AssociatedObjectRecyclerAdapter<CommunityMemberInterface>(mainView.getController()
				.getActivity(), list, UIBUserRowItem.Params.class) {
			
			@NonNull
			@Override
			protected AbstractUIBParams toParams (@NonNull CommunityMemberInterface associatedObject) {
				return new UIBUserRowItem.Params(controller.getActivity()).setUser(associatedObject);
			}
			
			@Override
			protected int getViewType (@NonNull CommunityMemberInterface associatedObject) {
				// Each member id serves as its own view type.
				return associatedObject.getId();
			}
			
			@Override
			protected void loadItems (int startIndex, int count, @NonNull final ListCallback callback) {
				loadLikers(startIndex, count, new ResultCallback<List<CommunityMemberInterface>>() {
					@Override
					public void result (@Nullable List<CommunityMemberInterface> likers) {
						callback.onDataChanged(likers);
					}
				});
			}
		};
		
		// The adapter is attached first, then the click binder is set, then reload runs.
		list.setAdapter(adapter);
		
		adapter.setItemBinder(new ItemBinder<AbstractUIBParams>() {
			
			@Override
			public void bind (@Nullable AbstractUIBParams params, @NonNull ActionCallback callback) {
				// The member is recovered from the row params' associated object. If it is null,
				// the click is dropped and the callback is not invoked.
				final CommunityMemberInterface clickedMember = (CommunityMemberInterface) AbstractUIBParams.getAssociatedObject(params);
				if (clickedMember == null) return;
				
				CommunityPermissions.openMember(mainView, clickedMember);
				
				callback.performWithExtra(clickedMember.getId());
			}
		});
		
		adapter.reload();
	}
	
	/**
	 * Receives the range the adapter pages in (startIndex, count) and must deliver a list, or
	 * null, to callback; the result goes unchanged to onDataChanged.
	 */
	protected abstract void loadLikers (int startIndex, int count, @NonNull ResultCallback<List<CommunityMemberInterface>> callback);
}
