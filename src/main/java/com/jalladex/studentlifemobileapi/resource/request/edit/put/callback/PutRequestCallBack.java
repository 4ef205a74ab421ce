/*
 * An empty subclass of AbstractRequestCallBack bound to a resource type R; it inherits all its
 * behaviour and declares no members of its own.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put.callback;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;

public class PutRequestCallBack<R extends AbstractResource> extends AbstractRequestCallBack<R> {}
