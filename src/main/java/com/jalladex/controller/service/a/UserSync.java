/*
 * Handles the user step of an integration sync. sync either finishes a sync the server has already
 * accepted, by recording its time and refreshing the current user, or, when given credentials,
 * posts a user sync request and waits for its callback. Results are stored on the integration as
 * numeric account and sync statuses. Each branch of the callback, and of sync itself, ends by
 * clearing the syncing flag and refreshing ratings.
 */
package com.jalladex.controller.service.a;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CommonUtils;

/**
 * Syncs the user's data (profile) of the integration.
 */
class UserSync extends SyncHandler {

	UserSync(@NonNull AcademicAccountIntegration integration) {
		super(integration);
	}
	
	/**
	 * The callback maps the HTTP code as follows. A 403 with the error "account_data" drops the
	 * stored account and password and sets account status 5, and a 404 does the same with status
	 * 2. A 200 records the start times and sets sync status 2. Any other code, including other
	 * 403s, restores finalStatus with sync status 1.
	 */
	private void postUserSync(final @NonNull Credentials credentials, final long lastSyncMillis, final int finalStatus){
		PostRequestCallBack<PlainTextResource> accountCallBack = new PostRequestCallBack<PlainTextResource>() {
			
			@Override
			protected void requestResult(PlainTextResource result, int httpCode, String errorMessage) {
				if(httpCode == 403){
					if("account_data".equals(errorMessage)){
						integration.setAccount(null);
						integration.setPassword("");
						integration.setAccountStatus(5);
					} else{
						integration.setAccountStatus(finalStatus);
						setSyncStatus(1);
					}
				} else if(httpCode == 404){
					integration.setAccount(null);
					integration.setPassword("");
					integration.setAccountStatus(2);
				} else if(httpCode == 200){
					// Pairs the client's current time with the server time passed in for this
					// sync.
					integration.setLastSyncStartedClientTime(System.currentTimeMillis());
					integration.setLastSyncStartedServerTime(lastSyncMillis);
					integration.setAccountStatus(finalStatus);
					setSyncStatus(2);
				} else {
					integration.setAccountStatus(finalStatus);
					setSyncStatus(1);
				}
				
				integration.setSyncing(false);
				integration.service.getAppState().refreshRatings();
			}
		};
		
		IntegrationData data = integration.getIntegrationData();
		// With no integration data, no request is made. The callback is completed directly with a
		// -1 response, and the method returns without waiting.
		if(data == null){
			accountCallBack.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult<PlainTextResource>(null, new SLMAPIHTTPRequestResponse(-1, null), null));
			return;
		}
		// A stored password is sent as it is. Otherwise the credentials' ciphertext is sent, and
		// isPasswordAuth tells the server which of the two it is.
		boolean isPasswordAuth = !CommonUtils.isEmpty(integration.getPassword());
		integration.service.getApiBridge().postUserEventIntegrationSync(integration.getAccountId(), isPasswordAuth?integration.getPassword():credentials.passwordCiphertext, data.auth_method, isPasswordAuth, accountCallBack);
		accountCallBack.waitForRequestCompletion();
	}
	
	@Override
	protected int getSyncStatus() {
		return integration.getUserSyncStatus();
	}

	@Override
	protected void setSyncStatus(int value) {
		integration.setUserSyncStatus(value);
	}

	@Override
	public void sync(final @Nullable Credentials credentials, final long lastSyncMillis, final int finalStatus) {
		if(getSyncStatus() == 2){
			// Sync status 2 is set by a successful post. The sync counts as done only when
			// lastSyncMillis differs from the stored success time. Example: stored 1000 and
			// incoming 2000 records 2000 and sets status 3; equal times set status 4.
			boolean isUserSyncDone = lastSyncMillis != integration.getLastSyncSuccessTimeValue();
			if(isUserSyncDone){
				integration.setLastSyncSuccessTime(lastSyncMillis);
				setSyncStatus(3);
				// the synced user data comes with the current user
				integration.service.getApiBridge().getCurrentUser(new GetRequestCallBack<User>() {
					@Override
					protected void requestResult(@Nullable User user) {
						// A null user leaves the error handler's current user unchanged.
						if (user != null) {
							integration.service.getErrorHandler().setCurrentUser(user);
						}
					}
				});
			} else
				setSyncStatus(4);
		} else if(credentials != null){
			// Returns early because the callback itself sets the account status, clears syncing
			// and refreshes ratings.
			postUserSync(credentials, lastSyncMillis, finalStatus);
			return;
		} 
		// Reached after handling status 2, or when no credentials are given.
		integration.setAccountStatus(finalStatus);
		integration.setSyncing(false);
		integration.service.getAppState().refreshRatings();
	}
}
