/*
 * Shows another user's profile: a header filled from the page's otherUser, a bar to accept or
 * decline a friend request they sent, and a column of option rows for friendship and messaging.
 * refreshContent copies the friendship flags from the User and calls refreshOptions, which
 * rebuilds the rows from those flags plus two in-progress flags. Each friendship action sets an
 * in-progress flag, re-renders, calls the API, then updates the flags in its callback and
 * re-renders again. refreshOptions uses the views looked up in initPageViews, so those must be
 * bound before content is refreshed. onUserAction offers blocking or unblocking the user through a
 * choice dialog followed by a confirmation dialog.
 */
package com.jalladex.view.page.chat;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.UiUtils.ChoiceDialogBuilder;
import com.jalladex.androidutils.UiUtils.ChoiceDialogStyle;
import com.jalladex.androidutils.UiUtils.ChoiceItemStyle;
import com.jalladex.androidutils.UiUtils.DialogBuilder;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.account.ProfilePageBuilder;
import com.jalladex.view.page.account.ProfilePageBuilder.ProfileViewHolder;
import com.jalladex.view.page.community.CommunityPermissions;
import com.jalladex.view.uicomponents.uiblock.UIBHorizontalSeparator;
import com.jalladex.view.uicomponents.uiblock.UIBLeftNeutralColorIconRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.readyeducation.vistacollege.R;

public class OtherUserProfilePage extends UserPageDelegate {

	private ProfileViewHolder headerView;
	
	/**
	 * The accept/decline bar; refreshOptions shows it only while a received request is open or a
	 * response to it is pending.
	 */
	private View friendRequestContainer;
	private View acceptRequestButton;
	private View declineRequestButton;
	/**
	 * Emptied and refilled on every refreshOptions call.
	 */
	private LinearLayout otherOptionsContainer;
	
	/**
	 * Stays null until refreshContent sees a non-null otherUser; refreshOptions does nothing while
	 * it is null.
	 */
	@Nullable
	private Integer userId = null;
	/**
	 * These flags start from the User in refreshContent and are then changed by the API callbacks,
	 * so results show without reloading the user.
	 */
	private boolean isFriend = false;
	private boolean hasReceivedRequest;
	private boolean hasSentRequest;
	
	/**
	 * isRequestInProgress covers the add-friend and unfriend calls, and isFriendActionInProgress
	 * covers accept and decline; each is set before its call and cleared in the callback.
	 */
	private boolean isRequestInProgress = false;
	private boolean isFriendActionInProgress = false;
	
	OtherUserProfilePage(MainController controller, MainViewController mainView, UserProfilePage subPage) {
		super(controller, mainView, subPage);
	}
	
