/*
 * Keeps one academic account integration's state in named preferences and links it to a server
 * account. sync and syncWithCallback create, update or load the account; syncAccount refreshes it
 * and runs the per-kind sync handlers; deleteAccountAsync removes it. Every write goes through a
 * setter that hands the change to runner, while getters read stored values directly on the calling
 * thread. A syncing flag stops a second save, sync or delete from starting while one is running.
 * Each path sets the account status to 3 before its request, then sets a result status, clears
 * syncing and refreshes ratings.
 */
package com.jalladex.controller.service.a;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.preference.BoxedIntegerPreference;
import com.jalladex.androidutils.preference.BoxedLongPreference;
import com.jalladex.androidutils.preference.StringPreference;
import com.jalladex.controller.service.REService;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.concurrent.SerialWorker;
import com.jalladex.utils.tuple.Pair;

public class AcademicAccountIntegration {

	/**
	 * Supplies the preferences context, API bridge, app state and reschedule manager;
	 * package-visible so the sync handlers can reach it.
	 */
	final @NonNull REService service;
	
	/**
	 * Every setter in this class only queues its write here; the public async entry points run
	 * here too.
	 */
	private final @NonNull SerialWorker runner;
	private final int integrationId;
	
	private final @NonNull			AccountPreference	accountSetting;
	private final @NonNull			StringPreference	usernameSetting;
	private final @NonNull			StringPreference	passwordSetting;
	/**
	 * Account status: 1 by default and after delete or reset, 3 while a request runs, 4 once the
	 * account is saved or loaded, 5 after a 403 or a rejected fetch, 2 after other save failures.
	 */
	private final @NonNull			BoxedIntegerPreference  accountStatus;
	/**
	 * -1 means no sync has succeeded yet; getLastSyncTimeText shows the never string for it.
	 */
	private final @NonNull 			BoxedLongPreference  	lastSyncSuccessTime;
	/**
	 * Held only in memory, not persisted; sync, syncData, isPasswordAuth and the handlers' posts
	 * need it set through setIntegrationData first.
	 */
	private @Nullable 		IntegrationData			integrationData = null;
	/**
	 * Both start times are written when a course or event sync post returns 200: the device clock,
	 * and the server's last sync time the post was based on.
	 */
	private final @NonNull 			BoxedLongPreference  	lastSyncStartedClientTime;
	private final @NonNull 			BoxedLongPreference  	lastSyncStartedServerTime;
	/**
	 * Per-kind sync progress: 0 initially, 1 after a failed post, 2 after a post returned 200,
	 * then 3 when the server reports a newer sync or 4 when it does not.
	 */
	private final @NonNull 			BoxedIntegerPreference  userSyncStatus;
	private final @NonNull 			BoxedIntegerPreference  eventSyncStatus;
	private final @NonNull 			BoxedIntegerPreference  courseSyncStatus;
	
	/**
	 * Guards against overlapping save, sync or delete; it is read directly but written only
	 * through setSyncing, so it changes when runner runs that write.
	 */
	private boolean syncing = false;
	
	public AcademicAccountIntegration(@NonNull REService service, @NonNull SerialWorker runner, int integrationId) {
		this.service = service; 
		this.runner = runner;
		this.integrationId = integrationId;
		
		// The id is appended with no separator, e.g. id 7 and suffix "username" give the key
		// "integration_7username".
		String prePendKey = "integration_" + integrationId;

		accountSetting = new AccountPreference(service, "integration_settings", prePendKey + "course_academic_account", null);
		usernameSetting = new StringPreference(service, "integration_settings", prePendKey + "username", "");
		passwordSetting = new StringPreference(service, "integration_settings", prePendKey + "password_ciphertext", "");
		accountStatus = new BoxedIntegerPreference(service, "integration_settings", prePendKey + "account_status", 1);
		// A save interrupted mid-way is reported as status 4 after restart
		if (accountStatus.getInteger() == 3)
		accountStatus.setValue(4);
		lastSyncSuccessTime = new BoxedLongPreference(service, "integration_settings", prePendKey + "last_sync_success_time", -1L);
		lastSyncStartedClientTime = new BoxedLongPreference(service, "integration_settings", prePendKey + "last_sync_started_client_time", -1L);
		lastSyncStartedServerTime = new BoxedLongPreference(service, "integration_settings", prePendKey + "last_sync_started_server_time", -1L);
		userSyncStatus = new BoxedIntegerPreference(service, "integration_settings", prePendKey + "sync_status_user", 0);
		eventSyncStatus = new BoxedIntegerPreference(service, "integration_settings", prePendKey + "sync_status_events", 0);
		courseSyncStatus = new BoxedIntegerPreference(service, "integration_settings", prePendKey + "sync_status_courses", 0);
	}
	
