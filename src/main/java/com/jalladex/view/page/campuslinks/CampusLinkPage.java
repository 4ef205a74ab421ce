/*
 * Sends a CampusLink to the right destination and shows a paged list of campus links. openLink
 * tries its branches in a fixed order, and the first match wins. The order is: browser for HTTP
 * links flagged open_in_browser, then the bookstore, then integration pages, then another
 * installed app behind a confirm dialog, then an embedded web app, and finally an in-app page
 * built by createLinkPage and createInternalPage. As a page, it loads links through the API
 * manager, either all of them or only those in idList. Tapping a row goes back through openLink,
 * and idList also decides the page size and the unique page ID.
 */
package com.jalladex.view.page.campuslinks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.AppFlags;
import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.UiUtils.DialogBuilder;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.listview.PagingListAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.ItemBinder;
import com.jalladex.androidutils.view.uicomponents.recyclerview.loadmore.ListCallback;
import com.jalladex.controller.AttendanceController.AttendanceSource;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.a.AcademicAccountIntegration;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS;
import com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkType;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationExtraData;
import com.jalladex.studentlifemobileapi.resource.subresource.RequestCycleI;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.article.ArticleDetailPage;
import com.jalladex.view.page.attendance.MyActivitiesPage;
import com.jalladex.view.page.attendance.QrScanPage;
import com.jalladex.view.page.account.MyFinancesPage;
import com.jalladex.view.page.account.MyFriendsPage;
import com.jalladex.view.page.account.MyGradesPage;
import com.jalladex.view.page.account.MyGroupsPage;
import com.jalladex.view.page.campaign.CampaignDetailPage;
import com.jalladex.view.page.campaign.CampaignListPage;
import com.jalladex.view.page.campustours.CampusToursSubPage;
import com.jalladex.view.page.community.channel.ChannelPage;
import com.jalladex.view.page.community.wall.MyFeedPostsPage;
import com.jalladex.view.page.deals.CampusDealsListPage;
import com.jalladex.view.page.deals.StorePage;
import com.jalladex.view.page.directory.AdvisorsPage;
import com.jalladex.view.page.directory.CampusServicePage;
import com.jalladex.view.page.directory.CampusServicesPage;
import com.jalladex.view.page.directory.StoreListPage;
import com.jalladex.view.page.enrollment.EnrollmentHomePage;
import com.jalladex.view.page.events.CampusEventListPage;
import com.jalladex.view.page.events.UpcomingEventsPage;
import com.jalladex.view.page.forms.FormBlockResponsePage;
import com.jalladex.view.page.health.HealthPassPage;
import com.jalladex.view.page.integration.WebAppPage;
import com.jalladex.view.page.job.JobListingPage;
import com.jalladex.view.page.locations.DiningHomePage;
import com.jalladex.view.page.locations.LocationsHomePage;
import com.jalladex.view.page.locations.MapFilterBuilder;
import com.jalladex.view.page.schedule.SchedulePage;
import com.jalladex.view.page.calendar.SchoolCalendarDetailsPage;
import com.jalladex.view.page.calendar.SchoolCalendarsPage;
import com.jalladex.view.page.school.course.CourseMaterialsPage;
import com.jalladex.view.page.school.course.ExamTimesPage;
import com.jalladex.view.page.mycourses.CurrentCoursesPage;
import com.jalladex.view.uicomponents.ResourceRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.readyeducation.vistacollege.R;

import java.util.Collection;
import java.util.List;

public class CampusLinkPage extends ClosableSubPage {

	/**
	 * Link ids this list is limited to; null means every campus link is listed. It is fixed at
	 * construction and read by loadItems, getPageSize and getPageUniqueID.
	 */
	private final List<Integer> idList;
	
	/**
	 * Adapter set up in initComponents; refreshUI calls reload on it, so it must exist before
	 * refreshUI runs.
	 */
	private ResourceRecyclerAdapter<CampusLink> linkListView;
	
