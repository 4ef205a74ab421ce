/*
 * Builds the parameters for posting a SchoolCourseSync for one academic account. The constructor
 * first passes the integrationDevEnv flag to the base class and fixes academic_account_id. It
 * creates the three password-related string parameters and auto_join_group empty for the caller to
 * fill. All five edit parameters are listed in a fixed order, no path parameters are added, and a
 * 200 status is expected on success.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SchoolCourseSync;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

public class SchoolCourseIntegrationSyncPostRequestParamSet extends AbstractPostRequestParamSet<SchoolCourseSync> {

    /**
     * Private and given its value only in the constructor, unlike the public parameters below that
     * callers assign.
     */
    private final HTTPRequestEditIntegerParam academic_account_id;
    public final HTTPRequestEditStringParam password_ciphertext;
    public final HTTPRequestEditStringParam account_password;
    public final HTTPRequestEditStringParam temp_password;
    public final HTTPRequestEditIntegerParam auto_join_group;

    public SchoolCourseIntegrationSyncPostRequestParamSet(boolean integrationDevEnv, int academicAccountID) {
        // Handled by the inherited setIntegrationDevEnv before any parameter is created.
        setIntegrationDevEnv(integrationDevEnv);

        academic_account_id = new HTTPRequestEditIntegerParam("academic_account_id");
        academic_account_id.setValue(academicAccountID);
        password_ciphertext = new HTTPRequestEditStringParam("password_ciphertext");
        account_password = new HTTPRequestEditStringParam("account_password");
        temp_password = new HTTPRequestEditStringParam("temp_password");
        auto_join_group = new HTTPRequestEditIntegerParam("auto_join_group");
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // All five are added whether or not the caller set them, with academic_account_id first.
        list.add(academic_account_id);
        list.add(password_ciphertext);
        list.add(account_password);
        list.add(temp_password);
        list.add(auto_join_group);
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
    }


    //expected response status
    @Override
    public int getExpectedHttpResponseCodeForSuccess() {
        // Overrides the base class's success code, so a 200 response counts as success.
        return 200;
    }
}
