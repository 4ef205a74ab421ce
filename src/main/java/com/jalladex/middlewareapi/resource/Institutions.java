/*
 * Pulls the nested "institution" object out of a response into an institution code and
 * description. It extends AbstractResource directly rather than AbstractMWResource, so the JSON
 * helpers of the latter are not inherited.
 */
package com.jalladex.middlewareapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONObject;

public class Institutions extends AbstractResource {
    public final String institution;
    public final String institutionDescr;

    private Institutions(@NonNull final JSONObject jsonObject) {
        super(jsonObject);
        institution = jsonObject.optString("institution", null);
        institutionDescr = jsonObject.optString("institutionDescr", null);
    }

    @Nullable
    public static Institutions parse(@Nullable final JSONObject jsonObject) {
        if (jsonObject == null)
            return null;

        // The outer key and the inner field share the name "institution"; a missing or non-object
        // value gives null.
        final JSONObject studentObject = jsonObject.optJSONObject("institution");
        if (   studentObject != null) {
            return new Institutions(studentObject);
        } else {
            return null;
        }
    }
}