	void setAccountStatus(final int value) {
		runner.execute(new Runnable() {
			
			@Override
			public void run() {
				accountStatus.setValue(value);
			}
		});
	}

	void setLastSyncSuccessTime(final long value) {
		runner.execute(new Runnable() {
			
			@Override
			public void run() {
				lastSyncSuccessTime.setValue(value);
			}
		});
	}
	
	/**
	 * Queues a refresh of the existing account and its data; it only refreshes ratings unless an
	 * account id exists and the status is 4.
	 */
	public void syncAsync(final @Nullable Credentials credentials){
		runner.execute(new Runnable() {
			
			@Override
			public void run() {
				syncAccount(credentials);
			}
		});
	}
	
	
	/**
	 * Queues saving the credentials, or loading the account when credentials is null. callback
	 * gets the save's HTTP code and message; it is not called on the load path, nor when
	 * integration data is missing or a save is already running.
	 */
	public void syncWithCallback(final @Nullable Credentials credentials, final @Nullable ResultCallback<Pair<Integer, String>> callback){
		runner.execute(new Runnable() {
			
			@Override
			public void run() {
				sync(credentials, callback);
			}
		});
	}
	
	void setAccount(final @Nullable AcademicAccount value) {
		runner.execute(new Runnable() {
			
			@Override
			public void run() {
				accountSetting.setValue(value);
			}
		});
	}

	public void setIntegrationData(@Nullable IntegrationData data){
		runner.execute(new Runnable() {
			
			@Override
			public void run() {
				integrationData = data;
			}
		});
	}
	void setPassword(final @NonNull String value) {
		runner.execute(new Runnable() {
			
			@Override
			public void run() {
				passwordSetting.setValue(value);
			}
		});
	}
	
	private void setUsername(final @NonNull String value) {
		runner.execute(new Runnable() {
			
			@Override
			public void run() {
				usernameSetting.setValue(value);
			}
		});
	}
	
	void setSyncing(final boolean value) {
		runner.execute(new Runnable() {
			
			@Override
			public void run() {
				syncing = value;
			}
		});
	}
	
	@Nullable public IntegrationData getIntegrationData() {
		return integrationData;
	}
	
	void setUserSyncStatus(final int value) {
		runner.execute(new Runnable() {
			
			@Override
			public void run() {
				userSyncStatus.setValue(value);
			}
		});
	}

	void setLastSyncStartedClientTime(final long value) {
		runner.execute(new Runnable() {
			
			@Override
			public void run() {
				lastSyncStartedClientTime.setValue(value);
			}
		});
	}
	
	@SuppressWarnings("WeakerAccess")
    int getAccountId(){
		AcademicAccount  account = getAccount();
		// 0 stands for no stored account; syncAccount, sync and deleteAccount choose their path on
		// it.
		return account == null ? 0 : account.id;
	}

	void setEventSyncStatus(final int value) {
		runner.execute(new Runnable() {
			
			@Override
			public void run() {
				eventSyncStatus.setValue(value);
			}
		});
	}

	void setLastSyncStartedServerTime(final long value) {
		runner.execute(new Runnable() {
			
			@Override
			public void run() {
				lastSyncStartedServerTime.setValue(value);
			}
		});
	}
	
	@Nullable public AcademicAccount getAccount() {
		return (AcademicAccount) accountSetting.getValue();
	}
	
	void setCourseSyncStatus(final int value) {
		runner.execute(new Runnable() {
			
			@Override
			public void run() {
				courseSyncStatus.setValue(value);
			}
		});
	}
	
	@Nullable String getPassword(){
		return (String) passwordSetting.getValue();
	}
	
	@Nullable
    private String getUsername(){
		return (String) usernameSetting.getValue();
	}
	
