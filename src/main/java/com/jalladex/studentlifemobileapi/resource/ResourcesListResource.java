/*
 * Holds a non-null list of resources and exposes it through the ListHolder interface and static
 * getList helpers. The helpers accept a possibly null holder or request callback; the callback
 * versions call waitAndGetResult before extracting the list.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.ListHolder;

import java.util.List;

public class ResourcesListResource<T extends AbstractResource> extends AbstractResource implements ListHolder<T> {
    
    @NonNull
    public final List<T> resourcesList;
    
    /**
     * Constructor.
     * 
     * @param resourceList the list of {@link AbstractResource}s held by this {@link ResourcesListResource}. Cannot be null.
     */
    public ResourcesListResource(@NonNull List<T> resourceList) {
        // Stores the caller's list itself, not a copy, so changes the caller makes later show
        // through resourcesList.
        this.resourcesList = resourceList;
    }
    
    /*
     * RAW LIST ACCESSORS
     */
    
    @Nullable
    public static <T extends AbstractResource> List<T> getList(@Nullable ResourcesListResource<T> listHolder) {
        return listHolder == null ? null : listHolder.resourcesList;
    }
    
    @Nullable
    public static <T extends AbstractResource> List<T> getList(@Nullable GetRequestCallBack<? extends ResourcesListResource<T>> callBack) {
        // Same as the two-argument form with a null default, so any missing result comes back as
        // null.
        return getList(callBack, null);
    }
    
    @Nullable
    public static <T extends AbstractResource> List<T> getList(@Nullable GetRequestCallBack<? extends ResourcesListResource<T>> callBack, @Nullable List<T> defaultValue) {
        if (callBack == null) {
            return defaultValue;
        }
        else {
            // The result of waitAndGetResult is unwrapped to its resource and then its list; when
            // that list is null, defaultValue is returned instead.
            SLMAPIWebServiceCaller.SLMAPIRequestResult<? extends ResourcesListResource<T>> requestResult = callBack.waitAndGetResult();
            List<T> list = getList(SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(requestResult));
            return list == null ? defaultValue : list;
        }
    }
    
    /*
     * LIST HOLDER IMPLEMENTATION
     */
    
    @NonNull
    @Override
    public List<T> getList() {
        return resourcesList;
    }
    
}
