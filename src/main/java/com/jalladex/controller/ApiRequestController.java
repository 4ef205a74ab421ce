/*
 * Forwards the app's API calls to the SLMAPIBridge kept in the bridge field, and adds what the
 * bridge calls need from app state: the session user id, the selected persona, the last selected
 * client id and the use-as-member info. Many methods hand the bridge an extra callback alongside
 * the caller's; it updates app state, group model, status reloads or pending-operation tokens when
 * the request finishes. attachService must run before any request, because it sets bridge and
 * registers the session and activity listeners; onForegroundChanged removes them once and can log
 * out. Chained methods start the next request from inside a result callback, and null passed to a
 * ResultCallback means a step failed.
 */
package com.jalladex.controller;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.cache.AppModel;
import com.jalladex.controller.mainactivity.listener.ActivityListener;
import com.jalladex.controller.mainactivity.listener.EmptyActivityListener;
import com.jalladex.controller.service.REService;
import com.jalladex.controller.service.listeners.SessionListener;
import com.jalladex.AppFlags;
import com.jalladex.studentlifemobileapi.SLMAPIBridge;
import com.jalladex.studentlifemobileapi.SLMAPIBridgeProperties;
import com.jalladex.studentlifemobileapi.SLMAPICallBack;
import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller.SLMAPIRequestResult;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.Advisor;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.ArticleResource;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.CampusServiceCategory;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProviderScan;
import com.jalladex.studentlifemobileapi.resource.CampusTour;
import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelMember;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.ChannelPostInteraction;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.CourseQuiz;
import com.jalladex.studentlifemobileapi.resource.CourseRosterItem;
import com.jalladex.studentlifemobileapi.resource.Deal;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.ExternalSession;
import com.jalladex.studentlifemobileapi.resource.FollettBookstore;
import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockId;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.FormResponseId;
import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.Grade;
import com.jalladex.studentlifemobileapi.resource.HealthPass;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.JobListing;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolCampaign;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseExamTime;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseMaterial;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.SchoolTerm;
import com.jalladex.studentlifemobileapi.resource.Search;
import com.jalladex.studentlifemobileapi.resource.SimpleUser;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.StoreAnnouncement;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.UserCurriculum;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.UserFinance;
import com.jalladex.studentlifemobileapi.resource.UserInbox;
import com.jalladex.studentlifemobileapi.resource.UserNotificationCategory;
import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;
import com.jalladex.studentlifemobileapi.resource.UserOnboarding;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserNotificationSettingPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserOnboardingPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolGroup;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.utils.tuple.NonNullTriple;
import com.jalladex.utils.tuple.Pair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.favorite.HomePage;
import com.readyeducation.vistacollege.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ApiRequestController extends BaseController {
	
	/**
	 * Set only by attachService and dereferenced directly by nearly every method, so it is null,
	 * and calls on it fail, until attachService has run.
	 */
	private SLMAPIBridge bridge;
	/**
	 * Kept as a field so that onForegroundChanged can remove the same instance attachService
	 * registered with the user service.
	 */
	private SessionListener serviceStateListener;
	/**
	 * Kept so that onForegroundChanged can remove the same activity listener that attachService
	 * added.
	 */
	private ActivityListener mainActivityListener;
	/**
	 * Turns true the first time onForegroundChanged tears down with a non-null bridge. From then
	 * on attachService returns at once and the teardown does not run again, so an instance is
	 * attached at most once after it has been torn down.
	 */
	private boolean disposed = false;
	
	ApiRequestController(MainController app, AppModel appModel) {
		super(app, appModel);
	}
	
	/**
	 * Keeps only categories that have at least one POI and whose type is BUILDING, DINING or
	 * LOCATION, then drops the POIs of every category that was rejected. Both lists are filtered
	 * in place through their iterators, so the passed resources are changed and their own list
	 * objects are returned. Example: POIs in categories 1 and 2, category 1 BUILDING, category 2
	 * another type, category 3 DINING with no POI. Category 2 goes because of its type and 3
	 * because it is unused, and then the POIs of category 2 are dropped.
	 */
	@NonNull
	private NonNullPair<List<CampusPOICategory>, List<CampusPOI>> filterPoiCategories(@NonNull ResourcesListResource<CampusPOICategory> pois_categories, @NonNull ResourcesListResource<CampusPOI> pois) {
		List<CampusPOICategory> categoriesAfterFiltering = pois_categories.resourcesList;
		List<CampusPOI> poisAfterFiltering = pois.resourcesList;
		
		// Collects the category ids that at least one POI points to. The second loop below also
		// uses it as the set of categories that survived.
		Set<Integer> usedCategoryIds = new TreeSet<Integer>();
		for (CampusPOI poi : poisAfterFiltering) {
			usedCategoryIds.add(poi.category_id);
		}
		for (Iterator<CampusPOICategory> iterator = categoriesAfterFiltering.iterator(); iterator.hasNext();) {
			CampusPOICategory category = iterator.next();
			// A category is removed if no POI uses it, or if its type is not one of the three
			// accepted types. A used category of an accepted type is kept.
			if ((!usedCategoryIds.contains(category.id)) || 
					(category.category_type_id != CampusPOICategory.CategoryType.BUILDING.categoryTypeId && 
					 category.category_type_id != CampusPOICategory.CategoryType.DINING.categoryTypeId && 
					 category.category_type_id != CampusPOICategory.CategoryType.LOCATION.categoryTypeId)) {
				iterator.remove();
				// Dropping the id here keeps the set equal to the kept categories. The POI pass
				// can then reject the POIs of a rejected category with one lookup.
				usedCategoryIds.remove(category.id);
			}
		}
		
		// Runs only after the category pass, since it depends on the ids that pass removed.
		for (Iterator<CampusPOI> iterator = poisAfterFiltering.iterator(); iterator.hasNext();) {
			CampusPOI poi = iterator.next();
			if (!usedCategoryIds.contains(poi.category_id)) {
				iterator.remove();
			}
		}
		
		return new NonNullPair<>(categoriesAfterFiltering, poisAfterFiltering);
	}

	/**
	 * Called by the activity listener for result code 2: it notifies through the tab and page
	 * badges and reports to no callback.
	 */
	private void uploadProfilePicture(Bitmap bitmap) {
		uploadProfilePictureWithCallback(bitmap, true, null);
	}
	
	/**
	 * Gives null at once when the client or the school group is missing. Otherwise it fetches all
	 * integration data for the group's id and pairs the client with the returned list, or gives
	 * null if the request yields no resource.
	 */
	private void fetchClientIntegrationData(@Nullable Client client, @Nullable SchoolGroup schoolGroup,  @NonNull final ResultCallback<NonNullPair<Client, List<IntegrationData>>> callback) {
		if (client == null || schoolGroup == null) {
			callback.result(null);
			return;
		}
		
		bridge.getAllIntegrationData(schoolGroup.id, new GetRequestCallBack<ResourcesListResource<IntegrationData>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<IntegrationData> resource) {
				if (resource == null) {
					callback.result(null);
					return;
				}
				callback.result(new NonNullPair<>(client, resource.resourcesList));
			}
		});
	}
	
	/**
	 * Shared adapter for the like-list requests. With no callback it does nothing, a null resource
	 * becomes a null result, and otherwise the list is passed through CommonUtils.castList to the
	 * member-interface element type.
	 */
	private void deliverCommunityMembers(@Nullable ResourcesListResource<? extends AbstractResource> resource, @Nullable ResultCallback<List<CommunityMemberInterface>> callback) {
		if (callback == null) {
			return;
		}
		
		callback.result(resource == null ? null : CommonUtils.castList(resource.resourcesList));
	}
	
	/**
	 * Adds num_unread over the entries of the one page given; an empty page gives 0. Example:
	 * entries with 2, 0 and 5 unread give 7.
	 */
	private static int sumUnreadCount(@NonNull ResourcesListResource<UserInbox> resource) {
		int result = 0;
		for (UserInbox entry : resource.resourcesList) {
			result += entry.num_unread;
		}
		
		return result;
	}
	
	/**
	 * Blocks the calling thread and runs in the progress task of connectAcademicAccount. It sends
	 * the academic credentials, waits for the answer, and logs in with the app account the answer
	 * returns. The callback gets a pair of the account, or null, and the HTTP code of the academic
	 * request.
	 */
	private void authenticateAcademicAccount(int academicId, 
			@Nullable String username, 
			@NonNull String password, 
			@Nullable final NonNullResultCallback<Pair<AcademicAccount, Integer>> callback) {
		
		// One-element arrays let the anonymous callback store results that this method reads after
		// waiting, since the locals it captures must be effectively final.
		final AcademicAccount[] academicAccountWrapper = new AcademicAccount[] { null };
		final Integer[] responseCodeWrapper = new Integer[] { null };
		PutRequestCallBack<AcademicAccount> academicAccountCallback = new PutRequestCallBack<AcademicAccount>() {
			@Override
			protected void requestResult(@Nullable AcademicAccount resource, int httpResponseCode, String message) {
				academicAccountWrapper[0] = resource;
				responseCodeWrapper[0] = httpResponseCode;
			}
		};
		
		bridge.putAcademicAccountForAuth(academicId, username, password, academicAccountCallback);
		// Waits here so that both wrappers are filled before the null check below reads them.
		academicAccountCallback.waitForRequestCompletion();
		
		// When no account came back, the HTTP code still goes to the caller and no login is tried.
		if (academicAccountWrapper[0] == null) {
			NonNullResultCallback.result(callback, new Pair<AcademicAccount, Integer>(null, responseCodeWrapper[0]));
			return;
		}
		
		// Stays null until the first session change, so the wait loop keeps going until the
		// listener has reported at least once.
		final Boolean[] loginResultWrapper = new Boolean[] { null };
		SessionListener userListener = new SessionListener() {
			@Override
			public void onSessionChanged() {
				// A login state of 1 stores false and keeps the waiter waiting; any other state
				// stores true and ends the wait.
				byte serviceState = app.getUserService().getLoginState();
				loginResultWrapper[0] = serviceState != 1;
				// notifyAll needs the monitor of the object it wakes on, hence the synchronized
				// block around it.
				synchronized (loginResultWrapper) {
					loginResultWrapper.notifyAll();
				}
			}
		};
		// Registered before connectMD5 is called, so a session change the connect causes reaches
		// this listener.
		app.getUserService().addListener(userListener);
		// log in with the account's app credentials and block until the session is no longer connecting
		synchronized (loginResultWrapper) {
			// Logs in with the app account email and temporary password that the academic account
			// request returned.
			connectMD5(academicAccountWrapper[0].app_account_email, academicAccountWrapper[0].temp_password);
			synchronized (loginResultWrapper) {
				// Checks the flag before each wait, so a notification that came before the wait is
				// not lost. Boolean.TRUE.equals also treats the starting null as not done.
				while (! Boolean.TRUE.equals(loginResultWrapper[0])) {
					CommonUtils.waitOn(loginResultWrapper);
				}
			}
		}
		academicAccountCallback.waitForRequestCompletion();
		
		// The early return above goes through NonNullResultCallback.result; this path checks for a
		// null callback itself.
		if (callback != null) {
			callback.result(new Pair<AcademicAccount, Integer>(academicAccountWrapper[0], responseCodeWrapper[0]));
		}
	}
	
	/**
	 * Both branches reject a non-positive group id with false and send no request; otherwise the
	 * join flag goes to the membership PUT unchanged.
	 */
	private void updateSocialGroupMembership(int socialGroupId, boolean wantsToJoin, final ResultCallback<Boolean> callback) {
		if (wantsToJoin) {
			if (socialGroupId <= 0) {
				callback.result(false);
				return;
			}	
			
			putSocialGroupMembershipResult(socialGroupId, true, callback);
		} else {
			if (socialGroupId <= 0) {
				callback.result(false);
				return;
			}

			putSocialGroupMembershipResult(socialGroupId, false, callback);
		}
	}

	/**
	 * Called by the activity listener for result code 1; a null bitmap gives false to a null
	 * callback and nothing else happens.
	 */
	private void uploadCoverPicture(@Nullable Bitmap bitmap) {
		uploadCoverPictureWithCallback(bitmap, true, null);
	}

	/**
	 * The user-update callback comes before the caller's, so the user service gets the updated
	 * user and the pending token it added is cleared.
	 */
	private void putUserProfilePicture(String url, String thumbUrl, PutRequestCallBack<User> callback) {
		bridge.putUserProfilePicture(url, thumbUrl, createUserUpdateCallback(), callback);
	}
	
	/**
	 * Turns the SocialGroup answer into a boolean for the caller: true when a resource came back,
	 * false when it is null.
	 */
	private void putSocialGroupMembershipResult(final int socialGroupId, final boolean val, final ResultCallback<Boolean> callback) {
		putSocialGroupMembership(socialGroupId, val, new PutRequestCallBack<SocialGroup>() {
			@Override
			protected void requestResult(SocialGroup resource) {
				callback.result(resource != null);
			}
		});
	}

	/**
	 * Polls every 15 ms while the login state is not 0, until the app configuration, the current
	 * user and the selected persona are all present. If the configuration makes home the default
	 * tab, it posts a HomePage push and stops. If the state reaches 0 first, the loop ends and
	 * opens nothing.
	 */
	private void waitForSessionAndOpenHome() {
		while (app.getUserService().getLoginState() != 0) {
			AppConfiguration appConfig = app.getUserSession().getSectionModel().getAppConfiguration();
			User user = app.getUserService().getCurrentUser();
			SchoolPersona persona = app.getSettings().getSelectedSchoolPersona();

			if (appConfig == null || user == null || persona == null) {
				CommonUtils.sleep(15L);
				continue;
			}

			if (appConfig.is_home_default_tab) {
				// This runs on the progress task's thread, so the page stack change is posted to
				// the UI thread.
				app.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MainViewController mainViewController = app.getPageStack();
						HomePage page = new HomePage(mainViewController);
						mainViewController.pushPage(page);
					}
				});
			}
			break;
		}
	}

	private void putSocialGroupMembership(int socialGroupId, boolean val, PutRequestCallBack<SocialGroup> callback) {
		bridge.putSocialGroupMembership(socialGroupId, val, callback);
	}

	/**
	 * Gives null when no persona is selected or when its login_requirement is -1, and the persona
	 * id otherwise. connect and connectMD5 pass it to the bridge as the login requirement.
	 */
	private Integer getLoginPersonaId() {
		SchoolPersona schoolPersona = app.getSettings().getSelectedSchoolPersona();
		return schoolPersona == null || schoolPersona.login_requirement == -1 ? null : schoolPersona.id;
	}
	
	/**
	 * Registers a fresh token as a pending operation as soon as it is created, so the user service
	 * counts the request as in flight. The returned callback removes that token and stores a
	 * non-null returned user as the current user. Each call makes its own token, so create one
	 * only for a request that is actually sent.
	 */
	private PutRequestCallBack<User> createUserUpdateCallback() {
		final Object token = new Object();
		app.getUserService().addPendingOperation(token);
		
		return new PutRequestCallBack<User>() {
			@Override public void requestResult(User user, int httpResponseCode, String message) {
				app.getUserService().removePendingOperation(token);
				if (user != null) {
					app.getUserService().setCurrentUser(user);
				}
			}
		};
	}
	
	/**
	 * The user service's session id, which the bridge calls below pass as the user id for scoping.
	 */
	private Integer getCurrentUserId() {
		return app.getUserService().getSessionId();
	}

	private void putUserCoverPicture(String url, PutRequestCallBack<User> callback) {
		bridge.putUserCoverPicture(url, createUserUpdateCallback(), callback);
	}
	
	/**
	 * Built from the group model's use-as-member data: its member type and member id. It is null
	 * when the group model has none, and then the channel requests get null too.
	 */
	@Nullable
	private CommunityMemberInterface.UseAsMemberInfo getUseAsMemberInfo() {
		NonNullPair<CommunityMemberInterface.UseAsMemberInfo, List<Channel>> useAsMemberData = app.getUserSession().getGroupModel().getUseAsMemberData();
		return useAsMemberData == null ? null : new CommunityMemberInterface.UseAsMemberInfo(useAsMemberData.getFirst().memberType, useAsMemberData.getFirst().memberId);
	}

	/**
	 * Hands the bridge two callbacks. The first stores a non-null fetched user in the user
	 * service, and the second is the caller's, which is null when refreshCurrentUser calls this.
	 */
	private void fetchCurrentUser(GetRequestCallBack<User> callback) {
		bridge.getCurrentUser(new GetRequestCallBack<User>() {
			@Override
			public void requestResult(User user, int httpResponseCode, String message) {
				if (user != null) {
					app.getUserService().setCurrentUser(user);
				}
			}
		}, callback);
	}

	public void getCourseQuiz(int courseQuizId, GetRequestCallBack<CourseQuiz> callback) {
		bridge.getCourseQuiz(courseQuizId, callback);
	}

	public void getSchoolCourseRoster(int schoolCourseId, GetRequestCallBack<ResourcesListResource<CourseRosterItem>> callback) {
		bridge.getSchoolCourseRoster(schoolCourseId, callback);
	}

	public void getSchoolCourseAnnouncement(int courseAnnouncementId, GetRequestCallBack<SchoolCourseAnnouncement> callback) {
		bridge.getSchoolCourseAnnouncement(courseAnnouncementId, callback);
	}

	public void getAllSchoolPersonas(int schoolId, GetRequestCallBack<ResourcesListResource<SchoolPersona>> callback) {
		bridge.getAllSchoolPersonas(schoolId, callback);
	}

	public void getFollettBookstore(int schoolId, GetRequestCallBack<FollettBookstore> callback) {
		bridge.getFollettBookstore(schoolId, callback);
	}
	
	public void getClient(int clientId, @NonNull GetRequestCallBack<Client> callback) {
		bridge.getClient(clientId, callback);
	}

	public void getFormBlocks(int formId, GetRequestCallBack<ResourcesListResource<FormBlock>> callback) {
		bridge.getFormBlocks(formId, callback);
	}

	public void getFormResponse(int formResponseId, GetRequestCallBack<FormResponse> callback) {
		bridge.getFormResponse(formResponseId, callback);
	}

	public void getCompletedForms(int formBlockId, GetRequestCallBack<ResourcesListResource<Form>> callback) {
		bridge.getCompletedForms(formBlockId, callback);
	}

	/**
	 * Passes the current use-as-member info, so the channel is requested as whichever member the
	 * group model has selected.
	 */
	public void getChannel(int channelId, GetRequestCallBack<Channel> callback) {
		bridge.getChannel(getUseAsMemberInfo(), channelId, callback);
	}

	public void getChannelMembershipRequest(int membershipRequestId, GetRequestCallBack<ChannelMembershipRequest> callback) {
		bridge.getChannelMembershipRequest(membershipRequestId, callback);
	}

	/**
	 * Uses the same use-as-member info as getChannel.
	 */
	public void getChannelPost(int id, GetRequestCallBack<ChannelPost> callback) {
		bridge.getChannelPost(getUseAsMemberInfo(), id, callback);
	}
	
	/**
	 * Scoped by the session id from getCurrentUserId.
	 */
	public void getArticleResourceById(int articleResourceId, final GetRequestCallBack<ArticleResource> callback) {
		bridge.getArticleResourceById(getCurrentUserId(), articleResourceId, callback);
	}
	
	@Deprecated
	public SLMAPIBridge getBridge() {
		return bridge;
	}

	/**
	 * Only the user-update callback is passed: the caller gets no result, and the user service
	 * takes the returned user.
	 */
	public void putCurrentUserMemberShipVisibility(int choice) {
		bridge.putCurrentUserMemberShipVisibility(choice, createUserUpdateCallback());
	}

	public void getUserFriends(int userId, int page, int numPerPage, int status, GetRequestCallBack<ResourcesListResource<User>> callback) {
		bridge.getUserFriends(userId, page, numPerPage, status, callback);
	}

	/**
	 * The channel member list goes through deliverCommunityMembers, so the caller gets a
	 * member-interface list or null.
	 */
	public void getChannelPostLikes(int channelPostId, int page, int numPerPage, int membershipType, @NonNull final ResultCallback<List<CommunityMemberInterface>> callback) {
		bridge.getChannelPostLikes(channelPostId, page, numPerPage, membershipType, new GetRequestCallBack<ResourcesListResource<ChannelMember>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<ChannelMember> resource) {
				deliverCommunityMembers(resource, callback);
			}
		});
	}
	
	/**
	 * The extra callback exists only for page 1. A non-null first page removes the thread's cached
	 * entry by its id from app state. Later pages pass null as the second callback.
	 */
	public void getCampusWallComments(int campusWallThreadId, int page, int numPerPage, final GetRequestCallBack<ResourcesListResource<CampusWallComment>> callback) {
		GetRequestCallBack<ResourcesListResource<CampusWallComment>> cacheClearCallback = page == 1 ? new GetRequestCallBack<ResourcesListResource<CampusWallComment>>() {
			@Override
			protected void requestResult(ResourcesListResource<CampusWallComment> resource) {
				if (resource == null) {
					return;
				}
				app.getAppState().removeById(campusWallThreadId);
			}
		} : null;

		bridge.getCampusWallComments(campusWallThreadId, page, numPerPage, callback, cacheClearCallback);
	}
	
	/**
	 * The caller may pass null; deliverCommunityMembers then drops the result.
	 */
	public void getCampusWallThreadLikes(int campusWallThreadId, int page, int numPerPage, @Nullable final ResultCallback<List<CommunityMemberInterface>> callback) {
		bridge.getCampusWallThreadLikes(campusWallThreadId, page, numPerPage, new GetRequestCallBack<ResourcesListResource<SimpleUser>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<SimpleUser> resource) {
				deliverCommunityMembers(resource, callback);
			}
		});
	}

	public void putServiceProviderRating(int serviceId, int serviceProviderId, int stars, @Nullable String comment, PutRequestCallBack<CampusServiceProvider> callback) {
		bridge.putCampusServiceProviderFeedback(serviceId, serviceProviderId, stars, comment, callback);
	}

	/**
	 * The extra callback is always built. It reloads the social groups only when a non-null result
	 * comes back for page 1.
	 */
	public void getSocialGroupThreads(final int socialGroupId, final int page, int numPerPage, String filterType, GetRequestCallBack<ResourcesListResource<SocialGroupThread>> mainCallback) {
		GetRequestCallBack<ResourcesListResource<SocialGroupThread>> cacheClearCallback = new GetRequestCallBack<ResourcesListResource<SocialGroupThread>>() {
			@Override
			protected void requestResult(ResourcesListResource<SocialGroupThread> resource) {
				if (resource == null) {
					return;
				}
				if (page == 1) {
					app.getStatusManager().reloadSocialGroups();
				}
			}
		};

		bridge.getSocialGroupThreads(socialGroupId, page, numPerPage, filterType, mainCallback, cacheClearCallback);
	}

	/**
	 * Varargs callbacks are passed to the bridge as they are, after the session user id.
	 */
	public void getArticleResourcesForCalendar(int typeId, int page, int numPerPage, @Nullable String filter, GetRequestCallBack<ResourcesListResource<ArticleResource>>... callbacks) {
		bridge.getArticleResourcesForCalendar(getCurrentUserId(), typeId, page, numPerPage, filter, callbacks);
	}

	/**
	 * When the delete succeeds, the extra callback removes the entry keyed by the thread and
	 * comment id pair from app state.
	 */
	public void deleteCampusWallComment(final int campusWallThreadId, final int campusWallCommentId, DeleteRequestCallBack<CampusWallComment> callback) {
		DeleteRequestCallBack<CampusWallComment> cacheClearCallback = new DeleteRequestCallBack<CampusWallComment>() {
			@Override
			public void requestResult(boolean singleDataResult) {
				if (singleDataResult) {
					app.getAppState().removeByIdPair(campusWallThreadId, campusWallCommentId);
				}
			}
		};

		bridge.deleteCampusWallComment(campusWallCommentId, cacheClearCallback, callback);
	}

	/**
	 * Three callbacks go to the bridge: the user update, one that refreshes the settings manager
	 * whether or not a user came back, and the caller's, which may be null.
	 */
	public void putUserSchoolId(int userId, int persona, @Nullable PutRequestCallBack<User> userCallback) {
		PutRequestCallBack<User> schoolCallback = new PutRequestCallBack<User>() {
			@Override
			protected void requestResult(@Nullable User resource) {
				app.getSettingsManager().refresh();
			}
		};

		bridge.putUserSchoolId(userId, persona, createUserUpdateCallback(), schoolCallback, userCallback);
	}

	public void getCampusTours(int calendarId, int page, GetRequestCallBack<ResourcesListResource<CampusTour>> callback) {
		bridge.getCampusTours(getCurrentUserId(), calendarId, page, callback);
	}

	public void getAdvisors(int schoolId, int page, Integer parentId, GetRequestCallBack<ResourcesListResource<Advisor>> callback) {
		bridge.getAdvisors(schoolId, page, parentId, callback);
	}

	public void putEventRating(int eventId, int stars, String comment, PutRequestCallBack<Event> callback) {
		bridge.putEventBasicFeedback(eventId, stars, comment, callback);
	}

	public void getCampusPOIs(int calendarId, int page, String filter, GetRequestCallBack<ResourcesListResource<CampusPOI>> callback) {
		bridge.getCampusPOIs(getCurrentUserId(), calendarId, page, filter, callback);
	}

	/**
	 * The selected school persona id from settings goes to the bridge as the login requirement.
	 */
	public void postUser(int friendshipStatus, int categoryTypeId, String lastName, String firstName, PostRequestCallBack<User> callback) {
		Integer loginRequirement = app.getSettings().getSchoolPersonaId();

		bridge.postUser(friendshipStatus, loginRequirement, categoryTypeId, lastName, firstName, callback);
	}

	/**
	 * The extra callback loads the social categories when animationId is 1, whether or not the
	 * request returned a resource.
	 */
	public void getCampusWallThreads(final int animationId, final int numPerPage, String sort, String filter, boolean preventRefresh, GetRequestCallBack<ResourcesListResource<CampusWallThread>> callback) {
		GetRequestCallBack<ResourcesListResource<CampusWallThread>> cacheClearCallback = new GetRequestCallBack<ResourcesListResource<CampusWallThread>>() {
			@Override
			protected void requestResult(ResourcesListResource<CampusWallThread> resource) {
				if (animationId == 1) {
					app.cacheManager.loadSocialCategories();
				}
			}
		};

		bridge.getCampusWallThreads(animationId, numPerPage, sort, filter, preventRefresh, callback, cacheClearCallback);
	}

	/**
	 * A comment that was created is added to app state. The request is sent with the current
	 * use-as-member info.
	 */
	public void postChannelComment(int channelId, int postId, String content, List<String> attachedImages, PostRequestCallBack<ChannelComment> callback) {
		PostRequestCallBack<ChannelComment> cacheUpdateCallback = new PostRequestCallBack<ChannelComment>() {
			@Override
			protected void requestResult(ChannelComment resource) {
				if (resource == null) {
					return;
				}
				app.getAppState().addChannelComment(resource);
			}
		};

		bridge.postChannelComment(getUseAsMemberInfo(), channelId, postId, content, attachedImages, cacheUpdateCallback, callback);
	}

	/**
	 * The block response ids are forwarded as given to find the next form block.
	 */
	public void getNextFormBlockByBlockContentId(int formId, int blockId, Collection<Integer> blockResponseIds, GetRequestCallBack<FormBlockId> callback) {
		bridge.getNextFormBlockByBlockContentId(formId, blockId, blockResponseIds, callback);
	}

	/**
	 * Scoped by the session user id; the types list goes through unchanged.
	 */
	public void getCampusLinks(int calendarId, int page, List<Integer> types, GetRequestCallBack<ResourcesListResource<CampusLink>> callback) {
		bridge.getCampusLinks(getCurrentUserId(), calendarId, page, types, callback);
	}

	public void getStoreSocialGroups(int campaignType, int campaignId, GetRequestCallBack<ResourcesListResource<SocialGroup>>... callbacks) {
		bridge.getSocialGroupByStoreId(campaignType, campaignId, callbacks);
	}

	/**
	 * Always shows upload progress in the badges, by passing true as doUploadPicture.
	 */
	public void uploadImage(int roleId, Bitmap bitmap, int method, PostRequestCallBack<UploadedImage> callback) {
		uploadImageWithNotification(roleId, bitmap, method, true, callback);
	}
	
	/**
	 * When notifying, the tab badge is set to 0 before the work starts. The rest runs in the
	 * background: the bitmap is written to a temporary PNG, which is posted. Upload progress
	 * updates the tab badge, and completion sets the page badge. If compression fails, only the
	 * page badge is set and the caller's callback is not called. Exceptions are printed and do not
	 * reach the caller.
	 */
	public void uploadImageWithNotification(final int roleId, final Bitmap bitmap, final int method, final boolean doUploadPicture, final PostRequestCallBack<UploadedImage> callback) {
		if (doUploadPicture) {
			app.updateTabBadge(roleId, 0);
		}
		app.runInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					File out = File.createTempFile("img", ".png");
					// The temporary file is only marked for deletion when the VM exits, so it
					// stays on disk after the upload.
					out.deleteOnExit();

					FileOutputStream fileOut = new FileOutputStream(out);
					boolean success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOut);
					// The stream is closed before the post, so the file holds the whole PNG when
					// the bridge reads it.
					fileOut.close();
					if (success) {
						bridge.postImage(out, method, new PostRequestCallBack<UploadedImage>() {
							@Override public void requestResult(UploadedImage resource, int requestStatusCode, String optionalDevMessage) {
								if (doUploadPicture) {
									app.setPageBadge(roleId);
								}
							}

							@Override public void requestProgress(int progressValue) {
								if (doUploadPicture) {
									app.updateTabBadge(roleId, progressValue);
								}
							}
						}, callback);
					} else {
						if (doUploadPicture) {
							app.setPageBadge(roleId);
						}
					}
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}

		});
	}

	/**
	 * When the delete succeeds, the extra callback refreshes app state for the thread id.
	 */
	public void deleteCampusWallThread(final int id, @NonNull DeleteRequestCallBack<CampusWallThread> callback) {
		DeleteRequestCallBack<CampusWallThread> cacheClearCallback = new DeleteRequestCallBack<CampusWallThread>() {
			@Override
			public void requestResult(boolean singleDataResult) {
				if (singleDataResult) {
					app.getAppState().refreshById(id);
				}
			}
		};

		bridge.deleteCampusWallThread(id, callback, cacheClearCallback);
	}

	
	public void sendFriendRequest(int friendshipStatus, PostRequestCallBack<FriendRequest> callback) {
		bridge.postFriendRequest(friendshipStatus, callback);
	}

	/**
	 * When a user comes back, the current user is refetched, so the user service sees the new
	 * block state.
	 */
	public void blockUser(int userId, PutRequestCallBack<User> callback) {
		PutRequestCallBack<User> userCallback = new PutRequestCallBack<User>() {
			@Override
			public void requestResult(User user, int httpResponseCode, String message) {
				if (user != null) {
					refreshCurrentUser();
				}
			}
		};

		bridge.putUserBlock(userId, userCallback, callback);
	}

	public void getCampusWallThread(int campusWallThreadId, GetRequestCallBack<CampusWallThread> callback) {
		bridge.getCampusWallThread(campusWallThreadId, callback);
	}

	/**
	 * Fetches the school first. A missing school, a null client_id or a client_id of 0 gives null.
	 * Otherwise the client id goes to fetchClientOrSchoolIntegration, and the client, the school
	 * and the integration list are combined into a triple. A sandbox client in settings takes the
	 * place of the school's client there.
	 */
	public void getSchoolClientIntegrationData(int schoolId, @NonNull final ResultCallback<NonNullTriple<Client, School, List<IntegrationData>>> callback) {
		GetRequestCallBack<School> schoolCallback = new GetRequestCallBack<School>() {
			@Override
			protected void requestResult(@Nullable final School school) {
				// The int cast unboxes client_id, and that is safe only because the null check
				// before it short-circuits.
				if (school == null || school.client_id == null || (int) school.client_id == 0) {
					callback.result(null);
					return;
				}

				fetchClientOrSchoolIntegration(school.client_id, null, null, new ResultCallback<NonNullPair<Client, List<IntegrationData>>>() {
					@Override
					public void result(@Nullable NonNullPair<Client, List<IntegrationData>> objResult) {
						if (objResult == null) {
							callback.result(null);
							return;
						}

						callback.result(new NonNullTriple<>(objResult.getFirst(), school, objResult.getSecond()));
					}
				});
			}
		};

		bridge.getSchool(schoolId, schoolCallback);
	}

	@Deprecated
	void selectDefaultPersona(final int schoolId, final NonNullResultCallback<NonNullPair<SchoolPersona, List<SchoolPersona>>> callback) {
		bridge.getAllSchoolPersonas(schoolId, new GetRequestCallBack<ResourcesListResource<SchoolPersona>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<SchoolPersona> resource) {
				if (resource == null) {
					return;
				}

				SchoolPersona defaultPersona = null;
				final List<SchoolPersona> validPersonas = new ArrayList<>();
				for (SchoolPersona persona : resource.resourcesList) {
					if (persona.login_requirement == -1) {
						continue;
					}

					validPersonas.add(persona);
					if (defaultPersona == null) {
						defaultPersona = persona;
					}
				}

				if (defaultPersona == null) {
					return;
				}

				final SchoolPersona personaResult = defaultPersona;
				bridge.putUserSchoolId(schoolId, defaultPersona.id, createUserUpdateCallback(), new PutRequestCallBack<User>() {
					@Override
					protected void requestResult(@Nullable User user) {
						if (user == null) {
							return;
						}
						callback.result(new NonNullPair<>(personaResult, validPersonas));
					}
				});
			}
		});
	}
	
	/**
	 * The nullable callback goes through NonNullResultCallback.result, which gets true when the
	 * updated thread came back.
	 */
	public void putCampusWallThreadLike(int campusWallThreadId, @Nullable Boolean userLikeValue, @Nullable final NonNullResultCallback<Boolean> callback) {
		bridge.putCampusWallThreadLike(campusWallThreadId, userLikeValue, new PutRequestCallBack<CampusWallThread>() {
			@Override
			protected void requestResult(@Nullable CampusWallThread resource) {
				NonNullResultCallback.result(callback, resource != null);
			}
		});
	}
	
	public void getCampusPOI(int schoolId, Integer module, GetRequestCallBack<CampusPOI> callback) {
		bridge.getCampusPOI(getCurrentUserId(), schoolId, module, callback);
	}

	/**
	 * Sends the credentials without the login step that authenticateAcademicAccount adds.
	 */
	public void putAcademicAccountForAuth(int academicId, @Nullable String username, @NonNull String password, PutRequestCallBack<AcademicAccount> callback) {
		bridge.putAcademicAccountForAuth(academicId, username, password, callback);
	}
	
	/**
	 * Shows a connecting progress screen whose task runs the blocking authentication and then the
	 * session wait. The home page can only be pushed after the caller's callback has had the
	 * authentication result.
	 */
	public void connectAcademicAccount(final int academicId, 
			@Nullable final String username, 
			@NonNull final String password, 
			@Nullable final NonNullResultCallback<Pair<AcademicAccount, Integer>> callback) {
		
		app.showProgress(new MainController.ProgressOptions().setMessageResId(R.string.connecting).setTask(new Runnable() {
			@Override
			public void run() {
				authenticateAcademicAccount(academicId, username, password, callback);
				waitForSessionAndOpenHome();
			}
		}));
	}

	/**
	 * The selected persona id from settings is sent as the login requirement, as in the other
	 * postUser overload.
	 */
	public void postUser(int typeId, String firstName, String lastName, String email, String phoneNumber, PostRequestCallBack<User> callback) {
		Integer loginRequirement = app.getSettings().getSchoolPersonaId();

		bridge.postUser(typeId, loginRequirement, firstName, lastName, email, phoneNumber, callback);
	}

	/**
	 * The selected persona id from settings is sent with the registration.
	 */
	public void registerUser(int schoolId, String email, String password, String firstName, String lastName, PostRequestCallBack<User> callback) {
		bridge.registerUser(schoolId, app.getSettings().getSchoolPersonaId(), email, password, firstName, lastName, callback);
	}

	/**
	 * Like registerUser, but it sends the integration data id and integration username in place of
	 * names and email.
	 */
	public void registerUserWithIntegration(int schoolId, int integrationDataId, String username, String password, PostRequestCallBack<User> callback) {
		bridge.registerUserWithIntegration(schoolId, app.getSettings().getSchoolPersonaId(), integrationDataId, username, password, callback);
	}
	
	/**
	 * A thread that was created is added to app state before or alongside the caller's callback,
	 * in whatever order the bridge uses.
	 */
	public void postCampusWallThread(int userId, String message, List<String> uriList, PostRequestCallBack<CampusWallThread> callback) {
		PostRequestCallBack<CampusWallThread> cacheUpdateCallback = new PostRequestCallBack<CampusWallThread>() {
			@Override
			protected void requestResult(CampusWallThread resource) {
				if (resource == null) {
					return;
				}
				app.getAppState().addCampusWallThread(resource);
			}
		};

		bridge.postCampusWallThread(userId, message, uriList, cacheUpdateCallback, callback);
	}

	public void putCampusWallThreadContent(int campusWallThreadId, String message, List<String> images, PutRequestCallBack<CampusWallThread> callback) {
		PutRequestCallBack<CampusWallThread> cacheUpdateCallback = new PutRequestCallBack<CampusWallThread>() {
			@Override
			protected void requestResult(@Nullable CampusWallThread resource, int httpResponseCode, String message) {
				if (resource == null) {
					return;
				}
				app.getAppState().deleteCampusWallThread(resource);
			}
		};

		bridge.putCampusWallThreadContent(campusWallThreadId, message, images, cacheUpdateCallback, callback);
	}

	public void postFormBlockResponses(int formResponseId, @NonNull List<FormBlockResponse> formBlockResponses, PostRequestCallBack<PlainTextResource> callback) {
		bridge.postFormBlockResponses(formResponseId, formBlockResponses, callback);
	}

	/**
	 * The notification settings go to the bridge for the given user id as they are.
	 */
	public void putUserNotificationSettings(int userId, List<UserNotificationSettingPutRequestParamSet.NotificationSettingParamEntry> notificationAlertSettings, PutRequestCallBack<PlainTextResource> callback) {
		bridge.putUserNotificationSettings(userId, notificationAlertSettings, callback);
	}
	
	/**
	 * The current user is refetched only when the request was accepted and a resource came back.
	 * The settings manager refreshes after every completion, failure included.
	 */
	public void answerFriendRequest(final int friendshipStatus, final boolean accept, PutRequestCallBack<PlainTextResource> callback) {
		PutRequestCallBack<PlainTextResource> userCallback = new PutRequestCallBack<PlainTextResource>() {
			@Override
			public void requestResult(PlainTextResource resource, int httpResponseCode, String message) {
				if (accept && (resource != null)) {
					refreshCurrentUser();
				}

				app.getSettingsManager().refresh();
			}
		};

		bridge.putFriendRequest(friendshipStatus, accept, userCallback, callback);
	}

	/**
	 * One pending-operation token covers both the membership change and, when it succeeds, the
	 * reload of social groups. The caller gets true only after that reload finishes. On false or
	 * null the token is removed at once and the value is passed on unchanged.
	 */
	public void setSocialGroupMembership(final int socialGroupId, final boolean wantsToJoin, final ResultCallback<Boolean> callback) {
		final Object token = new Object();
		app.getUserService().addPendingOperation(token);

		updateSocialGroupMembership(socialGroupId, wantsToJoin, new ResultCallback<Boolean>() {
			@Override
			public void result(@Nullable Boolean result) {
				if (Boolean.TRUE.equals(result)) {
					app.getStatusManager().loadSocialGroups(new ResultCallback<Void>() {
						@Override
						public void result(@Nullable Void result) {
							app.getUserService().removePendingOperation(token);
							callback.result(true);
						}
					});
				} else {
					app.getUserService().removePendingOperation(token);
					callback.result(result);
				}

			}
		});
	}
	
	
	/**
	 * A like sends a POST and reports true when an interaction came back. An unlike sends a DELETE
	 * of the reaction and reports the delete flag.
	 */
	public void likeChannelContent(int channelPostId, boolean liked, @NonNull final NonNullResultCallback<Boolean> callback) { 
		if (liked) {
			bridge.postChannelPostLike(channelPostId, new PostRequestCallBack<ChannelPostInteraction>() {
				@Override
				protected void requestResult(@Nullable ChannelPostInteraction resource) {
					callback.result(resource != null);
				}
			});
		} else {
			bridge.deleteChannelPostLikeReaction(channelPostId, new DeleteRequestCallBack<ChannelPostInteraction>() {
				@Override
				protected void requestResult(boolean singleDataResult) {
					callback.result(singleDataResult);
				}
			});
		}
	}

	public void getSchool(int schoolId, GetRequestCallBack<School>... callbacks) {
		bridge.getSchool(schoolId, callbacks);
	}

	/** Loads a school from another API environment (dev console), through a bridge of its own. */
	public void getSchoolFromEnvironment(String apiUrl, String apiKey, int schoolId, GetRequestCallBack<School> callback) {
		// The listener methods of this bridge are empty, so its connection, network and
		// verification errors never reach the session handling. The bridge field is not touched.
		SLMAPIBridge environmentBridge = new SLMAPIBridge(new SLMAPIBridgeProperties(apiKey, AppFlags.getAppVersionCode(app.getActivity()), apiUrl) {
			@Override public boolean isIntegrationDevEnv() { return false; }
		}, new SLMAPICallBack() {
			@Override public void connectionStateChanged(byte connectionState, User u, boolean onlyCallIfChange) {}
			@Override public void networkErrorOccurred() {}
			@Override public void connectionErrorOccurred(int connectionError, Object o) {}
			@Override public void userVerifyErrorOccurred() {}
			@Override public void userRestrictedErrorOccurred() {}
		});
		environmentBridge.getSchool(schoolId, callback);
	}

	/**
	 * The timestamp goes to the bridge; the user-update callback stores the returned user before
	 * the caller's callback gets it.
	 */
	public void putUserTOUAccepted(long timeStamp, @NonNull PutRequestCallBack<User> callback) {
		bridge.putUserTOUAccepted(timeStamp, createUserUpdateCallback(), callback);
	}

	/**
	 * A null image gives false and takes no token. Otherwise a pending token is held from the
	 * start of the upload until the PUT of the profile picture answers. A failed upload removes
	 * the token and reports false. A finished upload puts the image and thumbnail URLs on the
	 * user, and the caller gets true when a user came back.
	 */
	public void uploadProfilePictureWithCallback(Bitmap image, final boolean doNotify, @Nullable final NonNullResultCallback<Boolean> callback) {
		if (image == null) {
			NonNullResultCallback.result(callback, false);
			return;
		}

		final Object token = new Object();
		app.getUserService().addPendingOperation(token);

		uploadImageWithNotification(3, image, 2, doNotify, new PostRequestCallBack<UploadedImage>() {
			@Override
			public void requestResult(UploadedImage resource, int requestStatusCode, String optionalDevMessage) {
				if (resource == null) {
					app.getUserService().removePendingOperation(token);
					if (callback != null) {
						callback.result(false);
					}
					return;
				}

				PutRequestCallBack<User> putCallback = new PutRequestCallBack<User>() {
					@Override
					public void requestResult(User user, int httpResponseCode, String message) {
						app.getUserService().removePendingOperation(token);
						if (callback != null) {
							callback.result(user != null);
						}
					}
				};

				// Called through app.getApiManager() and not directly; both URLs come from the
				// uploaded image.
				app.getApiManager().putUserProfilePicture(resource.image_url, resource.image_thumb_url, putCallback);
			}
		});
	}

	/**
	 * Does nothing after teardown. The bridge comes from the service and is set before the
	 * listeners, because their handlers send requests through it. The session listener, on state
	 * 2, saves the cached email and resumes the downloader. The activity listener uploads the
	 * cover or profile thumbnail for result codes 1 and 2. When the app comes to the foreground,
	 * it refetches the user, resumes the downloader and refreshes push notifications.
	 */
	public void attachService(final REService service) {
		if (disposed) {
			return;
		}
		bridge = service.getApiBridge();

		serviceStateListener = new SessionListener() {
			@Override
			public void onSessionChanged() {
				if (app.getUserService().getLoginState() == 2) {
					app.saveCachedEmail();
					service.getRescheduleManager().getDownloader().resume();
				}
			}
		};
		app.getUserService().addListener(serviceStateListener);

		mainActivityListener = new EmptyActivityListener() {
			@Override
			public void onResult(@NonNull ActivityListener.ActivityResult activityResult) {
				if (activityResult.resultCode == 1) {
					uploadCoverPicture(activityResult.thumbnail);
				} else if (activityResult.resultCode == 2) {
					uploadProfilePicture(activityResult.thumbnail);
				}
			}

			@Override
			public void onForegroundChanged(boolean isAppInForage) {
				if (isAppInForage) {
					refreshCurrentUser();
					service.getRescheduleManager().getDownloader().resume();
					service.getPushNotificationManager().refresh();
				}
			}
		};
		app.getActivity().addListener(mainActivityListener);

		// Fetches the current user once right away, so the user service has fresh data without
		// waiting for a foreground change.
		refreshCurrentUser();
	}

	public void putEventAttendance(@NonNull AttendanceEntryInterface.AttendanceMethod method, String qrCode, PutRequestCallBack<Event> callback) {
		bridge.putEventAttendance(method, qrCode, callback);
	}
	
	/**
	 * A null resource becomes a null result; otherwise the caller gets the bare list.
	 */
	public void getAllChannelsAsMember(@Nullable CommunityMemberInterface.UseAsMemberInfo createForUseAs, @NonNull final ResultCallback<List<Channel>> callback) {
		bridge.getAllChannelsAsMember(createForUseAs, new GetRequestCallBack<ResourcesListResource<Channel>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<Channel> resource) {
				if (resource == null) {
					callback.result(null);
					return;
				}
				callback.result(resource.resourcesList);
			}
		});
	}

	public void getUnifiedAttendanceLogs(@Nullable UnifiedAttendanceLog.UnifiedAttendanceLogType logType, @Nullable Integer filterId, String filter, int offset, int entries, GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>> callback) {
		bridge.getUnifiedAttendanceLog(logType, filterId, filter, offset, entries, callback);
	}
	
	/**
	 * Sends the single favorite through the batch call and reshapes the list result into a
	 * single-item result. A missing or empty list gives a null resource, and otherwise the first
	 * favorite is used. The new result is built from the list result, with the other request
	 * details taken from it. With no caller callback nothing is delivered, but postUserFavorites
	 * still updates the model.
	 */
	public void postUserFavorite(@NonNull final UserFavorite userFavorite, @Nullable final PostRequestCallBack<UserFavorite> callback) {
		postUserFavorites(Collections.singletonList(userFavorite), new PostRequestCallBack<ResourcesListResource<UserFavorite>>() {
			@Override
			protected void requestResult(@NonNull SLMAPIRequestResult<ResourcesListResource<UserFavorite>> slmapiResult) {
				if (callback == null) {
					return;
				}
				
				SLMAPIRequestResult<UserFavorite> transformedResult;
				if (slmapiResult.resource == null || slmapiResult.resource.resourcesList.isEmpty()) {
					transformedResult = new SLMAPIRequestResult<>(slmapiResult, null);
				} else {
					transformedResult = new SLMAPIRequestResult<>(slmapiResult, slmapiResult.resource.resourcesList.get(0));
				}
				
				callback.requestCompleted(transformedResult);
			}
		});
	}

	public void postExternalSession(PostRequestCallBack<ExternalSession> callback) {
		bridge.postExternalSession(callback);
	}

	public void putUserOnboarding(@NonNull UserOnboardingPutRequestParamSet onboardingParams) {
		bridge.putUserOnboarding(onboardingParams);
	}

	public void getCurrentUserBlockList(GetRequestCallBack<ResourcesListResource<User>> callback) {
		bridge.getCurrentUserBlockList(callback);
	}

	/**
	 * Makes two requests in turn, categories and then all POIs, with the same user id read once up
	 * front. If either answer is null the result is null. Otherwise both lists go through
	 * filterPoiCategories, the kept categories are stored in the refresh manager, and then the
	 * pair is delivered.
	 */
	public void getCampusPOIData(final ResultCallback<NonNullPair<List<CampusPOICategory>, List<CampusPOI>>> callback) {
		final Integer userId = getCurrentUserId();
		bridge.getCampusPOICategories(userId, new GetRequestCallBack<ResourcesListResource<CampusPOICategory>>() {
			@Override
			protected void requestResult(@Nullable final ResourcesListResource<CampusPOICategory> categories) {
				if (categories == null) {
					callback.result(null);
					return;
				}
				
				bridge.getAllCampusPOIs(userId, new GetRequestCallBack<ResourcesListResource<CampusPOI>>() {
					@Override
					protected void requestResult(@Nullable ResourcesListResource<CampusPOI> pois_locations) {
						if (pois_locations == null) {
							callback.result(null);
							return;
						}
						
						NonNullPair<List<CampusPOICategory>, List<CampusPOI>> results = filterPoiCategories(categories, pois_locations);
						
						app.getRefreshManager().setCategories(results.getFirst());
						callback.result(results);
					}
				});
			}
		});
	}

	/**
	 * Reads only the first page of at most 100 inbox entries and sums their unread counts. A
	 * failed request reports 0, and a null callback is tolerated on both paths.
	 */
	void getUnreadInboxCount(final NonNullResultCallback<Integer> numUnreadCallback) {
		bridge.getCurrentUserInboxList(1, 100, new GetRequestCallBack<ResourcesListResource<UserInbox>>() {
			@Override
			protected void requestResult(ResourcesListResource<UserInbox> resource) {
				if (resource == null) {
					if (numUnreadCallback != null) {
						numUnreadCallback.result(0);
					}
					return;
				}
				int totalUnread = sumUnreadCount(resource);
				if (numUnreadCallback != null) {
					numUnreadCallback.result(totalUnread);
				}
			}
		});
	}

	public void getCompletedFormResponses(@Nullable Integer formBlockId, int createdMethod, int addToProfile, int loggedAsProxyType, GetRequestCallBack<ResourcesListResource<FormResponse>> callback) {
		bridge.getCompletedFormResponses(formBlockId, createdMethod, addToProfile, loggedAsProxyType, callback);
	}
	
	public void getDeals(@Nullable Integer calendarId, int categoryId, int numPerPage, GetRequestCallBack<ResourcesListResource<Deal>> callback) {
		bridge.getDeals(getCurrentUserId(), calendarId, categoryId, numPerPage, callback);
	}

	/**
	 * Picks the coordinates sent with the request. A school id of 0 or 16 sends none. Any other
	 * id, null included, uses the coordinates of the school in the section model, or 0, 0 when no
	 * school is loaded. Example: schoolId 16 sends null, null. A null schoolId with a loaded
	 * school sends that school's latitude and longitude.
	 */
	public void getStores(Integer schoolId, int page, int numPerPage, String sort, GetRequestCallBack<ResourcesListResource<Store>> callback) {
		Double currentLatitude, currentLongitude;
		// The null check comes first, so the comparisons below unbox a non-null Integer.
		if (schoolId != null && (schoolId == 0 || schoolId == 16)) {
			currentLatitude = null;
			currentLongitude = null;
		} else {
			School school = app.getUserSession().getSectionModel().getSchool();
			if (school == null) {
				currentLatitude = (double) 0;
				currentLongitude = (double) 0;
			} else {
				currentLatitude = school.latitude;
				currentLongitude = school.longitude;
			}
		}
		bridge.getStores(getCurrentUserId(), schoolId, currentLatitude, currentLongitude, page, numPerPage, sort, callback);
	}

	/**
	 * A sub-comment that was created is added to app state.
	 */
	public void postSocialGroupThreadSubComment(@Nullable Integer socialGroupId, final int commentId, String message, PostRequestCallBack<SocialGroupSubComment> callback) {
		PostRequestCallBack<SocialGroupSubComment> cacheUpdateCallback = new PostRequestCallBack<SocialGroupSubComment>() {
			@Override
			protected void requestResult(@Nullable SocialGroupSubComment resource) {
				if (resource == null) {
					return;
				}
				app.getAppState().addSocialGroupSubComment(resource);
			}
		};

		bridge.postSocialGroupThreadSubComment(socialGroupId, commentId, message, cacheUpdateCallback, callback);
	}

	public void postSocialGroupThreadComment(@Nullable Integer socialGroupId, final int threadId, String message, List<String> images, PostRequestCallBack<SocialGroupComment> callback) {
		PostRequestCallBack<SocialGroupComment> cacheUpdateCallback = new PostRequestCallBack<SocialGroupComment>() {
			@Override
			protected void requestResult(SocialGroupComment resource) {
				if (resource == null) {
					return;
				}
				app.getAppState().deleteSocialGroupComment(resource);
			}
		};

		bridge.postSocialGroupThreadComment(socialGroupId, threadId, message, images, cacheUpdateCallback, callback);
	}

	/**
	 * If the background service can answer from its own configuration, it does and no request is
	 * sent. Otherwise the configuration is fetched with a null role, and the full result, status
	 * included, is forwarded to the caller.
	 */
	public void getAppConfiguration(@Nullable Integer schoolId, GetRequestCallBack<AppConfiguration> callback) {
		if (app.getBackgroundService().tryLoadConfig(callback)) {
			return;
		}

		bridge.getAppConfiguration(schoolId, null, new GetRequestCallBack<AppConfiguration>() {
			@Override protected void requestResult(@NonNull SLMAPIRequestResult<AppConfiguration> slmapiResult) {
				callback.requestCompleted(slmapiResult);
			}
		});
	}

	/**
	 * Tries its sources in a fixed order. A sandbox client in settings wins, using its first
	 * sandbox school group. With no ids the result is null. A school id alone fetches the school
	 * and recurses with its client_id. A client id fetches the client and uses its first
	 * production school group. On any failed fetch the callback gets null, and the error handler
	 * is also called on a 401 with no session id.
	 */
	public void fetchClientOrSchoolIntegration(@Nullable Integer clientId, @Nullable final Integer schoolId, @Nullable final ResultCallback<Void> errorHandler, @NonNull final ResultCallback<NonNullPair<Client, List<IntegrationData>>> callback) {
		Client client = app.getSettings().getSandboxClient();
		if (client != null) {
			fetchClientIntegrationData(client, client.getFirstSandboxSchoolGroup(), callback);
			return;
		}

		if (clientId == null && schoolId == null) {
			callback.result(null);
			return;
		}

		if (clientId == null) {
			final GetRequestCallBack<School> schoolCallback = new GetRequestCallBack<School>() {
				@Override protected void requestResult(@NonNull SLMAPIRequestResult<School> slmapiResult) {
					if (slmapiResult.resource == null) {
						ResultCallback.result(callback, null);
						if (slmapiResult.getHttpResponseCode() == 401 && slmapiResult.sessionId == null) {
							ResultCallback.result(errorHandler, null);
						}
					} else {
						// schoolId is passed as null, so the recursion takes the client branch.
						// When the school has no client_id, it ends in the no-id null result.
						fetchClientOrSchoolIntegration(slmapiResult.resource.client_id, null, errorHandler, callback);
					}
				}
			};
			// This branch is reached only when clientId is null, and the check above ensures
			// schoolId is not null, so intValue cannot hit a null.
			bridge.getSchool(schoolId.intValue(), schoolCallback);
		} else {
			final GetRequestCallBack<Client> clientCallback = new GetRequestCallBack<Client>() {
				@Override protected void requestResult(@NonNull SLMAPIRequestResult<Client> slmapiResult) {
					if (slmapiResult.resource == null) {
						callback.result(null);
						if (slmapiResult.getHttpResponseCode() == 401 && slmapiResult.sessionId == null) {
							ResultCallback.result(errorHandler, null);
						}
					} else {
						fetchClientIntegrationData(slmapiResult.resource, slmapiResult.resource.getFirstProdSchoolGroup(), callback);
					}
				}
			};
			bridge.getClient(clientId, clientCallback);
		}
	}

	/**
	 * The username is stored as the app's cached email before connecting; the session listener
	 * saves it once the login state becomes 2.
	 */
	public void connectWithSession(@Nullable Integer clientId, @Nullable Integer schoolId, @Nullable Integer loginRequirement, String username, String passwordMd5) {
		app.cachedEmail = username;
		bridge.connect(clientId, schoolId, loginRequirement, username, passwordMd5);
	}
	
	public void putCurrentUserSecondaryEmailRemove(String confirmCurrentPassword) {
		bridge.putCurrentUserSecondaryEmailRemove(confirmCurrentPassword, createUserUpdateCallback());
	}

	public void putUserFirstName(String firstname, PutRequestCallBack<User> callback) {
		bridge.putUserFirstName(firstname, createUserUpdateCallback(), callback);
	}

	public void getSchoolCoursesByName(String filter, GetRequestCallBack<ResourcesListResource<SchoolCourse>> callback) {
		bridge.getSchoolCoursesByName(filter, callback);
	}

	/**
	 * Takes the client from the last selected id, the school from the section model, which may be
	 * null, and the persona from getLoginPersonaId, then connects.
	 */
	public void connect(final String username, final String passwordMD5) {
		Integer clientId = app.getLastSelectedId();
		School school = app.getUserSession().getSectionModel().getSchool();
		Integer schoolId = school == null ? null : school.id;
		Integer loginRequirement = getLoginPersonaId();
		connectWithSession(clientId, schoolId, loginRequirement, username, passwordMD5);
	}

	void getSchoolOnOtherEnv(final String oldEnv, final String newEnv, final int schoolId, GetRequestCallBack<School> callback) {
		bridge.getSchoolOnOtherEnv(oldEnv, newEnv, schoolId, callback);
	}

	public void putUserPassword(String oldPassword, String newPassword, PutRequestCallBack<User> callback) {
		bridge.putUserPassword(oldPassword, newPassword, callback);
	}

	public void getCampusServices(String query, String categoryIds, String spotsIds, int page, int numPerPage, GetRequestCallBack<ResourcesListResource<CampusService>> callback) {
		bridge.getCampusServices(getCurrentUserId(), query, categoryIds, spotsIds, page, numPerPage, callback);
	}

	public void deleteCurrentUser(String passwordMd5, boolean cancelReschedule, DeleteRequestCallBack<User> callback) {
		bridge.deleteCurrentUser(passwordMd5, cancelReschedule, callback);
	}
	
	/**
	 * Holds a pending-operation token until the batch answer arrives. Each favorite is sent as an
	 * object type and object id pair. Each favorite that comes back is added to the group model,
	 * and the token is removed whether or not the request succeeded.
	 */
	public void postUserFavorites(@NonNull List<UserFavorite> localFavorites, @Nullable final PostRequestCallBack<ResourcesListResource<UserFavorite>> callback) {
		final Object token = new Object();
		app.getUserService().addPendingOperation(token);

		List<NonNullPair<Integer, Integer>> objectTypeAndIdPairs = new ArrayList<NonNullPair<Integer, Integer>>();
		for (UserFavorite fav : localFavorites) {
			objectTypeAndIdPairs.add(new NonNullPair<>(fav.obj_type, fav.obj_id));
		}
		
		PostRequestCallBack<ResourcesListResource<UserFavorite>> cacheUpdateCallback = new PostRequestCallBack<ResourcesListResource<UserFavorite>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<UserFavorite> resource, int requestStatusCode, String optionalDevMessage) {
				if (resource != null) {
					for (UserFavorite newUserFavorite : resource.resourcesList) {
						app.getUserSession().getGroupModel().addUserFavorite(newUserFavorite);
					}
				}
				
				app.getUserService().removePendingOperation(token);
			}
		};

		bridge.postUserFavorite(objectTypeAndIdPairs, cacheUpdateCallback, callback);
	}

	public void getCampusServices(@NonNull List<Integer> campusServiceIds, GetRequestCallBack<ResourcesListResource<CampusService>> callback) {
		bridge.getCampusServices(getCurrentUserId(), campusServiceIds, callback);
	}

	/**
	 * The caller gets the HTTP status first, before the group model's favorites are replaced with
	 * the returned order. The token is removed last, success or not.
	 */
	public void putUserFavoritesOrder(@NonNull List<Integer> userFavoriteIds, @Nullable final NonNullResultCallback<Integer> resultCallback) {
		final Object token = new Object();
		app.getUserService().addPendingOperation(token);

		bridge.putUserFavoritesOrder(userFavoriteIds, new PutRequestCallBack<ResourcesListResource<UserFavorite>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<UserFavorite> resource, int requestStatusCode, String optionalDevMessage) {
				NonNullResultCallback.result(resultCallback, requestStatusCode);
				if (resource != null) {
					app.getUserSession().getGroupModel().setFavorites(resource.resourcesList);
				}
				app.getUserService().removePendingOperation(token);
			}
		});
	}
	
	public void getSchoolCourseAnnouncements(Set<Integer> scheduleCourseIds, int page, int numPerPage, GetRequestCallBack<ResourcesListResource<SchoolCourseAnnouncement>> callback) {
		bridge.getSchoolCourseAnnouncements(scheduleCourseIds, page, numPerPage, callback);
	}

	public void getSchoolCourseExamTimes(Set<Integer> scheduleCourseIds, GetRequestCallBack<ResourcesListResource<SchoolCourseExamTime>> callback) {
		bridge.getSchoolCourseExamTimes(getCurrentUserId(), scheduleCourseIds, callback);
	}

	@Override
	void onForegroundChanged(boolean logout) {
		if (!disposed && bridge != null) {
			disposed = true;
			app.getUserService().removeListener(serviceStateListener);
			app.getActivity().removeListener(mainActivityListener);
			if (logout) {
				bridge.logout();
			}
		}
	}

	/**
	 * The varargs callbacks and the logout flag go to the bridge unchanged.
	 */
	void getUserFavorites(boolean mayAttemptLogout, GetRequestCallBack<ResourcesListResource<UserFavorite>>... callbacks) {
		bridge.getUserFavorites(mayAttemptLogout, callbacks);
	}

	void kill() {
		bridge.kill();
	}

	public void postChannelPostFlag(int channelPostId) {
		bridge.postChannelPostFlag(channelPostId);
	}

	/**
	 * The extra callback exists only for page 1. A non-null first page updates the cached group
	 * entry for the channel post id. Requests carry the use-as-member info.
	 */
	public void getChannelComments(final int channelId, final int channelPostId, int page, int numPerPage, final GetRequestCallBack<ResourcesListResource<ChannelComment>> callback) {
		GetRequestCallBack<ResourcesListResource<ChannelComment>> cacheClearCallback = page == 1 ? new GetRequestCallBack<ResourcesListResource<ChannelComment>>() {
			@Override
			protected void requestResult(ResourcesListResource<ChannelComment> resource) {
				if (resource == null) {
					return;
				}
				app.getAppState().updateGroupById(channelPostId);
			}
		} : null;

		bridge.getChannelComments(getUseAsMemberInfo(), channelId, channelPostId, page, numPerPage, callback, cacheClearCallback);
	}

	/**
	 * The unread count reloads only for a non-null first page of chat messages.
	 */
	public void getUserChatMessages(int userId, final int page, final int numPerPage, GetRequestCallBack<ResourcesListResource<UserChatMessage>> callback) {
		GetRequestCallBack<ResourcesListResource<UserChatMessage>> cacheClearCallback = new GetRequestCallBack<ResourcesListResource<UserChatMessage>>() {
			@Override
			public void requestResult(ResourcesListResource<UserChatMessage> resource, int httpResponseCode, String message) {
				if (resource == null) {
					return;
				}
				if (page == 1) {
					app.getStatusManager().loadUnreadCount();
				}
			}
		};

		bridge.getUserChatMessages(userId, page, numPerPage, callback, cacheClearCallback);
	}

	public void getSocialGroupThreadLikes(int socialGroupThreadId, int page, int numPerPage, @Nullable final ResultCallback<List<CommunityMemberInterface>> callback) {
		bridge.getSocialGroupThreadLikes(socialGroupThreadId, page, numPerPage, new GetRequestCallBack<ResourcesListResource<SimpleUser>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<SimpleUser> resource) {
				deliverCommunityMembers(resource, callback);
			}
		});
	}

	public void getChannelMembers(int channelId, int page, int numPerPage, @Nullable String filter, GetRequestCallBack<ResourcesListResource<ChannelMember>> callback) {
		bridge.getChannelMembers(channelId, page, numPerPage, filter, callback);
	}

	/**
	 * When the delete succeeds, app state deletes the entry keyed by the group and thread id pair.
	 * Only the thread id is sent to the bridge.
	 */
	public void deleteSocialGroupThreadComment(final int socialGroupId, final int socialGroupThreadId, @NonNull DeleteRequestCallBack<SocialGroupComment> callback) {
		DeleteRequestCallBack<SocialGroupComment> cacheClearCallback = new DeleteRequestCallBack<SocialGroupComment>() {
			@Override
			public void requestResult(boolean singleDataResult) {
				if (singleDataResult) {
					app.getAppState().deleteByIdPair(socialGroupId, socialGroupThreadId);
				}
			}
		};

		bridge.deleteSocialGroupThreadComment(socialGroupThreadId, callback, cacheClearCallback);
	}

	/**
	 * The inbox count in the group model becomes the sum of unread counts on this page only.
	 * Example: page 2 with entries of 1 and 3 unread sets the count to 4.
	 */
	public void getCurrentUserInboxList(int page, int numPerPage, GetRequestCallBack<ResourcesListResource<UserInbox>> callback) {
		GetRequestCallBack<ResourcesListResource<UserInbox>> cacheClearCallback = new GetRequestCallBack<ResourcesListResource<UserInbox>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<UserInbox> resource) {
				if (resource == null) {
					return;
				}
				int totalUnread = sumUnreadCount(resource);
				app.getUserSession().getGroupModel().setInboxCount(totalUnread);
			}
		};

		bridge.getCurrentUserInboxList(page, numPerPage, cacheClearCallback, callback);
	}

	public void putUserEventRating(int id, int stars, String comment, PutRequestCallBack<UserEvent> callback) {
		bridge.putUserEventBasicFeedback(id, stars, comment, callback);
	}

	public void getCampusEvents(int calendarId, int page, String filter, GetRequestCallBack<ResourcesListResource<Event>> callback) {
		bridge.getCampusEvents(getCurrentUserId(), calendarId, page, filter, callback);
	}

	/**
	 * This overload sends no filter and lets the caller choose the page size.
	 */
	public void getCampusEvents(int schoolId, int page, int numPerPage, GetRequestCallBack<ResourcesListResource<Event>> callback) {
		bridge.getCampusEvents(schoolId, page, numPerPage, null, callback);
	}

	/**
	 * When the delete succeeds, app state is updated for the group id.
	 */
	public void deleteSocialGroupThread(final int socialGroupId, @NonNull DeleteRequestCallBack<SocialGroupThread> callback) {
		DeleteRequestCallBack<SocialGroupThread> cacheClearCallback = new DeleteRequestCallBack<SocialGroupThread>() {
			@Override
			public void requestResult(boolean singleDataResult) {
				if (singleDataResult) {
					app.getAppState().updateById(socialGroupId);
				}
			}
		};

		bridge.deleteSocialGroupThread(socialGroupId, callback, cacheClearCallback);
	}

	public void postFormResponse(int formId, PostRequestCallBack<FormResponseId> callback) {
		bridge.postFormResponse(formId, callback);
	}

	public void unblockUser(int userId, PutRequestCallBack<User> callback) {
		bridge.putUserUnblock(userId, callback);
	}

	public void getCampusWallComment(int campusCommentId, GetRequestCallBack<CampusWallComment> callback) {
		bridge.getCampusWallComment(campusCommentId, callback);
	}

	/**
	 * Two requests in turn: the school, then its personas. Either failing gives null, and
	 * otherwise the school and the persona list are delivered as a pair.
	 */
	public void getSchoolWithPersonas(final int schoolId, @NonNull final ResultCallback<NonNullPair<School, List<SchoolPersona>>> callback) {
		GetRequestCallBack<School> schoolCallback = new GetRequestCallBack<School>() {
			@Override
			protected void requestResult(@Nullable final School school) {
				if (school == null) {
					callback.result(null);
					return;
				}

				bridge.getAllSchoolPersonas(schoolId, new GetRequestCallBack<ResourcesListResource<SchoolPersona>>() {
					@Override
					protected void requestResult(@Nullable ResourcesListResource<SchoolPersona> resource) {
						if (resource == null) {
							callback.result(null);
							return;
						}

						callback.result(new NonNullPair<>(school, resource.resourcesList));
					}
				});
			}
		};

		bridge.getSchool(schoolId, schoolCallback);
	}

	/**
	 * The nullable callback gets true when the updated comment came back.
	 */
	public void putCampusWallThreadCommentLike(int campusWallCommentId, @Nullable Boolean userLikeValue, @Nullable final NonNullResultCallback<Boolean> callback) {
		bridge.putCampusWallThreadCommentLike(campusWallCommentId, userLikeValue, new PutRequestCallBack<CampusWallComment>() {
			@Override
			protected void requestResult(@Nullable CampusWallComment resource) {
				NonNullResultCallback.result(callback, resource != null);
			}
		});
	}

	public void postCampusWallComment(int campusWallThreadId, String content, List<String> images, PostRequestCallBack<CampusWallComment> callback) {
		PostRequestCallBack<CampusWallComment> cacheUpdateCallback = new PostRequestCallBack<CampusWallComment>() {
			@Override
			protected void requestResult(CampusWallComment resource) {
				if (resource == null) {
					return;
				}
				app.getAppState().deleteCampusWallComment(resource);
			}
		};

		bridge.postCampusWallComment(campusWallThreadId, content, images, cacheUpdateCallback, callback);
	}

	/**
	 * An edited comment that came back is added to app state.
	 */
	public void putCampusWallThreadComment(int commentId, final String message, List<String> images, PutRequestCallBack<CampusWallComment> callback) {
		PutRequestCallBack<CampusWallComment> cacheUpdateCallback = new PutRequestCallBack<CampusWallComment>() {
			@Override
			protected void requestResult(@Nullable CampusWallComment resource) {
				if (resource == null) {
					return;
				}
				app.getAppState().addCampusWallComment(resource);
			}
		};

		bridge.putCampusWallThreadComment(commentId, message, images, cacheUpdateCallback, callback);
	}

	public void putSocialGroupMembershipVisibility(int socialGroupId, boolean val, PutRequestCallBack<SocialGroup> callback) {
		bridge.putSocialGroupMembershipVisibility(socialGroupId, val, callback);
	}

	public void getSocialGroupByCalendarId(int socialGroupId, GetRequestCallBack<ResourcesListResource<SocialGroup>>... callbacks) {
		bridge.getSocialGroupByCalendarId(socialGroupId, callbacks);
	}

	/**
	 * Follows the same path as uploadProfilePictureWithCallback, with different upload arguments.
	 * Only the full image URL is put on the user as the cover picture. The pending token is held
	 * until the PUT answers or the upload fails.
	 */
	public void uploadCoverPictureWithCallback(@Nullable Bitmap image, final boolean doNotify, @Nullable final NonNullResultCallback<Boolean> callback) {
		if (image == null) {
			NonNullResultCallback.result(callback, false);
			return;
		}

		final Object token = new Object();
		app.getUserService().addPendingOperation(token);

		app.getApiManager().uploadImageWithNotification(4, image, 3, doNotify, new PostRequestCallBack<UploadedImage>() {
			@Override
			public void requestResult(UploadedImage resource, int requestStatusCode, String optionalDevMessage) {
				if (resource == null) {
					app.getUserService().removePendingOperation(token);
					if (callback != null) {
						callback.result(false);
					}
					return;
				}

				PutRequestCallBack<User> putCallback = new PutRequestCallBack<User>() {
					@Override
					protected void requestResult(User user) {
						app.getUserService().removePendingOperation(token);
						if (callback != null) {
							callback.result(user != null);
						}
					}
				};

				app.getApiManager().putUserCoverPicture(resource.image_url, putCallback);
			}
		});
	}

	public void putCampusServiceProviderAttendance(@NonNull AttendanceEntryInterface.AttendanceMethod attendanceCheckValue, String qrCode, PutRequestCallBack<CampusServiceProviderScan> callback) {
		// The attendance method and QR code go to the bridge as they are.
		bridge.putCampusServiceProviderAttendance(attendanceCheckValue, qrCode, callback);
	}

	public void getCampusServiceCategories(GetRequestCallBack<ResourcesListResource<CampusServiceCategory>> callback) {
		bridge.getCampusServicesCategories(getCurrentUserId(), callback);
	}

	/**
	 * When the group wall is disabled, the caller gets an empty list and no request is sent.
	 * Otherwise the fetcher lets the bridge request page after page of social groups with the skip
	 * and size it chooses, and the merged list, or null, is delivered.
	 */
	void getAllSocialGroups(@NonNull final ResultCallback<List<SocialGroup>> callback) {
		if (!app.getUserSession().getSectionModel().isGroupWallEnabled()) {
			callback.result(new ArrayList<SocialGroup>());
			return;
		}

		SLMAPIBridge.FullResourceListFetcher<SocialGroup> fetcher = new SLMAPIBridge.FullResourceListFetcher<SocialGroup>() {
			@Override
			public void getResourceList(int pageSkip, int maxPageSize, GetRequestCallBack<ResourcesListResource<SocialGroup>> requestCallback) {
				bridge.getSocialGroups(pageSkip, maxPageSize, null, requestCallback);
			}
		};
		bridge.getFullResourceList(fetcher, new GetRequestCallBack<ResourcesListResource<SocialGroup>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<SocialGroup> resource) {
				if (resource == null) {
					callback.result(null);
					return;
				}
				callback.result(resource.resourcesList);
			}
		});
	}

	public void putUserLastName(String lastname, PutRequestCallBack<User> callback) {
		bridge.putUserLastName(lastname, createUserUpdateCallback(), callback);
	}

	public void searchSchools(String filter, GetRequestCallBack<ResourcesListResource<School>> callback) {
		bridge.getSchool(filter, callback);
	}

	/**
	 * Works like connect, but through the bridge's connectMD5 entry point;
	 * authenticateAcademicAccount uses it to log in with the app account it received.
	 */
	public void connectMD5(final String username, final String passwordMD5) {
		app.cachedEmail = username;
		School school = app.getUserSession().getSectionModel().getSchool();
		Integer schoolId = school == null ? null : school.id;
		Integer loginRequirement = getLoginPersonaId();
		bridge.connectMD5(app.getLastSelectedId(), schoolId, loginRequirement, username, passwordMD5);
	}

	public void getSchoolCourseMaterial(Set<String> scheduleCourseIds, GetRequestCallBack<ResourcesListResource<SchoolCourseMaterial>> callback) {
		// The school id comes from the user service, and the user id from the session.
		bridge.getSchoolCourseMaterial(getCurrentUserId(), app.getUserService().getSchoolId(), scheduleCourseIds, callback);
	}

	void refreshCurrentUser() {
		// Passes a null caller callback, so only the user service's current user is updated.
		fetchCurrentUser(null);
	}

	public void getEventsForStoreId(int schoolId, final int page, int numPerPage, GetRequestCallBack<ResourcesListResource<Event>> callback) {
		bridge.getEventsForStoreId(getCurrentUserId(), schoolId, page, numPerPage, callback);
	}

	public void getSocialGroupThreadCommentLikes(int schoolId, int page, int numPerPage, @Nullable final ResultCallback<List<CommunityMemberInterface>> callback) {
		bridge.getSocialGroupThreadCommentLikes(schoolId, page, numPerPage, new GetRequestCallBack<ResourcesListResource<SimpleUser>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<SimpleUser> resource) {
				deliverCommunityMembers(resource, callback);
			}
		});
	}

	public void getChannelPosts(int channelId, int page, int numPerPage, String sort_by, GetRequestCallBack<ResourcesListResource<ChannelPost>> callback) {
		bridge.getChannelPosts(getUseAsMemberInfo(), channelId, page, numPerPage, sort_by, callback);
	}

	/**
	 * When the delete succeeds, app state refreshes the entry keyed by the channel and comment id
	 * pair.
	 */
	public void deleteChannelComment(final int channelId, final int channelCommentId, @NonNull DeleteRequestCallBack<ChannelComment> callback) {
		DeleteRequestCallBack<ChannelComment> cacheClearCallback = new DeleteRequestCallBack<ChannelComment>() {
			@Override
			public void requestResult(boolean singleDataResult) {
				if (singleDataResult) {
					app.getAppState().refreshByIdPair(channelId, channelCommentId);
				}
			}
		};

		bridge.deleteChannelComment(channelCommentId, callback, cacheClearCallback);
	}

	public void getStoreAnnouncements(int schoolId, int page, GetRequestCallBack<ResourcesListResource<StoreAnnouncement>> callback) {
		bridge.getStoreAnnouncements(getCurrentUserId(), schoolId, page, callback);
	}

	public void getJobListings(int schoolId, int page, @Nullable String filter, GetRequestCallBack<ResourcesListResource<JobListing>> callback) {
		bridge.getJobListings(schoolId, page, filter, callback);
	}

	public void deleteChatMessage(int chatMessageId, DeleteRequestCallBack<UserChatMessage> callback) {
		bridge.deleteChatMessage(chatMessageId, callback);
	}

	/**
	 * Reloads the channels before passing on the unchanged result, whether or not the request
	 * succeeded.
	 */
	public void postChannelMembershipRequest(int channelId, final PostRequestCallBack<PlainTextResource> callback) {
		bridge.postChannelMembershipRequest(channelId, new PostRequestCallBack<PlainTextResource>() {
			@Override
			protected void requestResult(@NonNull SLMAPIRequestResult<PlainTextResource> slmapiResult) {
				app.getStatusManager().loadChannels(new ResultCallback<Void>() {
					@Override
					public void result(@Nullable Void result) {
						callback.requestCompleted(slmapiResult);
					}
				});
			}
		});
	}

	/**
	 * When a user comes back, the current user is refetched so the friend list stays current.
	 */
	public void removeFriend(int userId, PutRequestCallBack<User> callback) {
		PutRequestCallBack<User> userCallback = new PutRequestCallBack<User>() {
			@Override
			public void requestResult(User user, int httpResponseCode, String message) {
				if (user != null) {
					refreshCurrentUser();
				}
			}
		};

		bridge.putUserUnfriend(userId, userCallback, callback);
	}

	/**
	 * A request for the signed-in user goes through fetchCurrentUser, so the user service is
	 * updated too. Any other id is a plain fetch.
	 */
	public void getUser(int userId, GetRequestCallBack<User> callback) {
		User currentUser = app.getUserService().getCurrentUser();
		boolean isMe = currentUser != null && currentUser.id == userId;
		if (isMe) {
			fetchCurrentUser(callback);
		} else {
			bridge.getUserFromId(userId, callback);
		}
	}

	/**
	 * The nullable callback gets true when the updated thread came back.
	 */
	public void putSocialGroupThreadLike(int socialGroupThreadId, @Nullable Boolean userLikeValue, @Nullable final NonNullResultCallback<Boolean> callback) {
		bridge.putSocialGroupThreadLike(socialGroupThreadId, userLikeValue, new PutRequestCallBack<SocialGroupThread>() {
			@Override
			protected void requestResult(@Nullable SocialGroupThread resource) {
				NonNullResultCallback.result(callback, resource != null);
			}
		});
	}

	/**
	 * A thread that was created is added to app state.
	 */
	public void postSocialGroupThread(int groupId, String message, List<String> images, PostRequestCallBack<SocialGroupThread> callback) {
		PostRequestCallBack<SocialGroupThread> cacheUpdateCallback = new PostRequestCallBack<SocialGroupThread>() {
			@Override
			protected void requestResult(SocialGroupThread resource) {
				if (resource == null) {
					return;
				}
				app.getAppState().addSocialGroupThread(resource);
			}
		};

		bridge.postSocialGroupThread(groupId, message, images, cacheUpdateCallback, callback);
	}

	public void putSocialGroupThread(int threadId, String content, List<String> images, PutRequestCallBack<SocialGroupThread> callback) {
		PutRequestCallBack<SocialGroupThread> cacheUpdateCallback = new PutRequestCallBack<SocialGroupThread>() {
			@Override
			protected void requestResult(@Nullable SocialGroupThread resource) {
				if (resource == null) {
					return;
				}
				app.getAppState().deleteSocialGroupThread(resource);
			}
		};

		bridge.putSocialGroupThread(threadId, content, images, cacheUpdateCallback, callback);
	}

	/**
	 * Reloads the channel requests, then the channels, and only then passes the unchanged result
	 * to the caller, whether or not it succeeded.
	 */
	public void putUserChannelInviteResponse(int channelId, boolean accept, @NonNull final PutRequestCallBack<PlainTextResource> callback) {
		bridge.putUserChannelInviteResponse(channelId, accept, new PutRequestCallBack<PlainTextResource>() {
			@Override
			protected void requestResult(@NonNull SLMAPIRequestResult<PlainTextResource> slmapiResult) {
				app.getStatusManager().loadChannelRequests(new ResultCallback<Void>() {
					@Override
					public void result(@Nullable Void result) {
						app.getStatusManager().loadChannels(new ResultCallback<Void>() {
							@Override
							public void result(@Nullable Void result) {
								callback.requestCompleted(slmapiResult);
							}
						});
					}
				});
			}
		});
	}

	public void getSocialGroupBySchoolCourseId(int courseId, GetRequestCallBack<ResourcesListResource<SocialGroup>>... callbacks) {
		bridge.getSocialGroupBySchoolCourseId(courseId, callbacks);
	}

	public void putUserEventAttendance(@NonNull AttendanceEntryInterface.AttendanceMethod attendanceCheckValue, String qrCode, PutRequestCallBack<UserEvent> callback) {
		bridge.putUserEventAttendance(attendanceCheckValue, qrCode, callback);
	}

	/**
	 * When the campus wall is disabled, a success result with code 200 and an empty list is built
	 * locally and no request is sent. Otherwise page 1 is fetched with a page size of 1000.
	 */
	void getSocialPostCategories(@NonNull GetRequestCallBack<ResourcesListResource<SocialPostCategory>> callback) {
		if (!app.getUserSession().getSectionModel().isCampusWallEnabled()) {
			callback.requestCompleted(new SLMAPIRequestResult<ResourcesListResource<SocialPostCategory>>(new ResourcesListResource<SocialPostCategory>(new ArrayList<SocialPostCategory>()), new SLMAPIHTTPRequestResponse(200, null), null));
			return;
		}

		bridge.getSocialPostCategoriesForCampusFeed(1, 1000, callback);
	}

	/**
	 * Fetches every page of verified attended events, then keeps only those whose
	 * rating_scale_maximum is not -1. A failed fetch gives null.
	 */
	public void getVerifiedAttendedEvents(final ResultCallback<List<Event>> callback) {
		SLMAPIBridge.FullResourceListFetcher<Event> fetcher = new SLMAPIBridge.FullResourceListFetcher<Event>() {
			@Override
			public void getResourceList(int pageSkip, int maxPageSize, GetRequestCallBack<ResourcesListResource<Event>> requestCallback) {
				bridge.getEventVerifiedAttended(pageSkip, maxPageSize, requestCallback);
			}
		};
		bridge.getFullResourceList(fetcher, new GetRequestCallBack<ResourcesListResource<Event>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<Event> resource) {
				if (resource == null) {
					callback.result(null);
					return;
				}

				List<Event> result = new ArrayList<>();
				for (Event event : resource.resourcesList) {
					if (event.rating_scale_maximum != -1L) {
						result.add(event);
					}
				}
				callback.result(result);
			}
		});
	}

	/**
	 * The user-update callback stores the returned user before the caller's callback sees it.
	 */
	public void putUserLookingFor(String lookingFor, PutRequestCallBack<User> callback) {
		bridge.putUserLookingFor(lookingFor, createUserUpdateCallback(), callback);
	}

	public void getCampusLinkFromDeepLink(@NonNull String deeplink, GetRequestCallBack<CampusLink> callback) {
		bridge.getCampusLinkFromDeepLink(getCurrentUserId(), deeplink, callback);
	}

	public void getAllGrades(@NonNull Set<Integer> scheduleCourseEnrollmentIds, @Nullable GetRequestCallBack<ResourcesListResource<Grade>> callback) {
		bridge.getAllGrades(scheduleCourseEnrollmentIds, callback);
	}

	public void getSchoolCalendars(int calendarId, int typeId, int page, GetRequestCallBack<ResourcesListResource<UserCalendar>> callback) {
		bridge.getSchoolCalendars(getCurrentUserId(), calendarId, typeId, page, callback);
	}

	public void getCampusWallCommentLikes(int campusWallThreadId, int page, int numPerPage, @Nullable final ResultCallback<List<CommunityMemberInterface>> callback) {
		bridge.getCampusWallCommentLikes(campusWallThreadId, page, numPerPage, new GetRequestCallBack<ResourcesListResource<SimpleUser>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<SimpleUser> resource) {
				deliverCommunityMembers(resource, callback);
			}
		});
	}

	public void getArticleResourcesForStore(int schoolStoreId, int category, int page, @Nullable String searchQuery, GetRequestCallBack<ResourcesListResource<ArticleResource>> callback) {
		bridge.getArticleResourcesForStore(getCurrentUserId(), schoolStoreId, category, page, searchQuery, callback);
	}

	/**
	 * Like the other overload, but the background service is asked for this school id. When it
	 * cannot answer, the caller's callback goes straight to the bridge with the role.
	 */
	public void getAppConfiguration(int schoolId, int role_id, GetRequestCallBack<AppConfiguration> callback) {
		if (app.getBackgroundService().tryLoadConfigFor(schoolId, callback)) {
			return;
		}

		bridge.getAppConfiguration(schoolId, role_id, callback);
	}

	public void getNextFormBlock(int formId, int blockId, String blockContent, GetRequestCallBack<FormBlockId> callback) {
		bridge.getNextFormBlock(formId, blockId, blockContent, callback);
	}

	public void deleteChatMessageBulk(int chatMessageId, DeleteRequestCallBack<UserChatMessage> callback) {
		bridge.deleteChatMessageBulk(chatMessageId, callback);
	}

	public void putUserSchoolPersonaId(int id, PutRequestCallBack<User> callback) {
		bridge.putUserSchoolPersonaId(id, createUserUpdateCallback(), callback);
	}

	public void getCampusTour(int tourId, GetRequestCallBack<CampusTour> callback) {
		bridge.getCampusTour(getCurrentUserId(), tourId, callback);
	}

	public void putSocialGroupThreadCommentLike(int socialGroupId, @Nullable Boolean userLikeValue, @Nullable final NonNullResultCallback<Boolean> callback) {
		bridge.putSocialGroupThreadCommentLike(socialGroupId, userLikeValue, new PutRequestCallBack<SocialGroupComment>() {
			@Override
			protected void requestResult(@Nullable SocialGroupComment resource) {
				NonNullResultCallback.result(callback, resource != null);
			}
		});
	}

	/**
	 * A post that was created is added to app state. The request carries the use-as-member info.
	 */
	public void postChannelPost(int channelId, String message, List<String> images, PostRequestCallBack<ChannelPost> callback) {
		PostRequestCallBack<ChannelPost> cacheUpdateCallback = new PostRequestCallBack<ChannelPost>() {
			@Override
			protected void requestResult(ChannelPost resource) {
				if (resource == null) {
					return;
				}
				app.getAppState().addChannelPost(resource);
			}
		};

		bridge.postChannelPost(getUseAsMemberInfo(), channelId, message, images, cacheUpdateCallback, callback);
	}

	/**
	 * An edited comment that came back is added to app state.
	 */
	public void putSocialGroupThreadComment(int commentId, String content, List<String> images, PutRequestCallBack<SocialGroupComment> callback) {
		PutRequestCallBack<SocialGroupComment> cacheUpdateCallback = new PutRequestCallBack<SocialGroupComment>() {
			@Override
			protected void requestResult(@Nullable SocialGroupComment resource) {
				if (resource == null) {
					return;
				}
				app.getAppState().addSocialGroupComment(resource);
			}
		};

		bridge.putSocialGroupThreadComment(commentId, content, images, cacheUpdateCallback, callback);
	}

	public void getUserFinance(GetRequestCallBack<UserFinance> callback) {
		bridge.getUserFinance(callback);
	}

	/**
	 * Same paging and filtering as getVerifiedAttendedEvents, for user events: entries whose
	 * rating_scale_maximum is -1 are dropped.
	 */
	public void getVerifiedAttendedUserEvents(final ResultCallback<List<UserEvent>> callback) {
		SLMAPIBridge.FullResourceListFetcher<UserEvent> fetcher = new SLMAPIBridge.FullResourceListFetcher<UserEvent>() {
			@Override
			public void getResourceList(int pageSkip, int maxPageSize, GetRequestCallBack<ResourcesListResource<UserEvent>> requestCallback) {
				bridge.getUserEventVerifiedAttended(pageSkip, maxPageSize, requestCallback);
			}
		};
		bridge.getFullResourceList(fetcher, new GetRequestCallBack<ResourcesListResource<UserEvent>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<UserEvent> resource) {
				if (resource == null) {
					callback.result(null);
					return;
				}

				List<UserEvent> result = new ArrayList<>();
				for (UserEvent userEvent : resource.resourcesList) {
					if (userEvent.rating_scale_maximum != -1) {
						result.add(userEvent);
					}
				}
				callback.result(result);
			}
		});
	}

	public void putCurrentUserSecondaryEmailAdd(String email, PutRequestCallBack<User> callback) {
		bridge.putCurrentUserSecondaryEmailAdd(email, createUserUpdateCallback(), callback);
	}

	public void getSchoolCourseExamTimes(String scheduleCourseId, GetRequestCallBack<ResourcesListResource<SchoolCourseExamTime>> callback) {
		bridge.getSchoolCourseExamTimes(getCurrentUserId(), scheduleCourseId, callback);
	}

	public void searchSchoolCourseExamTimes(String text, GetRequestCallBack<ResourcesListResource<SchoolCourseExamTime>> callback) {
		bridge.searchSchoolCourseExamTimes(getCurrentUserId(), text, callback);
	}

	public void getSocialGroupMembers(int postId, final int page, int numPerPage, GetRequestCallBack<ResourcesListResource<User>> callback) {
		bridge.getUsersFromSocialGroupId(postId, page, numPerPage, callback);
	}

	public void getSchoolCampaigns(int typeId, int page, GetRequestCallBack<ResourcesListResource<SchoolCampaign>> callback) {
		bridge.getSchoolCampaigns(getCurrentUserId(), typeId, page, callback);
	}

	public void getChannels(int page, int numPerPage, @Nullable String sort_by, GetRequestCallBack<ResourcesListResource<Channel>> callback) {
		bridge.getChannels(getUseAsMemberInfo(), page, numPerPage, false, sort_by, callback);
	}

	/**
	 * A pending-operation token is held until the delete answers. A successful delete removes the
	 * favorite from the group model, and the token is removed either way. The caller's callback
	 * may be null.
	 */
	public void deleteUserFavorite(final int userFavoriteId, @Nullable DeleteRequestCallBack<UserFavorite> callback) {
		final Object token = new Object();
		app.getUserService().addPendingOperation(token);

		DeleteRequestCallBack<UserFavorite> cacheClearCallback = new DeleteRequestCallBack<UserFavorite>() {
			@Override
			public void requestResult(boolean singleDataResult) {
				if (singleDataResult) { 
					app.getUserSession().getGroupModel().removeUserFavorite(userFavoriteId);
				}

				app.getUserService().removePendingOperation(token);
			}
		};

		bridge.deleteUserFavorite(userFavoriteId, cacheClearCallback, callback);
	}

	public void getSocialGroup(int socialGroupId, GetRequestCallBack<SocialGroup> callback) {
		bridge.getSocialGroup(socialGroupId, callback);
	}

	public void putChannelPost(int postId, String content, List<String> images, PutRequestCallBack<ChannelPost> callback) {
		PutRequestCallBack<ChannelPost> cacheUpdateCallback = new PutRequestCallBack<ChannelPost>() {
			@Override
			protected void requestResult(@Nullable ChannelPost resource) {
				if (resource == null) {
					return;
				}
				app.getAppState().deleteChannelPost(resource);
			}
		};

		bridge.putChannelPost(getUseAsMemberInfo(), postId, content, images, cacheUpdateCallback, callback);
	}

	public void getSchoolTerms(GetRequestCallBack<ResourcesListResource<SchoolTerm>> callback) {
		bridge.getSchoolTerms(callback);
	}

	public void getUnratedServiceProviderFeedbacks(final ResultCallback<List<CampusServiceProvider>> callback) {
		bridge.getAllServiceProviderFeedbackNotRated(new GetRequestCallBack<ResourcesListResource<CampusServiceProvider>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<CampusServiceProvider> resource) {
				if (resource == null) {
					callback.result(null);
					return;
				}

				callback.result(resource.resourcesList);
			}
		});
	}

	/**
	 * The reset request carries the last selected client id along with the email.
	 */
	public void requestPasswordReset(String email, PutRequestCallBack<PlainTextResource> callback) {
		Integer clientId = app.getLastSelectedId();
		bridge.putAppConfigurationRequestResetPassword(clientId, email, callback);
	}

	/**
	 * The flag sent is the negation of the section model's search limit: a limited search sends
	 * false.
	 */
	public void getSearch(String searchString, GetRequestCallBack<ResourcesListResource<Search>> callback) {
		bridge.getSearch(getCurrentUserId(), searchString, !app.getUserSession().getSectionModel().isSearchLimited(), callback);
	}

	/**
	 * Only a non-null first page makes app state delete the cached entry for the thread id; later
	 * pages pass null as the extra callback.
	 */
	public void getSocialGroupThreadComments(final int socialGroupThreadId, int page, int numPerPage, final GetRequestCallBack<ResourcesListResource<SocialGroupComment>> callback) {
		GetRequestCallBack<ResourcesListResource<SocialGroupComment>> cacheClearCallback = page == 1 ? new GetRequestCallBack<ResourcesListResource<SocialGroupComment>>() {
			@Override
			protected void requestResult(ResourcesListResource<SocialGroupComment> resource) {
				if (resource == null) {
					return;
				}
				app.getAppState().deleteById(socialGroupThreadId);
			}
		} : null;

		bridge.getSocialGroupThreadComments(socialGroupThreadId, page, numPerPage, callback, cacheClearCallback);
	}

	/**
	 * With no signed-in user, or a user without a CC admin id, a success result with code 200 and
	 * an empty store list is built locally and no request is sent.
	 */
	public void getUseAsHosts(int schoolId, int page, String filter, @NonNull GetRequestCallBack<ResourcesListResource<Store>> callback) {
		User user = app.getUserService().getCurrentUser();
		if (user == null || !user.hasCCAdminId()) {
			callback.requestCompleted(new SLMAPIRequestResult<ResourcesListResource<Store>>(new ResourcesListResource<Store>(new ArrayList<Store>()), new SLMAPIHTTPRequestResponse(200, null), null));
			return;
		}

		bridge.getUseAsHosts(schoolId, page, filter, callback);
	}

	/**
	 * Reloads the channels before passing on the delete result, whether or not it succeeded.
	 */
	public void deleteChannelMember(final int memberId, @NonNull final DeleteRequestCallBack<ChannelMember> callback) {
		bridge.deleteChannelMember(memberId, new DeleteRequestCallBack<ChannelMember>() {
			@Override
			protected void requestResult(@NonNull SLMAPIRequestResult<ChannelMember> slmapiResult) {
				app.getStatusManager().loadChannels(new ResultCallback<Void>() {
					@Override
					public void result(@Nullable Void result) {
						callback.requestCompleted(slmapiResult);
					}
				});
			}
		});
	}

	public void getSocialGroupThread(int socialGroupThreadId, GetRequestCallBack<SocialGroupThread> callback) {
		bridge.getSocialGroupThread(socialGroupThreadId, callback);
	}

	public void putChannelComment(int commentId, String content, List<String> images, PutRequestCallBack<ChannelComment> callback) {
		PutRequestCallBack<ChannelComment> cacheUpdateCallback = new PutRequestCallBack<ChannelComment>() {
			@Override
			protected void requestResult(@Nullable ChannelComment resource) {
				if (resource == null) {
					return;
				}
				app.getAppState().deleteChannelComment(resource);
			}
		};

		bridge.putChannelComment(getUseAsMemberInfo(), commentId, content, images, cacheUpdateCallback, callback);
	}

	public void getCurrentUserSchoolCourses(GetRequestCallBack<ResourcesListResource<SchoolCourse>> callback) {
		bridge.getCurrentUserSchoolCourses(callback);
	}

	/**
	 * When the channel wall is disabled, the caller gets an empty list and no request is sent; a
	 * failed request gives null.
	 */
	public void getUserChannels(@NonNull final ResultCallback<List<Channel>> callback) {
		if (!app.getUserSession().getSectionModel().isChannelWallEnabled()) {
			callback.result(new ArrayList<Channel>());
			return;
		}

		bridge.getUserChannels(new GetRequestCallBack<ResourcesListResource<Channel>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<Channel> resource) {
				if (resource == null) {
					callback.result(null);
					return;
				}
				callback.result(resource.resourcesList);
			}
		});
	}

	void putSendVerificationLinkRequest(String email, PutRequestCallBack<PlainTextResource> callback) {
		Integer userId = app.getUserService().getSchoolId();
		bridge.putSendVerificationLinkRequest(userId, email, callback);
	}

	public void getUserListFromName(String name, GetRequestCallBack<ResourcesListResource<User>> callback) {
		// The name search is capped at 50 results.
		bridge.getUserListFromName(name, 50, callback);
	}

	public void getSocialGroupCommentSubComments(final int socialGroupCommentId, int page, int numPerPage, GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>> callback) {
		bridge.getSocialGroupCommentSubComments(socialGroupCommentId, page, numPerPage, callback);
	}

	public void deleteChannelMembershipRequest(int region, DeleteRequestCallBack<ChannelMembershipRequest> callback) {
		bridge.deleteChannelMembershipRequest(region, callback);
	}

	public void getFriendRequestIncoming(int page, GetRequestCallBack<ResourcesListResource<FriendRequest>> callback) {
		bridge.getFriendRequestIncoming(page, callback);
	}

	public void getFriendRequestsWithUser(int otherUserId, GetRequestCallBack<ResourcesListResource<FriendRequest>> callback) {
		bridge.getFriendRequestsWithUser(otherUserId, callback);
	}

	public void getAllUserEvents(GetRequestCallBack<ResourcesListResource<UserEvent>> callback) {
		bridge.getAllUserEvents(callback);
	}

	/**
	 * When the channel wall is disabled, the caller gets an empty list and no request is sent; a
	 * failed request gives null.
	 */
	public void getUserChannelInvites(final ResultCallback<List<ChannelMembershipRequest>> callback) {
		if (!app.getUserSession().getSectionModel().isChannelWallEnabled()) {
			callback.result(new ArrayList<ChannelMembershipRequest>());
			return;
		}

		bridge.getUserChannelInvites(new GetRequestCallBack<ResourcesListResource<ChannelMembershipRequest>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<ChannelMembershipRequest> resource) {
				if (resource == null) {
					callback.result(null);
					return;
				}
				callback.result(resource.resourcesList);
			}
		});
	}

	public void getForm(@NonNull String formId, GetRequestCallBack<Form> callback) {
		bridge.getForm(formId, callback);
	}

	public void getUserCurriculum(int userId, int calendar_id, int type_id, GetRequestCallBack<ResourcesListResource<UserCurriculum>> callback) {
		bridge.getUserCurriculum(userId, calendar_id, type_id, callback);
	}

	/**
	 * When the delete succeeds, app state updates the section for the given id, which is also the
	 * id sent to the bridge.
	 */
	public void deleteChannelPost(final int channelId, @NonNull DeleteRequestCallBack<ChannelPost> callback) {
		DeleteRequestCallBack<ChannelPost> cacheClearCallback = new DeleteRequestCallBack<ChannelPost>() {
			@Override
			public void requestResult(boolean singleDataResult) {
				if (singleDataResult) {
					app.getAppState().updateSectionById(channelId);
				}
			}
		};

		bridge.deleteChannelPost(channelId, callback, cacheClearCallback);
	}

	public void getStore(int storeId, GetRequestCallBack<Store> callback) {
		bridge.getStore(getCurrentUserId(), storeId, callback);
	}

	public void getAllUserCalendars(GetRequestCallBack<ResourcesListResource<UserCalendar>> callback) {
		bridge.getAllUserCalendars(callback);
	}

	/**
	 * Gives false when the channel wall is disabled. Otherwise it asks getUseAsHosts for a single
	 * page and reports true when that page has any store. The local empty result for users without
	 * an admin id therefore gives false, and a failed request gives null.
	 */
	void hasUseAsHosts(@NonNull final ResultCallback<Boolean> callback) {
		if (!app.getUserSession().getSectionModel().isChannelWallEnabled()) {
			callback.result(false);
			return;
		}

		getUseAsHosts(1, 1, null, new GetRequestCallBack<ResourcesListResource<Store>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<Store> resource) {
				if (resource == null) {
					callback.result(null);
					return;
				}

				callback.result(!resource.resourcesList.isEmpty());
			}
		});
	}

	public void getSchoolCourseAnnouncements(int courseId, int schoolId, int page, GetRequestCallBack<ResourcesListResource<SchoolCourseAnnouncement>> callback) {
		bridge.getSchoolCourseAnnouncements(courseId, schoolId, page, callback);
	}

	public void getEvent(int id, GetRequestCallBack<Event> callback) {
		bridge.getEvent(getCurrentUserId(), id, callback);
	}

	public void getUserNotificationCategories(@NonNull GetRequestCallBack<ResourcesListResource<UserNotificationCategory>> callback) {
		bridge.getUserNotificationCategories(callback);
	}

	public void getDealById(int schoolId, GetRequestCallBack<Deal> callback) {
		bridge.getDealById(getCurrentUserId(), schoolId, callback);
	}

	public void getUserNotificationSettings(GetRequestCallBack<ResourcesListResource<UserNotificationSetting>> callback) {
		bridge.getUserNotificationSettings(callback);
	}

	public void getCurrentUserInboxById(int messageId, GetRequestCallBack<UserInbox> callback) {
		bridge.getCurrentUserInboxById(messageId, callback);
	}

	public void getHealthPass(GetRequestCallBack<HealthPass> callback) {
		bridge.getHealthPass(callback);
	}

	public void getUserCalendarsByType(int schoolId, GetRequestCallBack<ResourcesListResource<UserCalendar>> callback) {
		bridge.getUserCalendarsByType(schoolId, callback);
	}

	public void getUserOnboarding(GetRequestCallBack<UserOnboarding> callback) {
		bridge.getUserOnboarding(callback);
	}

	public void getUserCalendar(int calendarId, GetRequestCallBack<UserCalendar> callback) {
		bridge.getUserCalendar(getCurrentUserId(), calendarId, callback);
	}

	public void getCampusLink(int campusLinkId, GetRequestCallBack<CampusLink> callback) {
		bridge.getCampusLink(getCurrentUserId(), campusLinkId, callback);
	}

	public void getJobListing(int jobListingId, GetRequestCallBack<JobListing> callback) {
		bridge.getJobListings(jobListingId, callback);
	}

	public void getCampusService(int serviceId, GetRequestCallBack<CampusService> callback) {
		bridge.getCampusService(getCurrentUserId(), serviceId, callback);
	}

	public void getSchoolCourseById(int courseId, GetRequestCallBack<SchoolCourse> callback) {
		bridge.getSchoolCoursesById(courseId, callback);
	}

	public void getSocialGroupThreadComment(int commentThreadId, GetRequestCallBack<SocialGroupComment> callback) {
		bridge.getSocialGroupThreadComment(commentThreadId, callback);
	}

	public void getAllSocialGroupCommentSubComments(int socialGroupId, GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>> callback) {
		bridge.getAllSocialGroupCommentSubComments(socialGroupId, callback);
	}

	public void getSchoolCampaign(int campaignId, GetRequestCallBack<SchoolCampaign> callback) {
		bridge.getSchoolCampaign(getCurrentUserId(), campaignId, callback);
	}

	public void getAllUserEventsForCalendarId(int id, GetRequestCallBack<ResourcesListResource<UserEvent>> callback) {
		bridge.getAllUserEventsForCalendarId(getCurrentUserId(), id, callback);
	}

	public void getAttendedUserEventsForCalendar(int schoolId, GetRequestCallBack<ResourcesListResource<UserEvent>> callback) {
		bridge.getAllAttendedUserEventsForCalendar(getCurrentUserId(), schoolId, callback);
	}

	public void getAttendedServiceProvidersByService(int serviceId, GetRequestCallBack<ResourcesListResource<CampusServiceProvider>> callback) {
		bridge.getAllAttendedServiceProvidersByServiceId(serviceId, callback);
	}

	/**
	 * Sends whether a session user id exists, not the id itself.
	 */
	public void getUserEvent(int eventId, GetRequestCallBack<UserEvent> callback) {
		bridge.getUserEvent(getCurrentUserId() != null, eventId, callback);
	}

	public void getAttendedEventsForStore(int schoolId, GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>> callback) {
		bridge.getAllAttendedEventsForStoreId(schoolId, callback);
	}

	public void getCampusServiceByStoreId(int schoolId, GetRequestCallBack<CampusService> callback) {
		bridge.getCampusServiceByStoreId(getCurrentUserId(), schoolId, callback);
	}

}
