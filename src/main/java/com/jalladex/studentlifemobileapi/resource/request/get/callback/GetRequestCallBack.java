package com.jalladex.studentlifemobileapi.resource.request.get.callback;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;

/**
 * Adds no members. It only fixes the callback type for GET resources.
 */
public class GetRequestCallBack<R extends AbstractResource> extends AbstractRequestCallBack<R> {
	//nothing special that is different from AbstractRequestCallBack for Get requests
}
