/*
 * Acts as the hub of the main activity: it builds a set of sub-controllers that all share one
 * AppModel from the activity's service, owns the page stack and a private background executor, and
 * offers helpers for opening URLs, email, phone, sharing and photo picking. The constructor's
 * order matters: apiManager is attached to the service before cacheManager.start(), and only then
 * are statusManager, the page stack and linkHandler created. Notification bundles enter through
 * handleNotificationIntent and either go to the tray or are routed by type to a page in
 * routeNotification, which then logs an analytics click. Analytics contexts come from the page
 * that contains a view, or else from the top page. refreshSession passes foreground changes to
 * each sub-controller in a fixed order and persists the cached email address to shared
 * preferences.
 */
package com.jalladex.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.jalladex.AppFlags;
import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.cache.AppModel;
import com.jalladex.cache.ModelAccess;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.AcademicAccountManager;
import com.jalladex.controller.service.AnalyticsService;
import com.jalladex.controller.service.NotificationController;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.controller.service.SettingsStore;
import com.jalladex.controller.service.UserSessionManager;
import com.jalladex.controller.service.api.ReviewerRequestFilter;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.events.AnalyticsEvent;
import com.jalladex.controller.service.notification.NotificationData;
import com.jalladex.controller.service.reschedule.RescheduleComponents;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SimpleSchool;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationExtraData;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.cache.resolve.value.model.IntProvider;
import com.jalladex.utils.cache.resolve.value.model.IntSource;
import com.jalladex.utils.concurrent.ThreadPool2;
import com.jalladex.view.MainViewController;
import com.jalladex.view.MainViewPagesContainer;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.account.MyFinancesPage;
import com.jalladex.view.page.attendance.RatableItemPage;
import com.jalladex.view.page.campusguide.EmergencyContactsPage;
import com.jalladex.view.page.community.CommunityPermissions;
import com.jalladex.view.page.community.channel.ChannelPage;
import com.jalladex.view.page.community.messages.InboxPage;
import com.jalladex.view.page.community.wall.WallCategoryPage;
import com.jalladex.view.page.community.wall.comments.CampusWallCommentsSubPage;
import com.jalladex.view.page.community.wall.comments.ChannelPostCommentsSubPage;
import com.jalladex.view.page.community.wall.comments.ChannelPostLookup;
import com.jalladex.view.page.community.wall.comments.SocialGroupCommentsSubPage;
import com.jalladex.view.page.deals.StorePage;
import com.jalladex.view.page.event.edit.UserEventDisplayPage;
import com.jalladex.view.page.calendar.SchoolCalendarDetailsPage;
import com.jalladex.view.page.events.EventDetailPage;
import com.jalladex.view.page.forms.FormBlockResponsePage;
import com.jalladex.view.page.inbox.AnnouncementListPage;
import com.jalladex.view.page.inbox.NotificationCenterPage;
import com.jalladex.view.page.registration.RegistrationSubPage;
import com.jalladex.view.page.account2.VerifyEmailPage;
import com.readyeducation.vistacollege.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance lives per MainActivity; static helpers reach it through fromContext, so they
 * quietly do less when a context does not lead back to a MainActivity.
 */
public class MainController {
	
	/**
	 * Package-private so sibling controllers can reach it; it is started in the constructor and
	 * told of foreground changes in refreshSession.
	 */
	final         AppStartupController cacheManager;
	@NonNull
	private final MainViewController pageStack;
	@NonNull
	private final MainActivity    activity;
	/**
	 * executes Background Tasks within MainController's scope
	 */
	private final ThreadPool2 taskExecutor = new ThreadPool2("REController-tasks-executor");
	/**
	 * Each sub-controller below gets this controller plus the shared AppModel; the field names do
	 * not match their types, so refer to them by type when tracing calls.
	 */
	private final ChatSubController             dataManager;
	private final AttendanceController          navigationHelper;
	private final DeepLinkCampusController      pushHandler;
	@NonNull
	private final AppRatingController           requestRouter;
	private final CustomTilesImageController    reminderManager;
	private final LocationCategoriesImageController refreshManager;
	private final DevConsole                       calendarSync;
	private final UserDataController               statusManager;
	@NonNull
	private final IntegrationSyncController        linkHandler;
	/**
	 * Package-private; the first sub-controller built, because it must be attached to the
	 * activity's service before cacheManager.start() runs.
	 */
	final         ApiRequestController             apiManager;
	/**
	 * Loaded from the "OHLALACachedData" preferences under "userEmailAddress" with "" as the
	 * default; saveCachedEmail writes it back and verifyEmail sends the verification link to it.
	 */
	String cachedEmail;
	
	public MainController(@NonNull MainActivity activity) {
		this.activity = activity;
		
		// getAppState casts the service's ModelAccess to AppModel, so the service must hold an
		// AppModel or construction fails here with a ClassCastException.
		AppModel appState = getAppState();
		
		apiManager           = new ApiRequestController(this, appState);
		dataManager          = new ChatSubController(this, appState);
		cacheManager         = new AppStartupController(this, appState);
		navigationHelper     = new AttendanceController(this, appState);
		pushHandler          = new DeepLinkCampusController(this, appState);
		requestRouter        = new AppRatingController(this, appState);
		reminderManager      = new CustomTilesImageController(this, appState);
		refreshManager       = new LocationCategoriesImageController(this, appState);
		calendarSync         = new DevConsole(this, appState);
		cachedEmail          = this.activity.getSharedPreferences("OHLALACachedData", 0).getString("userEmailAddress", "");
		
		// The service is attached before start() so that the startup controller begins work with
		// an API controller that is already wired to the service.
		apiManager.attachService(this.activity.getService());
		cacheManager.start();
		
		// Built only after the startup controller has started, unlike the other sub-controllers,
		// which exist before start().
		statusManager = new UserDataController(this, appState);
		
		// The page stack is created last among the views and immediately resumes the main view, so
		// pages can be pushed as soon as the constructor returns.
		pageStack = new MainViewController(this);
		pageStack.resumeMainView();
		
		// The developer console (held in calendarSync) opens at launch only when the settings flag
		// asks for it.
		if (getSettings().isDevConsoleOnLaunch()) calendarSync.show();
		
		// Created after the page stack; refreshSession releases it on every foreground change.
		linkHandler = new IntegrationSyncController(this);
	}
	
