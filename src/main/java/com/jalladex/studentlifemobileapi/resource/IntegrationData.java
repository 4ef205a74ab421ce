/*
 * Describes an external integration as parsed from JSON: how users authenticate, which kinds of
 * data it supplies, the prompt texts shown in the app, an image URL, and two lists, client_auth
 * and extra_data, built through ResourceFactory. All fields are final and set once in the
 * constructor; isNoAuth is the only derived check.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationExtraData;
import com.jalladex.studentlifemobileapi.resource.subresource.RequestCycleA;
import com.jalladex.utils.CommonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegrationData extends AbstractResource {
    
    /**
     * Values expected in auth_method; the only one read by code here is AUTH_METHOD_NO_AUTH, in
     * isNoAuth.
     */
    public static final int AUTH_METHOD_NO_AUTH = 0;
    public static final int AUTH_METHOD_CLIENT_SIDE = 1;
    public static final int AUTH_METHOD_SERVER_SIDE = 2;
    
    public final int id;
    
    public final String integration_short_name;
    public final int auth_method;
    public final boolean allow_registration;
    public final boolean allow_app_auth;
    public final boolean has_user_data;
    public final boolean has_course_data;
    public final boolean has_user_event_data;
    public final boolean has_financial_data;
    public final boolean has_grades_data;
    public final boolean has_roster_data;
    public final boolean has_discussion_data;
    public final boolean has_announcement_data;
    public final boolean has_quiz_data;
    public final String app_credential_prompt_text;
    public final String app_username_prompt;
    public final String app_add_account_prompt_text;
    public final String app_sync_prompt_text;
    public final String img_url;
    
    @NonNull
    public final List<RequestCycleA> client_auth;
    
    @NonNull
    public final List<IntegrationExtraData> extra_data;
    
    /**
     * Constructor used to parse a {@link IntegrationData} from a {@link JSONObject}.
     *
     * @param fullJson the {@link JSONObject} from which to create the {@link IntegrationData}
     * @throws JSONException if the JSON parsing couldn't be done
     */
    public IntegrationData(JSONObject fullJson) throws JSONException {
        super(fullJson);
        
        id = fullJson.getInt("id");
        
        integration_short_name = fullJson.getString("integration_short_name");
        auth_method = fullJson.getInt("auth_method");
        allow_registration = fullJson.getBoolean("allow_registration");
        allow_app_auth = fullJson.getBoolean("allow_app_auth");
        has_user_data = fullJson.getBoolean("has_user_data");
        has_course_data = fullJson.getBoolean("has_course_data");
        has_user_event_data = fullJson.getBoolean("has_user_event_data");
        // Unlike the three has_ flags above, which make getBoolean throw JSONException when
        // absent, these six go through getBooleanOrDefault with false as the default, so a payload
        // lacking them reads that kind of data as unavailable.
        has_financial_data = CommonUtils.getBooleanOrDefault(fullJson, "has_financial_data", false);
        has_grades_data = CommonUtils.getBooleanOrDefault(fullJson, "has_grades_data", false);
        has_roster_data = CommonUtils.getBooleanOrDefault(fullJson, "has_roster_data", false);
        has_discussion_data = CommonUtils.getBooleanOrDefault(fullJson, "has_discussion_data", false);
        has_announcement_data = CommonUtils.getBooleanOrDefault(fullJson, "has_announcement_data", false);
        has_quiz_data = CommonUtils.getBooleanOrDefault(fullJson, "has_quiz_data", false);
        // Every prompt text and img_url is required; a missing key makes getString throw
        // JSONException and the whole object fails to parse.
        app_credential_prompt_text = fullJson.getString("app_credential_prompt_text");
        app_username_prompt = fullJson.getString("app_username_prompt");
        app_add_account_prompt_text = fullJson.getString("app_add_account_prompt_text");
        app_sync_prompt_text = fullJson.getString("app_sync_prompt_text");
        img_url = fullJson.getString("img_url");
        
        // Both fields are declared @NonNull, so readers are not expected to check them for null.
        client_auth = ResourceFactory.createResourcesListFromJSON(RequestCycleA.class, fullJson, "client_auth");
        extra_data = ResourceFactory.createResourcesListFromJSON(IntegrationExtraData.class, fullJson, "extra_data");
    }
    
    /**
     * True only when auth_method is exactly 0; for example a value of 2 (server side) or any
     * unknown number gives false.
     */
    public boolean isNoAuth() {
        return auth_method == AUTH_METHOD_NO_AUTH;
    }
    
}
