/*
 * Turns each app call into a web service request: a method fills a typed param set, then request,
 * requestList or requestPlain pass it with a target class and a reply class to performRequest.
 * performRequest runs an SLMAPIRequestProcess on the shared cached thread pool and sends the one
 * result to all callbacks through a RequestBatchCallBack. Session state lives in the volatile
 * currentSession and the UserCredentialsCache, and sessionLock serializes sign-in, silent
 * reconnect and logout, so only one sign-in runs at a time. Sign-in posts a session, then fetches
 * the user with the new session id; only when both succeed are credentials, session and user
 * cached and CONNECTED reported to the SLMAPICallBack. getFullResourceList chains page requests on
 * one pool thread until a short page arrives. After kill the pool takes no new work, so every
 * method here that sends a request throws from execute.
 */
package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.logging.AppLogger;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller.SLMAPIRequestResult;
import com.jalladex.studentlifemobileapi.cache.UserCredentialsCache;
import com.jalladex.studentlifemobileapi.resource.*;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.callback.RequestBatchCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.*;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.*;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.AppEventPostRequestParamSet.AppEventPostBatchedParams;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.*;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserNotificationSettingPutRequestParamSet.NotificationSettingParamEntry;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.*;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.tuple.NonNullPair;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry point of the student life mobile API: keeps the session and sends every request of the app.
 * Each request method builds its param set and runs it through an {@link SLMAPIRequestProcess} on the network
 * executor; every callback given gets the same result. The list pages ask for rows by their 1-based inclusive
 * range (first, last), which travels as the path range "first;last"; the methods that take a page number only
 * ask for page p of {@link #DEFAULT_PAGE_SIZE} rows.
 */
public class SLMAPIBridge {

	static final int ON_REQUEST_FAIL_ATTEMPTS_NUMBER = 3;

	/**
	 * Serves both as the page size getFullResourceList asks for and as its stop test: a page with
	 * fewer than 100 rows is taken as the last one.
	 */
	private static final int FULL_LIST_PAGE_SIZE = 100;

	/** page size of the methods that take a page number only */
	private static final int DEFAULT_PAGE_SIZE = 20;

	/**
	 * Volatile so that readers outside sessionLock see the latest session written by a sign-in
	 * thread; examples are isSessionValid, getCurrentSession and the first read in logout. Null
	 * means no session.
	 */
	@Nullable volatile Session currentSession;
	/**
	 * Receives connection states and sign-in errors. connectBlocking reports CONNECTED to it on
	 * every successful sign-in, including a silent reconnect that reports nothing else.
	 */
	@NonNull final SLMAPICallBack callback;
	/**
	 * Every request, sign-in and logout DELETE runs here. A cached pool adds threads on demand, so
	 * a task that blocks, as getFullResourceList does while it waits for a page, does not hold up
	 * other requests. kill shuts it down for good.
	 */
	@NonNull final ExecutorService networkActionsExecutor = Executors.newCachedThreadPool();

	/**
	 * Read through the package-private getters below on every call; the bridge keeps no copy of
	 * the key, version, URL or dev flag.
	 */
	@NonNull private final SLMAPIBridgeProperties properties;
	/**
	 * Holds the email, password hash, school ids, session and user. Sign-in and logout write it
	 * under sessionLock, and setCurrentUserCredentialsCache restores it from a string.
	 */
	@NonNull private final UserCredentialsCache credentialsCache = new UserCredentialsCache();
	/**
	 * Guards every change to the session and cached credentials made by connectBlocking,
	 * connectFromCachedCredentialsBlocking and logout. It stays held across the sign-in network
	 * calls, so a second sign-in waits for the first one to end.
	 */
	@NonNull private final Object sessionLock = new Object();

	public SLMAPIBridge(@NonNull SLMAPIBridgeProperties properties, @NonNull SLMAPICallBack callback) {
		// Only stores both references. No request is sent and no session exists until connect or
		// setCurrentUserCredentialsCache runs.
		this.properties = properties;
		this.callback = callback;
	}

	String getAPIKey() {
		return properties.getAPIKey();
	}

	int getAppVersion() {
		return properties.getAppVersion();
	}

	String getServiceURL() {
		return properties.getServiceURL();
	}

	/**
	 * Many param set constructors below take this flag. Each one reads it when its request is
	 * built, not when the request is sent.
	 */
	boolean isIntegrationDevEnv() {
		return properties.isIntegrationDevEnv();
	}

	/*
	 * SESSION
	 */

	public boolean isSessionValid() {
		// Only tests that a session object is held; it does not ask the server. A session the
		// server no longer accepts still counts until a reconnect or logout replaces or clears the
		// field.
		return currentSession != null;
	}

	@Nullable
	public Session getCurrentSession() {
		// May return null. Callers that use the id should read it once into a local, since another
		// thread may clear or replace the field between two reads.
		return currentSession;
	}

	public boolean hasLoginCredentials() {
		// Both the email and the password hash must be cached.
		// connectFromCachedCredentialsBlocking gives up without any network call when this is
		// false.
		return credentialsCache.getUserEmail() != null && credentialsCache.getUserPasswordMD5Hash() != null;
	}

	/** Restores the cached credentials; true when a session or a user was restored */
	public boolean setCurrentUserCredentialsCache(@Nullable String cacheString, int appVersionCode) {
		try {
			// Any Throwable from reading the string, an Error included, is printed and turned into
			// false. currentSession is left as it was in that case.
			credentialsCache.setCacheContent(cacheString, appVersionCode);
		} catch (Throwable t) {
			t.printStackTrace();
			return false;
		}
		// Taken from the cache even when it is null, so a cache that holds a user but no session
		// clears any session held before.
		currentSession = credentialsCache.getSession();
		// A cached user without a session still counts as restored: the callback gets
		// setInitialConnectionState and the method returns true, while isSessionValid stays false
		// until a sign-in.
		if (currentSession != null || credentialsCache.getUser() != null) {
			callback.setInitialConnectionState();
			return true;
		}
		// Neither a session nor a user came from the cache, so the callback is not called.
		return false;
	}

	@Nullable
	public String getCurrentUserCredentialsCacheToString() {
		try {
			// Returns null instead of throwing when the cache cannot be written out, so the caller
			// must treat null as nothing to save.
			return credentialsCache.getCacheContentToString();
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}

	/** Signs in with an email and the MD5 hash of the password; the result goes to the SLMAPICallBack */
	public void connect(@Nullable final Integer schoolGroupId, @Nullable final Integer schoolId, @Nullable final Integer schoolPersonaId, final String email, final String passwordMD5) {
		networkActionsExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// reportErrors is true here. The callback first sees CONNECTING, then either
				// CONNECTED or an error followed by NOT_CONNECTED.
				connectBlocking(schoolGroupId, schoolId, schoolPersonaId, email, passwordMD5, true);
			}
		});
	}

	/** Signs in with an email and a clear (e.g. temporary) password, which is MD5-hashed first */
	public void connectMD5(@Nullable Integer schoolGroupId, @Nullable Integer schoolId, @Nullable Integer schoolPersonaId, String email, String password) {
		// The clear password is hashed with CommonUtils.md5Hex, so connect receives the hex hash,
		// the same form the credentials cache keeps.
		connect(schoolGroupId, schoolId, schoolPersonaId, email, CommonUtils.md5Hex(password));
	}

	@Nullable
	private Session connectBlocking(@Nullable Integer schoolGroupId, @Nullable Integer schoolId, @Nullable Integer schoolPersonaId, String email, String passwordMD5, boolean reportErrors) {
		// The lock is held across both network calls. connectFromCachedCredentialsBlocking calls
		// in while it already holds the lock, which Java's reentrant monitors allow.
		synchronized (sessionLock) {
			if (reportErrors) {
				// Only a user-driven sign-in announces CONNECTING. A silent reconnect leaves the
				// reported state alone until it succeeds.
				callback.setConnectionState(SLMAPICallBack.ConnectionState.CONNECTING, null);
			}

			SessionPostRequestParamSet sessionParams = new SessionPostRequestParamSet(schoolGroupId, schoolId, schoolPersonaId, email, passwordMD5);
			// The sign-in POST is sent with a null session id, since no session exists yet. The
			// reply is parsed as a Session.
			SLMAPIRequestResult<Session> sessionResult = SLMAPIWebServiceCaller.performRequest(this, sessionParams, Session.class, Session.class, null);
			AppLogger.log(AppLogger.LogCategory.WS_API_SESSION_CALLS, sessionResult.toLogString(sessionParams, 0, 0));
			// Null when the POST failed. The user GET below is then skipped and userResult stays
			// null.
			Session session = sessionResult.resource;

			User user = null;
			SLMAPIRequestResult<User> userResult = null;
			UserGetRequestParamSet userParams = new UserGetRequestParamSet(isIntegrationDevEnv());
			if (session != null) {
				// The user is fetched at once with the new session's id. A session that comes back
				// without a user still counts as a failed sign-in below.
				userResult = SLMAPIWebServiceCaller.performRequest(this, userParams, User.class, User.class, session.id);
				AppLogger.log(AppLogger.LogCategory.WS_API_SESSION_CALLS, userResult.toLogString(userParams, 0, 0));
				user = userResult.resource;
			}

			// Either failure clears both the field and the cached session, so no half-open session
			// survives a failed sign-in. The cached email and hash are not touched here, so a
			// later silent reconnect can try them again.
			if (session == null || user == null) {
				currentSession = null;
				credentialsCache.setSession(null);
				if (reportErrors) {
					// userResult cannot be null at this point: it is picked only when session is
					// non-null, and in that case the user GET ran.
					SLMAPIRequestResult<?> failed = session == null ? sessionResult : userResult;
					int code = failed.getHttpResponseCode();
					// A network failure maps to NETWORK_ERROR. A 401 or 403 passes its status code
					// and response body to connectionHttpErrorOccurred. Every other status becomes
					// ANY_OTHER_ERROR. NOT_CONNECTED is reported after the error in all three
					// cases.
					if (code == SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_NETWORK) {
						callback.connectionErrorOccurred(SLMAPICallBack.SessionErrorCodes.NETWORK_ERROR, null);
					} else if (code == SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_UNAUTHORIZED || code == SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_FORBIDDEN) {
						callback.connectionHttpErrorOccurred(code, failed.getHttpResponseBody());
					} else {
						callback.connectionErrorOccurred(SLMAPICallBack.SessionErrorCodes.ANY_OTHER_ERROR, null);
					}
					callback.setConnectionState(SLMAPICallBack.ConnectionState.NOT_CONNECTED, null);
				}
				return null;
			}

			// Only the school group and school ids are cached, not the persona.
			// connectFromCachedCredentialsBlocking later signs in with a null persona id.
			credentialsCache.cacheUserInfos(schoolGroupId, schoolId, email, passwordMD5);
			credentialsCache.setSession(session);
			credentialsCache.setUser(user);
			// The field is set after the cache. CONNECTED is reported even when reportErrors is
			// false, so a silent reconnect also hands the new user to the callback.
			currentSession = session;
			callback.setConnectionState(SLMAPICallBack.ConnectionState.CONNECTED, user);
			return session;
		}
	}

	/**
	 * Signs in again with the cached email and password hash, unless another thread already replaced the failed session.
	 * @return the current session, null when signing in failed
	 */
	@Nullable
	Session connectFromCachedCredentialsBlocking(@Nullable String failedSessionId) {
		synchronized (sessionLock) {
			// Read once into a local so that the test and the return use the same session object.
			Session session = currentSession;
			// If another thread already signed in again, its session has a different id and is
			// returned without a network call. Example: failedSessionId "a" with a current id "b"
			// returns the "b" session. A null failedSessionId never matches, so any session held
			// is returned.
			if (session != null && !session.id.equals(failedSessionId)) {
				return session;
			}
			// The held session is the failed one, or none is held, so the field is cleared before
			// trying again. Readers see no session until the reconnect ends.
			currentSession = null;
			// Without a cached email and hash there is nothing to sign in with. Null is returned
			// and the field stays cleared.
			if (!hasLoginCredentials()) {
				return null;
			}
			// reportErrors is false, so no CONNECTING, error or NOT_CONNECTED reaches the
			// callback, only CONNECTED on success. The persona id is null because the cache does
			// not hold one.
			return connectBlocking(credentialsCache.getSchoolGroupId(), credentialsCache.getSchoolId(), null,
					credentialsCache.getUserEmail(), credentialsCache.getUserPasswordMD5Hash(), false);
		}
	}

	/** Ends the session on the server, forgets the credentials and reports NOT_CONNECTED */
	public void logout() {
		// Captured before the lock so the DELETE below can still name the session after the field
		// is cleared.
		final Session session = currentSession;
		synchronized (sessionLock) {
			// Session, user and cached user infos are all reset under the lock. They therefore
			// change together with respect to connectBlocking and
			// connectFromCachedCredentialsBlocking.
			currentSession = null;
			credentialsCache.setSession(null);
			credentialsCache.setUser(null);
			credentialsCache.cacheUserInfos(null, null, null, null);
		}
		// The server-side session is ended only when there was one. The DELETE runs in the
		// background with the old id, and its result is only logged, never passed to the callback.
		if (session != null) {
			networkActionsExecutor.execute(new Runnable() {
				@Override
				public void run() {
					SessionDeleteRequestParamSet params = new SessionDeleteRequestParamSet(session.id);
					SLMAPIRequestResult<Session> result = SLMAPIWebServiceCaller.performRequest(SLMAPIBridge.this, params, Session.class, Session.class, session.id);
					AppLogger.log(AppLogger.LogCategory.WS_API_SESSION_CALLS, result.toLogString(params, 0, 0));
				}
			});
		}
		// Reported at once, without waiting for the DELETE. In this class only logout passes the
		// third argument true.
		callback.setConnectionState(SLMAPICallBack.ConnectionState.NOT_CONNECTED, null, true);
	}

	public void kill() {
		// shutdownNow interrupts running requests and drops queued ones. Afterwards every method
		// here that sends a request throws RejectedExecutionException from execute, since
		// Executors.newCachedThreadPool uses the abort policy.
		networkActionsExecutor.shutdownNow();
	}

	/*
	 * REQUEST PLUMBING
	 */

	@SuppressWarnings("unchecked")
	private <T extends AbstractResource, R extends AbstractResource> void performRequest(@NonNull final AbstractHTTPRequestParamSet<T> paramSet, @NonNull final Class<T> targetClass,
																						 @NonNull final Class<R> returnClass, final AbstractRequestCallBack<R>... callBacks) {
		// All callbacks are wrapped in one RequestBatchCallBack, so the process completes a single
		// callback and each given callback gets the same result. An empty varargs array still
		// sends the request.
		final AbstractRequestCallBack<R> callBack = new RequestBatchCallBack<>(callBacks);
		// Returns at once. Building the HTTP call and waiting for the reply happen on a pool
		// thread, so request methods do not block the calling thread.
		networkActionsExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The anonymous SLMAPIRequestProcess supplies only the hook that sends one
				// attempt. runRequestProcess chooses the session id passed to that hook and
				// delivers the result to the batch callback.
				new SLMAPIRequestProcess<T, R>(SLMAPIBridge.this) {
					@NonNull
					@Override
					protected SLMAPIRequestResult<R> performRequest(String sessionId, Class<R> rClass) {
						// targetClass names the resource the param set addresses, and rClass is
						// the type the reply is parsed into. The two differ for lists, for
						// plain-text replies and for FormResponseId.
						return SLMAPIWebServiceCaller.performRequest(SLMAPIBridge.this, paramSet, targetClass, rClass, sessionId);
					}
				}.runRequestProcess(targetClass, returnClass, paramSet, callBack);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private <T extends AbstractResource> void request(@NonNull AbstractHTTPRequestParamSet<T> paramSet, @NonNull Class<T> targetClass, AbstractRequestCallBack<T>... callBacks) {
		// Single-resource form: the reply is parsed as the same class the request addresses.
		performRequest(paramSet, targetClass, targetClass, callBacks);
	}

	@SuppressWarnings("unchecked")
	private <T extends AbstractResource> void requestList(@NonNull AbstractHTTPRequestParamSet<T> paramSet, @NonNull Class<T> targetClass, AbstractRequestCallBack<ResourcesListResource<T>>... callBacks) {
		// A class literal cannot carry a type argument, so the raw ResourcesListResource.class is
		// cast through Class<?>. The cast is unchecked and does nothing at run time.
		performRequest(paramSet, targetClass, (Class<ResourcesListResource<T>>) (Class<?>) ResourcesListResource.class, callBacks);
	}

	@SuppressWarnings("unchecked")
	private <T extends AbstractResource> void requestPlain(@NonNull AbstractHTTPRequestParamSet<T> paramSet, @NonNull Class<T> targetClass, AbstractRequestCallBack<PlainTextResource>... callBacks) {
		// For calls whose reply body is not a resource of the target type. The callbacks receive
		// it as a PlainTextResource.
		performRequest(paramSet, targetClass, PlainTextResource.class, callBacks);
	}

	@NonNull
	private static NonNullPair<Integer, Integer> range(int first, int last) {
		// Stores both ints as given, with no check that the first is at most the second or that
		// either is positive. For first(3) and 3 * DEFAULT_PAGE_SIZE the pair is (41, 60).
		return new NonNullPair<>(first, last);
	}

	/** the first row of page p of the methods that take a page number only */
	private static int first(int page) {
		// Page 1 gives row 1, and page 3 gives (3 - 1) * 20 + 1 = 41. The matching last row is
		// page * DEFAULT_PAGE_SIZE, which is 60 for page 3. Nothing checks the page, so page 0
		// would give -19.
		return (page - 1) * DEFAULT_PAGE_SIZE + 1;
	}

	@Nullable
	private static PrimitiveObjectsArray stringArray(@Nullable List<String> strings) {
		// A null list stays null rather than becoming an empty array, so passing null and passing
		// an empty list set different values.
		return strings == null ? null : new PrimitiveObjectsArray(strings);
	}

	@NonNull
	private static PrimitiveObjectsArray resourceArray(@NonNull Collection<? extends AbstractResource> resources) {
		// Each resource is written with its own toJSONObject, in the collection's iteration order;
		// for a Set that is the set's own order. An empty collection gives an empty array.
		PrimitiveObjectsArray array = new PrimitiveObjectsArray();
		for (AbstractResource resource : resources) {
			array.addJSONObject(resource.toJSONObject());
		}
		return array;
	}

	/** the like field: true likes, null takes the like back, false flags (a dislike) */
	private static Integer likeValue(@Nullable Boolean like) {
		// true gives 1, null gives 0 and false gives -1.
		return like == null ? 0 : like ? 1 : -1;
	}

	/** Fetches the pages of a list one after the other */
	public static abstract class FullResourceListFetcher<T extends AbstractResource> {
		/**
		 * An implementation sends page `page` with pageSize rows and delivers that page's result
		 * to callBack. getFullResourceList waits for that callback's result before it asks for the
		 * next page.
		 */
		public abstract void getResourceList(int page, int pageSize, GetRequestCallBack<ResourcesListResource<T>> callBack);
	}

	/** Fetches page after page until a short page, then delivers one list; a failed page is delivered as is */
	public <T extends AbstractResource> void getFullResourceList(@NonNull final FullResourceListFetcher<T> fetcher, @NonNull final GetRequestCallBack<ResourcesListResource<T>> callBack) {
		networkActionsExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Rows of all pages gathered so far, in page order. They are delivered only once a
				// short page arrives.
				List<T> all = new ArrayList<>();
				// Pages are asked for one at a time from 1, with 100 rows each. A list of 250 rows
				// takes pages 1 to 3 (100, 100, 50). A list of exactly 200 rows needs a third
				// request that returns 0 rows, since only a page under 100 ends the loop.
				for (int page = 1; ; page++) {
					GetRequestCallBack<ResourcesListResource<T>> pageCallBack = new GetRequestCallBack<>();
					fetcher.getResourceList(page, FULL_LIST_PAGE_SIZE, pageCallBack);
					// Blocks this pool thread until the page result arrives. When the fetcher
					// calls methods of this bridge, the page request runs on another thread of the
					// cached pool.
					SLMAPIRequestResult<ResourcesListResource<T>> result = pageCallBack.waitAndGetResult();
					// A missing result becomes a synthetic network-error result, and a result
					// without a resource is passed on as is. Either way the rows of earlier pages
					// are dropped and the loop ends.
					if (result == null || result.resource == null) {
						callBack.requestCompleted(result == null ? new SLMAPIRequestResult<ResourcesListResource<T>>(SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_NETWORK) : result);
						return;
					}
					all.addAll(result.resource.resourcesList);
					if (result.resource.resourcesList.size() < FULL_LIST_PAGE_SIZE) {
						// The final result copies the last page's result, with the merged list of
						// all rows as its resource.
						callBack.requestCompleted(new SLMAPIRequestResult<>(result, new ResourcesListResource<>(all)));
						return;
					}
				}
			}
		});
	}

	/*
	 * ACADEMIC ACCOUNTS AND INTEGRATIONS
	 */

	public void getAcademicAccount(int integrationDataId, GetRequestCallBack<AcademicAccount> callBack) {
		AcademicAccountGetRequestParamSet params = new AcademicAccountGetRequestParamSet(isIntegrationDevEnv());
		// Looks the account up by its integration data id; getAcademicAccountById sets account_id
		// instead.
		params.integration_data_id.setValue(integrationDataId);
		request(params, AcademicAccount.class, callBack);
	}

	public void getAcademicAccountById(int academicAccountId, GetRequestCallBack<AcademicAccount> callBack) {
		AcademicAccountGetRequestParamSet params = new AcademicAccountGetRequestParamSet(isIntegrationDevEnv());
		params.account_id.setValue(academicAccountId);
		request(params, AcademicAccount.class, callBack);
	}

	public void postAcademicAccount(int integrationDataId, String username, String password, PostRequestCallBack<AcademicAccount> callBack) {
		// Creates the account for the integration from the school account username and password,
		// both sent as given.
		AcademicAccountPostRequestParamSet params = new AcademicAccountPostRequestParamSet(isIntegrationDevEnv());
		params.integration_data_id.setValue(integrationDataId);
		params.account_username.setValue(username);
		params.account_password.setValue(password);
		request(params, AcademicAccount.class, callBack);
	}

	public void putAcademicAccount(int academicAccountId, String username, String password, PutRequestCallBack<AcademicAccount> callBack) {
		// The account id goes into the constructor here. putAcademicAccountForAuth uses the
		// constructor without an id and sets the school group instead.
		AcademicAccountPutRequestParamSet params = new AcademicAccountPutRequestParamSet(isIntegrationDevEnv(), academicAccountId);
		params.account_username.setValue(username);
		params.account_password.setValue(password);
		request(params, AcademicAccount.class, callBack);
	}

	/** Authenticates an academic account before signing in (no session needed): the school group's account with those credentials */
	public void putAcademicAccountForAuth(int schoolGroupId, @Nullable String username, String password, PutRequestCallBack<AcademicAccount> callBack) {
		// A null username is set as a null value, while the school group id always goes into
		// school_group_id.
		AcademicAccountPutRequestParamSet params = new AcademicAccountPutRequestParamSet(isIntegrationDevEnv());
		params.school_group_id.setValue(schoolGroupId);
		params.account_username.setValue(username);
		params.account_password.setValue(password);
		request(params, AcademicAccount.class, callBack);
	}

	public void deleteAcademicAccount(int academicAccountId, DeleteRequestCallBack<AcademicAccount> callBack) {
		// Only the account id is needed, along with the dev-environment flag that every academic
		// account request passes.
		request(new AcademicAccountDeleteRequestParamSet(isIntegrationDevEnv(), academicAccountId), AcademicAccount.class, callBack);
	}

	public void getAllIntegrationData(int schoolGroupId, GetRequestCallBack<ResourcesListResource<IntegrationData>> callBack) {
		// The school group id goes into the constructor. All integration data of the group comes
		// back as one list, with no row range.
		requestList(new IntegrationDataGetRequestParamSet(schoolGroupId, isIntegrationDevEnv()), IntegrationData.class, callBack);
	}

	public void getSchoolCourseSync(int academicAccountId, GetRequestCallBack<SchoolCourseSync> callBack) {
		// Reads the SchoolCourseSync resource of the account; postSchoolCourseSync is the call
		// that posts one.
		request(new SchoolCourseSyncGetRequestParamSet(isIntegrationDevEnv(), academicAccountId), SchoolCourseSync.class, callBack);
	}

	/** @param password the account password when isPasswordAuth, else the password ciphertext (auth method 2) or the temporary password */
	public void postSchoolCourseSync(int academicAccountId, String password, int authMethod, boolean isPasswordAuth, PostRequestCallBack<PlainTextResource>... callBacks) {
		SchoolCourseIntegrationSyncPostRequestParamSet params = new SchoolCourseIntegrationSyncPostRequestParamSet(isIntegrationDevEnv(), academicAccountId);
		// Exactly one credential field is set. isPasswordAuth wins over authMethod, so authMethod
		// 2 with isPasswordAuth true still sends account_password. authMethod 2 alone sends
		// password_ciphertext, and any other method sends temp_password.
		if (isPasswordAuth) {
			params.account_password.setValue(password);
		} else if (authMethod == 2) {
			params.password_ciphertext.setValue(password);
		} else {
			params.temp_password.setValue(password);
		}
		// Addressed as SchoolCourseSync, but the reply is read as plain text and every given
		// callback receives it.
		requestPlain(params, SchoolCourseSync.class, callBacks);
	}

	/** Same credentials rules as {@link #postSchoolCourseSync}; syncs the user's events of the integration */
	public void postUserEventIntegrationSync(int academicAccountId, String password, int authMethod, boolean isPasswordAuth, PostRequestCallBack<PlainTextResource> callBack) {
		UserIntegrationSyncPutRequestParamSet params = new UserIntegrationSyncPutRequestParamSet(isIntegrationDevEnv(), academicAccountId);
		// Same three-way choice as postSchoolCourseSync: isPasswordAuth first, then authMethod 2,
		// otherwise the temporary password.
		if (isPasswordAuth) {
			params.account_password.setValue(password);
		} else if (authMethod == 2) {
			params.password_ciphertext.setValue(password);
		} else {
			params.temp_password.setValue(password);
		}
		// Addressed as User, with the reply read as plain text.
		requestPlain(params, User.class, callBack);
	}

	/*
	 * CLIENT, SCHOOL, CONFIGURATION
	 */

	public void getClient(@Nullable Integer clientId, GetRequestCallBack<Client> callBack) {
		// The constructor receives whether no session is held. That is read when this method runs,
		// not when the request is sent, and a null clientId is set as a null value.
		ClientGetRequestParamSet params = new ClientGetRequestParamSet(!isSessionValid());
		params.client_id.setValue(clientId);
		request(params, Client.class, callBack);
	}

	public void getSchool(int schoolId, GetRequestCallBack<School>... callBacks) {
		// The id lookup and the name search share one param set type. This overload sets school_id
		// and expects a single School back.
		SchoolGetRequestParamSet params = new SchoolGetRequestParamSet(isIntegrationDevEnv());
		params.school_id.setValue(schoolId);
		request(params, School.class, callBacks);
	}

	public void getSchool(String name, GetRequestCallBack<ResourcesListResource<School>> callBack) {
		SchoolGetRequestParamSet params = new SchoolGetRequestParamSet(isIntegrationDevEnv());
		// Name search: the reply is a list, since several schools may match.
		params.name.setValue(name);
		requestList(params, School.class, callBack);
	}

	/** Fetches a school from another environment of the web service */
	public void getSchoolOnOtherEnv(String serviceURL, String apiKey, int schoolId, GetRequestCallBack<School> callBack) {
		SchoolGetRequestParamSet params = new SchoolGetRequestParamSet(isIntegrationDevEnv());
		params.school_id.setValue(schoolId);
		// Both overrides apply to this param set only. The bridge's own properties, and every
		// other request, keep their URL and key.
		params.setWSURLOverride(serviceURL);
		params.setAPIKeyOverride(apiKey);
		request(params, School.class, callBack);
	}

	public void getAllSchoolPersonas(int schoolId, GetRequestCallBack<ResourcesListResource<SchoolPersona>> callBack) {
		// No dev-environment flag here, unlike the school lookups. All personas of the school come
		// back as one list.
		SchoolPersonaGetRequestParamSet params = new SchoolPersonaGetRequestParamSet();
		params.school_id.setValue(schoolId);
		requestList(params, SchoolPersona.class, callBack);
	}

	public void getAppConfiguration(@Nullable Integer schoolId, @Nullable Integer schoolPersonaId, GetRequestCallBack<AppConfiguration> callBack) {
		// Built with whether no session is held at the time of the call. Service status is asked
		// for on every call.
		AppConfigurationGetRequestParamSet params = new AppConfigurationGetRequestParamSet(!isSessionValid());
		params.with_service_status.setValue(1);
		// Both ids may be null and are then set as null values.
		params.school_id.setValue(schoolId);
		params.school_persona_id.setValue(schoolPersonaId);
		request(params, AppConfiguration.class, callBack);
	}

	public void putAppConfigurationRequestResetPassword(@Nullable Integer schoolGroupId, String email, PutRequestCallBack<PlainTextResource> callBack) {
		// The password reset and the verification link share the AppConfiguration PUT. Only the
		// flag set to 1 differs: reset_password here and request_verification_email in
		// putSendVerificationLinkRequest.
		AppConfigurationPutRequestParamSet params = new AppConfigurationPutRequestParamSet();
		params.school_group_id.setValue(schoolGroupId);
		params.reset_password.setValue(1);
		params.email.setValue(email);
		requestPlain(params, AppConfiguration.class, callBack);
	}

	public void putSendVerificationLinkRequest(@Nullable Integer schoolGroupId, String email, PutRequestCallBack<PlainTextResource> callBack) {
		AppConfigurationPutRequestParamSet params = new AppConfigurationPutRequestParamSet();
		params.school_group_id.setValue(schoolGroupId);
		params.request_verification_email.setValue(1);
		params.email.setValue(email);
		requestPlain(params, AppConfiguration.class, callBack);
	}

	public void getSearch(@Nullable Integer schoolId, String query, boolean withUsers, GetRequestCallBack<ResourcesListResource<Search>> callBack) {
		// The school id goes into the constructor and may be null.
		SearchGetRequestParamSet params = new SearchGetRequestParamSet(schoolId);
		params.search_str.setValue(query);
		// withUsers picks between the two object type sets defined on Search, so false leaves
		// users out of the types sent.
		params.obj_types.setValue(withUsers ? Search.ALL_OBJ_TYPES : Search.ALL_OBJ_TYPES_EXCEPT_USERS);
		requestList(params, Search.class, callBack);
	}

	/*
	 * DEVICE, ANALYTICS, PUSH NOTIFICATIONS
	 */

	public void postDeviceIdentifier(String osVersion, String deviceModel, PostRequestCallBack<DeviceIdentifier> callBack) {
		// Registration sends only the OS version and model. Later changes go through
		// putDeviceIdentifier with a param set the caller fills.
		DeviceIdentifierPostRequestParamSet params = new DeviceIdentifierPostRequestParamSet();
		params.os_ver.setValue(osVersion);
		params.device_model.setValue(deviceModel);
		request(params, DeviceIdentifier.class, callBack);
	}

	public void putDeviceIdentifier(DeviceIdentifierPutRequestParamSet params, PutRequestCallBack<DeviceIdentifier> callBack) {
		// The caller builds the whole param set; this method only sends it.
		request(params, DeviceIdentifier.class, callBack);
	}

	public void postAppEventBatch(int deviceIdentifierId, AppEventPostBatchedParams batchedParams, List<AppEvent> appEvents, PostRequestCallBack<PlainTextResource> callBack) {
		// The batch params go to the constructor, then the device id and the event list are set.
		// The reply is read as plain text.
		AppEventPostRequestParamSet params = new AppEventPostRequestParamSet(batchedParams);
		params.device_identifier.setValue(deviceIdentifierId);
		params.setAppEventsList(appEvents);
		requestPlain(params, AppEvent.class, callBack);
	}

	public void postPushNotificationsRegistration(@Nullable Integer schoolId, String registrationId, String osVersion, String deviceModel, PostRequestCallBack<FCMRegistrationID> callBack) {
		// The school id and registration id go into the constructor. A new registration is always
		// sent with is_activated 1, and putFCMRegistrationID switches it later.
		FCMRegistrationIDPostRequestParamSet params = new FCMRegistrationIDPostRequestParamSet(schoolId, registrationId);
		params.is_activated.setValue(1);
		params.os_ver.setValue(osVersion);
		params.device_model.setValue(deviceModel);
		request(params, FCMRegistrationID.class, callBack);
	}

	public void putFCMRegistrationID(@Nullable Integer schoolId, String registrationId, boolean activated, PutRequestCallBack<FCMRegistrationID> callBack) {
		FCMRegistrationIDPutRequestParamSet params = new FCMRegistrationIDPutRequestParamSet(schoolId, registrationId);
		// true sends 1 and false sends 0.
		params.is_activated.setValue(activated ? 1 : 0);
		request(params, FCMRegistrationID.class, callBack);
	}

	public void postExternalSession(PostRequestCallBack<ExternalSession> callBack) {
		// Sent with a fresh param set of its own and no fields set here; the new ExternalSession
		// is the reply.
		request(new ExternalSessionPostRequestParamSet(), ExternalSession.class, callBack);
	}

	/*
	 * USERS
	 */

	public void getCurrentUser(GetRequestCallBack<User>... callBacks) {
		// No id is set: this is the same param set connectBlocking uses to fetch the signed-in
		// user, while getUserFromId sets user_id to read another user.
		request(new UserGetRequestParamSet(isIntegrationDevEnv()), User.class, callBacks);
	}

	public void getUserFromId(int userId, GetRequestCallBack<User> callBack) {
		UserGetRequestParamSet params = new UserGetRequestParamSet(isIntegrationDevEnv());
		params.user_id.setValue(userId);
		request(params, User.class, callBack);
	}

	public void getUserListFromName(String name, int numPerPage, GetRequestCallBack<ResourcesListResource<User>> callBack) {
		UserGetRequestParamSet params = new UserGetRequestParamSet(isIntegrationDevEnv());
		// The name search always asks for the pair (1, numPerPage); for numPerPage 10 that is (1,
		// 10). There is no way to ask for rows after that first span.
		params.start_end.setValue(range(1, numPerPage));
		params.name.setValue(name);
		requestList(params, User.class, callBack);
	}

	/** The friends of a user */
	public void getUserFriends(int userId, int page, int numPerPage, int friendsOnly, GetRequestCallBack<ResourcesListResource<User>> callBack) {
		UserGetRequestParamSet params = new UserGetRequestParamSet(isIntegrationDevEnv());
		// page and numPerPage go into the range pair unchanged, as its first and second values.
		// with_friends names the user whose friends are listed, and friendsOnly is sent as given.
		params.start_end.setValue(range(page, numPerPage));
		params.with_friends.setValue(userId);
		params.friends_only.setValue(friendsOnly);
		requestList(params, User.class, callBack);
	}

	public void getUsersFromSocialGroupId(int socialGroupId, int page, int numPerPage, GetRequestCallBack<ResourcesListResource<User>> callBack) {
		UserGetRequestParamSet params = new UserGetRequestParamSet(isIntegrationDevEnv());
		// Members of one social group, with the two ints put into the range pair unchanged.
		params.start_end.setValue(range(page, numPerPage));
		params.group_id.setValue(socialGroupId);
		requestList(params, User.class, callBack);
	}

	/** The users the current user blocked, read from the blocked conversations of the inbox */
	public void getCurrentUserBlockList(final GetRequestCallBack<ResourcesListResource<User>> callBack) {
		UserInboxGetRequestParamSet params = new UserInboxGetRequestParamSet();
		// The block list is read from the inbox: blocked_only keeps the blocked conversations, and
		// with_other_user_resource asks for the other user inside each row.
		params.blocked_only.setValue(1);
		params.with_other_user_resource.setValue(1);
		requestList(params, UserInbox.class, new GetRequestCallBack<ResourcesListResource<UserInbox>>() {
			@Override
			protected void requestResult(@NonNull SLMAPIRequestResult<ResourcesListResource<UserInbox>> result) {
				// Starts as null, so a failed inbox request reaches the caller with no resource
				// and the inbox result's status.
				ResourcesListResource<User> users = null;
				if (result.resource != null) {
					List<User> list = new ArrayList<>();
					for (UserInbox inbox : result.resource.resourcesList) {
						// Rows without an embedded user are skipped, so the list can be shorter
						// than the inbox reply. The order follows the inbox rows.
						if (inbox.other_user != null) {
							list.add(inbox.other_user);
						}
					}
					users = new ResourcesListResource<>(list);
				}
				// Copies the status of the inbox result and replaces only its resource, so the
				// caller sees the same success or failure.
				callBack.requestCompleted(new SLMAPIRequestResult<>(result, users));
			}
		});
	}

	private SimpleUserGetRequestParamSet likesParams(int likedObjectType, int likedObjectId, int page, int numPerPage) {
		// Shared by the four like lists below. The content type constant picks the kind of liked
		// object, the id names it, and the range pair gets page and numPerPage as given.
		SimpleUserGetRequestParamSet params = new SimpleUserGetRequestParamSet(isIntegrationDevEnv());
		params.start_end.setValue(range(page, numPerPage));
		params.liked_content_obj_type.setValue(likedObjectType);
		params.liked_content_obj_id.setValue(likedObjectId);
		return params;
	}

	public void getCampusWallThreadLikes(int threadId, int page, int numPerPage, GetRequestCallBack<ResourcesListResource<SimpleUser>> callBack) {
		// The users who liked a campus wall thread, as SimpleUser rows.
		requestList(likesParams(AbstractUserGetRequestParamSet.LIKED_OBJECT_CONTENT_TYPE_CWT, threadId, page, numPerPage), SimpleUser.class, callBack);
	}

	public void getCampusWallCommentLikes(int commentId, int page, int numPerPage, GetRequestCallBack<ResourcesListResource<SimpleUser>> callBack) {
		// Same as the thread likes, with the campus wall comment type constant.
		requestList(likesParams(AbstractUserGetRequestParamSet.LIKED_OBJECT_CONTENT_TYPE_CWTC, commentId, page, numPerPage), SimpleUser.class, callBack);
	}

	public void getSocialGroupThreadLikes(int threadId, int page, int numPerPage, GetRequestCallBack<ResourcesListResource<SimpleUser>> callBack) {
		// Likes of a social group thread, using the group thread type constant.
		requestList(likesParams(AbstractUserGetRequestParamSet.LIKED_OBJECT_CONTENT_TYPE_SGWT, threadId, page, numPerPage), SimpleUser.class, callBack);
	}

	public void getSocialGroupThreadCommentLikes(int commentId, int page, int numPerPage, GetRequestCallBack<ResourcesListResource<SimpleUser>> callBack) {
		// Likes of a social group comment, using the group comment type constant.
		requestList(likesParams(AbstractUserGetRequestParamSet.LIKED_OBJECT_CONTENT_TYPE_SGWTC, commentId, page, numPerPage), SimpleUser.class, callBack);
	}

	public void postUser(int schoolId, @Nullable Integer schoolPersonaId, String firstname, String lastname, String email, String phoneNumber, PostRequestCallBack<User> callBack) {
		// Creates the account from contact data: names, email and phone number, with no password
		// and no type.
		UserPostRequestParamSet params = new UserPostRequestParamSet();
		params.school_id.setValue(schoolId);
		params.school_persona_id.setValue(schoolPersonaId);
		params.firstname.setValue(firstname);
		params.lastname.setValue(lastname);
		params.email.setValue(email);
		params.phone_number.setValue(phoneNumber);
		request(params, User.class, callBack);
	}

	public void postUser(int schoolId, @Nullable Integer schoolPersonaId, int type, String lastname, String firstname, PostRequestCallBack<User> callBack) {
		// Argument order matters: lastname comes before firstname here, the reverse of the other
		// postUser overload. type is sent as given, and no email is set.
		UserPostRequestParamSet params = new UserPostRequestParamSet();
		params.school_id.setValue(schoolId);
		params.school_persona_id.setValue(schoolPersonaId);
		params.type.setValue(type);
		params.lastname.setValue(lastname);
		params.firstname.setValue(firstname);
		request(params, User.class, callBack);
	}

	/** Signs up with an email and a password, which is sent as typed: the sign-in sends its MD5 */
	public void registerUser(int schoolId, @Nullable Integer schoolPersonaId, String email, String password, String firstname, String lastname, PostRequestCallBack<User> callBack) {
		UserPostRequestParamSet params = new UserPostRequestParamSet();
		params.school_id.setValue(schoolId);
		params.school_persona_id.setValue(schoolPersonaId);
		params.email.setValue(email);
		params.password.setValue(password);
		params.firstname.setValue(firstname);
		params.lastname.setValue(lastname);
		// Neither currentSession nor the credentials cache is touched by this call.
		request(params, User.class, callBack);
	}

	/** Signs up with the user's account of a school integration (as for {@link #postAcademicAccount}) */
	public void registerUserWithIntegration(int schoolId, @Nullable Integer schoolPersonaId, int integrationDataId, String accountUsername, String accountPassword, PostRequestCallBack<User> callBack) {
		// Sends the integration data id and the school account credentials instead of an email and
		// password. The session is not changed.
		UserPostRequestParamSet params = new UserPostRequestParamSet();
		params.school_id.setValue(schoolId);
		params.school_persona_id.setValue(schoolPersonaId);
		params.integration_data_id.setValue(integrationDataId);
		params.account_username.setValue(accountUsername);
		params.account_password.setValue(accountPassword);
		request(params, User.class, callBack);
	}

	/** PUT on the current user */
	@NonNull
	private UserPutRequestParamSet currentUserPut() {
		// Built fresh for each call, so each PUT below carries only the fields its method sets.
		return new UserPutRequestParamSet(isIntegrationDevEnv());
	}

	/** PUT on another user */
	@NonNull
	private UserPutRequestParamSet userPut(int userId) {
		// userId goes into the constructor. The methods using this set only block, unblock or
		// unfriend on it.
		return new UserPutRequestParamSet(isIntegrationDevEnv(), userId);
	}

	public void putUserFirstName(String firstname, PutRequestCallBack<User>... callBacks) {
		UserPutRequestParamSet params = currentUserPut();
		params.firstname.setValue(firstname);
		request(params, User.class, callBacks);
	}

	public void putUserLastName(String lastname, PutRequestCallBack<User>... callBacks) {
		UserPutRequestParamSet params = currentUserPut();
		params.lastname.setValue(lastname);
		request(params, User.class, callBacks);
	}

	public void putUserLookingFor(String lookingFor, PutRequestCallBack<User>... callBacks) {
		UserPutRequestParamSet params = currentUserPut();
		params.looking_for.setValue(lookingFor);
		request(params, User.class, callBacks);
	}

	public void putUserProfilePicture(String avatarUrl, String avatarThumbUrl, PutRequestCallBack<User>... callBacks) {
		UserPutRequestParamSet params = currentUserPut();
		// The full avatar URL and its thumbnail URL are sent together in one PUT.
		params.avatar_url.setValue(avatarUrl);
		params.avatar_thumb_url.setValue(avatarThumbUrl);
		request(params, User.class, callBacks);
	}

	public void putUserCoverPicture(String coverPhotoUrl, PutRequestCallBack<User>... callBacks) {
		UserPutRequestParamSet params = currentUserPut();
		params.cover_photo_url.setValue(coverPhotoUrl);
		request(params, User.class, callBacks);
	}

	public void putUserSchoolId(int schoolId, int schoolPersonaId, PutRequestCallBack<User>... callBacks) {
		UserPutRequestParamSet params = currentUserPut();
		// The school id and persona id are sent in the same PUT; putUserSchoolPersonaId changes
		// the persona alone.
		params.school_id.setValue(schoolId);
		params.school_persona_id.setValue(schoolPersonaId);
		request(params, User.class, callBacks);
	}

	public void putUserSchoolPersonaId(int schoolPersonaId, PutRequestCallBack<User>... callBacks) {
		UserPutRequestParamSet params = currentUserPut();
		params.school_persona_id.setValue(schoolPersonaId);
		request(params, User.class, callBacks);
	}

	public void putUserBlock(int userId, PutRequestCallBack<User>... callBacks) {
		UserPutRequestParamSet params = userPut(userId);
		// Blocking sends block 1, and putUserUnblock sends 0 on the same field.
		params.block.setValue(1);
		request(params, User.class, callBacks);
	}

	public void putUserUnblock(int userId, PutRequestCallBack<User>... callBacks) {
		UserPutRequestParamSet params = userPut(userId);
		params.block.setValue(0);
		request(params, User.class, callBacks);
	}

	public void putUserUnfriend(int userId, PutRequestCallBack<User>... callBacks) {
		UserPutRequestParamSet params = userPut(userId);
		// Only the value 1 is ever sent; no method here sets unfriend to 0.
		params.unfriend.setValue(1);
		request(params, User.class, callBacks);
	}

	public void putCurrentUserMemberShipVisibility(int visible, PutRequestCallBack<User>... callBacks) {
		UserPutRequestParamSet params = currentUserPut();
		// visible is an int and is sent as given, with no mapping from a boolean.
		params.is_membership_visible.setValue(visible);
		request(params, User.class, callBacks);
	}

	public void putCurrentUserSecondaryEmailAdd(String email, PutRequestCallBack<User>... callBacks) {
		UserPutRequestParamSet params = currentUserPut();
		// Adding and removing send the same secondary_email field. Only is_remove_secondary_email
		// set to 1 turns the call into a removal.
		params.secondary_email.setValue(email);
		request(params, User.class, callBacks);
	}

	public void putCurrentUserSecondaryEmailRemove(String email, PutRequestCallBack<User>... callBacks) {
		UserPutRequestParamSet params = currentUserPut();
		params.secondary_email.setValue(email);
		params.is_remove_secondary_email.setValue(1);
		request(params, User.class, callBacks);
	}

	/** Both passwords travel as given by the caller */
	public void putUserPassword(String currentPassword, String newPassword, PutRequestCallBack<User>... callBacks) {
		UserPutRequestParamSet params = currentUserPut();
		params.current_password.setValue(currentPassword);
		params.new_password.setValue(newPassword);
		request(params, User.class, callBacks);
	}

	public void putUserTOUAccepted(long tosLastEditEpoch, PutRequestCallBack<User>... callBacks) {
		UserPutRequestParamSet params = currentUserPut();
		// has_accepted_latest_tos is always true. The epoch is sent as given, with no conversion
		// between seconds and milliseconds.
		params.has_accepted_latest_tos.setValue(true);
		params.tos_last_edit_epoch.setValue(tosLastEditEpoch);
		request(params, User.class, callBacks);
	}

	public void deleteCurrentUser(String reason, boolean cascade, DeleteRequestCallBack<User> callBack) {
		UserDeleteRequestParamSet params = new UserDeleteRequestParamSet();
		// cascade true sends 1 and false sends 0; reason is sent as given.
		params.reason.setValue(reason);
		params.cascade.setValue(cascade ? 1 : 0);
		request(params, User.class, callBack);
	}

	public void getUserOnboarding(GetRequestCallBack<UserOnboarding> callBack) {
		request(new UserOnboardingGetRequestParamSet(), UserOnboarding.class, callBack);
	}

	public void putUserOnboarding(UserOnboardingPutRequestParamSet params) {
		// No callback is passed, so the PUT is sent and its result goes to an empty batch.
		request(params, UserOnboarding.class);
	}

	public void getUserFinance(GetRequestCallBack<UserFinance> callBack) {
		// A fresh param set with no fields set; the UserFinance reply goes to the callback.
		request(new UserFinanceGetRequestParamSet(), UserFinance.class, callBack);
	}

	public void getHealthPass(GetRequestCallBack<HealthPass> callBack) {
		request(new HealthPassGetRequestParamSet(), HealthPass.class, callBack);
	}

	/*
	 * FRIENDS AND CHAT
	 */

	public void postFriendRequest(int recipientUserId, PostRequestCallBack<FriendRequest> callBack) {
		// The recipient id goes into the constructor, and the created FriendRequest is the reply.
		request(new FriendRequestPostRequestParamSet(recipientUserId), FriendRequest.class, callBack);
	}

	public void putFriendRequest(int friendRequestId, boolean accept, PutRequestCallBack<PlainTextResource>... callBacks) {
		FriendRequestPutRequestParamSet params = new FriendRequestPutRequestParamSet(friendRequestId);
		// accept true sends answer 1 and false sends 0. The reply is read as plain text.
		params.answer.setValue(accept ? 1 : 0);
		requestPlain(params, FriendRequest.class, callBacks);
	}

	public void getFriendRequestIncoming(int page, GetRequestCallBack<ResourcesListResource<FriendRequest>> callBack) {
		// Page form: page p asks for rows first(p) to p * 20, which the three-argument overload
		// receives as its page and numPerPage. Page 2 therefore asks for rows 21 to 40.
		getFriendRequestIncoming(first(page), page * DEFAULT_PAGE_SIZE, callBack);
	}

	public void getFriendRequestIncoming(int page, int numPerPage, GetRequestCallBack<ResourcesListResource<FriendRequest>> callBack) {
		FriendRequestGetRequestParamSet params = new FriendRequestGetRequestParamSet();
		// Both ints go into the range pair unchanged. sent is fixed to 0, as in
		// getFriendRequestsWithUser, and the other user is embedded in each row.
		params.start_end.setValue(range(page, numPerPage));
		params.sent.setValue(0);
		params.with_other_user_resource.setValue(1);
		requestList(params, FriendRequest.class, callBack);
	}

	public void getFriendRequestsWithUser(int otherUserId, GetRequestCallBack<ResourcesListResource<FriendRequest>> callBack) {
		FriendRequestGetRequestParamSet params = new FriendRequestGetRequestParamSet();
		// No row range: every matching request with that user comes back in one list.
		params.other_user_id.setValue(otherUserId);
		params.sent.setValue(0);
		requestList(params, FriendRequest.class, callBack);
	}

	public void getCurrentUserInboxList(int page, int numPerPage, GetRequestCallBack<ResourcesListResource<UserInbox>>... callBacks) {
		UserInboxGetRequestParamSet params = new UserInboxGetRequestParamSet();
		// Both ints go into the range pair as given, and each conversation row carries the other
		// user's resource.
		params.start_end.setValue(range(page, numPerPage));
		params.with_other_user_resource.setValue(1);
		requestList(params, UserInbox.class, callBacks);
	}

	public void getCurrentUserInboxById(int inboxId, GetRequestCallBack<UserInbox> callBack) {
		UserInboxGetRequestParamSet params = new UserInboxGetRequestParamSet();
		// A single conversation by inbox id, with the other user embedded as in the list form.
		params.inbox_id.setValue(inboxId);
		params.with_other_user_resource.setValue(1);
		request(params, UserInbox.class, callBack);
	}

	public void getUserChatMessages(int otherUserId, int page, int numPerPage, GetRequestCallBack<ResourcesListResource<UserChatMessage>>... callBacks) {
		UserChatMessageGetRequestParamSet params = new UserChatMessageGetRequestParamSet();
		// user_id names the other side of the conversation, and the range pair gets page and
		// numPerPage as given.
		params.start_end.setValue(range(page, numPerPage));
		params.user_id.setValue(otherUserId);
		requestList(params, UserChatMessage.class, callBacks);
	}

	public void deleteChatMessage(int messageId, DeleteRequestCallBack<UserChatMessage> callBack) {
		UserChatMessageDeleteRequestParamSet params = new UserChatMessageDeleteRequestParamSet();
		// message_id removes one message; deleteChatMessageBulk sets other_user_id instead.
		params.message_id.setValue(messageId);
		request(params, UserChatMessage.class, callBack);
	}

	/** Deletes every message of the conversation with the other user */
	public void deleteChatMessageBulk(int otherUserId, DeleteRequestCallBack<UserChatMessage> callBack) {
		UserChatMessageDeleteRequestParamSet params = new UserChatMessageDeleteRequestParamSet();
		params.other_user_id.setValue(otherUserId);
		request(params, UserChatMessage.class, callBack);
	}

	/*
	 * NOTIFICATIONS
	 */

	public void getUserNotifications(int count, GetRequestCallBack<PaginatedResourcesListResource<UserNotification>>... callBacks) {
		// The (String) cast picks the constructor that takes a String, called with null.
		// pagination carries count as given.
		UserNotificationGetRequestParamSet params = new UserNotificationGetRequestParamSet((String) null);
		params.pagination.setValue(count);
		// The reply is parsed as a paginated list, so performRequest is called directly rather
		// than through requestList.
		performRequest(params, UserNotification.class, paginatedListClass(UserNotification.class), callBacks);
	}

	@SuppressWarnings("unchecked")
	private static <T extends AbstractResource> Class<PaginatedResourcesListResource<T>> paginatedListClass(Class<T> targetClass) {
		// Same unchecked cast through Class<?> as in requestList. targetClass only fixes T and is
		// never read.
		return (Class<PaginatedResourcesListResource<T>>) (Class<?>) PaginatedResourcesListResource.class;
	}

	/** Marks one notification as read, or all of them when the id is null */
	public void putUserNotification(@Nullable Integer userNotificationId, PutRequestCallBack<PlainTextResource> callBack) {
		// The nullable id goes into the constructor, and the reply is read as plain text.
		requestPlain(new UserNotificationPutRequestParamSet(userNotificationId), UserNotification.class, callBack);
	}

	public void getUserNotificationCategories(GetRequestCallBack<ResourcesListResource<UserNotificationCategory>> callBack) {
		requestList(new UserNotificationCategoryGetRequestParamSet(), UserNotificationCategory.class, callBack);
	}

	public void getUserNotificationSettings(GetRequestCallBack<ResourcesListResource<UserNotificationSetting>> callBack) {
		requestList(new UserNotificationSettingGetRequestParamSet(), UserNotificationSetting.class, callBack);
	}

	public void putUserNotificationSettings(int notificationSettingId, List<NotificationSettingParamEntry> subItems, PutRequestCallBack<PlainTextResource> callBack) {
		UserNotificationSettingPutRequestParamSet params = new UserNotificationSettingPutRequestParamSet(notificationSettingId);
		// Every entry of subItems is appended to the param set's sub_items, in list order.
		params.sub_items.addAll(subItems);
		requestPlain(params, UserNotificationSetting.class, callBack);
	}

	/*
	 * FAVORITES
	 */

	public void getUserFavorites(boolean all, GetRequestCallBack<ResourcesListResource<UserFavorite>>... callBacks) {
		UserFavoriteGetRequestParamSet params = new UserFavoriteGetRequestParamSet();
		// all true sends 1 and false sends 0.
		params.all.setValue(all ? 1 : 0);
		requestList(params, UserFavorite.class, callBacks);
	}

	/** Adds favorites given as (object type, object id) pairs */
	public void postUserFavorite(List<NonNullPair<Integer, Integer>> objectTypeAndIdPairs, PostRequestCallBack<ResourcesListResource<UserFavorite>>... callBacks) {
		// The reply is parsed as a list of UserFavorite, not as the single favorite added.
		requestList(new UserFavoritePostRequestParamSet(objectTypeAndIdPairs), UserFavorite.class, callBacks);
	}

	public void putUserFavoritesOrder(List<Integer> orderedIds, PutRequestCallBack<ResourcesListResource<UserFavorite>> callBack) {
		// The ids are sent in the given order, and the reply is the favorites list.
		requestList(new UserFavoritePutRequestParamSet(orderedIds), UserFavorite.class, callBack);
	}

	public void deleteUserFavorite(int userFavoriteId, DeleteRequestCallBack<UserFavorite>... callBacks) {
		request(new UserFavoriteDeleteRequestParamSet(userFavoriteId), UserFavorite.class, callBacks);
	}

	/*
	 * CALENDARS, EVENTS, SCHEDULE
	 */

	public void getAllUserCalendars(GetRequestCallBack<ResourcesListResource<UserCalendar>> callBack) {
		UserCalendarGetRequestParamSet params = new UserCalendarGetRequestParamSet();
		// Sets only get_all_calendars to 1, with no type filter and no range.
		params.get_all_calendars.setValue(1);
		requestList(params, UserCalendar.class, callBack);
	}

	public void getUserCalendarsByType(int type, GetRequestCallBack<ResourcesListResource<UserCalendar>> callBack) {
		UserCalendarGetRequestParamSet params = new UserCalendarGetRequestParamSet();
		// The single type is sent as its decimal string, so type 3 becomes "3".
		params.types.setValue(String.valueOf(type));
		requestList(params, UserCalendar.class, callBack);
	}

	public void getUserCalendar(@Nullable Integer schoolId, int calendarId, GetRequestCallBack<UserCalendar> callBack) {
		// The school id goes into the constructor and may be null; calendar_id picks one calendar.
		UserCalendarGetRequestParamSet params = new UserCalendarGetRequestParamSet(schoolId);
		params.calendar_id.setValue(calendarId);
		request(params, UserCalendar.class, callBack);
	}

	/** Browses the school's calendars of a type */
	public void getSchoolCalendars(@Nullable Integer schoolId, int type, int page, int numPerPage, GetRequestCallBack<ResourcesListResource<UserCalendar>> callBack) {
		UserCalendarGetRequestParamSet params = new UserCalendarGetRequestParamSet(schoolId);
		// browse_calendars 1 plus the type string select the school's calendars. The range pair
		// gets page and numPerPage as given.
		params.start_end.setValue(range(page, numPerPage));
		params.browse_calendars.setValue(1);
		params.types.setValue(String.valueOf(type));
		requestList(params, UserCalendar.class, callBack);
	}

	public void postUserCalendar(int type, String name, @Nullable Long activeFrom, @Nullable Long activeUntil, String color, PostRequestCallBack<UserCalendar> callBack) {
		UserCalendarPostRequestParamSet params = new UserCalendarPostRequestParamSet();
		// activeFrom and activeUntil may be null and are then set as null values; color is sent as
		// given.
		params.type.setValue(type);
		params.name.setValue(name);
		params.active_from.setValue(activeFrom);
		params.active_until.setValue(activeUntil);
		params.color.setValue(color);
		request(params, UserCalendar.class, callBack);
	}

	public void putUserCalendar(int calendarId, String name, @Nullable Long activeFrom, @Nullable Long activeUntil, String color, PutRequestCallBack<UserCalendar> callBack) {
		// The same fields as postUserCalendar, minus type, which an update does not send.
		UserCalendarPutRequestParamSet params = new UserCalendarPutRequestParamSet(calendarId);
		params.name.setValue(name);
		params.active_from.setValue(activeFrom);
		params.active_until.setValue(activeUntil);
		params.color.setValue(color);
		request(params, UserCalendar.class, callBack);
	}

	public void putCalendarSubscribe(int calendarId, PutRequestCallBack<UserCalendar> callBack) {
		UserCalendarPutRequestParamSet params = new UserCalendarPutRequestParamSet(calendarId);
		// subscribe 1 here and 0 in putCalendarUnSubscribe, on the same field.
		params.subscribe.setValue(1);
		request(params, UserCalendar.class, callBack);
	}

	public void putCalendarUnSubscribe(int calendarId, PutRequestCallBack<UserCalendar> callBack) {
		UserCalendarPutRequestParamSet params = new UserCalendarPutRequestParamSet(calendarId);
		params.subscribe.setValue(0);
		request(params, UserCalendar.class, callBack);
	}

	public void deleteUserCalendar(int calendarId, DeleteRequestCallBack<UserCalendar> callBack) {
		request(new UserCalendarDeleteRequestParamSet(calendarId), UserCalendar.class, callBack);
	}

	public void getAllUserEvents(GetRequestCallBack<ResourcesListResource<UserEvent>> callBack) {
		// No filter and no range are set.
		requestList(new UserEventGetRequestParamSet(), UserEvent.class, callBack);
	}

	public void getAllUserEventsForCalendarId(@Nullable Integer schoolId, int calendarId, GetRequestCallBack<ResourcesListResource<UserEvent>> callBack) {
		// Only whether schoolId is null reaches the constructor; the id itself is not sent.
		UserEventGetRequestParamSet params = new UserEventGetRequestParamSet(schoolId != null);
		params.calendar_id.setValue(calendarId);
		requestList(params, UserEvent.class, callBack);
	}

	public void getAllAttendedUserEventsForCalendar(@Nullable Integer schoolId, int calendarId, GetRequestCallBack<ResourcesListResource<UserEvent>> callBack) {
		UserEventGetRequestParamSet params = new UserEventGetRequestParamSet(schoolId != null);
		params.calendar_id.setValue(calendarId);
		// Same as getAllUserEventsForCalendarId, plus verified_attended_only 1.
		params.verified_attended_only.setValue(1);
		requestList(params, UserEvent.class, callBack);
	}

	public void getUserEventVerifiedAttended(int page, int numPerPage, GetRequestCallBack<ResourcesListResource<UserEvent>> callBack) {
		// The no-argument constructor is used here, and the range pair gets page and numPerPage as
		// given.
		UserEventGetRequestParamSet params = new UserEventGetRequestParamSet();
		params.start_end.setValue(range(page, numPerPage));
		params.verified_attended_only.setValue(1);
		requestList(params, UserEvent.class, callBack);
	}

	public void getUserEvent(boolean nsRequest, int eventId, GetRequestCallBack<UserEvent> callBack) {
		// nsRequest goes straight to the constructor, where the other event reads pass whether a
		// school id was given.
		UserEventGetRequestParamSet params = new UserEventGetRequestParamSet(nsRequest);
		params.event_id.setValue(eventId);
		request(params, UserEvent.class, callBack);
	}

	/**
	 * Creates an event; times are epoch seconds, the alert time is in seconds before the start (-1: none).
	 * @param extraId the related object (course, campus event) of the event
	 */
	public void postUserEvent(int calendarId, int type, String title, @Nullable String description, @Nullable String imageUrl, boolean allDay, long alertTime,
							  @Nullable Long start, @Nullable Long end, @Nullable List<RecurringTimeInformation> recurrence, @Nullable String location,
							  @Nullable Double latitude, @Nullable Double longitude, int extraId, int status, int extraStatus, PostRequestCallBack<UserEvent> callBack) {
		UserEventPostRequestParamSet params = new UserEventPostRequestParamSet();
		params.calendar_id.setValue(calendarId);
		params.type.setValue(type);
		params.title.setValue(title);
		params.description.setValue(description);
		params.image_url.setValue(imageUrl);
		// allDay maps true to 1 and false to 0. alertTime is a primitive, so it is sent on every
		// creation.
		params.is_all_day.setValue(allDay ? 1 : 0);
		params.alert_time.setValue(alertTime);
		params.start.setValue(start);
		params.end.setValue(end);
		// A null recurrence never sets is_recurring or recurring_time_info. An empty list sends
		// is_recurring 0 with an empty array, and a non-empty one sends 1 with each
		// RecurringTimeInformation as a JSON object.
		if (recurrence != null) {
			params.is_recurring.setValue(recurrence.isEmpty() ? 0 : 1);
			params.recurring_time_info.setValue(resourceArray(recurrence));
		}
		params.location.setValue(location);
		params.latitude.setValue(latitude);
		params.longitude.setValue(longitude);
		// extraId, status and extraStatus are ints, so all three are sent on every creation.
		params.extra_id.setValue(extraId);
		params.status.setValue(status);
		params.extra_status.setValue(extraStatus);
		request(params, UserEvent.class, callBack);
	}

	/** Updates an event; null values are left unchanged. Same units as {@link #postUserEvent} */
	public void putUserEvent(int eventId, @Nullable String title, @Nullable String description, @Nullable String imageUrl, @Nullable Boolean allDay, long alertTime,
							 @Nullable Long start, @Nullable Long end, @Nullable List<RecurringTimeInformation> recurrence, @Nullable String location,
							 @Nullable Double latitude, @Nullable Double longitude, @Nullable Integer extraId, @Nullable Integer status, @Nullable Integer extraStatus,
							 PutRequestCallBack<UserEvent> callBack) {
		// The event id goes into the constructor. Every other argument is set even when it is
		// null, and the param set receives that null.
		UserEventPutRequestParamSet params = new UserEventPutRequestParamSet(eventId);
		params.title.setValue(title);
		params.description.setValue(description);
		params.image_url.setValue(imageUrl);
		// A null allDay stays null, true sends 1 and false sends 0.
		params.is_all_day.setValue(allDay == null ? null : (allDay ? 1 : 0));
		// alertTime is a primitive long, so it is sent on every update, including -1.
		params.alert_time.setValue(alertTime);
		params.start.setValue(start);
		params.end.setValue(end);
		// Same recurrence rule as postUserEvent, but here the times go into times_to_replace.
		if (recurrence != null) {
			params.is_recurring.setValue(recurrence.isEmpty() ? 0 : 1);
			params.times_to_replace.setValue(resourceArray(recurrence));
		}
		params.location.setValue(location);
		params.latitude.setValue(latitude);
		params.longitude.setValue(longitude);
		params.extra_id.setValue(extraId);
		params.status.setValue(status);
		params.extra_status.setValue(extraStatus);
		request(params, UserEvent.class, callBack);
	}

	public void putUserEventBasicFeedback(int eventId, int ratingPercent, @Nullable String feedbackText, PutRequestCallBack<UserEvent> callBack) {
		UserEventPutRequestParamSet params = new UserEventPutRequestParamSet(eventId);
		// Only the rating and feedback text are set on the event PUT. ratingPercent is sent as
		// given, with no range check.
		params.user_rating_percent.setValue(ratingPercent);
		params.user_feedback_text.setValue(feedbackText);
		request(params, UserEvent.class, callBack);
	}

	public void putUserEventAttendance(AttendanceEntryInterface.AttendanceMethod method, String data, PutRequestCallBack<UserEvent> callBack) {
		// No event id: the argument-free constructor is used, and only the method's intCode and
		// the data are sent.
		UserEventPutRequestParamSet params = new UserEventPutRequestParamSet();
		params.attend_verification_method.setValue(method.intCode);
		params.attend_verification_data.setValue(data);
		request(params, UserEvent.class, callBack);
	}

	public void deleteUserEvent(int eventId, DeleteRequestCallBack<UserEvent> callBack) {
		request(new UserEventDeleteRequestParamSet(eventId), UserEvent.class, callBack);
	}

	public void getUserCurriculum(int calendarId, int page, int numPerPage, GetRequestCallBack<ResourcesListResource<UserCurriculum>> callBack) {
		UserCurriculumGetRequestParamSet params = new UserCurriculumGetRequestParamSet();
		// Curriculum rows of one calendar; the range pair gets page and numPerPage as given.
		params.start_end.setValue(range(page, numPerPage));
		params.calendar_id.setValue(calendarId);
		requestList(params, UserCurriculum.class, callBack);
	}

	public void getAdvisors(int calendarId, int page, @Nullable Integer numPerPage, GetRequestCallBack<ResourcesListResource<Advisor>> callBack) {
		AdvisorGetRequestParamSet params = new AdvisorGetRequestParamSet();
		// A null numPerPage falls back to DEFAULT_PAGE_SIZE, so page 1 with null sends the pair
		// (1, 20).
		params.start_end.setValue(range(page, numPerPage == null ? DEFAULT_PAGE_SIZE : numPerPage));
		params.calendar_id.setValue(calendarId);
		requestList(params, Advisor.class, callBack);
	}

	/*
	 * COURSES
	 */

	public void getCurrentUserSchoolCourses(GetRequestCallBack<ResourcesListResource<SchoolCourse>> callBack) {
		// No field and no range are set.
		requestList(new SchoolCourseGetRequestParamSet(), SchoolCourse.class, callBack);
	}

	public void getSchoolCoursesByName(String name, GetRequestCallBack<ResourcesListResource<SchoolCourse>> callBack) {
		SchoolCourseGetRequestParamSet params = new SchoolCourseGetRequestParamSet();
		params.name.setValue(name);
		// check_course_avail 1 is set here and in getSchoolCoursesByIdFullObject, but not in
		// getSchoolCoursesById.
		params.check_course_avail.setValue(1);
		requestList(params, SchoolCourse.class, callBack);
	}

	public void getSchoolCoursesById(int courseId, GetRequestCallBack<SchoolCourse> callBack) {
		SchoolCourseGetRequestParamSet params = new SchoolCourseGetRequestParamSet();
		// Without check_course_avail, which is the only difference from
		// getSchoolCoursesByIdFullObject.
		params.course_id.setValue(courseId);
		request(params, SchoolCourse.class, callBack);
	}

	/** The course with all its times, also those not in the user's timetable */
	public void getSchoolCoursesByIdFullObject(int courseId, GetRequestCallBack<SchoolCourse> callBack) {
		SchoolCourseGetRequestParamSet params = new SchoolCourseGetRequestParamSet();
		params.course_id.setValue(courseId);
		params.check_course_avail.setValue(1);
		request(params, SchoolCourse.class, callBack);
	}

	public void putSchoolCourseAddTimes(@Nullable Integer calendarId, int courseId, Set<SchoolCourseTime> times, PutRequestCallBack<SchoolCourse> callBack) {
		SchoolCoursePutRequestParamSet params = new SchoolCoursePutRequestParamSet(courseId);
		params.calendar_id.setValue(calendarId);
		// Each time is sent as its JSON object, in the set's iteration order, along with
		// add_to_timetable 1. A null calendarId is set as a null value.
		params.times.setValue(resourceArray(times));
		params.add_to_timetable.setValue(1);
		request(params, SchoolCourse.class, callBack);
	}

	public void putSchoolCourseRemoveTimes(@Nullable Integer calendarId, int courseId, Set<Integer> courseTimeIds, PutRequestCallBack<SchoolCourse> callBack) {
		SchoolCoursePutRequestParamSet params = new SchoolCoursePutRequestParamSet(courseId);
		params.calendar_id.setValue(calendarId);
		// The id set is copied into an ArrayList to build the array, so the ids follow the set's
		// iteration order. remove_from_timetable 1 marks the removal.
		params.course_time_ids.setValue(new PrimitiveObjectsArray(new ArrayList<>(courseTimeIds)));
		params.remove_from_timetable.setValue(1);
		request(params, SchoolCourse.class, callBack);
	}

	public void getSchoolCourseRoster(int courseId, GetRequestCallBack<ResourcesListResource<CourseRosterItem>> callBack) {
		// The course id goes into the constructor, and the roster comes back whole, with no range.
		requestList(new CourseRosterItemGetRequestParamSet(courseId), CourseRosterItem.class, callBack);
	}

	public void getCourseQuiz(int courseQuizId, GetRequestCallBack<CourseQuiz> callBack) {
		CourseQuizGetRequestParamSet params = new CourseQuizGetRequestParamSet();
		params.course_quiz_id.setValue(courseQuizId);
		request(params, CourseQuiz.class, callBack);
	}

	public void getSchoolCourseAnnouncement(int announcementId, GetRequestCallBack<SchoolCourseAnnouncement> callBack) {
		SchoolCourseAnnouncementGetRequestParamSet params = new SchoolCourseAnnouncementGetRequestParamSet();
		params.course_announcement_id.setValue(announcementId);
		request(params, SchoolCourseAnnouncement.class, callBack);
	}

	public void getSchoolCourseAnnouncements(int courseId, int page, int numPerPage, GetRequestCallBack<ResourcesListResource<SchoolCourseAnnouncement>> callBack) {
		SchoolCourseAnnouncementGetRequestParamSet params = new SchoolCourseAnnouncementGetRequestParamSet();
		// One course's announcements, with the range pair getting page and numPerPage as given.
		// The overload below takes a set of course ids instead.
		params.start_end.setValue(range(page, numPerPage));
		params.course_id.setValue(courseId);
		requestList(params, SchoolCourseAnnouncement.class, callBack);
	}

	public void getSchoolCourseAnnouncements(Set<Integer> courseIds, int page, int numPerPage, GetRequestCallBack<ResourcesListResource<SchoolCourseAnnouncement>> callBack) {
		SchoolCourseAnnouncementGetRequestParamSet params = new SchoolCourseAnnouncementGetRequestParamSet();
		params.start_end.setValue(range(page, numPerPage));
		// The ids are joined into one string by CommonUtils.join, in the set's iteration order.
		params.course_ids.setValue(CommonUtils.join(courseIds));
		requestList(params, SchoolCourseAnnouncement.class, callBack);
	}

	public void getSchoolCourseExamTimes(@Nullable Integer schoolId, Set<Integer> courseIds, GetRequestCallBack<ResourcesListResource<SchoolCourseExamTime>> callBack) {
		SchoolCourseExamTimeGetRequestParamSet params = new SchoolCourseExamTimeGetRequestParamSet(schoolId);
		// Joins the set here; the String overload below takes an already joined string and sends
		// it unchanged.
		params.school_course_ids.setValue(CommonUtils.join(courseIds));
		requestList(params, SchoolCourseExamTime.class, callBack);
	}

	public void getSchoolCourseExamTimes(@Nullable Integer schoolId, String courseIds, GetRequestCallBack<ResourcesListResource<SchoolCourseExamTime>> callBack) {
		SchoolCourseExamTimeGetRequestParamSet params = new SchoolCourseExamTimeGetRequestParamSet(schoolId);
		params.school_course_ids.setValue(courseIds);
		requestList(params, SchoolCourseExamTime.class, callBack);
	}

	public void searchSchoolCourseExamTimes(@Nullable Integer schoolId, String name, GetRequestCallBack<ResourcesListResource<SchoolCourseExamTime>> callBack) {
		SchoolCourseExamTimeGetRequestParamSet params = new SchoolCourseExamTimeGetRequestParamSet(schoolId);
		// A name search instead of ids. The school id still goes into the constructor.
		params.name.setValue(name);
		requestList(params, SchoolCourseExamTime.class, callBack);
	}

	public void getSchoolCourseMaterial(@Nullable Integer schoolId, @Nullable Integer userSchoolId, Set<String> courseCodes, GetRequestCallBack<ResourcesListResource<SchoolCourseMaterial>> callBack) {
		// The constructor gets only whether schoolId was given, while school_id falls back to
		// userSchoolId. With schoolId null and userSchoolId 7, the flag is false and school_id is
		// 7.
		SchoolCourseMaterialGetRequestParamSet params = new SchoolCourseMaterialGetRequestParamSet(schoolId != null);
		params.school_id.setValue(schoolId != null ? schoolId : userSchoolId);
		params.school_course_codes.setValue(CommonUtils.join(courseCodes));
		requestList(params, SchoolCourseMaterial.class, callBack);
	}

	public void getAllGrades(Set<Integer> courseIds, GetRequestCallBack<ResourcesListResource<Grade>> callBack) {
		GradeGetRequestParamSet params = new GradeGetRequestParamSet();
		// All grades of the given courses, with the ids joined by CommonUtils.join and no range.
		params.course_ids.setValue(CommonUtils.join(courseIds));
		requestList(params, Grade.class, callBack);
	}

	public void getSchoolTerms(GetRequestCallBack<ResourcesListResource<SchoolTerm>> callBack) {
		requestList(new SchoolTermGetRequestParamSet(), SchoolTerm.class, callBack);
	}

	public void getFollettBookstore(int calendarId, GetRequestCallBack<FollettBookstore> callBack) {
		// The calendar id goes into the constructor, and nothing else is set.
		request(new FollettBookstoreGetRequestParamSet(calendarId), FollettBookstore.class, callBack);
	}

	/*
	 * CAMPUS
	 */

	public void getStore(@Nullable Integer schoolId, int storeId, GetRequestCallBack<Store> callBack) {
		// The school id goes into the constructor and may be null; store_id picks one store.
		StoreGetRequestParamSet params = new StoreGetRequestParamSet(schoolId);
		params.store_id.setValue(storeId);
		request(params, Store.class, callBack);
	}

	public void getStores(@Nullable Integer schoolId, @Nullable Integer categoryId, @Nullable Double latitude, @Nullable Double longitude, int page, int numPerPage, @Nullable String search, GetRequestCallBack<ResourcesListResource<Store>> callBack) {
		StoreGetRequestParamSet params = new StoreGetRequestParamSet(schoolId);
		// Every filter may be null and is then set as a null value. The range pair gets page and
		// numPerPage as given.
		params.start_end.setValue(range(page, numPerPage));
		params.category_id.setValue(categoryId);
		params.latitude.setValue(latitude);
		params.longitude.setValue(longitude);
		params.search_str.setValue(search);
		requestList(params, Store.class, callBack);
	}

	/** The stores the user may post as */
	public void getUseAsHosts(int page, int numPerPage, @Nullable String search, GetRequestCallBack<ResourcesListResource<Store>> callBack) {
		// The constructor receives a null school id here, whatever school the user has.
		StoreGetRequestParamSet params = new StoreGetRequestParamSet(null);
		params.start_end.setValue(range(page, numPerPage));
		params.post_as.setValue(1);
		params.search_str.setValue(search);
		requestList(params, Store.class, callBack);
	}

	public void getStoreAnnouncements(@Nullable Integer schoolId, int page, int numPerPage, GetRequestCallBack<ResourcesListResource<StoreAnnouncement>> callBack) {
		StoreAnnouncementGetRequestParamSet params = new StoreAnnouncementGetRequestParamSet(schoolId);
		// Besides the school id, only the range is set.
		params.start_end.setValue(range(page, numPerPage));
		requestList(params, StoreAnnouncement.class, callBack);
	}

	public void getDeals(@Nullable Integer schoolId, @Nullable Integer storeId, int page, int numPerPage, GetRequestCallBack<ResourcesListResource<Deal>> callBack) {
		DealGetRequestParamSet params = new DealGetRequestParamSet(schoolId);
		params.start_end.setValue(range(page, numPerPage));
		// A null storeId is set as a null value.
		params.store_id.setValue(storeId);
		requestList(params, Deal.class, callBack);
	}

	public void getDealById(@Nullable Integer schoolId, int dealId, GetRequestCallBack<Deal> callBack) {
		DealGetRequestParamSet params = new DealGetRequestParamSet(schoolId);
		params.deal_id.setValue(dealId);
		request(params, Deal.class, callBack);
	}

	public void getEvent(@Nullable Integer schoolId, int eventId, GetRequestCallBack<Event> callBack) {
		// Unlike the store lookups, the school id goes both into the constructor, as a
		// given-or-not flag, and into school_id.
		EventGetRequestParamSet params = new EventGetRequestParamSet(schoolId != null);
		params.school_id.setValue(schoolId);
		params.event_id.setValue(eventId);
		request(params, Event.class, callBack);
	}

	public void getCampusEvents(@Nullable Integer schoolId, int page, int numPerPage, @Nullable String search, GetRequestCallBack<ResourcesListResource<Event>> callBack) {
		// Same school id handling as getEvent; search may be null.
		EventGetRequestParamSet params = new EventGetRequestParamSet(schoolId != null);
		params.school_id.setValue(schoolId);
		params.start_end.setValue(range(page, numPerPage));
		params.search_str.setValue(search);
		requestList(params, Event.class, callBack);
	}

	public void getEventsForStoreId(@Nullable Integer schoolId, int storeId, int page, int numPerPage, GetRequestCallBack<ResourcesListResource<Event>> callBack) {
		EventGetRequestParamSet params = new EventGetRequestParamSet(schoolId != null);
		params.school_id.setValue(schoolId);
		params.start_end.setValue(range(page, numPerPage));
		params.store_id.setValue(storeId);
		requestList(params, Event.class, callBack);
	}

	public void getEventVerifiedAttended(int page, int numPerPage, GetRequestCallBack<ResourcesListResource<Event>> callBack) {
		// The no-argument constructor is used, with verified_attended_only 1 and the range pair as
		// given.
		EventGetRequestParamSet params = new EventGetRequestParamSet();
		params.start_end.setValue(range(page, numPerPage));
		params.verified_attended_only.setValue(1);
		requestList(params, Event.class, callBack);
	}

	public void putEventBasicFeedback(int eventId, int ratingPercent, @Nullable String feedbackText, PutRequestCallBack<Event> callBack) {
		EventPutRequestParamSet params = new EventPutRequestParamSet(eventId);
		// Same shape as putUserEventBasicFeedback, applied to a campus event.
		params.user_rating_percent.setValue(ratingPercent);
		params.user_feedback_text.setValue(feedbackText);
		request(params, Event.class, callBack);
	}

	public void putEventAttendance(AttendanceEntryInterface.AttendanceMethod method, String data, PutRequestCallBack<Event> callBack) {
		EventPutRequestParamSet params = new EventPutRequestParamSet();
		// No event id, as in putUserEventAttendance; only the method's intCode and the data are
		// sent.
		params.attend_verification_method.setValue(method.intCode);
		params.attend_verification_data.setValue(data);
		request(params, Event.class, callBack);
	}

	public void getAllAttendedEventsForStoreId(int storeId, GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>> callBack) {
		UnifiedAttendanceLogRequestParamSet params = new UnifiedAttendanceLogRequestParamSet();
		// The attendance type is the resourcePath string of the campus event constant, and the
		// store id is the parent. No range is set.
		params.attendance_type.setValue(UnifiedAttendanceLog.UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_CAMPUS_EVENT.resourcePath);
		params.parent_id.setValue(storeId);
		requestList(params, UnifiedAttendanceLog.class, callBack);
	}

	public void getUnifiedAttendanceLog(@Nullable UnifiedAttendanceLog.UnifiedAttendanceLogType type, @Nullable Integer parentId, @Nullable String search, int page, int numPerPage,
										GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>> callBack) {
		UnifiedAttendanceLogRequestParamSet params = new UnifiedAttendanceLogRequestParamSet();
		params.start_end.setValue(range(page, numPerPage));
		// A null type sends a null attendance_type instead of a resourcePath. parentId and search
		// may be null too.
		params.attendance_type.setValue(type == null ? null : type.resourcePath);
		params.parent_id.setValue(parentId);
		params.search_str.setValue(search);
		requestList(params, UnifiedAttendanceLog.class, callBack);
	}

	public void getCampusService(@Nullable Integer schoolId, int campusServiceId, GetRequestCallBack<CampusService> callBack) {
		// The school id goes into the constructor; campus_service_id picks one service.
		CampusServiceGetRequestParamSet params = new CampusServiceGetRequestParamSet(schoolId);
		params.campus_service_id.setValue(campusServiceId);
		request(params, CampusService.class, callBack);
	}

	public void getCampusServiceByStoreId(@Nullable Integer schoolId, int storeId, GetRequestCallBack<CampusService> callBack) {
		CampusServiceGetRequestParamSet params = new CampusServiceGetRequestParamSet(schoolId);
		// The service is looked up by its store id instead of its own id.
		params.store_id.setValue(storeId);
		request(params, CampusService.class, callBack);
	}

	public void getCampusServices(@Nullable Integer schoolId, List<Integer> campusServiceIds, GetRequestCallBack<ResourcesListResource<CampusService>> callBack) {
		CampusServiceGetRequestParamSet params = new CampusServiceGetRequestParamSet(schoolId);
		// The ids are joined by CommonUtils.join in list order, with no range.
		params.campus_service_ids.setValue(CommonUtils.join(campusServiceIds));
		requestList(params, CampusService.class, callBack);
	}

	public void getCampusServices(@Nullable Integer schoolId, @Nullable String name, @Nullable String categoryIds, @Nullable String excludedCategoryIds, int page, int numPerPage,
								  GetRequestCallBack<ResourcesListResource<CampusService>> callBack) {
		CampusServiceGetRequestParamSet params = new CampusServiceGetRequestParamSet(schoolId);
		// categoryIds and excludedCategoryIds are already joined strings and go as given. Any of
		// the three filters may be null.
		params.start_end.setValue(range(page, numPerPage));
		params.name.setValue(name);
		params.category_ids.setValue(categoryIds);
		params.x_category_ids.setValue(excludedCategoryIds);
		requestList(params, CampusService.class, callBack);
	}

	public void getCampusServicesCategories(@Nullable Integer schoolId, GetRequestCallBack<ResourcesListResource<CampusServiceCategory>> callBack) {
		requestList(new CampusServiceCategoryGetRequestParamSet(schoolId), CampusServiceCategory.class, callBack);
	}

	public void getAllServiceProviderFeedbackNotRated(GetRequestCallBack<ResourcesListResource<CampusServiceProvider>> callBack) {
		CampusServiceProviderGetRequestParamSet params = new CampusServiceProviderGetRequestParamSet();
		// Only need_feedback_only 1 is set, with no range.
		params.need_feedback_only.setValue(1);
		requestList(params, CampusServiceProvider.class, callBack);
	}

	public void getAllAttendedServiceProvidersByServiceId(int campusServiceId, GetRequestCallBack<ResourcesListResource<CampusServiceProvider>> callBack) {
		CampusServiceProviderGetRequestParamSet params = new CampusServiceProviderGetRequestParamSet();
		// Filters by service and verified attendance, with no range.
		params.campus_service_id.setValue(campusServiceId);
		params.verified_attended_only.setValue(1);
		requestList(params, CampusServiceProvider.class, callBack);
	}

	public void putCampusServiceProviderFeedback(int serviceProviderId, int verifiedCheckinId, int ratingPercent, @Nullable String feedbackText, PutRequestCallBack<CampusServiceProvider> callBack) {
		CampusServiceProviderPutRequestParamSet params = new CampusServiceProviderPutRequestParamSet();
		// The provider id and the check-in id are both sent, with the rating as given and the text
		// possibly null.
		params.service_provider_id.setValue(serviceProviderId);
		params.verified_checkin_id.setValue(verifiedCheckinId);
		params.user_rating_percent.setValue(ratingPercent);
		params.user_feedback_text.setValue(feedbackText);
		request(params, CampusServiceProvider.class, callBack);
	}

	public void putCampusServiceProviderAttendance(AttendanceEntryInterface.AttendanceMethod method, String data, PutRequestCallBack<CampusServiceProviderScan> callBack) {
		CampusServiceProviderScanPutRequestParamSet params = new CampusServiceProviderScanPutRequestParamSet();
		// The checkin fields carry the method's intCode and the data. The reply is a
		// CampusServiceProviderScan, not a provider.
		params.checkin_verification_method.setValue(method.intCode);
		params.checkin_verification_data.setValue(data);
		request(params, CampusServiceProviderScan.class, callBack);
	}

	public void getCampusPOI(@Nullable Integer schoolId, int campusPOIId, @Nullable Integer campusTourId, GetRequestCallBack<CampusPOI> callBack) {
		CampusPOIGetRequestParamSet params = new CampusPOIGetRequestParamSet(schoolId);
		// campusPOIId is sent as building_id, and a null campusTourId is set as a null value.
		params.building_id.setValue(campusPOIId);
		params.campus_tour_id.setValue(campusTourId);
		request(params, CampusPOI.class, callBack);
	}

	public void getCampusPOIs(@Nullable Integer schoolId, int page, int numPerPage, @Nullable String locationTypes, GetRequestCallBack<ResourcesListResource<CampusPOI>> callBack) {
		CampusPOIGetRequestParamSet params = new CampusPOIGetRequestParamSet(schoolId);
		params.start_end.setValue(range(page, numPerPage));
		// locationTypes is a ready-made string and may be null.
		params.location_type.setValue(locationTypes);
		requestList(params, CampusPOI.class, callBack);
	}

	public void getAllCampusPOIs(@Nullable Integer schoolId, GetRequestCallBack<ResourcesListResource<CampusPOI>> callBack) {
		// No range: all POIs of the school come back in one list.
		requestList(new CampusPOIGetRequestParamSet(schoolId), CampusPOI.class, callBack);
	}

	public void getCampusPOICategories(@Nullable Integer schoolId, GetRequestCallBack<ResourcesListResource<CampusPOICategory>> callBack) {
		requestList(new CampusPOICategoryGetRequestParamSet(schoolId), CampusPOICategory.class, callBack);
	}

	public void getCampusTour(@Nullable Integer schoolId, int campusTourId, GetRequestCallBack<CampusTour> callBack) {
		// School id handling as in getEvent: the flag comes from its nullness, and the id itself
		// is also set.
		CampusTourGetRequestParamSet params = new CampusTourGetRequestParamSet(schoolId != null);
		params.school_id.setValue(schoolId);
		params.campus_tour_id.setValue(campusTourId);
		request(params, CampusTour.class, callBack);
	}

	public void getCampusTours(@Nullable Integer schoolId, int page, int numPerPage, GetRequestCallBack<ResourcesListResource<CampusTour>> callBack) {
		CampusTourGetRequestParamSet params = new CampusTourGetRequestParamSet(schoolId != null);
		params.school_id.setValue(schoolId);
		params.start_end.setValue(range(page, numPerPage));
		requestList(params, CampusTour.class, callBack);
	}

	public void getCampusLink(@Nullable Integer schoolId, int campusLinkId, GetRequestCallBack<CampusLink> callBack) {
		CampusLinkGetRequestParamSet params = new CampusLinkGetRequestParamSet(schoolId != null);
		params.school_id.setValue(schoolId);
		params.campus_link_id.setValue(campusLinkId);
		request(params, CampusLink.class, callBack);
	}

	/** The campus link of a deep link path; a 404 answer holds the school id of the path in its body */
	public void getCampusLinkFromDeepLink(@Nullable Integer schoolId, String deepLinkPath, GetRequestCallBack<CampusLink> callBack) {
		CampusLinkGetRequestParamSet params = new CampusLinkGetRequestParamSet(schoolId != null);
		params.school_id.setValue(schoolId);
		params.deep_link_path.setValue(deepLinkPath);
		request(params, CampusLink.class, callBack);
	}

	public void getCampusLinks(@Nullable Integer schoolId, int page, int numPerPage, @Nullable List<Integer> campusLinkIds, GetRequestCallBack<ResourcesListResource<CampusLink>> callBack) {
		CampusLinkGetRequestParamSet params = new CampusLinkGetRequestParamSet(schoolId != null);
		params.school_id.setValue(schoolId);
		params.start_end.setValue(range(page, numPerPage));
		// A null id list stays null instead of being joined.
		params.campus_link_ids.setValue(campusLinkIds == null ? null : CommonUtils.join(campusLinkIds));
		requestList(params, CampusLink.class, callBack);
	}

	public void getSchoolCampaign(@Nullable Integer schoolId, int schoolCampaignId, GetRequestCallBack<SchoolCampaign> callBack) {
		SchoolCampaignGetRequestParamSet params = new SchoolCampaignGetRequestParamSet(schoolId != null);
		params.school_id.setValue(schoolId);
		params.school_campaign_id.setValue(schoolCampaignId);
		request(params, SchoolCampaign.class, callBack);
	}

	public void getSchoolCampaigns(@Nullable Integer schoolId, int page, int numPerPage, GetRequestCallBack<ResourcesListResource<SchoolCampaign>> callBack) {
		SchoolCampaignGetRequestParamSet params = new SchoolCampaignGetRequestParamSet(schoolId != null);
		params.school_id.setValue(schoolId);
		params.start_end.setValue(range(page, numPerPage));
		requestList(params, SchoolCampaign.class, callBack);
	}

	public void getArticleResourceById(@Nullable Integer schoolId, int articleResourceId, GetRequestCallBack<ArticleResource> callBack) {
		// The school id goes straight into the constructor here, while the campaign and link sets
		// take only whether it is null.
		ArticleResourceGetRequestParamSet params = new ArticleResourceGetRequestParamSet(schoolId);
		params.resource_id.setValue(articleResourceId);
		request(params, ArticleResource.class, callBack);
	}

	public void getArticleResourcesForCalendar(@Nullable Integer schoolId, int calendarId, int page, int numPerPage, @Nullable String search,
											   GetRequestCallBack<ResourcesListResource<ArticleResource>>... callBacks) {
		ArticleResourceGetRequestParamSet params = new ArticleResourceGetRequestParamSet(schoolId);
		params.start_end.setValue(range(page, numPerPage));
		// The single calendar id is sent as its decimal string in calendar_ids.
		params.calendar_ids.setValue(String.valueOf(calendarId));
		params.search_str.setValue(search);
		requestList(params, ArticleResource.class, callBacks);
	}

	public void getArticleResourcesForStore(@Nullable Integer schoolId, int storeId, int page, int numPerPage, @Nullable String search,
											GetRequestCallBack<ResourcesListResource<ArticleResource>> callBack) {
		ArticleResourceGetRequestParamSet params = new ArticleResourceGetRequestParamSet(schoolId);
		params.start_end.setValue(range(page, numPerPage));
		// The store id is sent as a decimal string in store_ids; search may be null.
		params.store_ids.setValue(String.valueOf(storeId));
		params.search_str.setValue(search);
		requestList(params, ArticleResource.class, callBack);
	}

	public void getJobListings(int jobListingId, GetRequestCallBack<JobListing> callBack) {
		JobListingGetRequestParamSet params = new JobListingGetRequestParamSet();
		// This overload reads one listing by id; the overload of the same name below lists them.
		params.job_listing_id.setValue(jobListingId);
		request(params, JobListing.class, callBack);
	}

	public void getJobListings(int page, int numPerPage, @Nullable String search, GetRequestCallBack<ResourcesListResource<JobListing>> callBack) {
		JobListingGetRequestParamSet params = new JobListingGetRequestParamSet();
		params.start_end.setValue(range(page, numPerPage));
		params.search_str.setValue(search);
		requestList(params, JobListing.class, callBack);
	}

	/*
	 * FORMS
	 */

	public void getForm(String formId, GetRequestCallBack<Form> callBack) {
		FormGetRequestParamSet params = new FormGetRequestParamSet();
		// The form id is a String here, while the block calls take an int form id.
		params.form_id.setValue(formId);
		request(params, Form.class, callBack);
	}

	public void getCompletedForms(int page, GetRequestCallBack<ResourcesListResource<Form>> callBack) {
		FormGetRequestParamSet params = new FormGetRequestParamSet();
		// Page form as in getFriendRequestIncoming: page 2 sends the pair (21, 40).
		params.start_end.setValue(range(first(page), page * DEFAULT_PAGE_SIZE));
		params.has_completed.setValue(1);
		requestList(params, Form.class, callBack);
	}

	public void getFormBlocks(int formId, GetRequestCallBack<ResourcesListResource<FormBlock>> callBack) {
		// The form id goes into the constructor, and all blocks come back in one list.
		requestList(new FormBlockGetRequestParamSet(formId), FormBlock.class, callBack);
	}

	/** The block that follows the current one, given the response data */
	public void getNextFormBlock(int formId, int currentBlockId, @Nullable String responseData, GetRequestCallBack<FormBlockId> callBack) {
		FormBlockIdGetRequestParamSet params = new FormBlockIdGetRequestParamSet(formId);
		// responseData may be null and is then set as a null value. The reply carries the next
		// block's id.
		params.current_id.setValue(currentBlockId);
		params.response_data.setValue(responseData);
		request(params, FormBlockId.class, callBack);
	}

	/** The block that follows the current one, given the chosen block contents */
	public void getNextFormBlockByBlockContentId(int formId, int currentBlockId, Collection<Integer> responseBlockContentIds, GetRequestCallBack<FormBlockId> callBack) {
		FormBlockIdGetRequestParamSet params = new FormBlockIdGetRequestParamSet(formId);
		params.current_id.setValue(currentBlockId);
		// The chosen content ids are joined by CommonUtils.join in the collection's order.
		params.response_form_block_content_ids.setValue(CommonUtils.join(responseBlockContentIds));
		request(params, FormBlockId.class, callBack);
	}

	public void getFormResponse(int formResponseId, GetRequestCallBack<FormResponse> callBack) {
		FormResponseGetParamSet params = new FormResponseGetParamSet();
		params.form_response_id.setValue(formResponseId);
		request(params, FormResponse.class, callBack);
	}

	public void getCompletedFormResponses(@Nullable Integer formId, int collectionMethod, int page, int numPerPage, GetRequestCallBack<ResourcesListResource<FormResponse>> callBack) {
		// formId may be null, while has_completed 1 and the collection method are always sent.
		FormResponseGetParamSet params = new FormResponseGetParamSet();
		params.start_end.setValue(range(page, numPerPage));
		params.form_id.setValue(formId);
		params.has_completed.setValue(1);
		params.collection_method.setValue(collectionMethod);
		requestList(params, FormResponse.class, callBack);
	}

	public void postFormResponse(int formId, PostRequestCallBack<FormResponseId> callBack) {
		// Addressed as FormResponse but parsed as FormResponseId, so performRequest is called
		// directly with two different classes.
		performRequest(new FormResponsePostRequestParamSet(formId), FormResponse.class, FormResponseId.class, callBack);
	}

	public void postFormBlockResponses(int formResponseId, List<FormBlockResponse> responses, PostRequestCallBack<PlainTextResource> callBack) {
		// All block responses go in one bulk POST, and the reply is read as plain text.
		requestPlain(new FormBlockResponseBulkPostRequestParamSet(formResponseId, responses), FormBlockResponse.class, callBack);
	}

	/*
	 * IMAGES
	 */

	/** Uploads a PNG file; the callbacks get the upload progress in percent */
	public void postImage(File pngFile, int type, final PostRequestCallBack<UploadedImage>... callBacks) {
		// File.length() returns 0 for an empty or missing file, so the divisor is held at 1 or
		// more to avoid division by zero.
		final long length = Math.max(1, pngFile.length());
		UploadedImagePostRequestParamSet params = new UploadedImagePostRequestParamSet(pngFile, type, new ProgressFileRequestBody.ProgressListener() {
			@Override
			public void transferred(long num) {
				// Long arithmetic keeps num * 100 from overflowing on large files: 512 of 2048
				// bytes gives 51200 / 2048 = 25 percent. The same callbacks get the progress and
				// later the result.
				PostRequestCallBack.callRequestProgressOnCallbacks((int) (num * 100 / length), callBacks);
			}
		});
		request(params, UploadedImage.class, callBacks);
	}

	/*
	 * CAMPUS WALL
	 */

	public void getCampusWallThread(int threadId, GetRequestCallBack<CampusWallThread> callBack) {
		CampusWallThreadGetRequestParamSet params = new CampusWallThreadGetRequestParamSet();
		params.thread_id.setValue(threadId);
		request(params, CampusWallThread.class, callBack);
	}

	public void getCampusWallThreads(int page, int numPerPage, @Nullable String postTypes, @Nullable String search, boolean selfPostOnly, GetRequestCallBack<ResourcesListResource<CampusWallThread>>... callBacks) {
		CampusWallThreadGetRequestParamSet params = new CampusWallThreadGetRequestParamSet();
		params.start_end.setValue(range(page, numPerPage));
		params.post_types.setValue(postTypes);
		params.search_str.setValue(search);
		// true sends 1, and false sends null rather than 0.
		params.self_post_only.setValue(selfPostOnly ? 1 : null);
		requestList(params, CampusWallThread.class, callBacks);
	}

	public void postCampusWallThread(int postType, String message, @Nullable List<String> imageUrls, PostRequestCallBack<CampusWallThread>... callBacks) {
		CampusWallThreadPostRequestParamSet params = new CampusWallThreadPostRequestParamSet();
		params.post_type.setValue(postType);
		params.message.setValue(message);
		// A null list sets a null value and an empty list sets an empty array, through
		// stringArray.
		params.message_image_url_list.setValue(stringArray(imageUrls));
		request(params, CampusWallThread.class, callBacks);
	}

	public void putCampusWallThreadContent(int threadId, String message, @Nullable List<String> imageUrls, PutRequestCallBack<CampusWallThread>... callBacks) {
		CampusWallThreadPutRequestParamSet params = new CampusWallThreadPutRequestParamSet(threadId);
		params.message.setValue(message);
		// Same image list rule as postCampusWallThread.
		params.message_image_url_list.setValue(stringArray(imageUrls));
		request(params, CampusWallThread.class, callBacks);
	}

	public void putCampusWallThreadLike(int threadId, @Nullable Boolean like, PutRequestCallBack<CampusWallThread> callBack) {
		CampusWallThreadPutRequestParamSet params = new CampusWallThreadPutRequestParamSet(threadId);
		// likeValue maps true to 1, null to 0 and false to -1.
		params.like.setValue(likeValue(like));
		request(params, CampusWallThread.class, callBack);
	}

	public void deleteCampusWallThread(int threadId, DeleteRequestCallBack<CampusWallThread>... callBacks) {
		request(new CampusWallThreadDeleteRequestParamSet(threadId), CampusWallThread.class, callBacks);
	}

	public void getCampusWallComment(int commentId, GetRequestCallBack<CampusWallComment> callBack) {
		CampusWallCommentsGetRequestParamSet params = new CampusWallCommentsGetRequestParamSet();
		params.comment_id.setValue(commentId);
		request(params, CampusWallComment.class, callBack);
	}

	public void getCampusWallComments(int threadId, int page, int numPerPage, GetRequestCallBack<ResourcesListResource<CampusWallComment>>... callBacks) {
		CampusWallCommentsGetRequestParamSet params = new CampusWallCommentsGetRequestParamSet();
		// Comments of one thread; the range pair gets page and numPerPage as given.
		params.start_end.setValue(range(page, numPerPage));
		params.thread_id.setValue(threadId);
		requestList(params, CampusWallComment.class, callBacks);
	}

	public void postCampusWallComment(int threadId, String comment, @Nullable List<String> imageUrls, PostRequestCallBack<CampusWallComment>... callBacks) {
		CampusWallCommentPostRequestParamSet params = new CampusWallCommentPostRequestParamSet();
		params.thread_id.setValue(threadId);
		params.comment.setValue(comment);
		params.comment_image_url_list.setValue(stringArray(imageUrls));
		request(params, CampusWallComment.class, callBacks);
	}

	public void putCampusWallThreadComment(int commentId, String comment, @Nullable List<String> imageUrls, PutRequestCallBack<CampusWallComment>... callBacks) {
		CampusWallCommentPutRequestParamSet params = new CampusWallCommentPutRequestParamSet(commentId);
		params.comment.setValue(comment);
		params.comment_image_url_list.setValue(stringArray(imageUrls));
		request(params, CampusWallComment.class, callBacks);
	}

	public void putCampusWallThreadCommentLike(int commentId, @Nullable Boolean like, PutRequestCallBack<CampusWallComment> callBack) {
		CampusWallCommentPutRequestParamSet params = new CampusWallCommentPutRequestParamSet(commentId);
		// Same like mapping as the thread like.
		params.like.setValue(likeValue(like));
		request(params, CampusWallComment.class, callBack);
	}

	public void deleteCampusWallComment(int commentId, DeleteRequestCallBack<CampusWallComment>... callBacks) {
		// Built from CampusWallThreadCommentDeleteRequestParamSet with the comment id.
		request(new CampusWallThreadCommentDeleteRequestParamSet(commentId), CampusWallComment.class, callBacks);
	}

	public void getSocialPostCategoriesForCampusFeed(int page, int numPerPage, GetRequestCallBack<ResourcesListResource<SocialPostCategory>> callBack) {
		SocialPostCategoryGetRequestParamSet params = new SocialPostCategoryGetRequestParamSet();
		// Only a range is set, with page and numPerPage as given.
		params.start_end.setValue(range(page, numPerPage));
		requestList(params, SocialPostCategory.class, callBack);
	}

	/*
	 * SOCIAL GROUPS
	 */

	public void getSocialGroup(int groupId, GetRequestCallBack<SocialGroup> callBack) {
		SocialGroupGetRequestParamSet params = new SocialGroupGetRequestParamSet();
		params.group_id.setValue(groupId);
		request(params, SocialGroup.class, callBack);
	}

	public void getSocialGroups(int page, int numPerPage, @Nullable Integer groupType, GetRequestCallBack<ResourcesListResource<SocialGroup>> callBack) {
		SocialGroupGetRequestParamSet params = new SocialGroupGetRequestParamSet();
		params.start_end.setValue(range(page, numPerPage));
		// A null groupType is set as a null value.
		params.group_type.setValue(groupType);
		requestList(params, SocialGroup.class, callBack);
	}

	public void getSocialGroupByCalendarId(int calendarId, GetRequestCallBack<ResourcesListResource<SocialGroup>>... callBacks) {
		SocialGroupGetRequestParamSet params = new SocialGroupGetRequestParamSet();
		// No range: every group tied to the calendar comes back in one list.
		params.calendar_id.setValue(calendarId);
		requestList(params, SocialGroup.class, callBacks);
	}

	public void getSocialGroupBySchoolCourseId(int courseId, GetRequestCallBack<ResourcesListResource<SocialGroup>>... callBacks) {
		SocialGroupGetRequestParamSet params = new SocialGroupGetRequestParamSet();
		// No range: every group tied to the course comes back in one list.
		params.course_id.setValue(courseId);
		requestList(params, SocialGroup.class, callBacks);
	}

	public void getSocialGroupByStoreId(int groupType, int storeId, GetRequestCallBack<ResourcesListResource<SocialGroup>>... callBacks) {
		SocialGroupGetRequestParamSet params = new SocialGroupGetRequestParamSet();
		// Both the group type and the store id are set, with no range.
		params.group_type.setValue(groupType);
		params.store_id.setValue(storeId);
		requestList(params, SocialGroup.class, callBacks);
	}

	public void putSocialGroupMembership(int groupId, boolean join, PutRequestCallBack<SocialGroup> callBack) {
		SocialGroupPutRequestParamSet params = new SocialGroupPutRequestParamSet(groupId);
		// Sets exactly one of join or leave to 1; the other field is not set.
		if (join) {
			params.join.setValue(1);
		} else {
			params.leave.setValue(1);
		}
		request(params, SocialGroup.class, callBack);
	}

	public void putSocialGroupMembershipVisibility(int groupId, boolean visible, PutRequestCallBack<SocialGroup> callBack) {
		SocialGroupPutRequestParamSet params = new SocialGroupPutRequestParamSet(groupId);
		// true sends 1 and false sends 0.
		params.is_membership_visible.setValue(visible ? 1 : 0);
		request(params, SocialGroup.class, callBack);
	}

	public void getSocialGroupThread(int threadId, GetRequestCallBack<SocialGroupThread> callBack) {
		SocialGroupThreadGetRequestParamSet params = new SocialGroupThreadGetRequestParamSet();
		params.thread_id.setValue(threadId);
		request(params, SocialGroupThread.class, callBack);
	}

	public void getSocialGroupThreads(int groupId, int page, int numPerPage, @Nullable String orderBy, GetRequestCallBack<ResourcesListResource<SocialGroupThread>>... callBacks) {
		SocialGroupThreadGetRequestParamSet params = new SocialGroupThreadGetRequestParamSet();
		params.start_end.setValue(range(page, numPerPage));
		params.group_id.setValue(groupId);
		// orderBy may be null and is sent as given.
		params.order_by.setValue(orderBy);
		requestList(params, SocialGroupThread.class, callBacks);
	}

	public void postSocialGroupThread(int groupId, String message, @Nullable List<String> imageUrls, PostRequestCallBack<SocialGroupThread>... callBacks) {
		SocialGroupThreadPostRequestParamSet params = new SocialGroupThreadPostRequestParamSet();
		params.group_id.setValue(groupId);
		params.message.setValue(message);
		params.message_image_url_list.setValue(stringArray(imageUrls));
		request(params, SocialGroupThread.class, callBacks);
	}

	public void putSocialGroupThread(int threadId, String message, @Nullable List<String> imageUrls, PutRequestCallBack<SocialGroupThread>... callBacks) {
		SocialGroupThreadPutRequestParamSet params = new SocialGroupThreadPutRequestParamSet(threadId);
		params.message.setValue(message);
		params.message_image_url_list.setValue(stringArray(imageUrls));
		request(params, SocialGroupThread.class, callBacks);
	}

	public void putSocialGroupThreadLike(int threadId, @Nullable Boolean like, PutRequestCallBack<SocialGroupThread> callBack) {
		SocialGroupThreadPutRequestParamSet params = new SocialGroupThreadPutRequestParamSet(threadId);
		// Same likeValue mapping as the campus wall.
		params.like.setValue(likeValue(like));
		request(params, SocialGroupThread.class, callBack);
	}

	public void deleteSocialGroupThread(int threadId, DeleteRequestCallBack<SocialGroupThread>... callBacks) {
		request(new SocialGroupThreadDeleteRequestParamSet(threadId), SocialGroupThread.class, callBacks);
	}

	public void getSocialGroupThreadComment(int commentId, GetRequestCallBack<SocialGroupComment> callBack) {
		SocialGroupCommentGetRequestParamSet params = new SocialGroupCommentGetRequestParamSet();
		params.comment_id.setValue(commentId);
		request(params, SocialGroupComment.class, callBack);
	}

	public void getSocialGroupThreadComments(int threadId, int page, int numPerPage, GetRequestCallBack<ResourcesListResource<SocialGroupComment>>... callBacks) {
		SocialGroupCommentGetRequestParamSet params = new SocialGroupCommentGetRequestParamSet();
		params.start_end.setValue(range(page, numPerPage));
		params.thread_id.setValue(threadId);
		requestList(params, SocialGroupComment.class, callBacks);
	}

	public void postSocialGroupThreadComment(@Nullable Integer academicAccountId, int threadId, String comment, @Nullable List<String> imageUrls, PostRequestCallBack<SocialGroupComment>... callBacks) {
		SocialGroupCommentPostRequestParamSet params = new SocialGroupCommentPostRequestParamSet();
		// A null academicAccountId is set as a null value, and the images go through stringArray.
		params.academic_account_id.setValue(academicAccountId);
		params.thread_id.setValue(threadId);
		params.comment.setValue(comment);
		params.comment_image_url_list.setValue(stringArray(imageUrls));
		request(params, SocialGroupComment.class, callBacks);
	}

	public void putSocialGroupThreadComment(int commentId, String comment, @Nullable List<String> imageUrls, PutRequestCallBack<SocialGroupComment>... callBacks) {
		SocialGroupCommentPutRequestParamSet params = new SocialGroupCommentPutRequestParamSet(commentId);
		params.comment.setValue(comment);
		params.comment_image_url_list.setValue(stringArray(imageUrls));
		request(params, SocialGroupComment.class, callBacks);
	}

	public void putSocialGroupThreadCommentLike(int commentId, @Nullable Boolean like, PutRequestCallBack<SocialGroupComment> callBack) {
		SocialGroupCommentPutRequestParamSet params = new SocialGroupCommentPutRequestParamSet(commentId);
		params.like.setValue(likeValue(like));
		request(params, SocialGroupComment.class, callBack);
	}

	public void deleteSocialGroupThreadComment(int commentId, DeleteRequestCallBack<SocialGroupComment>... callBacks) {
		request(new SocialGroupCommentDeleteRequestParamSet(commentId), SocialGroupComment.class, callBacks);
	}

	public void getSocialGroupCommentSubComments(int commentId, int page, int numPerPage, GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>> callBack) {
		SocialGroupSubCommentGetRequestParamSet params = new SocialGroupSubCommentGetRequestParamSet();
		// Paged sub-comments; getAllSocialGroupCommentSubComments sets no range and gets them all.
		params.start_end.setValue(range(page, numPerPage));
		params.comment_id.setValue(commentId);
		requestList(params, SocialGroupSubComment.class, callBack);
	}

	public void getAllSocialGroupCommentSubComments(int commentId, GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>> callBack) {
		SocialGroupSubCommentGetRequestParamSet params = new SocialGroupSubCommentGetRequestParamSet();
		params.comment_id.setValue(commentId);
		requestList(params, SocialGroupSubComment.class, callBack);
	}

	public void postSocialGroupThreadSubComment(@Nullable Integer academicAccountId, int commentId, String comment, PostRequestCallBack<SocialGroupSubComment>... callBacks) {
		SocialGroupSubCommentPostRequestParamSet params = new SocialGroupSubCommentPostRequestParamSet();
		// Sub-comments carry no images, and the academic account id may be null.
		params.academic_account_id.setValue(academicAccountId);
		params.comment_id.setValue(commentId);
		params.comment.setValue(comment);
		request(params, SocialGroupSubComment.class, callBacks);
	}

	/*
	 * CHANNELS
	 */

	public void getChannel(@Nullable CommunityMemberInterface.UseAsMemberInfo asMember, int channelId, GetRequestCallBack<Channel> callBack) {
		ChannelGetRequestParamSet params = new ChannelGetRequestParamSet();
		params.channel_id.setValue(channelId);
		// Both as-member fields are set only when asMember is given: the member type's typeCode
		// and the member id. Otherwise neither is set. The same block recurs in the channel calls
		// below.
		if (asMember != null) {
			params.as_member_type.setValue(asMember.memberType.typeCode);
			params.as_member_id.setValue(asMember.memberId);
		}
		request(params, Channel.class, callBack);
	}

	public void getChannels(@Nullable CommunityMemberInterface.UseAsMemberInfo asMember, int page, int numPerPage, boolean membershipOnly, @Nullable String search,
							GetRequestCallBack<ResourcesListResource<Channel>> callBack) {
		ChannelGetRequestParamSet params = new ChannelGetRequestParamSet();
		params.start_end.setValue(range(page, numPerPage));
		// membershipOnly true sends 1 and false sends 0.
		params.membership_only.setValue(membershipOnly ? 1 : 0);
		params.search_str.setValue(search);
		if (asMember != null) {
			params.as_member_type.setValue(asMember.memberType.typeCode);
			params.as_member_id.setValue(asMember.memberId);
		}
		requestList(params, Channel.class, callBack);
	}

	public void getUserChannels(GetRequestCallBack<ResourcesListResource<Channel>> callBack) {
		ChannelGetRequestParamSet params = new ChannelGetRequestParamSet();
		// membership_only 1, with no as-member fields and no range.
		params.membership_only.setValue(1);
		requestList(params, Channel.class, callBack);
	}

	public void getAllChannelsAsMember(@Nullable CommunityMemberInterface.UseAsMemberInfo asMember, GetRequestCallBack<ResourcesListResource<Channel>> callBack) {
		ChannelGetRequestParamSet params = new ChannelGetRequestParamSet();
		params.membership_only.setValue(1);
		// Like getUserChannels, but the as-member fields are added when asMember is given.
		if (asMember != null) {
			params.as_member_type.setValue(asMember.memberType.typeCode);
			params.as_member_id.setValue(asMember.memberId);
		}
		requestList(params, Channel.class, callBack);
	}

	public void getChannelMembers(int channelId, int page, int numPerPage, @Nullable String search, GetRequestCallBack<ResourcesListResource<ChannelMember>> callBack) {
		ChannelMemberGetRequestParamSet params = new ChannelMemberGetRequestParamSet();
		params.start_end.setValue(range(page, numPerPage));
		params.channel_id.setValue(channelId);
		params.search_str.setValue(search);
		requestList(params, ChannelMember.class, callBack);
	}

	/** The members who liked a post */
	public void getChannelPostLikes(int channelPostId, int page, int numPerPage, int interactionType, GetRequestCallBack<ResourcesListResource<ChannelMember>> callBack) {
		ChannelMemberGetRequestParamSet params = new ChannelMemberGetRequestParamSet();
		params.start_end.setValue(range(page, numPerPage));
		params.channel_post_id.setValue(channelPostId);
		// interactionType comes from the caller, while interaction_data is always the like
		// reaction constant.
		params.interaction_type.setValue(interactionType);
		params.interaction_data.setValue(com.jalladex.studentlifemobileapi.resource.subresource.ChannelPostReaction.REACTION_DATA_LIKE);
		requestList(params, ChannelMember.class, callBack);
	}

	/** Leaves the channel */
	public void deleteChannelMember(int channelId, DeleteRequestCallBack<ChannelMember> callBack) {
		// The channel id goes into the constructor, and no member id is sent.
		request(new ChannelMemberDeleteRequestParamSet(channelId), ChannelMember.class, callBack);
	}

	public void getChannelMembershipRequest(int membershipRequestId, GetRequestCallBack<ChannelMembershipRequest> callBack) {
		ChannelMembershipRequestGetRequestParamSet params = new ChannelMembershipRequestGetRequestParamSet();
		params.membership_request_id.setValue(membershipRequestId);
		request(params, ChannelMembershipRequest.class, callBack);
	}

	public void getUserChannelInvites(GetRequestCallBack<ResourcesListResource<ChannelMembershipRequest>> callBack) {
		ChannelMembershipRequestGetRequestParamSet params = new ChannelMembershipRequestGetRequestParamSet();
		// self_only 1, with no range.
		params.self_only.setValue(1);
		requestList(params, ChannelMembershipRequest.class, callBack);
	}

	/** Asks to join a channel */
	public void postChannelMembershipRequest(int channelId, PostRequestCallBack<PlainTextResource> callBack) {
		// The reply to the join request is read as plain text.
		requestPlain(new ChannelMembershipRequestPostRequestParamSet(channelId), ChannelMembershipRequest.class, callBack);
	}

	/** Accepts (status 1) or declines (status 2) an invite */
	public void putUserChannelInviteResponse(int membershipRequestId, boolean accept, PutRequestCallBack<PlainTextResource> callBack) {
		ChannelMembershipRequestPutRequestParamSet params = new ChannelMembershipRequestPutRequestParamSet(membershipRequestId);
		params.status.setValue(accept ? 1 : 2);
		requestPlain(params, ChannelMembershipRequest.class, callBack);
	}

	public void deleteChannelMembershipRequest(int membershipRequestId, DeleteRequestCallBack<ChannelMembershipRequest> callBack) {
		request(new ChannelMembershipRequestDeleteRequestParamSet(membershipRequestId), ChannelMembershipRequest.class, callBack);
	}

	public void getChannelPost(@Nullable CommunityMemberInterface.UseAsMemberInfo asMember, int channelPostId, GetRequestCallBack<ChannelPost> callBack) {
		ChannelPostGetRequestParamSet params = new ChannelPostGetRequestParamSet();
		params.channel_post_id.setValue(channelPostId);
		if (asMember != null) {
			params.as_member_type.setValue(asMember.memberType.typeCode);
			params.as_member_id.setValue(asMember.memberId);
		}
		request(params, ChannelPost.class, callBack);
	}

	public void getChannelPosts(@Nullable CommunityMemberInterface.UseAsMemberInfo asMember, int channelId, int page, int numPerPage, @Nullable String search,
								GetRequestCallBack<ResourcesListResource<ChannelPost>> callBack) {
		ChannelPostGetRequestParamSet params = new ChannelPostGetRequestParamSet();
		params.start_end.setValue(range(page, numPerPage));
		params.channel_id.setValue(channelId);
		params.search_str.setValue(search);
		if (asMember != null) {
			params.as_member_type.setValue(asMember.memberType.typeCode);
			params.as_member_id.setValue(asMember.memberId);
		}
		requestList(params, ChannelPost.class, callBack);
	}

	public void postChannelPost(@Nullable CommunityMemberInterface.UseAsMemberInfo asMember, int channelId, String message, @Nullable List<String> imageUrls,
								PostRequestCallBack<ChannelPost>... callBacks) {
		ChannelPostPostRequestParamSet params = new ChannelPostPostRequestParamSet();
		params.channel_id.setValue(channelId);
		params.message.setValue(message);
		// The images field is image_list here, unlike message_image_url_list on wall and group
		// posts.
		params.image_list.setValue(stringArray(imageUrls));
		if (asMember != null) {
			params.as_member_type.setValue(asMember.memberType.typeCode);
			params.as_member_id.setValue(asMember.memberId);
		}
		request(params, ChannelPost.class, callBacks);
	}

	public void putChannelPost(@Nullable CommunityMemberInterface.UseAsMemberInfo asMember, int channelPostId, String message, @Nullable List<String> imageUrls,
							   PutRequestCallBack<ChannelPost>... callBacks) {
		ChannelPostPutRequestParamSet params = new ChannelPostPutRequestParamSet(channelPostId);
		params.message.setValue(message);
		params.image_list.setValue(stringArray(imageUrls));
		if (asMember != null) {
			params.as_member_type.setValue(asMember.memberType.typeCode);
			params.as_member_id.setValue(asMember.memberId);
		}
		request(params, ChannelPost.class, callBacks);
	}

	public void deleteChannelPost(int channelPostId, DeleteRequestCallBack<ChannelPost>... callBacks) {
		request(new ChannelPostDeleteRequestParamSet(channelPostId), ChannelPost.class, callBacks);
	}

	public void getChannelComments(@Nullable CommunityMemberInterface.UseAsMemberInfo asMember, int channelId, int parentPostId, int page, int numPerPage,
								   GetRequestCallBack<ResourcesListResource<ChannelComment>>... callBacks) {
		ChannelCommentGetRequestParamSet params = new ChannelCommentGetRequestParamSet();
		params.start_end.setValue(range(page, numPerPage));
		params.channel_id.setValue(channelId);
		// Comments are filtered by both the channel and the parent post; the range pair gets page
		// and numPerPage as given.
		params.parent_post_id.setValue(parentPostId);
		if (asMember != null) {
			params.as_member_type.setValue(asMember.memberType.typeCode);
			params.as_member_id.setValue(asMember.memberId);
		}
		requestList(params, ChannelComment.class, callBacks);
	}

	public void postChannelComment(@Nullable CommunityMemberInterface.UseAsMemberInfo asMember, int channelId, int parentPostId, String message, @Nullable List<String> imageUrls,
								   PostRequestCallBack<ChannelComment>... callBacks) {
		ChannelCommentPostRequestParamSet params = new ChannelCommentPostRequestParamSet();
		params.channel_id.setValue(channelId);
		params.parent_post_id.setValue(parentPostId);
		params.message.setValue(message);
		params.image_list.setValue(stringArray(imageUrls));
		if (asMember != null) {
			params.as_member_type.setValue(asMember.memberType.typeCode);
			params.as_member_id.setValue(asMember.memberId);
		}
		request(params, ChannelComment.class, callBacks);
	}

	public void putChannelComment(@Nullable CommunityMemberInterface.UseAsMemberInfo asMember, int channelCommentId, String message, @Nullable List<String> imageUrls,
								  PutRequestCallBack<ChannelComment>... callBacks) {
		ChannelCommentPutRequestParamSet params = new ChannelCommentPutRequestParamSet(channelCommentId);
		params.message.setValue(message);
		params.image_list.setValue(stringArray(imageUrls));
		if (asMember != null) {
			params.as_member_type.setValue(asMember.memberType.typeCode);
			params.as_member_id.setValue(asMember.memberId);
		}
		request(params, ChannelComment.class, callBacks);
	}

	public void deleteChannelComment(int channelCommentId, DeleteRequestCallBack<ChannelComment>... callBacks) {
		request(new ChannelCommentDeleteRequestParamSet(channelCommentId), ChannelComment.class, callBacks);
	}

	public void postChannelPostLike(int channelPostId, PostRequestCallBack<ChannelPostInteraction> callBack) {
		ChannelPostInteractionPostRequestParamSet params = new ChannelPostInteractionPostRequestParamSet();
		params.channel_post_id.setValue(channelPostId);
		// A like is a reaction interaction with the like data constant; postChannelPostFlag uses
		// the flag type instead.
		params.interaction_type.setValue(ChannelPostInteraction.INTERACTION_TYPE_REACTION);
		params.interaction_data.setValue(com.jalladex.studentlifemobileapi.resource.subresource.ChannelPostReaction.REACTION_DATA_LIKE);
		request(params, ChannelPostInteraction.class, callBack);
	}

	public void deleteChannelPostLikeReaction(int channelPostId, DeleteRequestCallBack<ChannelPostInteraction> callBack) {
		ChannelPostInteractionDeleteRequestParamSet params = new ChannelPostInteractionDeleteRequestParamSet(channelPostId);
		// The post id goes into the constructor and is also set on channel_post_id, with the same
		// reaction type and like data as postChannelPostLike.
		params.channel_post_id.setValue(channelPostId);
		params.interaction_type.setValue(ChannelPostInteraction.INTERACTION_TYPE_REACTION);
		params.interaction_data.setValue(com.jalladex.studentlifemobileapi.resource.subresource.ChannelPostReaction.REACTION_DATA_LIKE);
		request(params, ChannelPostInteraction.class, callBack);
	}

	/** Flags a post for the moderators */
	public void postChannelPostFlag(int channelPostId) {
		ChannelPostInteractionPostRequestParamSet params = new ChannelPostInteractionPostRequestParamSet();
		params.channel_post_id.setValue(channelPostId);
		params.interaction_type.setValue(ChannelPostInteraction.INTERACTION_TYPE_FLAG);
		// No callback is passed, so the flag is sent and its result goes to an empty batch. No
		// interaction_data is set.
		request(params, ChannelPostInteraction.class);
	}
}
