/*
 * Builds and fills a user profile screen: a header with cover photo, avatar, name and status, and
 * below it a menu of rows that open other pages. attachView wraps the root view in a
 * ProfileViewHolder and posts refreshProfile, which reads the current user and posts bindProfile.
 * bindProfile sizes and fills the header, then calls populateMenu. populateMenu clears two row
 * containers and rebuilds them from section-model flags, session status and the account
 * integrations. Each row's click replaces the top page of the page stack and then reports through
 * its ActionCallback. The static helpers get the controller and holder as arguments; the instance
 * only keeps the holder that attachView created.
 */
package com.jalladex.view.page.account;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils.ImportantForAccessibility;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.RoundImageView;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.a.AcademicAccountIntegration;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.SimpleSchool;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationExtraData;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.attendance.MyActivitiesPage;
import com.jalladex.view.page.campuslinks.CampusLinkPage;
import com.jalladex.view.page.community.wall.MyFeedPostsPage;
import com.jalladex.view.page.events.UpcomingEventsPage;
import com.jalladex.view.page.health.HealthAndWellnessPage;
import com.jalladex.view.page.integration.IntegrationConfigPage;
import com.jalladex.view.page.schedule.SchedulePage;
import com.jalladex.view.page.mycourses.CurrentCoursesPage;
import com.jalladex.view.page.account2.SchoolSelectionPage;
import com.jalladex.view.page.common.FullImagePage;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBLeftIconRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ProfilePageBuilder {
	/**
	 * Taken from the main view at construction and used for the activity, the services and the
	 * page stack.
	 */
	private final MainController controller;

	/**
	 * Null until attachView sets it; refreshProfile passes it on unchecked, so attachView must run
	 * before any refreshOnUiThread call.
	 */
	private ProfileViewHolder viewHolder;

	ProfilePageBuilder(MainViewController mainView) {
		controller = mainView.getController();
	}

	/**
	 * Looks up every header and menu view once by id so that each rebind reuses the same views
	 * instead of searching the tree again.
	 */
	public static final class ProfileViewHolder {
		//top
		final View rootView;
		final View topContainer;
		final WebImageView backgroundImage;
		final View profileImageContainer;
		final WebRoundImageView profileImage;
		final View ccBadge;
		final TextView nameText;
		final TextView statusText;
		
		//container "my_profile"
		final View myProfileContainer;
		private final LinearLayout myAppThingsContainer;
		private final LinearLayout integrationContainer;

		/**
		 * The header container, cover, avatar and badge are marked not important for
		 * accessibility, so a screen reader reads only the name and status text.
		 */
		public ProfileViewHolder(View rootView) {
			this.rootView = rootView;

			topContainer = rootView.findViewById(R.id.component_profile_display_top_container);
			AccessibilityUtils.setImportance(topContainer, ImportantForAccessibility.NO);
			backgroundImage = rootView.findViewById(R.id.component_profile_display_background_imageview);
			AccessibilityUtils.setImportance(backgroundImage, ImportantForAccessibility.NO);
			profileImageContainer = rootView.findViewById(R.id.component_profile_display_profile_image_container);
			profileImage = rootView.findViewById(R.id.component_profile_display_profile_imageview);
			((RoundImageView) profileImage.getImageView()).setOutlineColor(Color.WHITE);
			((RoundImageView) profileImage.getImageView()).setOutlineWidthDip(2);
			AccessibilityUtils.setImportance(profileImage, ImportantForAccessibility.NO);
			ccBadge = rootView.findViewById(R.id.component_profile_display_profile_image_cc_badge);
			AccessibilityUtils.setImportance(ccBadge, ImportantForAccessibility.NO);
			nameText = rootView.findViewById(R.id.component_profile_display_name_textview);
			statusText = rootView.findViewById(R.id.component_profile_display_status_textview);

			myProfileContainer = rootView.findViewById(R.id.component_profile_display_my_profile_container);
			UiUtils.suppressClickEffects(myProfileContainer);

			myAppThingsContainer = rootView.findViewById(R.id.component_profile_display_my_profile_my_app_things_container);
			integrationContainer = rootView.findViewById(R.id.component_profile_display_my_profile_integration_container);

			// Makes accessibility traversal visit the name text first and the status text second.
			AccessibilityUtils.setTraversalOrder(rootView, R.id.component_profile_display_name_textview, R.id.component_profile_display_status_textview);
		}
	}
	
	/**
	 * Common look for image rows: a 24 dip image, fit-center scaling, 14 dip margins on both sides
	 * and no outline. The health and friends rows set these same values again after this call, so
	 * a change made only here will not reach those two rows.
	 */
	private static UIBImageRowItem.Params createBaseRowParams(@NonNull MainController controller) {
		return new UIBImageRowItem.Params(controller.getActivity())
				.setTargetImageDimensionDip(24)
				.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
				.setImageMarginLeftDip(14)	
				.setImageMarginRightDip(14)
				.setHasImageOutline(false)
				;
	}
	
	/**
	 * Inflating with the container as parent but attachToRoot false gives the separator layout
	 * params that match the container; it is then added by hand. Every menu row is added right
	 * after a separator.
	 */
	private static void addSeparator(MainController controller, LinearLayout container) {
		View separator = controller.getActivity().getLayoutInflater().inflate(R.layout.component_simple_line_separator_full, container, false);
		container.addView(separator);
	}
	
	private static void addImageRow(MainController controller, LinearLayout container, AbstractUIBParams<UIBImageRowItem> imageRowParams) {
		container.addView(UIBlocksContainer.createUIBlock(controller.getActivity(), imageRowParams).getInflatedView());
	}

	private static void addLeftIconRow(MainController controller, LinearLayout container, AbstractUIBParams<UIBLeftIconRowItem> imageRowParams) {
		container.addView(UIBlocksContainer.createUIBlock(controller.getActivity(), imageRowParams).getInflatedView());
	}
	
	/**
	 * Adds a separator and an integration row to the integration container. The title depends on
	 * the flag and the account. With displayConnectionStatus false it is just the short name. With
	 * the flag true and no account it is the connect-action string, and with an account it is the
	 * connected-status string; both strings are formatted with the short name. A click opens
	 * IntegrationConfigPage and reports the integration data id as the extra.
	 */
	private static void addIntegrationRow(@NonNull MainController controller, @NonNull ProfileViewHolder viewHolder, 
			@NonNull final AcademicAccountIntegration integration, @NonNull final IntegrationData integrationData, boolean displayConnectionStatus) {
		addSeparator(controller, viewHolder.integrationContainer);
		ClickAction clickAction = new ClickAction(AnalyticsAction.INTEGRATION_DETAILS) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				MainViewController mainView = controller.getPageStack();
				mainView.replaceTopPage(new IntegrationConfigPage(mainView, integration, integrationData));
				callback.performWithExtra(integrationData.id);
			}
		};
		
		UIBImageRowItem.Params params = createBaseRowParams(controller);
		AcademicAccount account = integration.getAccount();
		
		String rowTitle;
		if (!displayConnectionStatus) {
			rowTitle = integrationData.integration_short_name;
		} else if (account == null) {
			rowTitle = controller.getActivity().getString(R.string.integration_connect_action_text, integrationData.integration_short_name);
		} else {
			rowTitle = controller.getActivity().getString(R.string.integration_connected_status_text, integrationData.integration_short_name);
		}
		params.setTitle(rowTitle);
		// The generic integration drawable is passed as a fallback icon.
		params.setImage(MainController.getIntegrationIcon(integrationData, R.drawable.integration_icon_generic_w));
		params.setOnClickListener(clickAction);
		addImageRow(controller, viewHolder.integrationContainer, params);
	}
	
	/**
	 * Posts a runnable on the activity's thread
	 */
	public static void showProfileOnUiThread(final MainController controller, 
			final ProfileViewHolder viewHolder, final User user, final boolean hideMyProfile) {
		// Activity.runOnUiThread runs the runnable at once when the caller is already on the UI
		// thread; from any other thread it queues it. Either way, bindProfile touches the views
		// only on the UI thread.
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				bindProfile(controller, viewHolder, user, hideMyProfile);
			}});
	}
	

	/**
	 * Adds a separator and a row for one extra-data entry of the primary integration. A click
	 * opens that entry through CampusLinkPage with a null second argument and reports the entry
	 * id.
	 */
	private static void addIntegrationExtraRow(@NonNull MainController controller, @NonNull ProfileViewHolder viewHolder, 
			@NonNull final IntegrationExtraData extraData) {
		addSeparator(controller, viewHolder.integrationContainer);
		ClickAction clickAction = new ClickAction(AnalyticsAction.INTEGRATION_EXTRA_DATA_PROFILE_CLICK) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				CampusLinkPage.openIntegration(controller.getPageStack(), null, extraData.id);
				callback.performWithExtra(extraData.id);
			}
		};
		UIBImageRowItem.Params params = createBaseRowParams(controller);
		params.setTitle(extraData.short_name);
		params.setImage(MainController.getIntegrationIcon(extraData, R.drawable.integration_icon_generic_w));
		params.setOnClickListener(clickAction);
		addImageRow(controller, viewHolder.integrationContainer, params);
	}

	/**
	 * Both containers are emptied first, so binding again replaces the rows rather than appending
	 * copies. When hideMyProfile is set, the whole section is hidden and no row is built. The rows
	 * appear in a fixed order: campus, health, friends, feed posts, calendar, courses, finances,
	 * grades, groups, events, activities, then integrations.
	 */
	private static void populateMenu(@NonNull MainController controller, ProfileViewHolder viewHolder, boolean hideMyProfile) {
		viewHolder.myAppThingsContainer.removeAllViews();
		viewHolder.integrationContainer.removeAllViews();
		
		if (hideMyProfile) {
			viewHolder.myProfileContainer.setVisibility(View.GONE);
			return;
		}
		
		User loggedUser = controller.getUserService().getCurrentUser();
		
		List<SimpleSchool> availableSchools = controller.getAvailableSchools();
		// The campus row needs a logged-in user, more than one available school and a non-reviewer
		// account. With one school there is nothing to switch to.
		if (loggedUser != null && availableSchools.size() > 1 && !controller.getBackgroundService().isReviewerAccount()) {
			String schoolName = null;
			// Finds the user's school by id. If no school matches, schoolName stays null and the
			// row has no description.
			for (SimpleSchool aSchool : availableSchools) {
				if (loggedUser.school_id == aSchool.id) {
					schoolName = aSchool.name;
					break;
				}
			}
			
			addSeparator(controller, viewHolder.myAppThingsContainer);
			addLeftIconRow(controller, viewHolder.myAppThingsContainer, 
					new UIBLeftIconRowItem.Params(controller.getActivity())
					.setIconImageResId(R.drawable.ic_university)
					.setIconColor(AppBranding.getBrandingColor(controller.getActivity()))
					.setTitle(R.string.my_campus)
					.setDescription(schoolName)
					.setOnClickListener(new ClickAction(AnalyticsAction.CHANGE_MY_CAMPUS) {
						@Override
						public void onClickImpl(View v, @NonNull ActionCallback callback) {
							MainViewController mainView = controller.getPageStack();
							mainView.replaceTopPage(new SchoolSelectionPage(mainView));
							callback.performDefault();
						}
					})
			);
		}
		
		// The health and friends rows re-apply the base image size and margins after
		// createBaseRowParams; the values are the same as the defaults.
		if (controller.getUserSession().getSectionModel().isHealthAndWellnessEnabled()) {
			addSeparator(controller, viewHolder.myAppThingsContainer);
			addImageRow(controller, viewHolder.myAppThingsContainer, 
					createBaseRowParams(controller)
					.setTargetImageDimensionDip(24)
					.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
					.setImageMarginLeftDip(14)
					.setImageMarginRightDip(14)
					.setHasImageOutline(false)
					.setImage(new ImageSource(R.drawable.ic_health))
					.setTitle(R.string.health_and_wellness)
					.setOnClickListener(new ClickAction(AnalyticsAction.VIEW_HEALTH_WELLNESS) {
						@Override
						public void onClickImpl(View v, @NonNull ActionCallback callback) {
							MainViewController mainView = controller.getPageStack();
							mainView.replaceTopPage(new HealthAndWellnessPage(mainView));
							callback.performDefault();
						}
					})
			);
		}

		if (controller.getUserSession().getSectionModel().isChatEnabled()) {
			addSeparator(controller, viewHolder.myAppThingsContainer);
			addImageRow(controller, viewHolder.myAppThingsContainer, 
					createBaseRowParams(controller)
					.setTargetImageDimensionDip(24)
					.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
					.setImageMarginLeftDip(14)	
					.setImageMarginRightDip(14)
					.setHasImageOutline(false)
					.setImage(new ImageSource(R.drawable.ic_people))
					.setTitle(R.string.my_friends)
					.setOnClickListener(new ClickAction(AnalyticsAction.VIEW_MY_FRIENDS) {
						@Override
						public void onClickImpl(View v, @NonNull ActionCallback callback) {
							MainViewController mainView = controller.getPageStack();
							mainView.replaceTopPage(new MyFriendsPage(mainView));
							callback.performDefault();
						}
					})
					);
		}
		
		if (controller.getUserSession().getSectionModel().isCampusWallEnabled()) {
			// The feed-posts row needs the campus wall enabled and the feed posts not marked
			// hidden.
			if (!controller.getUserSession().getSectionModel().isMyFeedPostsHidden()) {
				addSeparator(controller, viewHolder.myAppThingsContainer);
				addImageRow(controller, viewHolder.myAppThingsContainer,
						createBaseRowParams(controller)
						.setImage(new ImageSource(R.drawable.ic_forum))
						.setTitle(R.string.my_feed_posts)
						.setOnClickListener(new ClickAction(AnalyticsAction.VIEW_MY_POSTS) {
							@Override
							public void onClickImpl(View v, @NonNull ActionCallback callback) {
								MainViewController mainView = controller.getPageStack();
								mainView.replaceTopPage(new MyFeedPostsPage(mainView));
								callback.performDefault();
							}
						})
						);
			}
		}
		
		// The calendar row has no condition and is added whenever the section is shown.
		addSeparator(controller, viewHolder.myAppThingsContainer);
		addImageRow(controller, viewHolder.myAppThingsContainer, 
				createBaseRowParams(controller)
				.setImage(new ImageSource(R.drawable.ic_calendar))
				.setTitle(R.string.my_calendar)
				.setOnClickListener(new ClickAction(AnalyticsAction.VIEW_ALL_SCHEDULE) {
					@Override
					public void onClickImpl(View v, @NonNull ActionCallback callback) {
						MainViewController mainView = controller.getPageStack();
						mainView.replaceTopPage(new SchedulePage(mainView));
						callback.performDefault();
					}
				})				
		);
		
		// The courses, finances and grades rows depend on data that session status reports, not on
		// section-model flags.
		if (controller.getSessionStatus().hasCourseIntegration()) {
			addSeparator(controller, viewHolder.myAppThingsContainer);
			addImageRow(controller, viewHolder.myAppThingsContainer, 
					createBaseRowParams(controller)
					.setImage(new ImageSource(R.drawable.ic_books))
					.setTitle(R.string.my_courses)
					.setOnClickListener(new ClickAction(AnalyticsAction.VIEW_MY_COURSES) {
						@Override
						public void onClickImpl(View v, @NonNull ActionCallback callback) {
							MainViewController mainView = controller.getPageStack();
							mainView.replaceTopPage(new CurrentCoursesPage(mainView));
							callback.performDefault();
						}
					})				
			);
		}
				
		if (controller.getSessionStatus().hasFinancialData()) {
			addSeparator(controller, viewHolder.myAppThingsContainer);
			addImageRow(controller, viewHolder.myAppThingsContainer, 
					createBaseRowParams(controller)
					.setImage(new ImageSource(R.drawable.ic_money))
					.setTitle(R.string.finances)
					.setOnClickListener(new ClickAction(AnalyticsAction.VIEW_MY_FINANCES) {
						@Override
						public void onClickImpl(View v, @NonNull ActionCallback callback) {
							MainViewController mainView = controller.getPageStack();
							mainView.replaceTopPage(new MyFinancesPage(mainView));
							callback.performDefault();
						}
					})
			);
		}
		
		if (controller.getSessionStatus().hasGradesData()) {
			addSeparator(controller, viewHolder.myAppThingsContainer);
			addImageRow(controller, viewHolder.myAppThingsContainer, 
					createBaseRowParams(controller)
					.setImage(new ImageSource(R.drawable.ic_icon_grades))
					.setTitle(R.string.my_grades)
					.setOnClickListener(new ClickAction(AnalyticsAction.VIEW_MY_GRADES) {@Override
						public void onClickImpl(View v, @NonNull ActionCallback callback) {
							MainViewController mainView = controller.getPageStack();
							mainView.replaceTopPage(new MyGradesPage(mainView));
							callback.performDefault();
						}
					})
			);
		}

		if (controller.getUserSession().getSectionModel().isGroupWallEnabled()) {
			addSeparator(controller, viewHolder.myAppThingsContainer);
			addImageRow(controller, viewHolder.myAppThingsContainer,
					createBaseRowParams(controller)
					.setImage(new ImageSource(R.drawable.ic_groups))
					.setTitle(R.string.my_groups)
					.setOnClickListener(new ClickAction(AnalyticsAction.VIEW_MY_GROUPS) {
						@Override
						public void onClickImpl(View v, @NonNull ActionCallback callback) {
							MainViewController mainView = controller.getPageStack();
							mainView.replaceTopPage(new MyGroupsPage(mainView));
							callback.performDefault();
						}
					})
					);
		}

		if (controller.getUserSession().getSectionModel().isEventsEnabled()) {
			addSeparator(controller, viewHolder.myAppThingsContainer);
			addImageRow(controller, viewHolder.myAppThingsContainer, 
					createBaseRowParams(controller)
					.setImage(new ImageSource(R.drawable.ic_ticket))
					.setTitle(R.string.my_upcoming_events)
					.setOnClickListener(new ClickAction(AnalyticsAction.VIEW_MY_UPCOMING_EVENTS) {
						@Override
						public void onClickImpl(View v, @NonNull ActionCallback callback) {
							MainViewController mainView = controller.getPageStack();
							mainView.replaceTopPage(new UpcomingEventsPage(mainView));
							callback.performDefault();
						}
					})				
			);
		}
				
		if (controller.getUserSession().getSectionModel().isEventAttendanceEnabled()) {
			addSeparator(controller, viewHolder.myAppThingsContainer);
			addImageRow(controller, viewHolder.myAppThingsContainer, 
					createBaseRowParams(controller)
					.setImage(new ImageSource(R.drawable.ic_activities))
					.setTitle(R.string.my_activities)
					.setOnClickListener(new ClickAction(AnalyticsAction.VIEW_MY_ACTIVITIES) {
						@Override
						public void onClickImpl(View v, @NonNull ActionCallback callback) {
							MainViewController mainView = controller.getPageStack();
							mainView.replaceTopPage(new MyActivitiesPage(mainView));
							callback.performDefault();
						}
					})
					);
		}
		
		// With no app-auth integration, each non-null integration whose data has user, event or
		// course data gets a row without connection status, and no extra-data rows are built. With
		// one, only that integration gets a row, with its status, followed by its extra-data rows.
		AcademicAccountIntegration primaryIntegration = controller.getSessionStatus().getAppAuthIntegration();
		if (primaryIntegration == null) {
			//no primary integration, show all integrations
			for (final AcademicAccountIntegration integration : controller.getSessionStatus().getIntegrations()) {
				if (integration == null) {
					continue;
				}
				final IntegrationData integrationData = integration.getIntegrationData();
				if (integrationData == null || !(integrationData.has_user_data || integrationData.has_user_event_data || integrationData.has_course_data)) {
					continue;
				}
				addIntegrationRow(controller, viewHolder, integration, integrationData, false);
			}
		} else {
			//show only primary integration
			IntegrationData primaryIntegrationData = primaryIntegration.getIntegrationData();
			if (primaryIntegrationData != null && (primaryIntegrationData.has_user_data || primaryIntegrationData.has_user_event_data || primaryIntegrationData.has_course_data)) {
				addIntegrationRow(controller, viewHolder, primaryIntegration, primaryIntegrationData, true);
			}
			
			// When the primary integration has no data, an empty list is used, so the loop adds
			// nothing.
			List<IntegrationExtraData> allIntegrationExtraData = primaryIntegrationData == null ? new ArrayList<>() : primaryIntegrationData.extra_data;
			for (final IntegrationExtraData extraData : allIntegrationExtraData) {
				// An entry is shown only if show_on_profile is set. A school_id of 0 means any
				// school; otherwise the id must equal the logged user's school. For example,
				// school_id 7 is shown to a user of school 7 and skipped for a user of school 9.
				// With no logged user, every school-specific entry is skipped.
				if (!extraData.show_on_profile || (extraData.school_id != 0 && (loggedUser == null || extraData.school_id != loggedUser.school_id))) {
					continue;
				}
				
				addIntegrationExtraRow(controller, viewHolder, extraData);
			}
		}
		
		// The section is made visible only after all rows exist, and this undoes the GONE set by
		// an earlier hidden bind.
		viewHolder.myProfileContainer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Does nothing when there is no current user. The menu is never hidden on this path.
	 */
	private void refreshProfile() {
		User user = controller.getUserService().getCurrentUser();
		if (user != null) {
			showProfileOnUiThread(controller, viewHolder, user, false);
		}
	}
	
	/**
	 * Does nothing for a null or empty url, so a click on a missing image opens no page.
	 */
	private static void openImageUrl(MainController controller, String urlString) {
		if (CommonUtils.isEmpty(urlString)) {
			return;
		}
		
		MainViewController mainView = controller.getPageStack();
		mainView.replaceTopPage(new FullImagePage(mainView, urlString));
	}
	
	/**
	 * Must run on the UI thread because it changes views. The cover falls back to a bundled
	 * drawable when the user has no cover photo url.
	 */
	private static void bindProfile(final MainController controller, final ProfileViewHolder viewHolder, @NonNull final User user, boolean hideMyProfile) {
		final ImageSource backgroundSource;
		if (CommonUtils.isEmpty(user.cover_photo_url)) {
			backgroundSource = new ImageSource(R.drawable.bg_profile_wall);
		} else {
			backgroundSource = new ImageSource(user.cover_photo_url);
		}
		
		/* set the right height for the "topContainer" */
		ViewGroup.LayoutParams topContainerLayoutParams = viewHolder.topContainer.getLayoutParams();
		// The header is 1/2.5 of the shorter screen side, truncated to int, so its height stays
		// the same in portrait and landscape. Example: on a 1080 x 1920 screen, 1080 / 2.5 = 432
		// px.
		topContainerLayoutParams.height = (int)(Math.min(UiUtils.getScreenWidth(controller.getActivity()), UiUtils.getScreenHeight(controller.getActivity())) / 2.5);
		viewHolder.topContainer.setLayoutParams(topContainerLayoutParams);
		
		/* set the right top margin for the profile photo */
		ViewGroup.MarginLayoutParams profileImageContainerLayoutParams = (ViewGroup.MarginLayoutParams)viewHolder.profileImageContainer.getLayoutParams();
		// Sets the top margin to the header height minus half the avatar container's height, so
		// the avatar's centre sits on the header's bottom edge. Example: a 432 px header and a 96
		// px container give a margin of 432 - 48 = 384.
		profileImageContainerLayoutParams.topMargin = topContainerLayoutParams.height - profileImageContainerLayoutParams.height / 2;
		viewHolder.profileImageContainer.setLayoutParams(profileImageContainerLayoutParams);
		
		viewHolder.backgroundImage.setImage(backgroundSource);
		viewHolder.backgroundImage.setOnClickListener(new ClickAction(AnalyticsAction.USER_PROFILE_VIEW_BACKGROUND_PICTURE) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				// When the cover is the bundled drawable (no url and a positive resource id), a
				// resource reference string is passed so the full-image page can still show it.
				String imageUrl = CommonUtils.isEmpty(backgroundSource.url) && backgroundSource.resourceId > 0 ? ImageLoader.resourceRef(backgroundSource.resourceId) : backgroundSource.url;
				
				openImageUrl(controller, imageUrl);
				callback.performDefault();
			}
		});
		
		viewHolder.nameText.setText(user.username);
		// The thumbnail is shown here, while a click opens the full-size avatar_url.
		viewHolder.profileImage.setBitmapUrl(user.avatar_thumb_url);
		viewHolder.profileImage.setOnClickListener(new ClickAction(AnalyticsAction.USER_PROFILE_VIEW_PROFILE_PICTURE) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				openImageUrl(controller, user.avatar_url);
				callback.performDefault();
			}
		});
				
		// The badge is removed from layout, not just hidden, when the user lacks it.
		viewHolder.ccBadge.setVisibility(user.hasCCUserBadge() ? View.VISIBLE : View.GONE);
		
		viewHolder.statusText.setLinksClickable(true);
		viewHolder.statusText.setText(user.looking_for);
		// The status line is removed from layout when looking_for is null or empty.
		viewHolder.statusText.setVisibility(!CommonUtils.isEmpty(user.looking_for) ? View.VISIBLE : View.GONE);
		
		// Runs last, after the header is filled; it may hide the menu section entirely.
		populateMenu(controller, viewHolder, hideMyProfile);
	}
	
	/**
	 * Posts refreshProfile, which reads the current user on the UI thread and then calls
	 * showProfileOnUiThread. That inner post runs at once because it is already on the UI thread.
	 */
	void refreshOnUiThread() {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshProfile();
			}
		});
	}
	
	/**
	 * Each call builds a new holder for the given root view, so later refreshes fill only the
	 * latest view. It then triggers the first bind.
	 */
	public void attachView(View rootView) {
		viewHolder = new ProfileViewHolder(rootView);
		refreshOnUiThread();
	}
}
