/*
 * Converts each object in a response's "SubjectList" array into an instance with its subject code,
 * subject description and institution as text, absent keys staying null.
 */
package com.jalladex.middlewareapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.json.JSONObject;

public class ClassSubjects extends AbstractMWResource {
    public final String Subject;
    public final String SubjectDescr;
    public final String Institution;

    static {
        try {
            // Creates one instance from an empty object as the class initializes; exceptions are
            // printed and ignored.
            new ClassSubjects(new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ClassSubjects(@NonNull final JSONObject jsonObject) {
        super(jsonObject);
        Subject = jsonObject.optString("Subject", null);
        SubjectDescr = jsonObject.optString("SubjectDescr", null);
        Institution = jsonObject.optString("Institution", null);
    }

    @Nullable
    public static List<ClassSubjects> parse(@Nullable final JSONObject jsonObject) {
        if (jsonObject == null)
            return null;
        // Null response, missing list and empty list all come back as null.
        return parse(jsonObject.optJSONArray("SubjectList"), ClassSubjects.class);
    }
}
