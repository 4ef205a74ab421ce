/*
 * Drawer header block that shows either the signed-in user or the community identity they are
 * currently acting as. Callers fill a Params with two optional click actions. applyParams reads
 * the current user and the group model's use-as data from the MainController, then picks the
 * avatar, name and trailing action button from whichever identity is active. It enables the
 * identity picker only when the social feature is on. initView has to run before applyParams,
 * because applyParams writes straight into the views that initView looks up.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.utils.tuple.NonNullPair;
import com.readyeducation.vistacollege.R;

import java.util.List;

public class UIBCommunityDrawerHeader extends AbstractUIB<UIBCommunityDrawerHeader.Params> {
	
	/**
	 * Holds the two optional actions; both setters return this so calls can be chained.
	 */
	public static final class Params extends AbstractUIBParams<UIBCommunityDrawerHeader> {
		
		private @Nullable ClickAction useAsSelectionButtonAction;
		private @Nullable ClickAction notificationSettingsButtonAction;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setNotificationSettingsButtonAction(ClickAction notificationSettingsButtonAction) {
			this.notificationSettingsButtonAction = notificationSettingsButtonAction;
			return this;
		}
		
		public Params setUseAsSelectionButtonAction(@Nullable ClickAction useAsSelectionButtonAction) {
			this.useAsSelectionButtonAction = useAsSelectionButtonAction;
			return this;
		}
		
	}
	
	private View           useAsContainer;
	private UIBVThumbImage avatarImageView;
	private TextView       nameTextView;
	private View           dropdownIcon;
	private View           actionButton;
	
	public UIBCommunityDrawerHeader(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		MainController controller = MainController.fromContext(context);
		// With no controller or no signed-in user the method returns early, so the views keep
		// whatever an earlier call put in them.
		if (controller == null) { return; }
		
		User user = controller.getUserService().getCurrentUser();
		if (user == null) { return; }
		
		ImageSource        imageSource = null;
		String             name        = null;
		ClickAction        actionButtonAction;
		
		// A non-null pair means the user is acting as a community member, and its first element
		// supplies the avatar and name shown instead of the user's own.
		NonNullPair<CommunityMemberInterface.UseAsMemberInfo, List<Channel>> currentMembership = controller.getUserSession().getGroupModel().getUseAsMemberData();
		if (currentMembership == null) {
			imageSource = new ImageSource(user.avatar_thumb_url);
			name        = user.username;
			
			actionButtonAction = params.notificationSettingsButtonAction;
		} else {
			imageSource = new ImageSource(currentMembership.getFirst().avatarImageUrl);
			name        = currentMembership.getFirst().displayName;
			
			// While acting as a member the action button is hidden, whatever
			// notificationSettingsButtonAction holds.
			actionButtonAction = null;
		}
		
		avatarImageView.setParams(new UIBThumbImage.Params(context)
				.setHasCircularImage(true)
				.setImage(imageSource)
				);
		nameTextView.setText(name);
		
		// Both branches set the listener, the enabled state and the icon visibility, so a reused
		// header never keeps the picker state from an earlier call.
		if (controller.getUserSession().getGroupModel().isSocialFeatureEnabled()) {
			useAsContainer.setOnClickListener(params.useAsSelectionButtonAction);
			useAsContainer.setEnabled(true);
			dropdownIcon.setVisibility(View.VISIBLE);
		} else {
			useAsContainer.setOnClickListener(null);
			useAsContainer.setEnabled(false);
			dropdownIcon.setVisibility(View.GONE);
		}
		
		// With no membership, a null notification action also hides the button, so it is shown
		// only when there is something to run.
		if (actionButtonAction == null) {
			actionButton.setVisibility(View.GONE);
		} else {
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setOnClickListener(actionButtonAction);
		}
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_community_drawer_header;
	}
	
	@Override
	protected void initView(View view) {
		useAsContainer    = view.findViewById(R.id.component_ui_block_community_drawer_header_use_as_container);
		avatarImageView   = view.findViewById(R.id.component_ui_block_community_drawer_header_avatar_image);
		nameTextView      = view.findViewById(R.id.component_ui_block_community_drawer_header_name_textview);
		dropdownIcon      = view.findViewById(R.id.component_ui_block_community_drawer_header_dropdown_icon);
		
		actionButton      = view.findViewById(R.id.component_ui_block_community_drawer_header_action_button);
	}
	
}