	@NonNull
    public Credentials getCredentials(){
		
		String passwordHash = getPassword();
		String userName = getUsername();
		// A null username becomes an empty string; the password is passed on as stored, which is
		// the empty string after a failed save.
		if (userName == null) userName = "";
		return new Credentials(userName, passwordHash);
	}
	
	public int getAccountStatusValue(){
		return accountStatus.getInteger();
	}
	
	/**
	 * Returns the stored server start time of the last accepted course or event sync post. The
	 * handlers compare it with the account's current last sync time to tell whether the server has
	 * finished a sync since then.
	 */
	long getLastSyncSuccessTimeValue() {
		return lastSyncStartedServerTime.getLong();
	}
	
	public int getUserSyncStatus() {
		return userSyncStatus.getInteger();
	}
	
	public int getEventSyncStatus() {
		return eventSyncStatus.getInteger();
	}
	
	public int getCourseSyncStatus() {
		return courseSyncStatus.getInteger();
	}
	
	/**
	 * Creates the account on the server for integration accountId; the response goes to
	 * handleAccountResponse whatever its code.
	 */
	private void postAccount(final int accountId, final @NonNull Credentials credentials, final @Nullable ResultCallback<Pair<Integer, String>> callback){
		//Post user credentials to server
		PostRequestCallBack<AcademicAccount>  postCallBack = new PostRequestCallBack<AcademicAccount>() {

			@Override
			protected void requestResult(@Nullable AcademicAccount result, int httpCode, String errorMessage) {
				handleAccountResponse(accountId, credentials, result, httpCode, errorMessage, callback);
			}
		};
		service.getApiBridge().postAcademicAccount(accountId, credentials.username, credentials.passwordCiphertext, postCallBack);
		// Waits for the request to complete so the whole save stays inside this runner task.
		postCallBack.waitForRequestCompletion();
	}
	
	/**
	 * Updates the stored account. On failure fallBackStatus is restored; a null value, as in the
	 * 409 path, leaves the status untouched.
	 */
	private void putAccount(final int accountId, final @NonNull Credentials credentials, final Integer fallBackStatus, final @Nullable ResultCallback<Pair<Integer, String>> callback){
		//PUT user credentials to server
		PutRequestCallBack<AcademicAccount>putCallback = new PutRequestCallBack<AcademicAccount>(){
			
			@Override
			protected void requestResult(@Nullable AcademicAccount result, int httpCode, String errorMessage) {
				// A failure ends the save here and reports the code and message to callback.
				if(result == null){
					if(fallBackStatus != null)
						setAccountStatus(fallBackStatus);
					setSyncing(false);
					service.getAppState().refreshRatings();
					ResultCallback.result(callback, new Pair<Integer, String>(httpCode, errorMessage));
				} else{
					// On success the stored account is cleared and the reply is handled as a 201,
					// which stores the returned account, the credentials and status 4.
					setAccount(null);
					handleAccountResponse(accountId, credentials, result, 201, errorMessage, callback);
				}
			}
		};
		// Uses the stored account id; the accountId parameter is only passed on to
		// handleAccountResponse.
		service.getApiBridge().putAcademicAccount(getAccountId(), credentials.username, credentials.passwordCiphertext, putCallback);
		putCallback.waitForRequestCompletion();
	}
	
