/*
 * Runs event sync. Unlike the course handler it makes no fetch first; it decides from its own
 * stored status whether an accepted post has finished or a new event sync post is needed. The post
 * uses the same response handling and cleanup as the course post.
 */
package com.jalladex.controller.service.a;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.utils.CommonUtils;

class UserEventSync extends SyncHandler {

	UserEventSync(@NonNull AcademicAccountIntegration integration) {
		super(integration);	
	}
	
	private void postEventSync(final @NonNull Credentials credentials, final long lastSyncMillis, final int finalStatus){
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
		if(data == null){
			// Missing integration data is reported as code -1, so the status is restored and the
			// sync status set to 1.
			accountCallBack.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult<PlainTextResource>(null, new SLMAPIHTTPRequestResponse(-1, null), null));
			return;
		}
		// The same test as hasPassword: a stored ciphertext is sent in place of the passed
		// credentials.
		boolean isPasswordAuth = !CommonUtils.isEmpty(integration.getPassword());
		integration.service.getApiBridge().postUserEventIntegrationSync(integration.getAccountId(), isPasswordAuth?integration.getPassword():credentials.passwordCiphertext, data.auth_method, isPasswordAuth, accountCallBack);
		accountCallBack.waitForRequestCompletion();
	}
	
	@Override
	protected int getSyncStatus() {
		return integration.getEventSyncStatus();
	}

	@Override
	protected void setSyncStatus(int value) {
		integration.setEventSyncStatus(value);
	}

	@Override
	public void sync(final @Nullable Credentials credentials, final long lastSyncMillis, final int finalStatus) {
		if(getSyncStatus() == 2){
			// Differs when the account's last sync time has moved on since the accepted post. E.g.
			// stored 1600000 against 1700000 now gives status 3 and resumes the downloader; equal
			// values give 4.
			boolean isEventSyncDone = lastSyncMillis != integration.getLastSyncSuccessTimeValue();
			if(isEventSyncDone){
				integration.setLastSyncSuccessTime(lastSyncMillis);
				setSyncStatus(3);
				integration.service.getRescheduleManager().getDownloader().resume();
			} else
				setSyncStatus(4);
		} else if(credentials != null){
			postEventSync(credentials, lastSyncMillis, finalStatus);
			// Cleanup happens in the post callback.
			return;
		} 
		// Reached after the status-2 check, or when there are no credentials and no accepted post;
		// it restores finalStatus and ends the sync.
		integration.setAccountStatus(finalStatus);
		integration.setSyncing(false);
		integration.service.getAppState().refreshRatings();
	}
}
