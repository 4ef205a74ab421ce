/*
 * Extends the generic request callback with a progress hook that does nothing by default, plus a
 * static helper that passes one progress value to each given callback.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post.callback;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;

public class PostRequestCallBack<R extends AbstractResource> extends AbstractRequestCallBack<R> {
	@SafeVarargs
	public static <R extends AbstractResource> void callRequestProgressOnCallbacks(int progress, final PostRequestCallBack<R> ... callBacks) {
		// Passing null instead of an array does nothing, and an empty array just skips the loop.
		if (callBacks != null) {
			for (PostRequestCallBack<R> callBack : callBacks) {
				callBack.requestProgress(progress);
			}
		}
	}

	protected void requestProgress(int progress) {}
}
