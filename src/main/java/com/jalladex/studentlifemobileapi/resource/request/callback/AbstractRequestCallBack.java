/*
 * Receives a request result, passes it through overridable requestResult hooks, and lets other
 * threads block until it arrives. requestCompleted stores the result and runs the hooks, then in
 * finally sets the completed flag and wakes waiters under the object's monitor, so waiters are
 * released even if a hook throws. reinitRequestCompletedFlag must be called before the instance is
 * reused for another request.
 */
package com.jalladex.studentlifemobileapi.resource.request.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller.SLMAPIRequestResult;
import com.jalladex.utils.CommonUtils;

public class AbstractRequestCallBack<R>
{
	private boolean                                requestCompleted = false;
	@Nullable private SLMAPIRequestResult<R> storedResult     = null;

    /**
     * Calls <code>requestCompleted</code> with the given result on each non-null callback
     */
    public static <R> void requestCompleted(@NonNull final SLMAPIRequestResult<R> requestResult, AbstractRequestCallBack<R>... callBackList)
    {
        for (AbstractRequestCallBack<R> callBack : callBackList)
        {
            if (callBack != null)
                callBack.requestCompleted(requestResult);
        }
    }

	protected final void reinitRequestCompletedFlag()
	{
		synchronized (this)
		{
			requestCompleted = false;
			storedResult = null;
		}
	}

	public final void requestCompleted(@NonNull final SLMAPIRequestResult<R> requestResult)
	{
		try
		{
			storedResult = requestResult;
			requestResult(requestResult);
		}
		finally
		{
			synchronized (this)
			{
				requestCompleted = true;

				notifyAll();
			}
		}
	}

	protected void requestResult(@Nullable final R result)
	{
		// to be implemented by the extending class if needed
	}

    protected void requestResult(@Nullable final R result, int httpResponseCode, String httpResponseBody)
    {
        requestResult(result);
    }


	/**
	 * Hook chain: this overload calls the three-argument one, which by default calls the
	 * one-argument one; subclasses override whichever level they need.
	 */
	protected void requestResult(@NonNull final SLMAPIRequestResult<R> requestResult)
	{
		requestResult(requestResult.resource, requestResult.getHttpResponseCode(), requestResult.getHttpResponseBody());

		// to be implemented by the extending class if needed
	}

	@Nullable
	public final SLMAPIRequestResult<R> waitAndGetResult()
    {
        waitForRequestCompletion();
		return storedResult;
    }

    public final void waitForRequestCompletion()
    {
        // Unsynchronized fast path; the loop below re-checks under the lock, so a stale false only
        // costs taking the lock.
        if (requestCompleted)
			return;
        
        synchronized (this)
        {
            while(!requestCompleted)
				CommonUtils.waitOn(this);
        }
    }
}
