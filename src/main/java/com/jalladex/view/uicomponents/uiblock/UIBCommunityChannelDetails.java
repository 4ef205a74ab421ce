/*
 * Shows one community channel as a RecyclerView list and wires its join, leave and invitation
 * buttons to API calls. applyParams builds a UIBParamsAdapter from the given Params, wraps the
 * inputs in a ChannelDetailsAdapterSourceData, and fills the list in three stages: header, member
 * preview and bottom actions. Which bottom buttons appear depends on the channel's
 * membership_data. Each button handler, directly or after a confirmation dialog, sets
 * loadingCallback to true, sends the request and sets it back to false when the request returns.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.SpannedString;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.UiUtils.DialogBuilder;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.RERippleTouchFeedbackView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.HeaderFooterAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.divider.DividerProvider;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelMember;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.community.CommunityPermissions;
import com.jalladex.view.page.community.channel.ChannelMembersPage;
import com.jalladex.view.uicomponents.UIBParamsAdapter;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are added as parameter objects to one adapter in a fixed order, and the adapter is attached
 * to the list only after every row is in place.
 */
public class UIBCommunityChannelDetails extends AbstractUIB<UIBCommunityChannelDetails.Params> {

	public static final int MAX_MEMBERS_PREVIEW_COUNT = 3;

	/**
	 * Passed as the format argument of the hint string so that the inviter name's position can be
	 * found afterwards and replaced.
	 */
	private static final String INVITER_PARAM_STRING_TOKEN = "___INVITER_NAME___";

	/**
	 * Set by initView and read by applyParams, so the layout must be inflated before params are
	 * applied.
	 */
	private RecyclerView mainListView;

	public UIBCommunityChannelDetails(@NonNull Context context) throws Throwable {
		super(context);
	}

	/**
	 * Confirmation step before withdrawing a join request; the request is only sent if the user
	 * chooses the yes action.
	 */
	private void actionCancelChannelJoinRequest(@NonNull ChannelDetailsAdapterSourceData sourceData) {
		UiUtils.showDialog(new DialogBuilder(sourceData.controller.getActivity()).
				setTitleResId(R.string.cancel_request_action_prompt_title).
				setMessageResId(R.string.cancel_request_action_prompt_message).
				setYesTextResId(R.string.cancel).
				setNoTextResId(R.string.no).
				setYesAction(new Runnable() {
					@Override
					public void run() {
						actionCancelChannelJoinRequestConfirm(sourceData);
					}
				}));
	}

	/**
	 * Deletes the request identified by pending_membership_request_id. The loading callback is
	 * switched off whatever isSuccess is, so a failed delete still ends the loading state.
	 */
	private void actionCancelChannelJoinRequestConfirm(@NonNull final ChannelDetailsAdapterSourceData sourceData) {
		NonNullResultCallback.result(sourceData.loadingCallback, true);
		sourceData.controller.getApiManager().deleteChannelMembershipRequest(sourceData.channel.membership_data.pending_membership_request_id, new DeleteRequestCallBack<ChannelMembershipRequest>() {
			@Override
			protected void requestResult(boolean isSuccess) {
				NonNullResultCallback.result(sourceData.loadingCallback, false);
			}
		});
	}

	/**
	 * Used for both open and closed channels; the same post call serves as a direct join or as a
	 * request to join, depending on the channel.
	 */
	private void actionJoinChannel(@NonNull final ChannelDetailsAdapterSourceData sourceData) {
		NonNullResultCallback.result(sourceData.loadingCallback, true);
		sourceData.controller.getApiManager().postChannelMembershipRequest(sourceData.channel.id, new PostRequestCallBack<PlainTextResource>() {
			@Override
			protected void requestResult(@Nullable PlainTextResource result) {
				NonNullResultCallback.result(sourceData.loadingCallback, false);
			}
		});
	}