	/**
	 * Unfiltered list, as opened by the LINKS internal URL.
	 */
	private CampusLinkPage(MainViewController mainView) {
		this(mainView, null);
	}
	
	/**
	 * Private, so outside callers reach these pages only through openLink; the filtered form is
	 * built for CAMPUS_LINK_LIST links with a non-empty id list.
	 */
	private CampusLinkPage(MainViewController mainView, List<Integer> idList) {
		super(mainView);
		this.idList = idList;
	}
	
	/**
	 * Searches every integration in the session status, skipping null integrations and those
	 * without integration data, and returns the first extra data entry whose id equals
	 * iExtraDataID. A null id returns null at once, without scanning.
	 */
	private static @Nullable IntegrationExtraData findExtraData(@NonNull MainController controller, @Nullable Integer iExtraDataID) {
		if (iExtraDataID == null) return null;
		
		for (AcademicAccountIntegration academicIntegration : controller.getSessionStatus().getIntegrations()) {
			if (academicIntegration == null) continue;
			
			IntegrationData integrationData = academicIntegration.getIntegrationData();
			if (integrationData == null)
				continue;
			
			for (IntegrationExtraData extraData : integrationData.extra_data) {
				if (extraData.id == iExtraDataID)
					return extraData;
			}
		}
		
		return null;
	}
	
	/**
	 * Builds a WebAppPage from the session config data returned by findConfigData(2); returns null
	 * when WebAppPage cannot derive a request cycle from it.
	 */
	private static @Nullable BasePage createWebDirectoryPage(@NonNull MainViewController mainView, @NonNull MainController controller) {
		RequestCycleI myRequestCycle = WebAppPage.getRequestCycle(controller.getSessionStatus().findConfigData(2));
		if (myRequestCycle == null) return null;
		
		return new WebAppPage(mainView, myRequestCycle);
	}
	
	/**
	 * Same as createWebDirectoryPage, but the request cycle comes from the extra data's own
	 * config_data; null extra data or no request cycle gives null.
	 */
	private static @Nullable BasePage createHtml5AppPage(@NonNull MainViewController mainView, @Nullable IntegrationExtraData extraData) {
		if (extraData == null) return null;
		
		RequestCycleI myRequestCycle = WebAppPage.getRequestCycle(extraData.config_data);
		if (myRequestCycle == null) return null;
		
		return new WebAppPage(mainView, myRequestCycle);
	}
	
	/**
	 * Entry point for opening any campus link; a null link does nothing. Each branch either opens
	 * something itself or pushes a page with replaceTopPage, so at most one destination is used
	 * per call.
	 */
	public static void openLink(@NonNull MainViewController mainView, @Nullable CampusLink link) {
		if (link == null) return;
		
		if (CampusLinkType.TYPE_HTTP.isType(link.link_type) && link.open_in_browser) {
			String sURL = link.getWebLinkUrl();
			// An HTTP link marked for the browser but with no URL is ignored silently.
			if (CommonUtils.isEmpty(sURL)) return;
			
			// Any exception thrown while handing the URL off is printed and swallowed, so a
			// failure here never reaches the caller.
			try {
				mainView.getController().openLink(sURL);
			} catch (Throwable t) {t.printStackTrace();}
		} else if (CampusLinkType.TYPE_APP_INTERNAL.isType(link.link_type) && CampusLinkAppInternalURLS.INT_FOLLET_BOOKSTORE.matches(link)) {
			FollettBookstoreSubPage.openBookstore(mainView, link);
		} else if (CampusLinkType.TYPE_APP_INTERNAL.isType(link.link_type) && CampusLinkAppInternalURLS.INTEGRATION.matches(link)) {
			// openIntegrationPage returns false only when no matching extra data is found, and
			// only that case shows the toast.
			if (!openIntegrationPage(mainView, link))
				UiUtils.showToastOnUi(mainView.getController().getActivity(), R.string.error_message_content_no_longer_available);
		} else if (CampusLinkType.TYPE_APP_EXTERNAL.isType(link.link_type)) {
			openExternalApp(mainView, link);
		} else if (CampusLinkType.TYPE_EXTERNAL_WEB_APP.isType(link.link_type)) {
			// When handleVisitorSignIn returns true, the embedded web app is not opened.
			if (!mainView.getController().handleVisitorSignIn()) {
				ExternalWebAppSubPage subPage = new ExternalWebAppSubPage(mainView, link);
				subPage.setTitleString(link.name);
				mainView.replaceTopPage(subPage);
			}
		} else {
			// Every remaining type goes to createLinkPage; a null result pushes nothing.
			BasePage llp = createLinkPage(mainView, link);
			if (llp != null)
				mainView.replaceTopPage(llp);
		}
	}
	
