/*
 * Row block that shows a user's avatar thumbnail and user name through the image-row base class,
 * plus a badge view. Params.setUser fills in the image source, title and outline settings from one
 * user object. applyParams runs the base rendering and then shows or hides the badge. initView
 * must run before applyParams, because it looks up the badge view that applyParams uses.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.studentlifemobileapi.resource.UserInterface;
import com.readyeducation.vistacollege.R;

public class UIBUserRowItem extends AbstractUIBImageRowItem<UIBUserRowItem.Params> {
	private View userBadgeView;
	
	public UIBUserRowItem(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getBaseRowItemUIBVResId() {
		return R.id.component_ui_block_user_base;
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_user;
	}
	
	@Override
	protected int getThumbImageUIBVResId() {
		return R.id.component_ui_block_user_image;
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		// A null user, or one without the badge flag, hides the badge with GONE, so it takes no
		// layout space.
		userBadgeView.setVisibility(params.user != null && params.user.hasCCUserBadge() ? View.VISIBLE : View.GONE);
	}
	
	@Override
	protected void initView(View mainParentView) {
		super.initView(mainParentView);
		userBadgeView = mainParentView.findViewById(R.id.component_ui_block_user_badge);
	}
	
	public static final class Params extends AbstractUIBImageRowItem.Params<UIBUserRowItem> {
		@Nullable
		private UserInterface user;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setUser(@Nullable UserInterface user) {
			this.user = user;
			// With no user, an empty URL and an empty title are set, so values from an earlier
			// user are cleared.
			setImage(new ImageLoader.ImageSource(user == null ? "" : user.getAvatarThumbUrl()));
			setTitle(user == null ? "" : user.getUserName());
			setHasImageOutline(true);
			setTargetImageRoundingRadius(null);
			return this;
		}
	}
}