	/**
	 * Leaving always asks first; the delete call runs only from the dialog's yes action.
	 */
	private void actionLeaveChannel(@NonNull final ChannelDetailsAdapterSourceData sourceData) {
		UiUtils.showDialog(new DialogBuilder(sourceData.controller.getActivity()).
				setMessageResId(R.string.leave_channel_prompt_message).
				setYesTextResId(R.string.action_leave).
				setNoTextResId(R.string.cancel).
				setYesAction(new Runnable() {
					@Override
					public void run() {
						actionLeaveChannelConfirm(sourceData);
					}
				}));
	}

	/**
	 * Removes the member for this channel id, toggling the loading callback around the request as
	 * the other actions do.
	 */
	private void actionLeaveChannelConfirm(@NonNull final ChannelDetailsAdapterSourceData sourceData) {
		NonNullResultCallback.result(sourceData.loadingCallback, true);
		sourceData.controller.getApiManager().deleteChannelMember(sourceData.channel.id, new DeleteRequestCallBack<ChannelMember>() {
			@Override
			protected void requestResult(boolean isSuccess) {
				NonNullResultCallback.result(sourceData.loadingCallback, false);
			}
		});
	}

	/**
	 * Accepting is sent at once, while declining first shows a confirmation dialog; both paths end
	 * in the same confirm method with the chosen flag.
	 */
	private void actionRespondToChannelInvitation(@NonNull final ChannelDetailsAdapterSourceData sourceData, boolean accept) {
		if (accept) {
			actionRespondToChannelInvitationConfirm(sourceData, true);
		} else {
			UiUtils.showDialog(new DialogBuilder(sourceData.controller.getActivity()).
					setMessageResId(R.string.decline_invite_prompt_message).
					setYesTextResId(R.string.decline).
					setNoTextResId(R.string.cancel).
					setYesAction(new Runnable() {
						@Override
						public void run() {
							actionRespondToChannelInvitationConfirm(sourceData, false);
						}
					}));
		}
	}

	/**
	 * Sends the accept or decline answer for the pending request id, reusing the loading on/off
	 * pattern.
	 */
	private void actionRespondToChannelInvitationConfirm(@NonNull final ChannelDetailsAdapterSourceData sourceData, boolean accept) {
		NonNullResultCallback.result(sourceData.loadingCallback, true);
		sourceData.controller.getApiManager().putUserChannelInviteResponse(sourceData.channel.membership_data.pending_membership_request_id, accept, new PutRequestCallBack<PlainTextResource>() {
			@Override
			protected void requestResult(@Nullable PlainTextResource result) {
				NonNullResultCallback.result(sourceData.loadingCallback, false);
			}
		});
	}

	/**
	 * Adds nothing when bottom actions are disabled; otherwise it adds a spacer section and then
	 * one action group chosen by membership state.
	 */
	private void addBottomActionsToAdapter(@NonNull ChannelDetailsAdapterSourceData data) {
		if (!data.displayBottomActionButtons) {
			return;
		}

		addEmptySectionToAdapter(data);

		// Any role_type other than -1 takes the member branch (leave). A role_type of -1 is then
		// split by whether a pending request id exists.
		if(data.channel.membership_data.role_type == -1) {
			if(data.channel.membership_data.pending_membership_request_id == -1) {
				if(data.channel.membership_data.can_join_without_approval) {
					addBottomActionsToAdapterForNonMemberOpen(data);
				} else {
					addBottomActionsToAdapterForNonMemberClosed(data);
				}
			} else {
				// A pending request whose type is neither 1 nor 2 matches no branch, so only the
				// empty spacer section is added.
				if(data.channel.membership_data.pending_membership_request_type == 1) {
					addBottomActionsToAdapterForNonMemberInvited(data);
				} else if(data.channel.membership_data.pending_membership_request_type == 2) {
					addBottomActionsToAdapterForNonMemberRequested(data);
				}
			}
		} else {
			addBottomActionsToAdapterForMember(data);
		}
	}