	/**
	 * Every option row is followed by a separator. Status rows pass a null action.
	 */
	private void addOptionRow(LinearLayout container, int titleRessourceId, int iconRessourceId, @Nullable ClickAction onClickAction) {
		container.addView(UIBlocksContainer.createUIBlock(controller.getActivity(), new 
				UIBLeftNeutralColorIconRowItem.Params(controller.getActivity()).setIconImageResId(iconRessourceId).setTitle(titleRessourceId).setOnClickListener(onClickAction)).getInflatedView());
		container.addView(UIBlocksContainer.createUIBlock(controller.getActivity(), new 
				UIBHorizontalSeparator.Params(controller.getActivity())).getInflatedView());
		
	}
	
	
	/**
	 * API callbacks re-render through this so that view changes run on the activity's UI thread,
	 * whichever thread delivers the result.
	 */
	private void refreshOnUiThread() {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshOptions();
			}
		});
	}
	
	/**
	 * Branch priority is: friend, then a pending accept or decline, then a pending add or
	 * unfriend, then a received request, then a sent request, otherwise Add friend. For example,
	 * isFriend false, hasReceivedRequest true and isFriendActionInProgress true gives a visible
	 * bar with both buttons disabled. The Message row is appended after every branch when chat is
	 * enabled.
	 */
	private void refreshOptions() {
		if (userId == null) {
			return;
		}
		
		// Without clearing, each refresh would append duplicate rows.
		otherOptionsContainer.removeAllViews();
		
		if (isFriend) {
			friendRequestContainer.setVisibility(View.GONE);
			
			// Add Unfriend
			addOptionRow(otherOptionsContainer, R.string.friends, R.drawable.items_users, new ClickAction(AnalyticsAction.OPEN_REMOVE_FRIEND_DIALOG) {
				@Override
				public void onClickImpl(View clickedView, @NonNull ActionCallback actionCallback) {
					

					if(page.otherUser == null) {
						return;
					}
					final User ouser = page.otherUser;
					UiUtils.showDialog(new DialogBuilder(controller.getActivity())
							.setMessage(controller.getActivity().getString(R.string.unfriend_x_question, ouser.username))
							.setYesText(controller.getActivity().getString(R.string.unfriend))
							.setNoText(controller.getActivity().getString(R.string.cancel))
							.setYesAction(
									new Runnable() {
									@Override
									public void run() {
										
										// The friend branch does not check isRequestInProgress, so
										// the Friends row stays during the call. After success,
										// isFriend and the flag are both false, and the Add friend
										// row replaces it.
										isRequestInProgress = true;
										refreshOnUiThread();
										
										controller.getApiManager().removeFriend(userId, new PutRequestCallBack<User>() {
											@Override
											protected void requestResult(@Nullable User result) {
	
												// On success the user is no longer a friend;
												// the UI is refreshed either way.
												if(result != null) {
													
													// On a null result isFriend stays true, and the same
													// Friends row is rebuilt.
													isFriend = false;
														
												}
												
												isRequestInProgress = false;
												refreshOnUiThread();
												
											}
	
										});
									}
							}));
							// This runs as soon as the dialog is shown, not after the user
							// confirms.
							actionCallback.performDefault();
						}

				});
			
		}
		else {
			// Keeps the bar on screen but disabled, so a second response can't be sent while one
			// is pending.
			if (isFriendActionInProgress) {
				friendRequestContainer.setVisibility(View.VISIBLE);
				acceptRequestButton.setEnabled(false);
				declineRequestButton.setEnabled(false);
			} else if (isRequestInProgress) {
				friendRequestContainer.setVisibility(View.GONE);
				
				// A placeholder with no action while an add-friend or unfriend call is pending.
				addOptionRow(otherOptionsContainer, R.string.working, R.drawable.items_trash, null);
			} else {
				if (hasReceivedRequest) {
					friendRequestContainer.setVisibility(View.VISIBLE);
					acceptRequestButton.setEnabled(true);
					declineRequestButton.setEnabled(true);
				} else if (hasSentRequest) {
					friendRequestContainer.setVisibility(View.GONE);
					
					addOptionRow(otherOptionsContainer, R.string.friend_request_sent, R.drawable.items_users, null);
				} else {
					friendRequestContainer.setVisibility(View.GONE);
					
					ClickAction onClickAction = new ClickAction(AnalyticsAction.ADD_FRIEND) {
						@Override
						public void onClickImpl(View clickedView, @NonNull ActionCallback actionCallback) {
							// Stops a second tap from sending another request before the re-render
							// replaces this row.
							if (isRequestInProgress) { return; }
							
							isRequestInProgress = true;
							refreshOnUiThread();
							
							controller.getApiManager().sendFriendRequest(userId, new PostRequestCallBack<FriendRequest>() {
								@Override
								protected void requestResult(@Nullable FriendRequest result, int responseCode, String errorMessage) {
									isRequestInProgress = false;
									if (result == null) {
										// A 403 shows the blocked-user error. Any other failure
										// silently brings back the Add friend row.
										if(responseCode == 403) {
											UiUtils.showDialog(new DialogBuilder(controller.getActivity()).setTitleResId(R.string.error).setMessageResId(R.string.user_is_blocked_cannot_send_request));
										}
									} else {
										// On success the next refresh shows the "request sent" row
										// instead of Add friend.
										hasSentRequest = true;
									}
									
									refreshOnUiThread();
								}
							});

							actionCallback.performDefault();
						}
					};
					
					addOptionRow(otherOptionsContainer, R.string.add_friend, R.drawable.items_trash, onClickAction);
				}
			}
		}

		// Add Message button
		if(controller.getUserSession().getSectionModel().isChatEnabled()) {
			ClickAction onClickAction = new ClickAction(AnalyticsAction.OPEN_OTHER_USER_CHAT) {
				@Override
				public void onClickImpl(View clickedView, @NonNull ActionCallback actionCallback) {
					// userId is non-null here, because refreshOptions returns early while it is
					// null and nothing resets it.
					CommunityPermissions.openUserProfile(mainView, userId, 1);

					actionCallback.performDefault();
				}
			};
			addOptionRow(otherOptionsContainer, R.string.message, R.drawable.items_mail, onClickAction);
		}
	}
	
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_other_user_profile;
	}

	@Override
	public void initPageViews(View pageView) {
		
		headerView = new ProfileViewHolder(pageView);
		
		friendRequestContainer = pageView.findViewById(R.id.component_other_profile_footer_receive_friendship_request_container);
		acceptRequestButton = pageView.findViewById(R.id.component_other_profile_footer_receive_friendship_request_accept_button);
		declineRequestButton = pageView.findViewById(R.id.component_other_profile_footer_receive_friendship_request_decline_button);
		
		otherOptionsContainer = (LinearLayout) pageView.findViewById(R.id.component_other_profile_footer_other_options_container);
		
		acceptRequestButton.setOnClickListener(new ClickAction(AnalyticsAction.ACCEPT) {
			@Override
			public void onClickImpl(View clickedView, @NonNull ActionCallback actionCallback) {
				// otherUser is read at click time, not when the listener is attached.
				final User ouser = page.otherUser;
				if(ouser == null) {
					return;
				}
				
				UiUtils.showDialog(new UiUtils.DialogBuilder(controller.getActivity()).setMessageResId(R.string.confirm_request_question)
						.setCancelTextResId(R.string.cancel).setYesTextResId(R.string.yes).setYesAction(new Runnable() {
					
					@Override
					public void run() {

						isFriendActionInProgress = true;
						refreshOnUiThread();

						// If acceptance succeeds, isFriend turns true, so refreshOptions takes the
						// friend branch and hides the bar. hasReceivedRequest is left unchanged.
						FriendRequestResponder.respondToFriendRequest(controller, ouser.id, true, new NonNullResultCallback<Boolean>() {
							@Override
							public void result(@NonNull Boolean success) {

								isFriendActionInProgress = false;
								if (Boolean.TRUE.equals(success)) {
									isFriend = true;
								}

								refreshOnUiThread();
							}

						});
					}
				}));

				actionCallback.performDefault();
			}
		});
		
		declineRequestButton.setOnClickListener(new ClickAction(AnalyticsAction.DECLINE) {
			@Override
			public void onClickImpl(View clickedView, @NonNull ActionCallback actionCallback) {
				final User ouser = page.otherUser;
				if(ouser == null) {
					return;
				}
				
				UiUtils.showDialog(new DialogBuilder(controller.getActivity()).setMessageResId(R.string.decline_request_question).setCancelTextResId(R.string.cancel)
						.setYesTextResId(R.string.yes).setYesAction(new Runnable() {
					
					@Override
					public void run() {

						isFriendActionInProgress = true;
						refreshOnUiThread();

						// If declining succeeds, hasReceivedRequest is cleared, so the bar hides
						// and the sent-request or Add friend row appears instead.
						FriendRequestResponder.respondToFriendRequest(controller, ouser.id, false, new NonNullResultCallback<Boolean>() {
							@Override
							public void result(@NonNull Boolean success) {
								
								isFriendActionInProgress = false;
								
								if (Boolean.TRUE.equals(success)) {
									hasReceivedRequest = false;
								
								} 

								refreshOnUiThread();
								
							}

						});
					}
				}));
				
				actionCallback.performDefault();
			}
		});
		
	}

	/**
	 * Block is offered only when is_blocked is exactly FALSE; a null or TRUE value leads to the
	 * unblock branch. The chosen title, texts and action feed a one-item choice dialog, whose item
	 * opens a yes/no confirmation that runs yesAction.
	 */
	@Override
	protected void onUserAction(@NonNull final User ouser, @NonNull ActionCallback actionCallback) {
		int title;
		final String message;
		final String yes;
		final String no;
		Runnable yesAction;

		
		if(Boolean.FALSE.equals(ouser.is_blocked)) {
			title = R.string.block_this_user;
			message = controller.getActivity().getString(R.string.block_x_question, ouser.username);
			yes = controller.getActivity().getString(R.string.block);
			no  = controller.getActivity().getString(R.string.cancel);
			
			yesAction = new Runnable() {
				@Override
				public void run() {
					// The wait view covers the call. On failure it is hidden again. On success a
					// blocklist notice is shown and the subpage closes.
					page.setWaitViewVisible(true);
					controller.getApiManager().blockUser(ouser.id, new PutRequestCallBack<User>() {
						@Override
						public void requestResult(User result, int responseCode, String errorMessage) {
							if (result == null) {
								page.setWaitViewVisible(false);
								return;
							}
							UiUtils.showDialog(new DialogBuilder(controller.getActivity()).setTitleResId(R.string.added_to_blocklist).setMessageResId(R.string.how_to_unblock_message));

							page.closeSubPage();

						}
					});
				}
			};

		} else {
			title = R.string.unblock_this_user;
			message = controller.getActivity().getString(R.string.unblock_x_question, ouser.username);
			yes = controller.getActivity().getString(R.string.unblock);
			no  = controller.getActivity().getString(R.string.cancel);
			
			yesAction = new Runnable() {
				@Override
				public void run() {
					page.setWaitViewVisible(true);
					controller.getApiManager().unblockUser(ouser.id, new PutRequestCallBack<User>() {
						@Override
						public void requestResult(User result, int responseCode, String errorMessage) {
							// The UI is refreshed whatever the result, including a null one.
							page.refreshUI();
						}
					});
				}
			};
		}

		ChoiceDialogBuilder choice = new ChoiceDialogBuilder(controller.getActivity(), ChoiceDialogStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_TOP_RIGHT);
		choice.addItem(AnalyticsAction.DIALOG_OPTION_BLOCK)
				.setLabelResId(title).setStyle(ChoiceItemStyle.LIGHT_NO_BORDERS)
				.setAction(new Runnable() {
					@Override
					public void run() {
						DialogBuilder builder = new DialogBuilder(controller.getActivity())
								.setMessage(message)
									.setYesText(yes)
									.setNoText(no)
									.setYesAction(yesAction);
						
						UiUtils.showDialog(builder);
					}
				});

		UiUtils.showChoiceDialog(choice);

		// This runs right after the choice dialog is shown, before any option is picked.
		actionCallback.performDefault();
	}
	
	@Override
	public int getTitleStringResId() {
		return R.string.profile;
	}

	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.OTHER_USER_PROFILE;
	}

	
	@Override
	public void refreshContent() {
		final User ouser = page.otherUser;
		
		// The header is updated even when otherUser is null. In that case the flags and options
		// below keep their earlier state.
		ProfilePageBuilder.showProfileOnUiThread(controller, headerView, ouser, true);
		
		if (ouser == null) {
			return;
		}
		
		userId = ouser.id;
		// Boolean.TRUE.equals treats a null field as false, so missing friendship data counts as
		// no relation.
		isFriend = Boolean.TRUE.equals(ouser.is_friend);
		hasReceivedRequest = Boolean.TRUE.equals(ouser.pending_friend_request_received);
		hasSentRequest = Boolean.TRUE.equals(ouser.pending_friend_request_sent);
		
		refreshOptions();
	}
}
