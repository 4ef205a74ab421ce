/*
 * Holds the fields of a user registration POST as public params that callers fill before sending.
 * fillListWithRequestEditParams passes all eleven params to the list the base class supplies.
 * getAuthenticationType asks for token authentication.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/** Registers a user (no session yet) */
public class UserPostRequestParamSet extends AbstractPostRequestParamSet<User> {

    /**
     * The params are final, so callers fill them through setValue instead of replacing them. The
     * param objects themselves are what the fill method lists.
     */
    public final HTTPRequestEditIntegerParam school_id = new HTTPRequestEditIntegerParam("school_id");
    public final HTTPRequestEditIntegerParam school_persona_id = new HTTPRequestEditIntegerParam("school_persona_id");
    public final HTTPRequestEditIntegerParam type = new HTTPRequestEditIntegerParam("type");
    public final HTTPRequestEditStringParam firstname = new HTTPRequestEditStringParam("firstname");
    public final HTTPRequestEditStringParam lastname = new HTTPRequestEditStringParam("lastname");
    public final HTTPRequestEditStringParam email = new HTTPRequestEditStringParam("email");
    public final HTTPRequestEditStringParam phone_number = new HTTPRequestEditStringParam("phone_number");
    public final HTTPRequestEditStringParam password = new HTTPRequestEditStringParam("password");
    public final HTTPRequestEditIntegerParam integration_data_id = new HTTPRequestEditIntegerParam("integration_data_id");
    public final HTTPRequestEditStringParam account_username = new HTTPRequestEditStringParam("account_username");
    public final HTTPRequestEditStringParam account_password = new HTTPRequestEditStringParam("account_password");

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(school_id);
        list.add(school_persona_id);
        list.add(type);
        list.add(firstname);
        list.add(lastname);
        list.add(email);
        list.add(phone_number);
        list.add(password);
        list.add(integration_data_id);
        list.add(account_username);
        list.add(account_password);
    }

    /**
     * Overrides the base class's authentication type with TOKEN for this request.
     */
    @Override
    public AbstractHTTPRequestParamSet.RequiredAuthenticationType getAuthenticationType() {
        return AbstractHTTPRequestParamSet.RequiredAuthenticationType.TOKEN;
    }
}
