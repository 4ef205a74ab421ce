/*
 * Prepares a SocialGroup creation post from four integer edit parameters: course_id, store_id,
 * group_type and auto_join. The constructor creates them empty, and callers fill them through the
 * public fields. All four are added to the edit list in that order, and no path parameters are
 * contributed.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

public class SocialGroupPostRequestParamSet extends AbstractPostRequestParamSet<SocialGroup> {

    public final HTTPRequestEditIntegerParam course_id;
    public final HTTPRequestEditIntegerParam store_id;
    public final HTTPRequestEditIntegerParam group_type;
    public final HTTPRequestEditIntegerParam auto_join;


    /**
     * No values are set here, so sending without assigning any leaves every parameter unset.
     */
    public SocialGroupPostRequestParamSet() {
        //for creation
        course_id = new HTTPRequestEditIntegerParam("course_id");
        store_id = new HTTPRequestEditIntegerParam("store_id");
        group_type = new HTTPRequestEditIntegerParam("group_type");
        auto_join = new HTTPRequestEditIntegerParam("auto_join");

    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // Adds all four unconditionally, so the list always gains four entries from this method.
        list.add(course_id);
        list.add(store_id);
        list.add(group_type);
        list.add(auto_join);
    }

    /**
     * Empty override: this class adds nothing to the path parameter list.
     */
    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
    }
}