	/**
	 * Picks exactly one action for the confirm dialog. A launch intent means the app is installed,
	 * so the action starts it under the link's title. With no intent, a Play Store details URL
	 * becomes a "Play Store" action, and any other http or https URL becomes a browser action.
	 * Anything else shows the error toast with no dialog.
	 */
	private static void showOpenExternalDialog(@NonNull MainViewController mainView, @NonNull String title, @Nullable Intent intent, @Nullable String appStoreUrl) {
		final Activity activity = mainView.getController().getActivity();
		
		final NonNullPair<String, Runnable> packagePagePair1;
		if (intent == null) {
			if (appStoreUrl != null && appStoreUrl.startsWith("https://play.google.com/store/apps/details?id=")) {
				// Final copies so the anonymous Runnable can capture the value.
				final String appStoreUrl_ = appStoreUrl;
				packagePagePair1 = new NonNullPair<String, Runnable>("Play Store", new Runnable() {
					@Override
					public void run() {
						mainView.getController().openLink(appStoreUrl_);
					}
				});
			} else if (appStoreUrl != null && (appStoreUrl.startsWith("http://") || appStoreUrl.startsWith("https://"))) {
				final String appStoreUrl_ = appStoreUrl;
				packagePagePair1 = new NonNullPair<String, Runnable>(activity.getString(R.string.app_open_option_browser), new Runnable() {
					@Override
					public void run() {
						mainView.getController().openLink(appStoreUrl_);
					}
				});
			} else {
				packagePagePair1 = null;
			}
		} else {
			final Intent intent_ = intent;
			packagePagePair1 = new NonNullPair<String, Runnable>(title, new Runnable() {
				@Override
				public void run() {
					activity.startActivity(intent_);
				}
			});
		}
		
		// No usable intent and no usable URL: report the error and skip the dialog.
		if (packagePagePair1 == null) {
			showExternalAppError(activity);
			return;
		}
		
		final NonNullPair<String, Runnable> packagePagePair = packagePagePair1;
		
		// The title names this app via AppFlags, and the message names the target label from the
		// pair; only the Yes button runs the chosen action.
		DialogBuilder dialogBuilder = new DialogBuilder(activity)
				.setTitle(activity.getString(R.string.app_open_leave_x_app, AppFlags.getAppName(activity)))
				.setMessage(activity.getString(R.string.app_open_open_this_page_in_x_app, packagePagePair.getFirst()))
				.setYesTextResId(R.string.app_open_action_open).setNoTextResId(R.string.cancel)
				.setYesAction(new Runnable() {
					@Override
					public void run() {
						// startActivity can throw (for example ActivityNotFoundException), and
						// opening the link may fail too; any such error is printed and turned into
						// the same error toast.
						try {
							packagePagePair.getSecond().run();
						} catch (Throwable e) {
							e.printStackTrace();
							showExternalAppError(activity);
						}
					}});
		
		UiUtils.showDialog(dialogBuilder);
	}
	
