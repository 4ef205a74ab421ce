/*
 * Builds the parameters for posting an FCMRegistrationID. The constructor fills registration_id
 * and school_id from its arguments and leaves the other four parameters empty for the caller. It
 * also sets the inherited nsRequest flag according to whether a school id was given. All six edit
 * parameters are listed in a fixed order, and no path parameters are added.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.FCMRegistrationID;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

public class FCMRegistrationIDPostRequestParamSet extends AbstractPostRequestParamSet<FCMRegistrationID> {

    public final HTTPRequestEditStringParam registration_id;
    public final HTTPRequestEditIntegerParam school_id;
    public final HTTPRequestEditIntegerParam is_activated;
    public final HTTPRequestEditIntegerParam is_dev_phone;
    public final HTTPRequestEditStringParam os_ver;
    public final HTTPRequestEditStringParam device_model;

    /**
     * schoolID may be null. It is handed to the school_id parameter as is, and it also decides
     * nsRequest.
     */
    public FCMRegistrationIDPostRequestParamSet(@Nullable Integer schoolID, String registrationID) {
        this.registration_id = new HTTPRequestEditStringParam("registration_id");
        this.registration_id.setValue(registrationID);

        this.school_id = new HTTPRequestEditIntegerParam("school_id");
        this.school_id.setValue(schoolID);

        // These four start empty; callers set them through the public fields before sending.
        this.is_activated = new HTTPRequestEditIntegerParam("is_activated");
        this.is_dev_phone = new HTTPRequestEditIntegerParam("is_dev_phone");

        this.os_ver = new HTTPRequestEditStringParam("os_ver");
        this.device_model = new HTTPRequestEditStringParam("device_model");

        // The flag is true only for a non-null schoolID. For example, (5, id) sets it true, while
        // (null, id) sets it false. The flag is declared by a superclass, which is where it takes
        // effect.
        nsRequest = schoolID != null;
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // Adds all six parameters in declaration order, including those the caller left unset.
        list.add(this.registration_id);
        list.add(this.school_id);
        list.add(this.is_activated);
        list.add(this.is_dev_phone);
        list.add(this.os_ver);
        list.add(this.device_model);
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
    }

}
