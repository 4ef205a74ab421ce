/*
 * Carries one HTTP exchange's status code, body, headers and requested URL. It also holds the
 * status codes and exact body strings that callers compare against to classify failures, and a
 * helper that recognises the server's already-completed form-response error.
 */
package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SLMAPIHTTPRequestResponse {

    public static final int HTTP_STATUS_CODE_OK = 200;
    public static final int HTTP_STATUS_CODE_CREATED = 201;
    public static final int HTTP_STATUS_CODE_NO_CONTENT = 204;
    public static final int HTTP_STATUS_CODE_BAD_REQUEST = 400;
    public static final int HTTP_STATUS_CODE_UNAUTHORIZED = 401;
    public static final int HTTP_STATUS_CODE_FORBIDDEN = 403;
    public static final int HTTP_STATUS_CODE_NOT_FOUND = 404;
    public static final int HTTP_STATUS_CODE_CONFLICT = 409;
    public static final int HTTP_STATUS_CODE_SERVICE_UNAVAILABLE = 503;
    public static final int HTTP_STATUS_CODE_SERVER_ERROR = 504;
    /**
     * Negative values cannot clash with real HTTP statuses, so network and parsing failures can
     * travel in responseCode.
     */
    public static final int HTTP_STATUS_CODE_NETWORK = -1;
    public static final int HTTP_STATUS_CODE_PARSING = -2;

    /**
     * Bodies are compared with equals, so case and spacing must match exactly.
     */
    public static final String HTTP_MESSAGE_BODY_FORBIDDEN = "Forbidden";
    public static final String HTTP_MESSAGE_BODY_USER_VERIFY = "user_verify";
    public static final String HTTP_MESSAGE_BODY_ACCOUNT_DATA = "account_data";
    public static final String HTTP_MESSAGE_BODY_USERNAME = "username";
    public static final String HTTP_MESSAGE_BODY_USER_RESTRICTED = "user_restricted";

    public static final String HTTP_MESSAGE_BODY_ATTENDANCE_ALREADY_CHECKED_IN = "attend verification - checked in";
    public static final String HTTP_MESSAGE_BODY_ATTENDANCE_ALREADY_CHECKED_OUT = "attend verification - checked out";
    public static final String HTTP_MESSAGE_BODY_ATTENDANCE_QR_DISABLED = "attend verification - qr disabled";
    public static final String HTTP_MESSAGE_BODY_ATTENDANCE_LINK_DISABLED = "attend verification - deep link disabled";

    public static final String HTTP_MESSAGE_BODY_FORM_EXPIRED = "form_expired";
    public static final String HTTP_MESSAGE_BODY_FORM_RESPONSE_LIMIT_EXCEEDED = "form_response_limit_exceeded";
    public static final String HTTP_MESSAGE_BODY_FORM_VERSION_TOO_RECENT = "form_version_too_recent";

    public final int responseCode;
    @Nullable
    public final String responseBody;
    @Nullable
    public final String initialQueryURL;
    @NonNull
    public final Map<String, String> responseHeadersMap;

    public SLMAPIHTTPRequestResponse(int responseCode, @Nullable String responseBody) {
        // Shortcut with no URL and no headers; the headers map still ends up empty, not null.
        this(null, responseCode, null, responseBody);
    }


    public SLMAPIHTTPRequestResponse(@Nullable String initialQueryURL, int responseCode, @Nullable Map<String, String> responseHeadersMap, @Nullable String responseBody) {
        this.initialQueryURL = initialQueryURL;
        this.responseCode = responseCode;
        // An empty HashMap replaces null to keep the @NonNull promise, and a supplied map is
        // stored as given.
        this.responseHeadersMap = responseHeadersMap == null ? new HashMap<String, String>(): responseHeadersMap;
        this.responseBody = responseBody;
    }

    /**
     * Returns true only for a 400 whose JSON body holds errors.form_response_id containing
     * "Already completed.". Example: 400 with {"errors":{"form_response_id":["Already
     * completed."]}} gives true, while the same body with 409 gives false without parsing.
     */
    public static boolean isFormResponseAlreadyCompletedError(int rawHttpResponseCode, String responseBody) {
        if (rawHttpResponseCode == HTTP_STATUS_CODE_BAD_REQUEST) {
            try {
                JSONArray errorArray = new JSONObject(responseBody).getJSONObject("errors").getJSONArray("form_response_id");
                for (int i = 0; i < errorArray.length(); i++) {
                    if ("Already completed.".equals(errorArray.get(i))) {
                        return true;
                    }
                }
            } catch (Throwable t) {
                // A null or non-JSON body or a missing key throws above; the exception is printed
                // and the method returns false.
                t.printStackTrace();
            }
        }
        return false;
    }
}
