/*
 * Holds the single edit param of a PUT request for one SocialPostCategory, an integer
 * receive_notification value. The category's int id is passed to the base class, and
 * fillListWithRequestEditParams hands that one param to the base class's list.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;

import java.util.List;

public class SocialPostCategoryPutRequestParamSet extends AbstractPutByIntIdRequestParamSet<SocialPostCategory> {

    public final @NonNull HTTPRequestEditIntegerParam receive_notification = new HTTPRequestEditIntegerParam("receive_notification");

    public SocialPostCategoryPutRequestParamSet(final int socialPostCategoryId) {
        super(socialPostCategoryId);
    }

    @Override
    protected void fillListWithRequestEditParams(final @NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // The only edit param this set exposes.
        list.add(receive_notification);
    }

}