	/** Error handling/ UI update */
	private void handleAccountResponse(final int accountId, final @NonNull Credentials credentials ,final @Nullable AcademicAccount result, int httpCode, String errorMessage, final @Nullable  ResultCallback<Pair<Integer, String>> callback){
		// 409 means the account already exists, so it is fetched. If found, password-auth
		// integrations take it as a 201, while others PUT the new credentials with no fallback
		// status. A failed fetch keeps the username, clears the password and sets status 2.
		if(httpCode == 409){
			GetRequestCallBack<AcademicAccount> fetchCallBack = new GetRequestCallBack<AcademicAccount>() {

				@Override
				protected void requestResult(@Nullable AcademicAccount result, int httpCode, String errorMessage) {
					if(result == null){
						setAccount(null);
						setUsername(credentials.username);
						setPassword("");
						setAccountStatus(2);
						setSyncing(false);
						service.getAppState().refreshRatings();
						ResultCallback.result(callback, new Pair<Integer, String>(httpCode, errorMessage));
					} else {
						setAccount(result);
						if(isPasswordAuth())
							handleAccountResponse(accountId, credentials, result, 201, "", callback);
						else
							putAccount(accountId, credentials, null, callback);
					}
				}
			};
			service.getApiBridge().getAcademicAccount(accountId, fetchCallBack);
			fetchCallBack.waitForRequestCompletion();
			
		} else{
			int newStatus;
			// Only a 201 with a body saves the returned ciphertext and status 4. A 403 with a body
			// gives 5. Anything else, e.g. a 500 or a missing body, gives 2. Every branch keeps
			// the submitted username.
			if(result != null && httpCode == 201){
				setAccount(result);
				setUsername(credentials.username);
				setPassword(result.password_ciphertext == null ? "" : result.password_ciphertext);
				newStatus = 4;
			} else if(result != null && httpCode == 403) {
				setAccount(null);
				setUsername(credentials.username);
				setPassword("");
				newStatus = 5;
			} else {
				setAccount(null);
				setUsername(credentials.username);
				setPassword("");
				newStatus = 2;
			}
			setAccountStatus(newStatus);
			setSyncing(false);
			service.getAppState().refreshRatings();
			if(callback != null)
				callback.result(new Pair<Integer, String>(httpCode, errorMessage));
			// A fresh 201 continues straight into syncAccount with the same credentials.
			if(httpCode == 201)
				syncAccount(credentials);
		}
	}
	
	/**
	 * Loads the server account when no credentials are given and does not involve callback.
	 * Failure puts preStatus back; success takes the username from the server, clears the password
	 * and sets status 4.
	 */
	private void loadAccount(final int accountId, final int preStatus){
		//GET academic account
		GetRequestCallBack<AcademicAccount> accountCallBack = new GetRequestCallBack<AcademicAccount>() {

			@Override
			protected void requestResult(@Nullable AcademicAccount result, int httpCode,
					String errorMessage) {
				if(result == null){
					setAccountStatus(preStatus);
				} else {
					setAccount(result);
					setUsername(result.username);
					setPassword("");
					setAccountStatus(4);
				}
				setSyncing(false);
				service.getAppState().refreshRatings();
			}
		};
		service.getApiBridge().getAcademicAccount(accountId, accountCallBack);
		accountCallBack.waitForRequestCompletion();
	}
	
    /**
     * Runs each sync kind the integration data enables, in the order user, course, event. Missing
     * data restores fallBackStatus and ends the sync.
     */
    private void syncData(final @NonNull AcademicAccount account, final @Nullable Credentials cred, final int fallBackStatus){
		
		IntegrationData data = getIntegrationData();
		if(data == null) {
			setAccountStatus(fallBackStatus);
			setSyncing(false);
			service.getAppState().refreshRatings();
			return;
		}
		
		//User Sync
		if(data.has_user_data){
			SyncHandler userSync = new UserSync(this);
			// The time is multiplied by 1000, e.g. 1600 becomes 1600000; handlers later store this
			// as the last sync success time shown by getLastSyncTimeText.
			userSync.sync(cred, account.last_successful_sync_time * 1000L, fallBackStatus);
		}
		
		//Course Sync
		if(data.has_course_data){
			SyncHandler courseSync = new CourseSync(this);
			courseSync.sync(cred, account.last_successful_sync_time * 1000L, fallBackStatus);
		}
		
		//Event Sync
		if(data.has_user_event_data){
			SyncHandler eventSync = new UserEventSync(this);
			eventSync.sync(cred, account.last_successful_sync_time * 1000L, fallBackStatus);
		}
		
	}
	
	private void syncAccount(final @Nullable Credentials cred){
		// A call made while syncing only refreshes ratings and returns.
		if(!this.syncing){
			setSyncing(true);
		}
		else{
			service.getAppState().refreshRatings();
			return;
		}
		
		//1. Get the account from the server before Sync
		if(this.getAccountId() == 0 || getAccountStatusValue() != 4){
			setSyncing(false);
			service.getAppState().refreshRatings();
			return;
		}
		
		final int accountId = this.getAccountId();
		// The status just checked; it is restored when the fetch or the data sync fails.
		final int fallBackStatus = getAccountStatusValue();
		setAccountStatus(3);
		service.getAppState().refreshRatings();
		
		GetRequestCallBack<AcademicAccount> callback = new GetRequestCallBack<AcademicAccount>() {

			@Override
			protected void requestResult(@Nullable AcademicAccount result, int httpCode,
					String errorMessage) {
				if(result == null){
					// Code -1 only restores the status. Any other failed fetch clears the account
					// and password and sets status 5.
					if(httpCode == -1)
						setAccountStatus(fallBackStatus);
					else{
						setAccount(null);
						setPassword("");
						setAccountStatus(5);
					}
					setSyncing(false);
					service.getAppState().refreshRatings();
				} else{
					setAccount(result);
					// No cleanup follows here; syncData's early return and the course and event
					// handlers clear syncing themselves.
					syncData(result, cred, fallBackStatus);
				}
			}
		};
		service.getApiBridge().getAcademicAccountById(accountId, callback);
		callback.waitForRequestCompletion();
	}
	
