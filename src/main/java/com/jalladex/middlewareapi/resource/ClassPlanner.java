/*
 * Reads a response's "PlannerList" array into one object per planned course, copying catalog
 * number, subject, course offer, course id, title and term fields as text.
 */
package com.jalladex.middlewareapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.json.JSONObject;

public class ClassPlanner extends AbstractMWResource {
    public final String catalogNo;
    public final String subject;
    public final String subjectDescr;
    public final String courseOfferNo;
    public final String courseId;
    public final String courseTitle;
    public final String termNo;
    public final String termShortDesc;

    static {
        try {
            // Constructs one throwaway instance from an empty object during class initialization;
            // failures are printed only.
            new ClassPlanner(new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ClassPlanner(@NonNull final JSONObject jsonObject) {
        super(jsonObject);
        // Every field is copied as text with a null fallback, so numeric JSON values arrive as
        // strings and absent keys as null.
        catalogNo = jsonObject.optString("catalogNo", null);
        subject = jsonObject.optString("subject", null);
        subjectDescr = jsonObject.optString("subjectDescr", null);
        courseOfferNo = jsonObject.optString("courseOfferNo", null);
        courseId = jsonObject.optString("courseId", null);
        courseTitle = jsonObject.optString("courseTitle", null);
        termNo = jsonObject.optString("termNo", null);
        termShortDesc = jsonObject.optString("termShortDesc", null);
    }

    @Nullable
    public static List<ClassPlanner> parse(@Nullable final JSONObject jsonObject) {
        if (jsonObject == null)
            return null;
        // Returns null for a null response, or when "PlannerList" is missing, not an array, or
        // empty.
        return parse(jsonObject.optJSONArray("PlannerList"), ClassPlanner.class);
    }


}
