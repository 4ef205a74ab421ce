/*
 * Turns the "AcadCareers" array of a response into a list of objects, each holding one element's
 * Code and Descr text, with absent keys left null.
 */
package com.jalladex.middlewareapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.json.JSONObject;

public class AcadCareers extends AbstractMWResource {
    public final String Code;
    public final String Descr;

    static {
        // Builds and discards one instance from an empty object when the class loads; exceptions
        // are printed, not thrown.
        try {
            new AcadCareers(new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AcadCareers(@NonNull final JSONObject jsonObject) {
        super(jsonObject);
        Code = jsonObject.optString("Code", null);
        Descr = jsonObject.optString("Descr", null);
    }

    @Nullable
    public static List<AcadCareers> parse(@Nullable final JSONObject jsonObject) {
        if (jsonObject == null)
            return null;
        return parse(jsonObject.optJSONArray("AcadCareers"), AcadCareers.class);
    }
}