	/**
	 * Helper class for a common use-case of a progress dialog (showing a progress/loading indicator while some other operation is being performed).
	 */
	public static final class ProgressOptions {
		
		/**
		 * Both resource ids default to -1, which runWithProgress turns into an empty string
		 * instead of calling getString.
		 */
		int      titleResId   = -1;
		int      messageResId = -1;
		/**
		 * With 0 the show runnable is still posted, so it runs on a later pass of the UI loop,
		 * after runWithProgress returns.
		 */
		long     delayMillis  = 0;
		@Nullable
		Runnable task;
		
		/** Title of the progress dialog from the string resources, or -1 for an empty title. */
		public ProgressOptions setTitleResId(int titleResId) {
			this.titleResId = titleResId;
			return this;
		}
		
		/** Message of the progress dialog from the string resources, or -1 for an empty message. */
		public ProgressOptions setMessageResId(int messageResId) {
			this.messageResId = messageResId;
			return this;
		}
		
		/** @param delayMillis delay before the progress dialog is shown if the task has not yet finished */
		public ProgressOptions setDelayMillis(long delayMillis) {
			this.delayMillis = delayMillis;
			return this;
		}
		
		/** The task to run in the background; nothing is done when it is null. */
		public ProgressOptions setTask(@Nullable Runnable task) {
			this.task = task;
			return this;
		}
	}
	
	public static Uri getFileUri(@NonNull Context context, @NonNull File file) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return Uri.fromFile(file);
		