	/**
	 * Red outlined leave button followed by a separator; the leave itself waits for the dialog in
	 * actionLeaveChannel.
	 */
	private void addBottomActionsToAdapterForMember(@NonNull final ChannelDetailsAdapterSourceData sourceData) {
		//Item of leave channel
		sourceData.rvAdapter.addItem(createUIBParams(sourceData, R.string.leave_channel, true, false).setOnClickListener(new ClickAction(AnalyticsAction.LEAVE_CHANNEL) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				actionLeaveChannel(sourceData);
				callback.performDefault();
			}
		}));
		addSeparatorToAdapter(sourceData);
	}

	private void addBottomActionsToAdapterForNonMemberClosed(@NonNull final ChannelDetailsAdapterSourceData sourceData) {
		//Hint for non-joinable channels
		addHintTextForButtonToAdapter(sourceData, R.string.channel_join_action_hint);

		//Item of join channel
		sourceData.rvAdapter.addItem(createUIBParams(sourceData, R.string.action_request_to_join, false, true).setOnClickListener(new ClickAction(AnalyticsAction.REQUEST) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				actionJoinChannel(sourceData);
				callback.performDefault();
			}
		}));
		addSeparatorToAdapter(sourceData);
	}

	/**
	 * Invitation layout: an inviter hint (skipped when channelMembershipRequest is null), a filled
	 * blue accept button and a filled red decline button. Their 12/4 and 4/12 top/bottom margins
	 * put the pair close together, with wider space above and below.
	 */
	private void addBottomActionsToAdapterForNonMemberInvited(@NonNull final ChannelDetailsAdapterSourceData sourceData) {
		//Hint for pending requests
		addInviterHintTextForButtonsToAdapter(sourceData, sourceData.channelMembershipRequest == null ? null : sourceData.channelMembershipRequest.creator_info.name);

		//Item for accept
		sourceData.rvAdapter.addItem(createUIBParams(sourceData, R.string.accept, false, true).setButtonMarginTopDIP(12).setButtonMarginBottomDIP(4).
			setOnClickListener(new ClickAction(AnalyticsAction.ACCEPT) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				actionRespondToChannelInvitation(sourceData, true);
				callback.performDefault();
			}
		}));

		//Item for decline
		sourceData.rvAdapter.addItem(createUIBParams(sourceData, R.string.decline, true, true).setButtonMarginTopDIP(4).setButtonMarginBottomDIP(12).
			setOnClickListener(new ClickAction(AnalyticsAction.DECLINE) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				actionRespondToChannelInvitation(sourceData, false);
				callback.performDefault();
			}
		}));
		addSeparatorToAdapter(sourceData);
	}

	private void addBottomActionsToAdapterForNonMemberOpen(@NonNull final ChannelDetailsAdapterSourceData sourceData) {
		//Item for join open channel
		sourceData.rvAdapter.addItem(createUIBParams(sourceData, R.string.action_join_channel, false, true).setOnClickListener(new ClickAction(AnalyticsAction.JOIN_CHANNEL) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				actionJoinChannel(sourceData);
				callback.performDefault();
			}
		}));
		addSeparatorToAdapter(sourceData);
	}

	/**
	 * Hint text plus an outlined blue cancel button, whose handler opens the cancel confirmation
	 * dialog.
	 */
	private void addBottomActionsToAdapterForNonMemberRequested(@NonNull final ChannelDetailsAdapterSourceData sourceData) {
		//Hint for pending requests
		addHintTextForButtonToAdapter(sourceData, R.string.channel_cancel_request_action_hint);

		//Item for cancel request
		sourceData.rvAdapter.addItem(createUIBParams(sourceData, R.string.action_cancel_request, false, false).setOnClickListener(new ClickAction(AnalyticsAction.CANCEL_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				actionCancelChannelJoinRequest(sourceData);
				callback.performDefault();
			}
		}));
		addSeparatorToAdapter(sourceData);
	}

	/**
	 * Spacer row used before the member block and before the bottom actions to separate the
	 * sections.
	 */
	private void addEmptySectionToAdapter(@NonNull ChannelDetailsAdapterSourceData data) {
		data.rvAdapter.addItem(new UIBListEmptySection.Params(context));
	}

	/**
	 * The title may wrap without limit. The description row and its separator are added only when
	 * the description is non-empty.
	 */
	private void addHeaderInfoToAdapter(@NonNull ChannelDetailsAdapterSourceData data) {
		data.rvAdapter.addItem(new UIBImageRowItem.Params(data.controller.getActivity()).
				setImage(CommunityPermissions.getChannelImage(data.channel)).
				setHasImageOutline(false).
				setTitle(data.channel.name).
				setTitleMaxLines(Integer.MAX_VALUE));

		if(!CommonUtils.isEmpty(data.channel.description)){
			data.rvAdapter.addItem(new UIBDescription.Params(data.controller.getActivity()).
					setText(data.channel.description).
					setBackgroundColor(Color.WHITE));
			addSeparatorToAdapter(data);
		}
	}

	private void addHintTextForButtonToAdapter(@NonNull ChannelDetailsAdapterSourceData data, @StringRes int textResId) {
		addHintTextForButtonToAdapter(data, new SpannedString(data.controller.getActivity().getString(textResId)));
	}

	/**
	 * Shared by the plain-text overload and the inviter hint; a null text adds no row.
	 */
	private void addHintTextForButtonToAdapter(@NonNull ChannelDetailsAdapterSourceData data, @Nullable Spanned spannedHintText) {
		if (spannedHintText == null) {
			return;
		}

		data.rvAdapter.addItem(new UIBDescription.Params(data.controller.getActivity()).
				setText(spannedHintText)
				.setTextGravity(Gravity.CENTER)
				.setBackgroundColor(Color.WHITE));
	}

	/**
	 * Builds the hint with the inviter name bolded in black; a null name adds no hint.
	 */
	private void addInviterHintTextForButtonsToAdapter(@NonNull ChannelDetailsAdapterSourceData data, @Nullable String inviterName) {
		if (inviterName == null) {
			return;
		}
		// The format string receives the token instead of the real name, so the name's offset is
		// taken from the formatted text itself.
		String pattern = data.controller.getActivity().getString(R.string.channel_pending_request_hint, INVITER_PARAM_STRING_TOKEN);
		int startIdx = pattern.indexOf(INVITER_PARAM_STRING_TOKEN);
		// Example: if the formatted text is "Invited by ___INVITER_NAME___" and the name is "Ana",
		// startIdx is 11 and endIdx is 14. The token is spliced out and the span covers characters
		// 11 to 14, exactly "Ana".
		int endIdx = startIdx + inviterName.length();
		addHintTextForButtonToAdapter(data,
				UiUtils.applyBoldColorSpan(
						pattern.substring(0, startIdx) + inviterName + pattern.substring(startIdx + INVITER_PARAM_STRING_TOKEN.length())
								, Color.BLACK, startIdx, endIdx));
	}

	/**
	 * Skips the whole section when there are no members. The list is never null here because the
	 * source data replaces null with an empty list.
	 */
	private void addMembersToAdapter(@NonNull final ChannelDetailsAdapterSourceData sourceData) {
		if (sourceData.channelMembers.isEmpty()) {
			return;
		}
		addEmptySectionToAdapter(sourceData);
		//Members title heading
		sourceData.rvAdapter.addItem(new UIBListSectionTitle.Params(sourceData.controller.getActivity()).
				setTitleTextResId(R.string.members).
				setActionButtonText(R.string.view_all).
				setActionButtonAction(new ClickAction(AnalyticsAction.VIEW_ALL_MEMBERS) {
					@Override
					public void onClickImpl(View v, @NonNull ActionCallback callback) {
						ChannelMembersPage communityMembersPage = new ChannelMembersPage(sourceData.mainView, sourceData.channel.id);
						sourceData.mainView.replaceTopPage(communityMembersPage);
						callback.performDefault();
					}
				}).
				setBackgroundColor(Color.WHITE));

		// One row per member with a circular image; tapping a row opens that member's profile
		// through the page stack.
		for (final ChannelMember member : sourceData.channelMembers) {
			sourceData.rvAdapter.addItem(new UIBImageRowItem.Params(sourceData.controller.getActivity()).
					setImage(new ImageSource(member.member_info.image_url)).
					setHasCircularImage(true).
					setTitle(member.member_info.name).
					setOnClickListener(new ClickAction(AnalyticsAction.ROW_SELECTION) {
						@Override
						public void onClickImpl(View v, @NonNull ActionCallback callback) {
							ChannelMembersPage.openMemberProfile(sourceData.mainView, member);
							callback.performDefault();
						}
					}));
		}
	}

	/**
	 * Separator rows are among the view types excluded from the adapter's dividers, so they supply
	 * the visible line themselves.
	 */
	private void addSeparatorToAdapter(@NonNull ChannelDetailsAdapterSourceData data) {
		data.rvAdapter.addItem(new UIBHorizontalSeparator.Params(context));
	}

	/**
	 * Picks a red or blue accent. A primary button is filled with the accent and has white text
	 * (style 11); any other button is white with accent text (style 12). The border always uses
	 * the accent. Example: isRed false and isPrimary true give a blue fill, white text and style
	 * 11.
	 */
	@NonNull
	private UIBButton.Params createUIBParams(@NonNull ChannelDetailsAdapterSourceData data, @StringRes int textResId, boolean isRed, boolean isPrimary) {
		int color = UiUtils.getColorRes(
				data.controller.getActivity(), 
				isRed ? R.color.red : R.color.blue);
		
		// style 11: filled button, style 12: outlined button
		int textColor, backgroundColor, style;
		if (isPrimary) {
			backgroundColor = color;
			textColor = Color.WHITE;
			style = 11;
		} else {
			backgroundColor = Color.WHITE;
			textColor = color;
			style = 12;
		}
		// The style attrs are created first, and the background and border colors set afterwards
		// override whatever the style supplied.
		RERippleTouchFeedbackView.Attrs attrs = new RERippleTouchFeedbackView.Attrs(data.controller.getActivity(), null, style);
		attrs.backgroundColor = backgroundColor;
		attrs.borderColor = color;
		
		// The cast narrows the chained result back to UIBButton.Params, so callers can keep
		// setting button margins and listeners.
		return (UIBButton.Params) new UIBButton.Params(data.controller.getActivity()).setButtonMarginDIPH(16).setButtonMarginDIPV(12).
				setText(textResId).
				setTextColor(textColor).
				setREStyle(attrs).
				setBackgroundColor(Color.WHITE);
	}

	/**
	 * Call order fixes the row order on screen: channel header, then members, then action buttons.
	 */
	private void fillListAdapter(@NonNull ChannelDetailsAdapterSourceData data) {
		addHeaderInfoToAdapter(data);
		addMembersToAdapter(data);
		addBottomActionsToAdapter(data);
	}

	/**
	 * Uses the same test as the branch that shows invitation buttons, so callers can tell when a
	 * ChannelMembershipRequest is needed for the inviter hint.
	 */
	public static boolean requiresPendingMembershipObject(@NonNull Channel channel) {
		return channel.membership_data.pending_membership_request_id != -1 
				&& channel.membership_data.pending_membership_request_type == 1;
	}

	/**
	 * Returns early when there is no channel or no controller can be obtained from the context,
	 * leaving the list's current adapter as it is.
	 */
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);

		if (params.channel == null) {
			return;
		}
		MainController controller = MainController.fromContext(context);
		if (controller == null) {
			return;
		}

		// Each row parameter class must be registered here before rows of that kind are added to
		// the adapter.
		UIBParamsAdapter adapter = new UIBParamsAdapter(
				controller.getActivity(), 
				UIBWaitIndicator.Params.class,
				UIBListSectionTitle.Params.class,
				UIBImageRowItem.Params.class,
				UIBDescription.Params.class,
				UIBListEmptySection.Params.class,
				UIBButton.Params.class,
				UIBHorizontalSeparator.Params.class);
		final int descriptionViewType = adapter.getViewType(UIBDescription.Params.class);
		final int buttonViewType = adapter.getViewType(UIBButton.Params.class);
		final int separatorViewType = adapter.getViewType(UIBHorizontalSeparator.Params.class);
		// Description, button and separator rows get no divider; every other view type falls back
		// to the default divider.
		adapter.setDividerProvider(new DividerProvider() {
			@Nullable
			@Override
			protected Drawable getDividerDrawable(@NonNull RecyclerView parent, @NonNull HeaderFooterAdapter adapter, @NonNull View view, @NonNull Drawable defaultDividerDrawable, int viewType) {
				if (viewType == descriptionViewType || viewType == buttonViewType || viewType == separatorViewType) {
					return null;
				}
				return super.getDividerDrawable(parent, adapter, view, defaultDividerDrawable, viewType);
			}
		}
		);

		// A new source data object and adapter are built on every call, so repeated applyParams
		// rebuilds the entire list.
		fillListAdapter(new ChannelDetailsAdapterSourceData(controller, adapter, 
				params.channel, params.channelMembershipRequest, 
				params.channelMembers, params.displayBottomActionButtons, params.loadingCallback));
		mainListView.setAdapter(adapter);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_community_channel_details;
	}

	/**
	 * Looks up the list view that applyParams later fills.
	 */
	@Override
	protected void initView(View uibView) {
		mainListView = (RecyclerView) uibView.findViewById(R.id.ui_block_community_channel_details_listview);
	}

	/**
	 * Builder-style settings for this block; each setter returns this for chaining. Without a
	 * channel, nothing is rendered.
	 */
	public static final class Params extends AbstractUIBParams<UIBCommunityChannelDetails> {
		@Nullable
		private Channel channel;
		@Nullable
		private ChannelMembershipRequest channelMembershipRequest;
		@Nullable
		private List<ChannelMember> channelMembers;
		private boolean displayBottomActionButtons;
		@Nullable
		private NonNullResultCallback<Boolean> loadingCallback;

		public Params(@NonNull Context context) {
			super(context);
		}

		public Params setChannel(@NonNull Channel channel) {
			this.channel = channel;
			return this;
		}

		public Params setChannelMembers(@Nullable List<ChannelMember> channelMembers) {
			this.channelMembers = channelMembers;
			return this;
		}

		public Params setChannelMembershipRequest(@Nullable ChannelMembershipRequest channelMembershipRequest) {
			this.channelMembershipRequest = channelMembershipRequest;
			return this;
		}

		public Params setDisplayBottomActionButtons(boolean displayBottomActionButtons) {
			this.displayBottomActionButtons = displayBottomActionButtons;
			return this;
		}

		public Params setLoadingCallback(@Nullable NonNullResultCallback<Boolean> loadingCallback) {
			this.loadingCallback = loadingCallback;
			return this;
		}
	}

	/**
	 * Immutable bundle holding a controller, the adapter being filled and the channel inputs,
	 * passed to every row builder and captured by click handlers.
	 */
	private static final class ChannelDetailsAdapterSourceData {
		@NonNull
		private final MainController controller;
		@NonNull
		private final MainViewController mainView;
		@NonNull
		private final UIBParamsAdapter rvAdapter;
		@NonNull
		private final Channel channel;
		@Nullable
		private final ChannelMembershipRequest channelMembershipRequest;
		@NonNull
		private final List<ChannelMember> channelMembers;
		private final boolean displayBottomActionButtons;
		@Nullable
		private final NonNullResultCallback<Boolean> loadingCallback;

		private ChannelDetailsAdapterSourceData(@NonNull MainController controller, @NonNull UIBParamsAdapter rvAdapter, 
				@NonNull Channel channel, @Nullable ChannelMembershipRequest channelMembershipRequest, 
				@Nullable List<ChannelMember> channelMembers, boolean displayBottomActionButtons,
				@Nullable NonNullResultCallback<Boolean> loadingCallback) {
			this.controller = controller;
			mainView = controller.getPageStack();
			this.rvAdapter = rvAdapter;
			this.channel = channel;
			this.channelMembershipRequest = channelMembershipRequest;
			// A missing member list becomes an empty list, so addMembersToAdapter can check
			// isEmpty without a null test.
			if(channelMembers == null){
				this.channelMembers = new ArrayList<>();
			} else {
				this.channelMembers = channelMembers;
			}
			this.displayBottomActionButtons = displayBottomActionButtons;
			this.loadingCallback = loadingCallback;
		}
	}

}
