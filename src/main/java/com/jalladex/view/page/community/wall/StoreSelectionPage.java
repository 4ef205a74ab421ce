/*
 * Lets the user pick whom to act as: themself, through a header row, or one of the stores that
 * getUseAsHosts returns page by page. Choosing a store first fetches that store's channels as a
 * member. It then saves the store together with its channels in the group model and closes the
 * page. Choosing the header row saves null straight away. Rows take their title, description,
 * circular image and view type from store fields, and the header row is hidden while search text
 * is present.
 */
package com.jalladex.view.page.community.wall;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.ItemBinder;
import com.jalladex.androidutils.view.uicomponents.recyclerview.loadmore.ListCallback;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.resource.ResourceImageRowPage;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.readyeducation.vistacollege.R;

import java.util.List;

public class StoreSelectionPage extends ResourceImageRowPage {
	
	/**
	 * Current-user header row; stays null when there is no current user, and loadPage then skips
	 * toggling it.
	 */
	@Nullable
	private View userBlockView;
	
	public StoreSelectionPage (@NonNull MainViewController mainView) {
		super(mainView);
	}
	
	protected String getStoreName (@NonNull Store store) {
		return store.name;
	}
	
	protected int getStoreId (@NonNull Store store) {
		return store.id;
	}
	
	protected String getStoreDescription (@NonNull Store store) {
		return store.description;
	}
	
	protected ImageSource getStoreLogo (@NonNull Store store) {
		return new ImageSource(store.logo_url);
	}
	
	/**
	 * May be reached from the channel request's callback, so it does nothing at all, neither
	 * saving nor closing, once the page is killed.
	 */
	private void submitStoreChannels (@Nullable Store store, @Nullable List<Channel> channels) {
		if (killed) return;
		
		NonNullPair<CommunityMemberInterface.UseAsMemberInfo, List<Channel>> enableDisableGroupsPair = null;
		// A pair is saved only when both store and channels are non-null; otherwise null is passed
		// to saveStoreSelection.
		if (store != null && channels != null) {
			enableDisableGroupsPair = new NonNullPair<>(new CommunityMemberInterface.UseAsMemberInfo(CommunityMemberInterface.CommunityMemberType.STORE, store.id, store.logo_url
					, store.name), channels);
		}
		
		controller.getUserSession().getGroupModel().saveStoreSelection(enableDisableGroupsPair);
		
		closeSubPageAsAutomaticAction();
	}
	
	private void selectStore (@Nullable final Store store) {
		// A null store comes from the user's own header row: it is saved as null with no request.
		if (store == null) {
			submitStoreChannels(null, null);
			return;
		}
		
		// The wait view covers the channel fetch. On success the page closes; on a null result it
		// is hidden and the page stays open for another choice.
		setWaitViewVisible(true);
		controller.getApiManager().getAllChannelsAsMember(new CommunityMemberInterface.UseAsMemberInfo(CommunityMemberInterface.CommunityMemberType.STORE, store.id), new ResultCallback<List<Channel>>() {
			
			@Override
			public void result (@Nullable List<Channel> channels) {
				
				if (channels == null) {
					setWaitViewVisible(false);
					return;
				}
				
				submitStoreChannels(store, channels);
			}
		});
	}
	
	@Override
	protected String describeResource (@NonNull AbstractResource resource) {
		return getStoreDescription((Store) resource);
	}
	
	@Override
	protected void loadPage (int startIndex, int endIndex, @NonNull final String searchText, @NonNull final ListCallback callback) {
		// The header toggle is posted with runOnUiThread. An empty searchText shows the header,
		// and any text hides it.
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run () {
				if (userBlockView == null) return;
				userBlockView.setVisibility(CommonUtils.isEmpty(searchText) ? View.VISIBLE : View.GONE);
			}
		});
		
		// The range and search text go straight to the request, and its result, null included, is
		// handed to callback.setData.
		controller.getApiManager().getUseAsHosts(startIndex, endIndex, searchText, new GetRequestCallBack<ResourcesListResource<Store>>() {
			
			@Override
			protected void requestResult (@Nullable ResourcesListResource<Store> result) {
				callback.setData(result);
			}
		});
	}
	
	@Override
	protected String resourceTitle (@NonNull AbstractResource resource) {
		return getStoreName((Store) resource);
	}
	
	@Override
	protected boolean usesCircularImage () {
		return true;
	}
	
	@Override
	protected ImageSource resourceImage (@NonNull AbstractResource resource) {
		return getStoreLogo((Store) resource);
	}
	
	@Override
	protected int viewTypeFor (@NonNull AbstractResource resource) {
		// Each store id serves as its own view type.
		return getStoreId((Store) resource);
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext () {
		return AnalyticsContext.COMMUNITY_USE_AS_SELECTION;
	}
	
	@Override
	protected int getTitleStringResId () {
		return R.string.use_as_title;
	}
	
	@Override
	public void initComponents (View rootView) {
		super.initComponents(rootView);
		
		User user = controller.getUserService().getCurrentUser();
		if (user != null) {
			
			// Header row built from the user's avatar thumbnail and username; a click selects no
			// store.
			userBlockView = UIBlocksContainer.createUIBlock(controller.getActivity(), new UIBImageRowItem.Params(controller.getActivity()).setImage(new ImageSource(user.avatar_thumb_url))
					.setHasCircularImage(true)
					.setTitle(user.username)
					.setOnClickListener(new ClickAction(AnalyticsAction.ROW_SELECTION) {
						
						@Override
						public void onClickImpl (View v, @NonNull ActionCallback callback) {
							selectStore(null);
							callback.performDefault();
						}
					})).getInflatedView();
			addHeaderView(userBlockView);
		}
		
		// A store click saves that store and passes its id, or null, as the click's extra.
		setItemClickListener(new ItemBinder<Store>() {
			
			@Override
			public void bind (@Nullable Store store, @NonNull ActionCallback callback) {
				selectStore(store);
				callback.performWithExtra(store == null ? null : store.id);
			}
		});
	}
}
