/*
 * Lists the users the current user has blocked and lets them unblock one after a confirm dialog.
 * initComponents wires the list and starts the first load. Each load shows the wait view, replaces
 * the blockedUsers field on a non-null reply, then refreshes the UI, whose refreshUIRun rebuilds
 * every row from that field. Unblocking calls the API and then reloads the whole list, so the rows
 * are rebuilt from a new server reply rather than edited locally.
 */
package com.jalladex.view.page.account2;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.UIBParamsArrayAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBUserRowItem;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public class BlockedUsersPage extends ClosableSubPage {
	
	private UIBParamsArrayAdapter adapter;
	private TextView emptyView;
	/**
	 * Starts empty rather than null, so the loop and isEmpty check in refreshUIRun work before any
	 * reply arrives.
	 */
	private List<User> blockedUsers = new ArrayList<>();
	
	public BlockedUsersPage(@NonNull MainViewController mainView) {
		super(mainView);
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.PRIVACY_SETTINGS;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_blocked_users;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.blocked_users;
	}
	
	@Override
	protected void initComponents(View rootLayout) {
		ListView listView = rootLayout.findViewById(R.id.subpage_blocked_users_listview);
		emptyView = rootLayout.findViewById(R.id.subpage_blocked_users_empty_textview);
		adapter = new UIBParamsArrayAdapter(controller.getActivity(), UIBUserRowItem.Params.class);
		listView.setAdapter(adapter);
		loadBlockedUsers();
	}
	
	private void loadBlockedUsers() {
		setWaitViewVisible(true);
		controller.getApiManager().getCurrentUserBlockList(new GetRequestCallBack<ResourcesListResource<User>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<User> result) {
				// On a failed request the result is null and the previous list is kept, so the
				// rows shown stay as they were.
				if (result != null) {
					blockedUsers = result.resourcesList;
				}
				setWaitViewVisible(false);
				refreshUI();
			}
		});
	}
	
	private void confirmUnblock(@NonNull final User user) {
		UiUtils.showDialog(new UiUtils.DialogBuilder(controller.getActivity())
				.setMessage(controller.getActivity().getString(R.string.unblock_x_question, user.firstname + " " + user.lastname))
				.setYesTextResId(R.string.unblock).setNoTextResId(R.string.no).setYesAction(new Runnable() {
					@Override
					public void run() {
						// The wait view stays up through the unblock and the reload that follows,
						// since loadBlockedUsers shows it again and only that reload's reply hides
						// it.
						setWaitViewVisible(true);
						controller.getApiManager().unblockUser(user.id, new PutRequestCallBack<User>() {
							@Override
							protected void requestResult(@Nullable User result) {
								// Reloads whatever the unblock result is, null included, so even a
								// failed unblock ends with a freshly loaded list.
								loadBlockedUsers();
							}
						});
					}
				}));
	}
	
	@Override
	protected void refreshUIRun() {
		super.refreshUIRun();
		// Clearing first keeps rows from piling up across reloads, because every refresh adds the
		// full list again.
		adapter.clear();
		for (final User user : blockedUsers) {
			adapter.add(new UIBUserRowItem.Params(controller.getActivity()).setUser(user)
					.setOnClickListener(new ClickAction(AnalyticsAction.ROW_SELECTION) {
						@Override
						public void onClickImpl(View clickedView, @NonNull ActionCallback callback) {
							confirmUnblock(user);
							callback.performDefault();
						}
					}));
		}
		adapter.notifyDataSetChanged();
		// Shows the empty text only when the list holds no users, and hides it otherwise.
		emptyView.setVisibility(blockedUsers.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