		return FileProvider.getUriForFile(context, AppFlags.getAppPackage(context) + ".fileprovider", file);
	}
	
	@NonNull
	public static ImageLoader.ImageSource getIntegrationIcon(@NonNull IntegrationData data) {
		// Same as the two-argument form with no fallback, so an empty img_url yields the built-in
		// default drawable.
		return getIntegrationIcon(data, null);
	}
	
	@NonNull
	public static ImageLoader.ImageSource getIntegrationIcon(@NonNull IntegrationData data, @DrawableRes @Nullable Integer fallbackIconResId) {
		// Both IntegrationData and IntegrationExtraData overloads only read img_url and share
		// getImageSource.
		return getImageSource(data.img_url, fallbackIconResId);
	}
	
	@NonNull
	public static ImageLoader.ImageSource getIntegrationIcon(@NonNull IntegrationExtraData data, @DrawableRes @Nullable Integer fallbackIconResId) {
		return getImageSource(data.img_url, fallbackIconResId);
	}
	
	@NonNull
	private static ImageLoader.ImageSource getImageSource(@Nullable String imgUrl, @DrawableRes @Nullable Integer fallbackIconResId) {
		// An empty or null URL makes a drawable-resource source (the caller's fallback, else a
		// fixed resource id); any other value is loaded as a URL.
		if (CommonUtils.isEmpty(imgUrl)) return new ImageLoader.ImageSource(fallbackIconResId == null ? 2131231192 : fallbackIconResId.intValue());
		else return new ImageLoader.ImageSource(imgUrl);
	}
	
	/** Facility for fetching the MainController from a context (activity). */
	@Nullable
	public static MainController fromContext(@Nullable Context context) {
		// Accepts the activity itself or a ContextWrapper whose base is the activity; only one
		// level of wrapping is unwrapped, so a wrapper around a wrapper gives null.
		if (context != null) {
			if (context instanceof MainActivity) return ((MainActivity) context).getController();
			else if (context instanceof ContextWrapper) {
				Context baseContext = ((ContextWrapper) context).getBaseContext();
				if (baseContext instanceof MainActivity) return ((MainActivity) baseContext).getController();
			}
		}
		// Reached for a null context or any context that does not lead to MainActivity; the stack
		// trace is printed rather than thrown, and callers must handle null.
		new RuntimeException("Analytics controller null !").printStackTrace();
		return null;
	}
	
	/**
	 * Opens an email app with a predefined recipient, subject and content, along with some relevant info like app version, device info, etc.
	 */
	static void sendSupportEmail(Activity activity) {
		// Subject and body each look up the controller through fromContext; when none is found
		// they fall back to "???" placeholders instead of failing.
		String subject = getSupportEmailSubject(activity);
		String body    = getSupportEmailBody(activity);
		
		startEmailIntent(activity, AppFlags.getSupportEmail(activity), subject, body);
	}
	
	public static void openUrl(@NonNull Activity activity, @NonNull String url) {
		// No error callback is given, so a failed launch is only passed to
		// NonNullResultCallback.result with null.
		openUrl(activity, url, null);
	}
	
	private static void openUrl(@NonNull Activity activity, @NonNull String url, @Nullable NonNullResultCallback<Throwable> errorCallback) {
		try {
			// Catches every Throwable, including ActivityNotFoundException when no app handles the
			// URL and errors from parsing it, and forwards it to the optional callback.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Throwable t) {
			NonNullResultCallback.result(errorCallback, t);
		}
	}
	
	@NonNull
	private static String getSupportEmailSubject(@NonNull Activity activity) {
		MainController controller = fromContext(activity);
		String         schoolName = "???";
		
		if (controller != null) {
			// The subject names the selected school, or "???" when there is no controller or no
			// school.
			School school = controller.getUserSession().getSectionModel().getSchool();
			if (school != null) schoolName = school.name;
		}
		return activity.getString(R.string.support_email_template_title, schoolName);
	}
	
	@NonNull
	private static String getSupportEmailBody(@NonNull Activity activity) {
		MainController controller = fromContext(activity);
		String         clientName = "???";
		String         schoolInfo = "???";
		String         userEmail  = "???";
		String         userName   = "???";
		
		if (controller != null) {
			Client client = controller.getUserSession().getSectionModel().getClient();
			// Each field is written as "name (id)"; values that cannot be read stay "???", so the
			// template always gets all its arguments.
			if (client != null) clientName = client.getRawName() + " (" + client.id + ")";
			
			School school = controller.getUserSession().getSectionModel().getSchool();
			if (school != null) schoolInfo = school.name + " (" + school.id + ")";
			
			User user = controller.getUserService().getCurrentUser();
			if (user != null) {
				userEmail = user.email;
				userName  = user.username;
			}
		}
		// The argument order here (client, school, app version, device, OS name, OS release, API
		// environment, email, username) must match the placeholders in
		// support_email_template_body.
		return activity.getString(R.string.support_email_template_body,
		                          clientName,
		                          schoolInfo,
		                          AppFlags.getAppVersion(activity),
		                          Build.MANUFACTURER + " - " + Build.MODEL,
		                          "Android",
		                          Build.VERSION.RELEASE,
		                          AppFlags.getApiEnvironmentName(activity),
		                          userEmail,
		                          userName);
	}
	
	private static void startEmailIntent(Activity activity, String emailAddress, String subject, String text) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("message/rfc822"); // this MIME type filters so that only Email applications are launched
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddress });
			// The subject is added only when non-null, while the body is always set, to "" for a
			// null or empty text; any launch failure shows the could-not-find-email-app dialog.
			if (subject != null) intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			if (CommonUtils.isEmpty(text)) intent.putExtra(Intent.EXTRA_TEXT, "");
			else intent.putExtra(Intent.EXTRA_TEXT, text);
			activity.startActivity(intent);
		} catch (Throwable t) {
			UiUtils.showDialog(new UiUtils.DialogBuilder(activity).setMessageResId(R.string.could_not_find_and_start_email_app));
			t.printStackTrace();
		}
	}
	
	public static void trackAnalyticsEvent(@NonNull Context context, @NonNull AnalyticsAction action, @Nullable Integer extraId) {
		// Convenience form with no context override, so the context is resolved from the given
		// Context's controller.
		trackAnalyticsEvent(context, null, action, extraId);
	}
	
	public static void trackAnalyticsEvent(@NonNull Context context, @Nullable IntSource overrideCurrentContext, @NonNull AnalyticsAction action, @Nullable Integer extraId) {
		MainController controller = fromContext(context);
		// Does nothing when the context has no controller; the extra id source is null, so the
		// instance method falls back to the current context for it.
		if (controller != null) controller.trackAnalyticsEvent(context, overrideCurrentContext, action, null, extraId);
	}
	
	public static boolean hasSecurityTile(@NonNull MainController controller) {
		AppConfiguration appConfiguration = controller.getUserSession().getSectionModel().getAppConfiguration();
		// True only when campus services exist, the app configuration is present and it reports a
		// featured security tile; a missing list or configuration gives false.
		return controller.getUserSession().getSectionModel().getCampusServices() != null && appConfiguration != null && appConfiguration.hasFeaturedSecurityTile();
	}
	
	public static boolean hasFeatureEnabled(@NonNull MainController controller) {
		// Reads the attendance flag straight from the section model; it has no null check of its
		// own.
		return controller.getUserSession().getSectionModel().isEventAttendanceEnabled();
	}
	
	@Nullable
	private static IntSource getAnalyticsContext(Context context) {
		MainController controller = fromContext(context);
		if (controller == null) return null;
		return controller.getCurrentContext();
	}
	
	private static String getMarketUrl(String packageName) { return "market://details?id=" + packageName; }
	
	public BasePage getCampusGuidePage() {
		List<CampusService> services = getUserSession().getSectionModel().getCampusServices();
		// Returns null when the section model has no campus services; showCampusGuide then leaves
		// the page stack unchanged.
		return services == null ? null : new EmergencyContactsPage(pageStack, services);
	}
	
	public void showTrialExpiredError() {
		// Both this alert and showUnverifiedAlert replace the top page with a VerifyEmailPage that
		// carries the message.
		showMessagePage(R.string.error_trial_expired);
	}
	
	public void showUnverifiedAlert() {
		showMessagePage(R.string.alert_message_account_unverified);
	}
	
	public void showRestrictedError() {
		UiUtils.showDialog(new UiUtils.DialogBuilder(activity).setMessageResId(R.string.error_action_not_allowed_user_has_restricted_privileges));
	}
	
	@NonNull
	public List<SimpleSchool> getAvailableSchools() {
		// Always returns a new list, empty when there is no client or the chosen school list is
		// null, so callers may change it.
		List<SimpleSchool> schools = new ArrayList<>();
		
		Client client = getUserSession().getSectionModel().getClient();
		if (client != null) {
			
			List<SimpleSchool> clientSchools;
			// The sandbox setting decides which of the client's school lists is offered.
			if (getSettings().hasSandboxClient()) clientSchools = client.getSandboxSchools();
			else clientSchools = client.getProdSchools();
			if (clientSchools != null) schools.addAll(clientSchools);
		}
		return schools;
	}
	
	@Nullable
	public Integer getLastSelectedId() {
		// Reads the client id held by the service's UserSessionManager (the same object
		// getUserService returns); null means no selection.
		return activity.getService().getErrorHandler().getClientId();
	}
	
	@NonNull
	public AppRatingController getRequestRouter() {
		return requestRouter;
	}
	
	public boolean isGuestSession() {
		// A session counts as guest whenever the academic account manager holds no registration
		// data.
		return activity.getService().getAcademicAccountManager().getRegistrationData() == null;
	}
	
	@NonNull
	public AttendanceController getNavigationHelper() {
		return navigationHelper;
	}
	
	@NonNull
	public DeepLinkCampusController getPushHandler() {
		return pushHandler;
	}
	
	/**
	 * Resolves an analytics context in three steps: BACKGROUND when the activity is not in the
	 * foreground, then the first top-visible page whose view contains the given view, then the top
	 * page; no top page also gives BACKGROUND.
	 */
	public AnalyticsContext getAnalyticsContextForView(View view) {
		
		if (!activity.isInForeground()) return AnalyticsContext.BACKGROUND;
		
		MainViewPagesContainer pagesContainer = pageStack.getPagesContainer();
		// Pages are checked in the order getTopVisiblePages returns them, and the first match
		// wins, so overlapping pages follow that order.
		for (BasePage page : pagesContainer.getTopVisiblePages()) {
			
			// first try determining the context by view parent page
			if (UiUtils.isDescendantOf(view, page.getView())) return page.getAnalyticsCurrentContext();
		}
		BasePage topPage = pagesContainer.getTopPage(); // if parent page not found, return top page's context
		if (topPage == null) return AnalyticsContext.BACKGROUND;
		return topPage.getAnalyticsCurrentContext();
	}
	
	void saveCachedEmail() {
		// Nothing is written while apiManager has no bridge, so the stored address keeps its
		// previous value.
		if (apiManager.getBridge() == null) return;
		
		SharedPreferences.Editor edit = activity.getSharedPreferences("OHLALACachedData", 0).edit();
		try {
			edit.putString("userEmailAddress", cachedEmail);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// commit writes the preferences synchronously on the calling thread, so the value is on
		// disk before refreshSession goes on.
		edit.commit();
	}
	
	public void openDirections(final double latitude, final double longitude) {
		// The intent is built only when the user confirms the dialog; a failed launch is printed
		// and a could-not-start-directions toast is shown on the UI thread.
		Runnable action = new Runnable() {
			
			@Override
			public void run() {
				try {
					// The coordinates are concatenated as doubles into the daddr query, for
					// example latitude 45.5 and longitude -73.6 give daddr=45.5,-73.6.
					Intent intent = new Intent(Intent.ACTION_VIEW,
					                           Uri.parse("http://maps.google.com/maps" + "?daddr=" + latitude + "," + longitude + "&location=test"));
					activity.startActivity(intent);
				} catch (Throwable t) {
					t.printStackTrace();
					UiUtils.showToastOnUi(activity, R.string.could_not_start_directions);
				}
			}
		};
		
		UiUtils.showDialog(new UiUtils.DialogBuilder(activity).setMessageResId(R.string.start_external_directions_confirmation_message)
		                                                      .setYesTextResId(R.string.ok)
		                                                      .setNoTextResId(R.string.cancel)
		                                                      .setYesAction(action));
	}
	
	public void showPhotoPicker(int requestCode) {
		showPhotoPicker(requestCode, false);
	}
	
	void updateTabBadge(int tabIndex, int tabUnreadCount) {
		// Sets the unread count shown for the given tab index on the page stack's progress
		// indicator; setPageBadge clears a count on the same indicator.
		pageStack.getProgressIndicator().setCount(tabIndex, tabUnreadCount);
	}
	
	public void showPhotoPicker(int requestCode, boolean requiresEditingAndOptimizing) {
		// Uses a centered multi-choice dialog; showPhotoChoiceDialog adds the camera and library
		// items to it.
		showPhotoChoiceDialog(new UiUtils.ChoiceDialogBuilder(activity, UiUtils.ChoiceDialogStyle.MULTI_CHOICE_DIALOG_STYLE_CENTERED), requestCode, requiresEditingAndOptimizing);
	}
	
	/**
	 * Both context sources default when null: the screen context comes from the given Context's
	 * controller, and the extra id source falls back to this controller's current context.
	 */
	public void trackAnalyticsEvent(Context context, @Nullable IntSource overrideCurrentContext, @NonNull IntProvider action, @Nullable IntSource extraIdSource, @Nullable Integer extraIdConstantValue) {
		IntSource usedCurrentContext = overrideCurrentContext;
		if (usedCurrentContext == null) {
			usedCurrentContext = getAnalyticsContext(context);
		}
		IntSource usedExtraIdSource = extraIdSource;
		if (usedExtraIdSource == null) {
			usedExtraIdSource = getCurrentContext();
		}
		// When no screen context can be resolved the event is dropped and only a stack trace is
		// printed; otherwise it goes to the service's event broadcaster.
		if (usedCurrentContext == null) new RuntimeException("Analytics usedCurrentContext null !").printStackTrace();
		else activity.getService().getEventBroadcaster().logEvent(new AnalyticsEvent(usedCurrentContext, action, usedExtraIdSource, extraIdConstantValue));
	}
	
	void shareText(String shareText) {
		try {
			// Sends the plain text with no chooser, so the system picks or asks; a missing target
			// app is only printed.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, shareText);
			activity.startActivity(intent);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	public void openUrl(@NonNull String url, @Nullable NonNullResultCallback<Throwable> errorCallback) {
		MainController.openUrl(getActivity(), url, errorCallback);
	}
	
	/**
	 * Enabling needs a client with at least one sandbox school, otherwise it returns early without
	 * reloading; disabling always clears the sandbox client.
	 */
	public void setSandboxMode(boolean enabled) {
		SettingsStore settings = getSettings();
		if (enabled) {
			Client client = getUserSession().getSectionModel().getClient();
			if (client == null) return;
			if (client.getFirstSandboxSchool() == null) return;
			
			settings.setSandboxClient(client);
		} else settings.setSandboxClient((Client) null);
		
		// With no signed-in user the cached client and integrations are cleared so that the reload
		// picks a client again.
		if (getUserService().getCurrentUser() == null) getUserSession().getSectionModel().setClientAndIntegrations((Client) null, (List) null);
		// The activity reloads its controller in every case that reaches this line, so this
		// instance should not be used afterwards.
		activity.reloadController();
	}
	
	/**
	 * Every sub-controller, the executor, the page stack listeners and the API controller are told
	 * of the change in this fixed order; the API controller is notified last and killed only when
	 * callEndSession is true.
	 */
	public void refreshSession(boolean isForeground, boolean callEndSession) {
		requestRouter.onForegroundChanged(isForeground);
		linkHandler.release();
		dataManager.onForegroundChanged(isForeground);
		reminderManager.onForegroundChanged(isForeground);
		refreshManager.onForegroundChanged(isForeground);
		// Stops the executor that runInBackground and runWithProgress use.
		taskExecutor.shutdown();
		// When going to the background the email is saved here, before the remaining controllers
		// are notified; the foreground path saves it again at the end.
		if (!isForeground) saveCachedEmail();
		statusManager.onForegroundChanged(isForeground);
		cacheManager.onForegroundChanged(isForeground);
		// On return to the foreground the service session is cleared before the page stack and API
		// controller are notified.
		if (isForeground) activity.getService().clearSession();
		pageStack.unregisterListeners();
		apiManager.onForegroundChanged(isForeground);
		
		if (callEndSession) apiManager.kill();
		
		if (isForeground) {
			saveCachedEmail();
			// Cookies survive only when the keep-cookies setting is on.
			if (!getSettings().isKeepCookies()) UiUtils.clearCookies((Context) activity);
		}
	}
	
	public ModelAccess getUserSession() {
		// Always reads from the activity's service, so it reflects the service's current state and
		// is never cached here.
		return activity.getService().getAppState();
	}
	
	void setPageBadge(int unusedCode) {
		// Clears the badge count for the given code, the counterpart of updateTabBadge.
		pageStack.getProgressIndicator().clearCount(unusedCode);
	}
	
	/**
	 * Task will be enqueued to run on this controller's background executor.
	 */
	public void runInBackground(Runnable task) {
		// Tasks run on this controller's ThreadPool2, not on the UI thread; UI work must be posted
		// back, as runWithProgress does.
		taskExecutor.execute(task);
	}
	
	public void callPhone(final String phoneNumber) {
		// Permission request code 3 must be granted first; ACTION_CALL places the call directly,
		// and unlike other launchers here a launch failure is not caught.
		activity.getPermissionHandler().requestPermission(3, true, new Runnable() {
			
			@Override
			public void run() {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + phoneNumber));
				activity.startActivity(callIntent);
			}
		});
	}
	
	AppModel getAppState() {
		// Cast that only works while the service's ModelAccess is an AppModel.
		return (AppModel) getUserSession();
	}
	
	public void sendEmail(String emailAddress) {
		// Opens the email app addressed to the given recipient with no subject and an empty body.
		startEmailIntent(activity, emailAddress, null, null);
	}
	
	@NonNull
	public MainActivity getActivity() {
		return activity;
	}
	
	public void openWebUrl(String url) {
		try {
			if (!url.startsWith("http://") && !url.startsWith("https://")) url = "http://" + url; // fixing incorrect urls that don't begin with http(s)://
			
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(intent);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	public ApiRequestController getApiManager() {
		return apiManager;
	}
	
	public void openUri(String uri) {
		// Unlike openWebUrl, the scheme is not checked, so tel:, geo: and other URIs pass through
		// unchanged.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			activity.startActivity(intent);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	public ChatSubController getDataManager() {
		return dataManager;
	}
	
	public void openLink(@NonNull String url) {
		// Failures are not reported to the caller because no error callback is passed.
		openUrl(url, (NonNullResultCallback) null);
	}
	
	public UserDataController getStatusManager() {
		return statusManager;
	}
	
	public DevConsole getCalendarSync() {
		return calendarSync;
	}
	
	public CustomTilesImageController getReminderManager() {
		return reminderManager;
	}
	
	public LocationCategoriesImageController getRefreshManager() {
		return refreshManager;
	}
	
	public NotificationController getSettingsManager() {
		// The push notification manager is returned as the settings manager; routeNotification
		// passes each routed notification to it first.
		return activity.getService().getPushNotificationManager();
	}
	
	public SharedPreferences getUiPreferences() {
		// Private preferences file separate from the "OHLALACachedData" file used for the cached
		// email.
		return activity.getSharedPreferences("UIState", 0);
	}
	
	public int getCurrentUserId() {
		User user = getUserService().getCurrentUser();
		// 0 stands for no signed-in user.
		if (user == null) return 0;
		return user.id;
	}
	
	public String getCachedEmail() {
		return cachedEmail;
	}
	
	public void openAppStore() {
		// Tries the market scheme first; the web listing is opened only if openLink itself throws
		// ActivityNotFoundException.
		String pkgName = getActivity().getPackageName();
		try {
			try { openLink(getMarketUrl(pkgName)); }
			catch (ActivityNotFoundException anfe) {
				openLink("http://play.google.com/store/apps/details?id="+pkgName);
			}
		} catch (Throwable t) { t.printStackTrace(); }
	}
	
	public boolean isPageBusy() {
		// Reports the busy state of the page stack's progress indicator.
		return pageStack.getProgressIndicator().isBusy();
	}
	
	/**
	 * Returns true when no user is signed in, prompting the visitor to sign in when a school is selected.
	 */
	public boolean handleVisitorSignIn() {
		// Returns true whenever no user is signed in, even when neither the dialog nor
		// registration is shown because the client id or school is missing.
		if (getUserService().getCurrentUser() == null) {
			Integer selectedId = getLastSelectedId();
			School selectedSchool = getUserSession().getSectionModel().getSchool();
			if (selectedId != null && selectedSchool != null) {
				// If login is optional a locked-content dialog is shown; otherwise the
				// registration page opens on the page stack.
				if (getSettings().isLoginOptional()) {
					UiUtils.showDialog(new UiUtils.DialogBuilder(activity).setMessageResId(R.string.visitor_sign_in_locked_message));
				} else RegistrationSubPage.openRegistration(pageStack);
			}
			return true;
		}
		return false;
	}
	
	private void sendVerificationLink(final String email, @Nullable final NonNullResultCallback<Boolean> callback) {
		// The response arrives on the request callback's thread, so the dialog is posted to the UI
		// thread; a null resource means the link was not sent.
		apiManager.putSendVerificationLinkRequest(email, new PutRequestCallBack() {
			public void onVerificationResult(final PlainTextResource resource, int responseCode, String responseMessage) {
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						UiUtils.showDialog(resource == null?
						                   new UiUtils.DialogBuilder(activity).setMessageResId(R.string.verification_link_not_sent) :
						                   new UiUtils.DialogBuilder(activity).setMessage(activity.getString(R.string.verification_link_sent, email)));
						
						// The callback always gets true, whether or not the link was sent, and
						// only after the dialog has been shown.
						NonNullResultCallback.result(callback, Boolean.valueOf(true));
					}
				});
			}
			
			@Override
			public void requestResult(Object resource, int responseCode, String responseMessage) {
				// The generic result is cast to PlainTextResource before the shared handling; null
				// passes through the cast and shows the not-sent dialog.
				onVerificationResult((PlainTextResource) resource, responseCode, responseMessage);
			}
		});
	}
	
	@NonNull
	public MainViewController getPageStack() {
		return pageStack;
	}
	
	public UserSessionManager getUserService() {
		// The service's error handler is the UserSessionManager that supplies the current user and
		// the client id.
		return getActivity().getService().getErrorHandler();
	}
	
	public ReviewerRequestFilter getBackgroundService() {
		return getActivity().getService().getApiManager();
	}
	
	public RescheduleComponents getRescheduleService() {
		return getActivity().getService().getRescheduleManager();
	}
	
	public SettingsStore getSettings() {
		return getActivity().getService().getSettings();
	}
	
	public AnalyticsService getTrackingService() {
		return getActivity().getService().getEventBroadcaster();
	}
	
	public IntSource getCurrentContext() {
		// The context for the screen as a whole, resolved by getAnalyticsContextForView without a
		// specific view.
		return getAnalyticsContextForView((View) null);
	}
	
	public AcademicAccountManager getSessionStatus() { return activity.getService().getAcademicAccountManager(); }
	
	public void showCampusGuide() {
		BasePage newPage = getCampusGuidePage();
		if (newPage != null) pageStack.replaceTopPage(newPage);
	}
	
	private void showMessagePage(int bodyMessageResId) {
		// Replaces the top page instead of pushing, so the message page takes the place of the
		// current page.
		pageStack.replaceTopPage(new VerifyEmailPage(pageStack, bodyMessageResId));
	}
	
	/**
	 * Dispatches a notification bundle: 0 for a received notification, 1 for a tapped one.
	 */
	public void handleNotificationIntent(int intentType, @NonNull Bundle notificationTrayDataBundle, boolean isAppLaunch) {
		// Any other intent type is ignored; exceptions from either handler are printed so that a
		// bad bundle never propagates to the caller.
		switch (intentType) {
			case 0:
				try {
					handleNotification(notificationTrayDataBundle);
				} catch (Throwable t) {
					t.printStackTrace();
				}
				break;
			case 1:
				try {
					handleNotificationTap(notificationTrayDataBundle, isAppLaunch);
				} catch (Throwable t) {
					t.printStackTrace();
				}
				break;
			default:
				break;
		}
	}
	
	private void handleNotification(@NonNull Bundle notificationTrayDataBundle) {
		boolean handledByApp;
		try {
			NotificationData data = new NotificationData(notificationTrayDataBundle);
			// The app state gets the first chance to consume the notification, for example to
			// update an open screen.
			handledByApp = getAppState().consumeNotification(data);
		} catch (Throwable t) {
			t.printStackTrace();
			handledByApp = false;
		}
		// A tray notification is built when the app is in the background or did not consume it,
		// and only if the service agrees; a consumed notification in the foreground shows nothing
		// in the tray.
		if ((!activity.isInForeground() || !handledByApp) && activity.getService().shouldDeliverNotification(notificationTrayDataBundle)) {
			NotificationHelper.handleNotificationBundle(activity.getService(), notificationTrayDataBundle);
		}
	}
	
	private void handleNotificationTap(@NonNull Bundle notificationTrayDataBundle, boolean isAppLaunch) {
		// Here getCurrentUserId comes from the UserSessionManager, where 0 means no one is signed
		// in.
		NotificationData data = new NotificationData(notificationTrayDataBundle);
		if (getUserService().getCurrentUserId() == 0 && data.type != 301) return; // without a signed-in user only type 301 is opened
		// Taps are routed as system notifications, so the click is logged as
		// SYSTEM_NOTIFICATION_CLICK.
		routeNotification(data, isAppLaunch, true);
	}
	
	public void showProgress(@NonNull final ProgressOptions options) {
		// Posts to the UI thread because runWithProgress posts views and shows dialogs, so callers
		// on any thread may use this method.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				runWithProgress(options);
			}
		});
	}
	
	// caution: this method should be called on the main thread only
	private void runWithProgress(@NonNull final ProgressOptions options) {
		// A null task shows no dialog and runs nothing.
		if (options.task == null) return;
		final String titleText   = (options.titleResId == -1) ? "" : activity.getString(options.titleResId);
		final String messageText = (options.messageResId == -1) ? "" : activity.getString(options.messageResId);
		
		// Holds the shared state between the delayed show and the completion: TRUE means pending,
		// FALSE means finished before the delay so the dialog is never shown, and a ProgressDialog
		// means shown and waiting to be dismissed.
		final Object dialogWrapper[] = new Object[] { Boolean.TRUE };
		// Both this runnable and the completion run on the UI thread, so they never interleave;
		// for example with a 500 ms delay and a task done in 200 ms, the slot is FALSE first and
		// the dialog is skipped.
		pageStack.getPagesContainer().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (Boolean.TRUE.equals(dialogWrapper[0]))
					dialogWrapper[0] = ProgressDialog.show(activity, titleText, messageText, true, false);
			}
		}, options.delayMillis);
		
		runInBackground(new Runnable() {
			
			@Override
			public void run() {
				// Errors from the task are swallowed so the completion below still runs and the
				// dialog is always dismissed or suppressed.
				try {
					options.task.run();
				} catch (Throwable t) {
					t.printStackTrace();
				}
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (dialogWrapper[0] instanceof ProgressDialog) ((ProgressDialog) dialogWrapper[0]).dismiss();
						else dialogWrapper[0] = Boolean.FALSE;
					}
				});
			}
		});
	}
	
	/**
	 * Passes the notification to the push notification manager first, then opens a page by type
	 * and logs a click; when the app was opened by the notification the event's context is
	 * BACKGROUND instead of the current screen.
	 */
	public void routeNotification(@NonNull NotificationData notification, boolean appOpened, boolean systemNotification) {
		getSettingsManager().handleEvent(notification);
		IntSource context = appOpened ? AnalyticsContext.BACKGROUND : getCurrentContext();
		AnalyticsAction action = (systemNotification ? AnalyticsAction.SYSTEM_NOTIFICATION_CLICK : AnalyticsAction.USER_NOTIFICATION_CLICK);
		BasePage topPage = null;
		
		if (notification.relatedObjId != null) {
			
			Integer tabType = null;
			// These four types map to tab types 3, 0, 13 and 12, and only when relatedObjId is
			// set; any other type falls through to the main dispatch below.
			if (notification.type == -24) tabType = 3;
			else if (notification.type == -2) tabType = 0;
			else if (notification.type == -22) tabType = 13;
			else if (notification.type == -23) tabType = 12;
			
			if (tabType != null) {
				// Tab type 3 opens the event detail page; every other mapped tab opens the user
				// event display page with that tab type.
				if (tabType.intValue() == 3) pageStack.replaceTopPage(new EventDetailPage(pageStack, notification.relatedObjId.intValue()));
				else pageStack.replaceTopPage(new UserEventDisplayPage(pageStack, notification.relatedObjId.intValue(), tabType.intValue()));
				
				// The top page is read only when the app was already open; on app launch it stays
				// null and the extra id becomes BACKGROUND.
				if (!appOpened) topPage = pageStack.getPagesContainer().getTopPage();
				trackAnalyticsEvent(activity,
				                    context,
				                    action,
				                    topPage == null ? AnalyticsContext.BACKGROUND : topPage.getAnalyticsCurrentContext(),
				                    Integer.valueOf(NotificationData.typeFromName(notification.getTypeName())));
				
				// Returns early so the general tracking at the end does not log this click a
				// second time.
				return;
			}
		}
		// Type -1 with a userId opens the user profile when any wall is enabled; otherwise it
		// shows the conversation in an existing inbox page, or the profile when no inbox page is
		// on the stack.
		if (notification.type == -1 && notification.userId != null) {
			if (getUserSession().getSectionModel().isCampusWallEnabled() ||
			    getUserSession().getSectionModel().isGroupWallEnabled() ||
			    getUserSession().getSectionModel().isChannelWallEnabled()) {
				CommunityPermissions.openUserProfile(pageStack, notification.userId.intValue(), 1);
			} else {
				InboxPage page = pageStack.findPage(InboxPage.class);
				if (page != null) page.showConversation(notification.userId);
				else CommunityPermissions.openUserProfile(pageStack, notification.userId.intValue(), 1);
			}
		} else if (notification.type == 5) openGroupPage(notification);
		else if (notification.type == 7) {
			// Comment-page types use relatedObjId alone for type 7 but extraObjId plus
			// relatedObjId for types 6 and 8; a missing required id opens nothing.
			if (notification.relatedObjId != null)
				pageStack.replaceTopPage(new SocialGroupCommentsSubPage(pageStack, notification.relatedObjId.intValue()));
		} else if (notification.type == 6) {
			if (notification.extraObjId != null)
				pageStack.replaceTopPage(new SocialGroupCommentsSubPage(pageStack, notification.extraObjId.intValue(), notification.relatedObjId));
		} else if (notification.type == 8) {
			if (notification.extraObjId != null)
				pageStack.replaceTopPage(new SocialGroupCommentsSubPage(pageStack, notification.extraObjId.intValue(), notification.relatedObjId));
		} else if (notification.type == 101) {
			// Channel types 101 through 114 open only for a signed-in user with the required id
			// present.
			if (getUserService().getCurrentUser() != null && notification.extraObjId != null)
				pageStack.replaceTopPage(new ChannelPage(pageStack, notification.extraObjId));
		} else if (notification.type == 102) {
			if (getUserService().getCurrentUser() != null && notification.extraObjId != null)
				pageStack.replaceTopPage(new ChannelPage(pageStack, notification.extraObjId));
		} else if (notification.type == 110) {
			if (getUserService().getCurrentUser() != null && notification.relatedObjId != null)
				pageStack.replaceTopPage(
						new ChannelPostCommentsSubPage(pageStack, ChannelPostLookup.forPostId(notification.relatedObjId.intValue())));
		} else if (notification.type == 111) {
			if (getUserService().getCurrentUser() != null && notification.relatedObjId != null)
				pageStack.replaceTopPage(
						new ChannelPostCommentsSubPage(pageStack, ChannelPostLookup.forCommentId(notification.relatedObjId.intValue(), notification.relatedObjId)));
		} else if (notification.type == 112) {
			if (getUserService().getCurrentUser() != null && notification.relatedObjId != null)
				pageStack.replaceTopPage(
						new ChannelPostCommentsSubPage(pageStack, ChannelPostLookup.forPostId(notification.relatedObjId.intValue())));
		} else if (notification.type == 114) {
			if (getUserService().getCurrentUser() != null && notification.relatedObjId != null)
				pageStack.replaceTopPage(new ChannelPostCommentsSubPage(pageStack, ChannelPostLookup.forCommentId(notification.relatedObjId.intValue(), notification.relatedObjId)));
		} else if (notification.type == 201 || notification.type == 211) {
			// Types 201 and 211 open the member view only when a userId is present.
			if (notification.userId != null) CommunityPermissions.openMember(pageStack, notification.userId.intValue());
		} else if (notification.type == 1) {
			// Campus wall types follow the same pattern as the group ones: type 1 opens a wall
			// category, 3 uses relatedObjId alone, 2 and 4 use extraObjId with relatedObjId.
			if (notification.extraObjId != null)
				pageStack.replaceTopPage(new WallCategoryPage(pageStack, notification.extraObjId, notification.relatedObjId));
		} else if (notification.type == 3) {
			if (notification.relatedObjId != null) pageStack.replaceTopPage(new CampusWallCommentsSubPage(pageStack, notification.relatedObjId.intValue()));
		} else if (notification.type == 2) {
			if (notification.extraObjId != null)
				pageStack.replaceTopPage(new CampusWallCommentsSubPage(pageStack, notification.extraObjId.intValue(), notification.relatedObjId));
		} else if (notification.type == 4) {
			if (notification.extraObjId != null)
				pageStack.replaceTopPage(new CampusWallCommentsSubPage(pageStack, notification.extraObjId.intValue(), notification.relatedObjId));
		} else if (notification.type == 401 || notification.type == 0) {
			// no page to open for these types
		} else if (notification.type == 301) pageStack.replaceTopPage(
				getUserService().getCurrentUser() == null ?
				new AnnouncementListPage(pageStack) : new NotificationCenterPage(pageStack));
		else if (notification.type == 402) {
			// Both 402 and 403 open the event detail page and need relatedObjId.
			if (notification.relatedObjId != null)
				pageStack.replaceTopPage(new EventDetailPage(pageStack, notification.relatedObjId));
		} else if (notification.type == 403) {
			if (notification.relatedObjId != null)
				pageStack.replaceTopPage(new EventDetailPage(pageStack, notification.relatedObjId));
		} else if (notification.type == 601) RatableItemPage.promptForForcedRatingIfNeeded(pageStack);
		else if (notification.type == 701) pageStack.replaceTopPage(new MyFinancesPage(pageStack));
		else if (notification.type == 901) {
			// After this, any unmatched type except -5 opens the notification center for a
			// signed-in user; types 401 and 0 open nothing.
			if (notification.relatedObjId != null)
				pageStack.replaceTopPage(new FormBlockResponsePage(pageStack, notification.relatedObjId.intValue()));
		} else if (notification.type != -5 && getUserService().getCurrentUser() != null) pageStack.replaceTopPage(new NotificationCenterPage(pageStack));
		
		// Every type except -4 and -5 is logged here, including types that opened no page; the
		// extra id is the new top page's context, or BACKGROUND on app launch.
		if (notification.type != -4 && notification.type != -5) {
			if (!appOpened) topPage = pageStack.getPagesContainer().getTopPage();
			trackAnalyticsEvent(activity,
			                    context,
			                    action,
			                    topPage == null ? AnalyticsContext.BACKGROUND : topPage.getAnalyticsCurrentContext(),
			                    Integer.valueOf(NotificationData.typeFromName(notification.getTypeName())));
		}
	}
	
	private void openGroupPage(NotificationData notification) {
		
		Integer groupId = notification.extraObjId;
		Integer relId   = notification.relatedObjId;
		
		// Missing group id or a group absent from the group model ends the routing silently.
		if (groupId == null) return;
		
		SocialGroup group = getUserSession().getGroupModel().getGroup(groupId);
		if (group == null) return;
		
		ClosableSubPage groupPage;
		SocialGroup.SocialGroupType type = SocialGroup.SocialGroupType.getSocialGroupType(group);
		// Only store-club and calendar groups have a page; any other group type returns without
		// changing the stack.
		if (type == SocialGroup.SocialGroupType.TYPE_STORE_CLUB) groupPage = new StorePage(pageStack, group.related_obj_id, relId);
		else if (type == SocialGroup.SocialGroupType.TYPE_CALENDAR) {
			groupPage = new SchoolCalendarDetailsPage(pageStack, group.related_obj_id, relId);
		} else return;
		
		pageStack.replaceTopPage(groupPage);
	}
	
	public void verifyEmail(@Nullable NonNullResultCallback<Boolean> callback) {
		// Uses the address cached at construction or as it was last updated, not the signed-in
		// user's email.
		sendVerificationLink(cachedEmail, callback);
	}
	
	public void showApiError(@Nullable Integer statusCode) {
		if (statusCode != null) {
			// 404 shows a toast saying the content is gone, -1 shows nothing, and null or any
			// other status shows the generic failure dialog.
			if (statusCode.intValue() == HttpURLConnection.HTTP_NOT_FOUND) {
				UiUtils.showToastOnUi(getActivity(), R.string.error_message_content_no_longer_available);
				return;
			} else if (statusCode.intValue() == -1) return;
		}
		UiUtils.showDialog(new UiUtils.DialogBuilder(getActivity()).setTitleResId(R.string.generic_api_failure_title)
		                                                           .setMessageResId(R.string.generic_api_failure_message));
	}
	
	/**
	 * Hands the given action to the page manager for closing the current page and logs a back/close analytics event.
	 *
	 * @param actionToPerformAfterClosing action to execute after closing the page.
	 */
	public void closePageWithAction(@NonNull Runnable actionToPerformAfterClosing) {
		// The context is captured before the page closes so the event records the page being left,
		// not the one revealed.
		IntSource currentContext = getCurrentContext();
		pageStack.confirmExit(actionToPerformAfterClosing);
		// The event is logged right after confirmExit is handed the action, so it is logged even
		// if the close action runs later.
		trackAnalyticsEvent(activity, currentContext, AnalyticsAction.BACK_CLOSE_BUTTON, null);
	}
	
	/**
	 * Opens a choice dialog that lists the options of choosing a picture (from the device disk or take a picture using the device's camera).
	 */
	public void showPhotoChoiceDialog(final UiUtils.ChoiceDialogBuilder dialogBuilder, final int requestCode, final boolean requiresEditingAndOptimizing) {
		// The camera item is added only when a camera app exists and asks for permission code 5
		// before starting the camera; the library item is always present, ordered second.
		if (activity.hasCameraApp()) {
			dialogBuilder.addItem(AnalyticsAction.DIALOG_SELECT_PICTURE_CAMERA).setOrder(1).setLabelResId(R.string.use_camera).setAction(new Runnable() {
				
				@Override
				public void run() {
					activity.getPermissionHandler().requestPermission(5, true, new Runnable() { @Override public void run() { activity.startCamera(requestCode, requiresEditingAndOptimizing); }});
				}
			});
		}
		dialogBuilder.addItem(AnalyticsAction.DIALOG_SELECT_PICTURE_LIBRARY).setOrder(2).setLabelResId(R.string.photo_library).setAction(new Runnable() {
			
			@Override
			public void run() {
				activity.pickImage(requestCode, requiresEditingAndOptimizing);
			}
		});
		// The builder is shown with whatever items it already held plus the ones added here.
		UiUtils.showChoiceDialog(dialogBuilder);
	}
}
