/*
 * Extracts the nested "status" object of a response into a response code and message pair.
 */
package com.jalladex.middlewareapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public class EnrollStatus extends AbstractMWResource {
    public final String responseCode;
    public final String responseMessage;

    /**
     * Private, so parse is the only way to obtain an instance.
     */
    private EnrollStatus(@NonNull final JSONObject jsonObject) {
        super(jsonObject);
        responseCode = jsonObject.optString("responseCode", null);
        responseMessage = jsonObject.optString("responseMessage", null);
    }

    @Nullable
    public static EnrollStatus parse(@Nullable final JSONObject jsonObject) {
        if (jsonObject == null)
            return null;

        // A missing or non-object "status" value gives null, the same as a null response.
        final JSONObject statusObject = jsonObject.optJSONObject("status");
        if (statusObject != null) {
            return new EnrollStatus(statusObject);
        } else {
            return null;
        }
    }
}
