/*
 * Serves as the base for full-screen wall pages that hold an optional wall id, fixed at
 * construction and exposed through WallIdProvider. Static helpers choose a category icon, read a
 * group's message length limit and resolve the post character limit.
 */
package com.jalladex.view.page.community.wall;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.cache.ModelAccess;
import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;

public abstract class WallBasePage extends ClosableSubPage implements WallIdProvider {
	
	@Nullable
	protected final Integer wallId;
	
	protected WallBasePage (MainViewController mainView, @Nullable Integer wallId) {
		super(mainView);
		this.wallId = wallId;
	}
	
	
	public static int getGroupMessageMaxLength (@NonNull SocialGroup group) {
		return group.group_message_max_length;
	}
	
	public static ImageSource getCategoryIcon (@Nullable SocialPostCategory category) {
		// A null category gets one fixed drawable, a category with an empty icon_url gets another,
		// and otherwise its icon_url is used.
		if (category == null) return new ImageSource(2131231087);
		return CommonUtils.isEmpty(category.icon_url) ? new ImageSource(2131231167) : new ImageSource(category.icon_url);
	}
	
	/**
	 * With a wall id, returns that group's group_message_max_length, e.g. 500 for a group whose
	 * limit is 500, or null if the group model lacks it. Without a wall id, returns the app
	 * configuration's post_char_limit, or null if there is no configuration. A null controller
	 * gives null.
	 */
	public static Integer getPostCharLimit (@Nullable MainController controller, @Nullable Integer wallId) {
		if (controller == null) return null;
		
		ModelAccess modelAccess = controller.getUserSession();
		
		if (wallId != null) {
			SocialGroup socialGroup = modelAccess.getGroupModel().getGroupById(wallId);
			if (socialGroup == null) return null;
			return WallBasePage.getGroupMessageMaxLength(socialGroup);
		}
		
		AppConfiguration config = modelAccess.getSectionModel().getAppConfiguration();
		if (config == null) return null;
		return config.post_char_limit;
	}
	
	@Override
	public boolean isFullScreen () {
		return true;
	}
	
	@Nullable
	@Override
	public Integer getWallId () {
		return wallId;
	}
}
