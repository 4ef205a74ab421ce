/*
 * Prepares the body for posting a DeviceIdentifier from two string edit parameters, os_ver and
 * device_model, which the caller fills after construction. It adds no path parameters. It reports
 * TOKEN as the authentication type the request requires.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.DeviceIdentifier;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

public class DeviceIdentifierPostRequestParamSet extends AbstractPostRequestParamSet<DeviceIdentifier> {


    /**
     * Both start empty; callers assign values through these public parameter objects before
     * sending.
     */
    public final HTTPRequestEditStringParam os_ver;
    public final HTTPRequestEditStringParam device_model;

    public DeviceIdentifierPostRequestParamSet() {
        //for creation
        os_ver = new HTTPRequestEditStringParam("os_ver");
        device_model = new HTTPRequestEditStringParam("device_model");

    }

    /**
     * Adds os_ver before device_model, whether or not either one was set.
     */
    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {

        list.add(os_ver);
        list.add(device_model);

    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
    }

    /**
     * Overrides the base class's answer so this request reports TOKEN as its required
     * authentication type.
     */
    @Override
    public AbstractHTTPRequestParamSet.RequiredAuthenticationType getAuthenticationType() {
        return AbstractHTTPRequestParamSet.RequiredAuthenticationType.TOKEN;
    }

}
