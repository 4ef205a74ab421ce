/*
 * Provides static helpers that turn a channel's image string into an image source, route taps on
 * community members to the right page, and answer per-channel post permission questions. Each
 * permission check looks up the channel by id in the session's group model and reads one flag from
 * its membership permission data. A channel that is not found always yields false. The navigation
 * helpers all end in openUserProfile or openMemberPage, which replace the main view's top page.
 */
package com.jalladex.view.page.community;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.text.CachedTextDrawable;
import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.AbstractChannelPost;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.account.ProfilePage;
import com.jalladex.view.page.calendar.SchoolCalendarDetailsPage;
import com.jalladex.view.page.deals.StorePage;
import com.jalladex.view.page.chat.UserProfilePage;
import com.readyeducation.vistacollege.R;

public final class CommunityPermissions {
	
	/**
	 * A null channel gets the same fallback image used for bad strings. Otherwise the decision is
	 * left to the channel's image string.
	 */
	@NonNull
	public static ImageLoader.ImageSource getChannelImage(@Nullable Channel channel) {
		if (channel == null) {
			return new ImageLoader.ImageSource(2131231167);
		} else {
			return getImageForSource(channel.image);
		}
	}
	
	@NonNull
	public static ImageLoader.ImageSource getImageForSource(@Nullable String imageSourceString) {
		if (CommonUtils.isEmpty(imageSourceString)) {
			return new ImageLoader.ImageSource(2131231167);
		} else {
			if (imageSourceString.length() == 2) {
				return new ImageLoader.ImageSource(new CachedTextDrawable(imageSourceString));
			} else {
				if (imageSourceString.startsWith("https://")) {
					return new ImageLoader.ImageSource(imageSourceString);
				} else {
					return new ImageLoader.ImageSource(2131231167);
				}
			}
		}
	}
	
	/**
	 * Passes page type 0 to the profile page.
	 */
	public static void openMember(@NonNull MainViewController mainView, int memberId) {
		openUserProfile(mainView, memberId, 0);
	}

	/**
	 * Does nothing when userId is zero or negative, or when no user is signed in. Tapping one's
	 * own id asks for confirmation before opening ProfilePage. For any other user, UserProfilePage
	 * opens only if chat is enabled; otherwise nothing happens.
	 */
	public static void openUserProfile(@NonNull MainViewController mainView, int userId, int pageType) {
		MainController controller = mainView.getController();
		
		User user = controller.getUserService().getCurrentUser();
		
		if (userId > 0 && user != null) {
			if (user.id == userId) {
				UiUtils.showDialog(new UiUtils.DialogBuilder(controller.getActivity())
					.setMessageResId(R.string.open_own_profile_confirmation)
					.setYesTextResId(R.string.yes)
					.setNoTextResId(R.string.no)
					.setYesAction(new Runnable() {
						@Override
						public void run() {
							mainView.replaceTopPage(new ProfilePage(mainView));
						}
					}));
			} else if (controller.getUserSession().getSectionModel().isChatEnabled()) {
				mainView.replaceTopPage(new UserProfilePage(mainView, userId, pageType));
			}
		}
	}
	
	/**
	 * USER members go through the user-profile path, including its own-profile and chat checks.
	 * STORE and CALENDAR open their detail pages. Any other member type returns without
	 * navigating.
	 */
	public static void openMemberPage(@NonNull MainViewController mainView, @NonNull CommunityMemberInterface.CommunityMemberType memberType, int uid) {
		if(memberType == CommunityMemberInterface.CommunityMemberType.USER) {
			openMember(mainView, uid);
		} else {
			ClosableSubPage pageAdd;
			if (memberType == CommunityMemberInterface.CommunityMemberType.STORE) {
				pageAdd = new StorePage(mainView, uid);
			} else if (memberType == CommunityMemberInterface.CommunityMemberType.CALENDAR) {
				pageAdd = new SchoolCalendarDetailsPage(mainView, uid);
			} else {
				return;
			}
			
			mainView.replaceTopPage(pageAdd);
		}
	}
	
	public static void openMember(@NonNull MainViewController mainView, @NonNull CommunityMemberInterface member) {
		openMemberPage(mainView, member.getMemberType(), member.getId());
	}
	
	/**
	 * The self-owned flag is checked before the member type. For example, the user's own post is
	 * judged only by can_edit_self_post. A post by someone else whose member type is not USER
	 * falls to the non-user flag.
	 */
	public static boolean canEditPost(@NonNull MainController controller, @NonNull AbstractChannelPost post, boolean isSelfOwnedPost) {
		Channel channel = controller.getUserSession().getGroupModel().getChannel(post.channel_id);
		
		if (channel == null) {
			return false;
		}
		
		if (isSelfOwnedPost) {
			return channel.membership_data.permission_data.can_edit_self_post;
		}
		
		if (CommunityMemberInterface.CommunityMemberType.getForMemberTypeCode(post.member_type) == CommunityMemberInterface.CommunityMemberType.USER) {
			return channel.membership_data.permission_data.can_edit_user_member_post;
		}
		
		return channel.membership_data.permission_data.can_edit_non_user_member_post;
	}
	
	/**
	 * Is false when channelId is null or unknown to the group model, as long as getChannel returns
	 * null in those cases.
	 */
	public static boolean canCreateTopLevelPost(@NonNull MainController controller, @Nullable Integer channelId) {
		Channel channel = controller.getUserSession().getGroupModel().getChannel(channelId);
		
		return channel != null && channel.membership_data.permission_data.can_create_top_level_post;
	}
	
	/**
	 * Uses the same order of checks as canEditPost: self-owned first, then USER member type, then
	 * non-user.
	 */
	public static boolean canDeletePost(@NonNull MainController controller, @NonNull AbstractChannelPost post, boolean isSelfOwnedPost) {
		Channel channel = controller.getUserSession().getGroupModel().getChannel(post.channel_id);
		
		if (channel == null) {
			return false;
		}
		
		if (isSelfOwnedPost) {
			return channel.membership_data.permission_data.can_delete_self_post;
		}
		
		if (CommunityMemberInterface.CommunityMemberType.getForMemberTypeCode(post.member_type) == CommunityMemberInterface.CommunityMemberType.USER) {
			return channel.membership_data.permission_data.can_delete_user_member_post;
		}
		
		return channel.membership_data.permission_data.can_delete_non_user_member_post;
	}
	
	public static boolean canCreateSubLevelPost(@NonNull MainController controller, @Nullable Integer channelId) {
		Channel channel = controller.getUserSession().getGroupModel().getChannel(channelId);
		
		return channel != null && channel.membership_data.permission_data.can_create_sub_level_post;
	}
	
	/**
	 * The user's own posts can never be reported, whatever the channel flags say. This is decided
	 * before the channel is looked up.
	 */
	public static boolean canReportPost(@NonNull MainController controller, @NonNull AbstractChannelPost post, boolean isSelfOwnedPost) {
		if (isSelfOwnedPost) {
			return false;
		}
		
		Channel channel = controller.getUserSession().getGroupModel().getChannel(post.channel_id);
		
		return channel != null && channel.membership_data.permission_data.can_report_post;
	}

	public static boolean canReactToPost(@NonNull MainController controller, @Nullable Integer channelId) {
		Channel channel = controller.getUserSession().getGroupModel().getChannel(channelId);

		return channel != null && channel.membership_data.permission_data.can_react_on_post;
	}
}
