/*
 * Base for per-kind sync handlers. Each handler is bound to one integration, maps getSyncStatus
 * and setSyncStatus to its own stored status, and runs sync with the last sync time in
 * milliseconds and the status to restore.
 */
package com.jalladex.controller.service.a;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

abstract class SyncHandler {

	@NonNull final AcademicAccountIntegration integration;
	
	SyncHandler(@NonNull AcademicAccountIntegration integration) {
		this.integration = integration;
	}
	
	protected abstract int getSyncStatus();
	protected abstract void setSyncStatus(int value);
	
	public abstract void sync(@Nullable Credentials credentials, long lastSyncMillis, int finalStatus);
}
