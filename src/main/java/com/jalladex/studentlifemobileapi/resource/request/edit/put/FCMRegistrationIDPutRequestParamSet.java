/*
 * Holds the parameters of a PUT request for an FCM registration id. The registration id string
 * goes in as a path param, while the school id and an activation flag are integer edit params. The
 * constructor also sets the inherited nsRequest flag from whether a school id was given.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.FCMRegistrationID;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathStringParam;

import java.util.List;

public class FCMRegistrationIDPutRequestParamSet extends AbstractPutRequestParamSet<FCMRegistrationID> {

    /**
     * Path param created without a name; its value is the registrationId passed to the
     * constructor.
     */
    public final @NonNull HTTPRequestPathStringParam gcm_reg_id = new HTTPRequestPathStringParam();

    public final @NonNull HTTPRequestEditIntegerParam school_id;
    public final @NonNull HTTPRequestEditIntegerParam is_activated;

    public FCMRegistrationIDPutRequestParamSet(final @Nullable Integer schoolId, final String registrationId) {
        gcm_reg_id.setValue(registrationId);

        school_id = new HTTPRequestEditIntegerParam("school_id");
        // Unlike is_activated, school_id is filled at construction, and a null schoolId is handed
        // to setValue as is.
        school_id.setValue(schoolId);

        is_activated = new HTTPRequestEditIntegerParam("is_activated");

        // nsRequest is true only when schoolId is non-null. For example, new
        // FCMRegistrationIDPutRequestParamSet(null, regId) leaves it false.
        nsRequest = schoolId != null;
    }

    @Override
    protected void fillListWithRequestEditParams(final @NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(school_id);
        list.add(is_activated);
    }

    @Override
    protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> list) {
        list.add(gcm_reg_id);
    }

}
