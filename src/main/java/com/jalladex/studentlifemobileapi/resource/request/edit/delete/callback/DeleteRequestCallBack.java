package com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;

/** Extension of {@link AbstractRequestCallBack} to implement deletion operation */
public class DeleteRequestCallBack<R extends AbstractResource> extends AbstractRequestCallBack<R> {
	
	/**
	 * Only 204 counts as a successful deletion; any other code, including 200, is reported as a
	 * failure.
	 */
	private static final Integer SUCCESS_HTTP_CODE = 204;
	
	/**
	 * Maps the raw result to the boolean callback. The resource-based callbacks below are never
	 * called from here.
	 */
	@Override
	protected void requestResult(final @NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<R> result) {
		requestResult(SUCCESS_HTTP_CODE.equals(result.getHttpResponseCode()));
	}
	
	/** Do not override -> use requestResult(boolean) instead */
	@Deprecated
	@Override
	final protected void requestResult(final R resource) {
	}

	/** Do not override -> use requestResult(boolean) instead */
	@Deprecated
	@Override
	final protected void requestResult(final @Nullable R resource, final int responseCode, final String responseMessage) {
	}
	
	/**
	 * Override this to react to the deletion. It receives true only on HTTP 204.
	 */
	protected void requestResult(final boolean deletionSucceeded) {
	}
	
	/** Wait for termination and get a boolean result telling whether the deletion succeeded */
	public final boolean waitAndGetBooleanResult() {
		final SLMAPIWebServiceCaller.SLMAPIRequestResult<R> result = waitAndGetResult();
		// Applies the same 204 rule as the callback, after blocking until the request ends.
		return SUCCESS_HTTP_CODE.equals(SLMAPIWebServiceCaller.SLMAPIRequestResult.getHttpResponseCode(result));
	}
}