	/**
	 * Opens the page for an integration's extra data, with titles taken from campusLink when
	 * present. Returns false only when the extra data cannot be found. A handled visitor sign-in,
	 * the bookstore case, and an unknown or unbuildable type all return true, so callers show no
	 * error toast for them.
	 */
	public static boolean openIntegration(@NonNull MainViewController mainView, @Nullable CampusLink campusLink, @Nullable Integer iExtraDataID) {
		MainController controller = mainView.getController();
		
		// A true result from handleVisitorSignIn ends the call as handled, and nothing is opened.
		if (controller.handleVisitorSignIn()) {
			return true;
		}
		
		IntegrationExtraData extraData = findExtraData(controller, iExtraDataID);
		if (extraData == null) return false;
		
		BasePage pageToPush = null;
		// Dispatch on extra_data_type. Type 3 opens the bookstore directly and leaves pageToPush
		// null, so the push below is skipped. A type not listed here also pushes nothing.
		if (extraData.extra_data_type == 1) {
			pageToPush = new EnrollmentHomePage(mainView);
		} else if (extraData.extra_data_type == 2) {
			pageToPush = createWebDirectoryPage(mainView, controller);
		} else if (extraData.extra_data_type == 3) {
			FollettBookstoreSubPage.openBookstore(mainView, campusLink);
		} else if (IntegrationExtraData.EXTRA_DATA_HTML5_APP_TYPES.contains(extraData.extra_data_type)) {
			pageToPush = createHtml5AppPage(mainView, extraData);
		}
		
		if (pageToPush != null) {
			String sTitle = campusLink == null ? extraData.short_name : campusLink.name; //fall back to the integration's short name when there is no link
			// The title is set on the page after it has been pushed.
			mainView.replaceTopPage(pageToPush);
			pageToPush.setTitleComponentText(sTitle);
		}
		
		return true;
	}
	
	/**
	 * Shared error toast for every failure to open or find an external app.
	 */
	private static void showExternalAppError(@NonNull Activity activity) {
		UiUtils.showToastOnUi(activity, R.string.error_message_could_not_open_external_app);
	}
	
