package com.jalladex.studentlifemobileapi.resource.request.callback;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller.SLMAPIRequestResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends one result to several callbacks. The batch completes itself only after every child has
 * completed, so waiting on it waits for all of them.
 */
public class RequestBatchCallBack <R> extends AbstractRequestCallBack<R>
{
    private final List<AbstractRequestCallBack<R>> callbacksList = new ArrayList<>();

    /**
     * A null array and null entries are ignored. The list is fixed at construction.
     */
    public RequestBatchCallBack(AbstractRequestCallBack<R>... callBackList)
    {
        if (callBackList != null)
        {
            for (AbstractRequestCallBack<R> callBack : callBackList)
            {
                if (callBack != null)
                    this.callbacksList.add(callBack);
            }
        }
    }
    
    /**
     * Call <code>reinitRequestCompletedFlag</code> method of each args
     */
    public static <R> void callReinitRequestCompletedFlag(AbstractRequestCallBack<R>... callBackList)
    {
        if (callBackList != null)
        {
            for (AbstractRequestCallBack<R> callBack : callBackList)
            {
                if (callBack != null)
                    callBack.reinitRequestCompletedFlag();
            }
        }
    }

    /**
     * Transform args (<code>AbstractRequestCallBack</code>) into a <code>RequestBatchCallBack</code>
     * and complete it with the given result.
     */
    public static <R> void callRequestCompletedOnCallbacks(@NonNull final SLMAPIRequestResult<R> requestResult, AbstractRequestCallBack<R>... callBackList)
    {
        new RequestBatchCallBack<>(callBackList).requestCompleted(requestResult);  // creates a temporary RequestBatchCallBack that fires the result on all callbacks in the list
    }

    
	/**
	 * Final no-op: the SLMAPIRequestResult overload below is overridden and never delegates here.
	 */
	@Override
	protected final void requestResult(final R result)
	{
		// that is not called by this specific type of callback
	}
    
    @Override
	protected final void requestResult(@NonNull final SLMAPIRequestResult<R> requestResult)
	{
        for (AbstractRequestCallBack<R> callBack : callbacksList)
        {
            // Children complete in list order on the calling thread, and each child's waiters are
            // released before the next child runs.
            callBack.requestCompleted(requestResult);
        }
	}
}
