/*
 * Carries the sign-in fields as POST edit params for a Session resource. The constructor fills all
 * five params: the three ids may be null, and the password value is stored exactly as given.
 * fillListWithRequestEditParams hands the params to the base class in the listed order, and
 * getAuthenticationType declares TOKEN for this request.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/** Signs in: the password travels as its MD5 hash */
public class SessionPostRequestParamSet extends AbstractPostRequestParamSet<Session> {

    public final HTTPRequestEditIntegerParam school_group_id = new HTTPRequestEditIntegerParam("school_group_id");
    public final HTTPRequestEditIntegerParam school_id = new HTTPRequestEditIntegerParam("school_id");
    public final HTTPRequestEditIntegerParam school_persona_id = new HTTPRequestEditIntegerParam("school_persona_id");
    public final HTTPRequestEditStringParam email = new HTTPRequestEditStringParam("email");
    public final HTTPRequestEditStringParam password = new HTTPRequestEditStringParam("password");

    /**
     * No hashing happens here: passwordMD5 goes into the password param unchanged, so the caller
     * must hash it first. Null ids are passed to setValue as given.
     */
    public SessionPostRequestParamSet(@Nullable Integer schoolGroupId, @Nullable Integer schoolId, @Nullable Integer schoolPersonaId, String email, String passwordMD5) {
        this.school_group_id.setValue(schoolGroupId);
        this.school_id.setValue(schoolId);
        this.school_persona_id.setValue(schoolPersonaId);
        this.email.setValue(email);
        this.password.setValue(passwordMD5);
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(school_group_id);
        list.add(school_id);
        list.add(school_persona_id);
        list.add(email);
        list.add(password);
    }

    /**
     * Sign-in declares TOKEN as the authentication it needs, the one override besides the param
     * list.
     */
    @Override
    public AbstractHTTPRequestParamSet.RequiredAuthenticationType getAuthenticationType() {
        return AbstractHTTPRequestParamSet.RequiredAuthenticationType.TOKEN;
    }
}