	/**
	 * Reads the link's external app pair. The first value is used as the package name for the
	 * launch intent, and the second as the store or web URL. A missing pair or blank package name
	 * shows the error toast without a dialog.
	 */
	private static void openExternalApp(@NonNull MainViewController mainView, @NonNull CampusLink link) {
		Activity activity = mainView.getController().getActivity();
		
		NonNullPair<String, String> externalAppBundles = link.getExternalAppData();
		if (externalAppBundles == null || CommonUtils.isBlank(externalAppBundles.getFirst())) {
			showExternalAppError(activity);
			return;
		}
		
		Intent intent = null;
		// getLaunchIntentForPackage returns null when the package has no launchable activity.
		// Errors are printed and also leave intent null, so the dialog falls back to the URL.
		try {
			intent = activity.getPackageManager().getLaunchIntentForPackage(externalAppBundles.getFirst());
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		// A blank URL becomes null, so showOpenExternalDialog treats it as absent. For example, no
		// launch intent plus a blank URL ends in the error toast.
		String appStoreUrl = CommonUtils.isBlank(externalAppBundles.getSecond()) ? null : externalAppBundles.getSecond();
		
		showOpenExternalDialog(mainView, link.name, intent, appStoreUrl);
	}
	
	/**
	 * Internal links go to createInternalPage. HTTP, Android app and iOS app links get a
	 * CampusLinkDetailsPage; HTTP links reach here only when open_in_browser is false, since
	 * openLink handles the other case first. Any page that is built gets the link name as its
	 * title, and other types give null.
	 */
	private static BasePage createLinkPage(MainViewController mainView, @NonNull CampusLink link) {
		BasePage returnedPage = null;
		if (CampusLinkType.TYPE_APP_INTERNAL.isType(link.link_type)) {
			returnedPage = createInternalPage(mainView, link);
		} else if (CampusLinkType.isType(link.link_type, CampusLinkType.TYPE_HTTP, CampusLinkType.TYPE_AND_APP, CampusLinkType.TYPE_IOS_APP)) {
			returnedPage = new CampusLinkDetailsPage(mainView, link);
		}
		
		if (returnedPage != null) {
			returnedPage.setTitleString(link.name);
		}
		return returnedPage;
	}
	
	/**
	 * Maps an app-internal link to a page by testing internal URLs in order, first match wins.
	 * Null means nothing is pushed. That happens when handleVisitorSignIn returns true on gated
	 * routes, when a required id is missing from the link params, for check-in routes, and when no
	 * route matches.
	 */
	private static BasePage createInternalPage(MainViewController mainView, @NonNull CampusLink link) {
		MainController controller = mainView.getController();
		
		if (CampusLinkAppInternalURLS.SEARCH_COURSES.matches(link)) {
			return controller.handleVisitorSignIn() ? null : new CurrentCoursesPage(mainView);
		} else if (CampusLinkAppInternalURLS.SEARCH_EXAMS.matches(link)) {
			return controller.handleVisitorSignIn() ? null : new ExamTimesPage(mainView);
		} else if (CampusLinkAppInternalURLS.SUBSCRIBABLE_CALENDAR.matches(link)) {
			// Calendar detail needs an id from the link params; without one, no page.
			Integer iCalendarID = link.getIdFromLinkParams();
			if (iCalendarID == null) return null;
			return new SchoolCalendarDetailsPage(mainView, iCalendarID);
		} else if (CampusLinkAppInternalURLS.ACADEMIC_CALENDARS_LIST.matches(link)) {
			return controller.handleVisitorSignIn() ? null : new SchoolCalendarsPage(mainView, 5, 1);
		} else if (CampusLinkAppInternalURLS.USER_ORIENTATION_CALENDAR_LIST.matches(link)) {
			return controller.handleVisitorSignIn() ? null : new SchoolCalendarsPage(mainView, 6, 2);
		} else if (CampusLinkAppInternalURLS.CAMPUS_SECURITY.matches(link)) {
			return controller.getCampusGuidePage();
		} else if (CampusLinkAppInternalURLS.TIMETABLE.matches(link)) {
			return controller.handleVisitorSignIn() ? null : new SchedulePage(mainView);
		} else if (CampusLinkAppInternalURLS.COURSE_MATERIAL_LIST.matches(link)) {
			return controller.handleVisitorSignIn() ? null : new CourseMaterialsPage(mainView);
		} else if (CampusLinkAppInternalURLS.CAMPUS_LINK_LIST.matches(link)) {
			// Opens a nested, filtered CampusLinkPage; an empty id list gives no page rather than
			// the unfiltered list.
			List<Integer> idList = link.getIdListFromLinkParams();
			if (idList.isEmpty()) return null;
			return new CampusLinkPage(mainView, idList);
		} else if (CampusLinkAppInternalURLS.CAMPUS_SERVICE.matches(link)) {
			Integer iServiceID = link.getIdFromLinkParams();
			if (iServiceID == null) return null;
			return new CampusServicePage(mainView, iServiceID);
		} else if (CampusLinkAppInternalURLS.CAMPUS_SERVICE_LIST.matches(link)) {
			// Category ids win. If there are none, the X category ids are passed in the second
			// slot. If both are empty, the services page gets no filters at all.
			List<Integer> categoryIdList = link.getCategoryIdListFromLinkParams();
			if (categoryIdList.isEmpty()) {
				List<Integer> xCategoryIdList = link.getXCategoryIdListFromLinkParams();
				return xCategoryIdList.isEmpty() ? new CampusServicesPage(mainView, (List<Integer>) null, (List<Integer>) null) : new CampusServicesPage(mainView, (List<Integer>) null, xCategoryIdList);
			}
			return new CampusServicesPage(mainView, categoryIdList, (List<Integer>) null);
		} else if (CampusLinkAppInternalURLS.STORE.matches(link)) {
			Integer iStoreID = link.getIdFromLinkParams();
			if (iStoreID == null) return null;
			return new StorePage(mainView, iStoreID);
		} else if (CampusLinkAppInternalURLS.STORE_LIST.matches(link)) {
			// Category ids win. With no categories, a StoreListPage for Integer 0 is built only
			// when the params also hold no ids; ids without categories give no page.
			List<Integer> categoryIdList = link.getCategoryIdListFromLinkParams();
			if (categoryIdList.isEmpty()) {
				List<Integer> idList = link.getIdListFromLinkParams();
				return idList.isEmpty() ? new StoreListPage(mainView, Integer.valueOf(0)) : null;
			}
			return new StoreListPage(mainView, categoryIdList);
		} else if (CampusLinkAppInternalURLS.CAMPUS_POI_LIST.matches(link)) {
			// The category id list is passed to the map filter as given, even if empty.
			List<Integer> ids = link.getCategoryIdListFromLinkParams();
			return new LocationsHomePage(mainView, new MapFilterBuilder().setIds(ids));
		} else if (CampusLinkAppInternalURLS.CAMPUS_POI_LIST_DINING.matches(link)) {
			return new DiningHomePage(mainView);
		} else if (CampusLinkAppInternalURLS.CAMPUS_TOUR_LIST.matches(link)) {
			return new CampusToursSubPage(mainView);
		} else if (CampusLinkAppInternalURLS.SCHOOL_CAMPAIGN.matches(link)) {
			// The visitor check runs before the campaign id is read, so a visitor gets null even
			// when the id is present.
			if (controller.handleVisitorSignIn()) return null;
			Integer iCampaignID = link.getIdFromLinkParams();
			if (iCampaignID == null) return null;
			return new CampaignDetailPage(mainView, iCampaignID.intValue());
		} else if (CampusLinkAppInternalURLS.CAMPUS_SECURITY_SERVICE.matches(link)) {
			return controller.getCampusGuidePage();
		} else if (CampusLinkAppInternalURLS.ADVISORS_LIST.matches(link)) {
			return new AdvisorsPage(mainView);
		} else if (CampusLinkAppInternalURLS.CAMERA_QR.matches(link)) {
			return controller.handleVisitorSignIn() ? null : new QrScanPage(mainView);
		} else if (CampusLinkAppInternalURLS.ORIENTATION.matches(link)) {
			return new SchoolCalendarsPage(mainView, 6, 1);
		} else if (CampusLinkAppInternalURLS.EVENTS.matches(link)) {
			return new CampusEventListPage(mainView);
		} else if (CampusLinkAppInternalURLS.LINKS.matches(link)) {
			return new CampusLinkPage(mainView);
		} else if (CampusLinkAppInternalURLS.DEALS.matches(link)) {
			return new CampusDealsListPage(mainView);
		} else if (CampusLinkAppInternalURLS.JOBS.matches(link)) {
			return controller.handleVisitorSignIn() ? null : new JobListingPage(mainView);
		} else if (CampusLinkAppInternalURLS.CAMPAIGNS.matches(link)) {
			return new CampaignListPage(mainView);
		} else if (CampusLinkAppInternalURLS.ACTIVITIES.matches(link)) {
			return controller.handleVisitorSignIn() ? null : new MyActivitiesPage(mainView);
		} else if (CampusLinkAppInternalURLS.COURSES.matches(link)) {
			return controller.handleVisitorSignIn() ? null : new CurrentCoursesPage(mainView);
		} else if (CampusLinkAppInternalURLS.FINANCES.matches(link)) {
			return controller.handleVisitorSignIn() ? null : new MyFinancesPage(mainView);
		} else if (CampusLinkAppInternalURLS.FRIENDS.matches(link)) {
			return controller.handleVisitorSignIn() ? null : new MyFriendsPage(mainView);
		} else if (CampusLinkAppInternalURLS.GRADES.matches(link)) {
			return controller.handleVisitorSignIn() ? null : new MyGradesPage(mainView);
		} else if (CampusLinkAppInternalURLS.GROUPS.matches(link)) {
			return controller.handleVisitorSignIn() ? null : new MyGroupsPage(mainView);
		} else if (CampusLinkAppInternalURLS.POSTS.matches(link)) {
			return controller.handleVisitorSignIn() ? null : new MyFeedPostsPage(mainView);
		} else if (CampusLinkAppInternalURLS.UPCOMING_EVENTS.matches(link)) {
			return controller.handleVisitorSignIn() ? null : new UpcomingEventsPage(mainView);
		} else if (CampusLinkAppInternalURLS.INT_WEB_DIRECTORY.matches(link)) {
			return createWebDirectoryPage(mainView, controller);
		} else if (CampusLinkAppInternalURLS.INT_NATIVE_ENROLLMENT.matches(link)) {
			return controller.handleVisitorSignIn() ? null : new EnrollmentHomePage(mainView);
		} else if (CampusLinkAppInternalURLS.START_FORM_RESPONSE.matches(link)) {
			String strServiceProviderFormID = link.getStringIdFromLinkParams();
			return controller.handleVisitorSignIn() || strServiceProviderFormID == null ? null : new FormBlockResponsePage(mainView, strServiceProviderFormID);
		} else if (CampusLinkAppInternalURLS.OPEN_HEALTH_PASS.matches(link)) {
			return controller.handleVisitorSignIn() ? null : new HealthPassPage(mainView);
		} else if (CampusLinkAppInternalURLS.CHECK_IN_CAMPUS_EVENT.matches(link)) {
			// Check-in routes mark attendance through the navigation helper right away and return
			// null, since there is no page to push; visitors are stopped first.
			if (controller.handleVisitorSignIn()) return null;
			controller.getNavigationHelper().markAttendance(AttendanceSource.CAMPUS_EVENT, link.getAttendVerificationData());
			return null;
		} else if (CampusLinkAppInternalURLS.CHECK_IN_USER_EVENT.matches(link)) {
			if (controller.handleVisitorSignIn()) return null;
			controller.getNavigationHelper().markAttendance(AttendanceSource.USER_EVENT, link.getAttendVerificationData());
			return null;
		} else if (CampusLinkAppInternalURLS.CHECK_IN_SERVICE_PROVIDER.matches(link)) {
			if (controller.handleVisitorSignIn()) return null;
			controller.getNavigationHelper().markAttendance(AttendanceSource.CAMPUS_SERVICE_PROVIDER, link.getAttendVerificationData());
			return null;
		} else if (CampusLinkAppInternalURLS.VIEW_COMMUNITY_CHANNEL.matches(link)) {
			Integer iChannelID = link.getIdFromLinkParams();
			// A missing channel id or a handled visitor sign-in gives no page.
			return iChannelID == null || controller.handleVisitorSignIn() ? null : new ChannelPage(mainView, iChannelID);
		} else if (CampusLinkAppInternalURLS.VIEW_RESOURCE.matches(link)) {
			// The id from the link params goes straight to ArticleDetailPage, with no null check
			// here.
			Integer iResourceID = link.getIdFromLinkParams();
			return new ArticleDetailPage(mainView, iResourceID);
		}
		
		return null;
	}
	
	/**
	 * Uses the link's own integration extra data id; the boolean result comes from
	 * openIntegration.
	 */
	private static boolean openIntegrationPage(@NonNull MainViewController mainView, @NonNull CampusLink link) {
		return openIntegration(mainView, link, link.getIntegrationExtraDataId());
	}
	
	@Override
	public void initComponents(View rootView) {
		RERecyclerView listView = (RERecyclerView) rootView.findViewById(R.id.subpage_campus_links_list);
		linkListView = new ResourceRecyclerAdapter<CampusLink>(controller.getActivity(), listView) {
			@Override
			protected int getViewType(@NonNull CampusLink link) {
				// The row view type comes from the link's id.
				return getLinkId(link);
			}
			
			protected int getLinkId(@NonNull CampusLink link) {
				return link.id;
			}
			
			@Override
			protected void loadItems(int offset, int limit, @NonNull final ListCallback<CampusLink> callback) {
				// With no id list, fetch every campus link for this offset and limit. Otherwise
				// fetch only the listed ids. Both forward the API result straight to the paging
				// callback.
				if (idList == null) {
					controller.getApiManager().getCampusLinks(offset, limit, (List<Integer>) null, new GetRequestCallBack<ResourcesListResource<CampusLink>>() {
						@Override
						protected void requestResult(ResourcesListResource<CampusLink> apiResponseResource) {
							callback.setData(apiResponseResource);
						}});
					return;
				}
				
				controller.getApiManager().getCampusLinks(offset, limit, idList, new GetRequestCallBack<ResourcesListResource<CampusLink>>() {
					@Override
					protected void requestResult(ResourcesListResource<CampusLink> apiResponseResource) {
						callback.setData(apiResponseResource);
					}});
			}
			
			@Override
			protected int getPageSize() {
				//since we already have all the ids, ask for all the similar links in one call
				
				return idList == null ? super.getPageSize() : Integer.MAX_VALUE;
			}


			// A row shows the link's image URL, name and description.
			protected @NonNull AbstractUIBParams buildParams(@NonNull CampusLink link) {
				return new UIBImageRowItem.Params(controller.getActivity())
						.setImage(new ImageSource(link.img_url))
						.setTitle(link.name)
						.setDescription(link.description);
			}

			// Delegates to buildParams.
			@Override
			protected @NonNull AbstractUIBParams toParams(@NonNull CampusLink originalObject) {
				CampusLink parsedObject = (CampusLink) originalObject;
				return buildParams(parsedObject);
			}
			
			@Override
			protected View createHeaderView() {
				String text = controller.getActivity().getString(R.string.no_search_results);
				return PagingListAdapter.createEmptyStateFooter(controller.getActivity(), null, text, null, null);
			}
		};
		listView.setAdapter(linkListView);
		
		// On a row tap, gets the CampusLink attached to the row params; params with no link are
		// ignored. Otherwise it opens the link through openLink and then passes the link id to the
		// action callback.
		linkListView.setItemBinder(new ItemBinder<AbstractUIBParams>() {
			@Override
			public void bind(@Nullable AbstractUIBParams params, @NonNull ActionCallback callbackAction) {
				CampusLink campusLink = AbstractUIBParams.getAssociatedObject(params);
				if (campusLink == null) return;
				openLink(mainView, campusLink);
				callbackAction.performWithExtra(campusLink.id);
			}});
		
		// Reloads the list whenever the model reports it was cleared.
		addModelListener(new EmptyPageListener() {
			@Override
			public void onCleared() {
				refreshUI();
			}
		});
		refreshUI();
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_campus_links;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.campus_links;
	}
	
	@Override
	public void refreshUI() {
		if (controller.getUserSession().getSectionModel().getSchool() == null) return;
		
		linkListView.reload();
	}
	
	/**
	 * The filtered form appends the joined ids, so lists with different id sets get different page
	 * IDs, while the unfiltered list keeps the base ID.
	 */
	@Override
	public String getPageUniqueID() {
		if (idList == null) {
			return super.getPageUniqueID();
		}
		return super.getPageUniqueID() + CommonUtils.join((Collection) idList);
	}

	/**
	 * With pan mode, the window pans for the soft keyboard instead of resizing.
	 */
	@Override
	protected int getSoftInputMode() {
		return LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}
	
	/**
	 * Every link list reports the CAMPUS_LINK_LIST analytics context, filtered or not.
	 */
	@Override
	public @NonNull AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.CAMPUS_LINK_LIST;
	}
}