	/**
	 * Requires integration data, whose id names the server integration. Null credentials load the
	 * account; with no stored account the credentials are posted; otherwise the stored account is
	 * updated, with preStatus as fallback.
	 */
	private void sync(final @Nullable Credentials credentials, final @Nullable ResultCallback<Pair<Integer, String>> callback) {
		IntegrationData data = getIntegrationData();
		if(data == null)
			return;
		if (!this.syncing)
			this.setSyncing(true);
		else {
			service.getAppState().refreshRatings();
			return;
		}
		
		int accountId = data.id;
		int preStatus = getAccountStatusValue();
		setAccountStatus(3);
		
		if(credentials == null)
			loadAccount(accountId, preStatus);
		else if(getAccountId() == 0) 
			postAccount(accountId, credentials, callback);
		else 
			putAccount(accountId, credentials, preStatus, callback);
	}
	
	@SuppressWarnings("WeakerAccess")
    public boolean isPasswordAuth(){
		IntegrationData data = getIntegrationData();
		// auth_method 1 counts as password authentication; missing integration data gives false.
		return data != null && data.auth_method == 1;
	}
	
	boolean hasPassword(){
		// True when a non-empty password ciphertext is stored; the sync handlers then send it
		// instead of the given credentials.
		return !CommonUtils.isEmpty(getPassword());
	}
	
	public String getLastSyncTimeText(){
		long syncTime  = lastSyncSuccessTime.getLong();
		String lastSyncText;
		if(syncTime == -1L)
			lastSyncText = service.getString(com.readyeducation.vistacollege.R.string.never);
		else
			lastSyncText = RETimeFormatter.dateTimeToString(service, RETimeFormatter.Moment.fromMillis(syncTime));
		return lastSyncText;
	}
	
	/**
	 * Queues a task that queues each setter in turn; the username, sync statuses and sync start
	 * times are not touched.
	 */
	public final void reset(){
		runner.execute(new Runnable(){
			
			@Override
			public void run(){
				setLastSyncSuccessTime(-1L);
				setIntegrationData(null);
				setAccount(null);
				setPassword("");
				setAccountStatus(1);
			}
			
		});
	}
	
	public int getIntegrationId(){
		return integrationId;
	}
	
	/**
	 * Removes the server account. Code -1 restores the previous status; any other response clears
	 * the account and password and sets status 1.
	 */
	private void deleteAccount(){
		if(!this.syncing){
			setSyncing(true);
		}
		else{
			service.getAppState().refreshRatings();
			return;
		}
		
		if(this.getAccountId() == 0) {
			setSyncing(false);
			service.getAppState().refreshRatings();
			return;
		}
		
		final int previousStatus = getAccountStatusValue();
		setAccountStatus(3);
		DeleteRequestCallBack<AcademicAccount> accountCallBack = new DeleteRequestCallBack<AcademicAccount>() {
			@Override
			protected void requestResult(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<AcademicAccount> result) {
				if(result.getHttpResponseCode() == -1){
					setAccountStatus(previousStatus);
				} else {
					setAccount(null);
					setPassword("");
					setAccountStatus(1);
				}
				setSyncing(false);
				service.getAppState().refreshRatings();
			}
		};
		service.getApiBridge().deleteAcademicAccount(getAccountId(), accountCallBack);
		accountCallBack.waitForRequestCompletion();
	}
	
	public void deleteAccountAsync(){
		runner.execute(new Runnable() {
			
			@Override
			public void run() {
				deleteAccount();
			}
		});
	}
}
