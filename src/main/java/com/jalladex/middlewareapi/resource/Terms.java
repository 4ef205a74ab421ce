/*
 * Builds one object per entry of a response's "TermList" array, holding term number, description,
 * institution and career as text, begin and end dates as epoch milliseconds, and an appointment
 * read from the same entry.
 */
package com.jalladex.middlewareapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.middlewareapi.resource.subresource.Appointment;

import java.util.List;

import org.json.JSONObject;

public class Terms extends AbstractMWResource {
    public final String TermNo;
    public final String TermDescr;
    public final String Institution;
    public final String AcadCareer;
    public final long TermBeginDate;
    public final long TermEndDate;
    public final Appointment appointment;

    static {
        try {
            // Creates a throwaway instance from an empty object at class load, where both dates
            // become 0; exceptions are printed.
            new Terms(new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Terms(@NonNull final JSONObject jsonObject) {
        super(jsonObject);
        TermNo = jsonObject.optString("TermNo", null);
        TermDescr = jsonObject.optString("TermDescr", null);
        Institution = jsonObject.optString("Institution", null);
        AcadCareer = jsonObject.optString("AcadCareer", null);
        // A missing or unrecognised date becomes 0, and "/Date(1600000000000)/" becomes
        // 1600000000000; a non-numeric millisecond part throws from this constructor, which the
        // base parse catches, ending the list at that entry.
        TermBeginDate = parseJsonDate(jsonObject.optString("TermBeginDate", null));
        TermEndDate = parseJsonDate(jsonObject.optString("TermEndDate", null));
        // Appointment.parse receives the whole term entry rather than a nested value.
        appointment = Appointment.parse(jsonObject);
    }

    @Nullable
    public static List<Terms> parse(@Nullable final JSONObject jsonObject) {
        if (jsonObject == null)
            return null;
        return parse(jsonObject.optJSONArray("TermList"), Terms.class);
    }
}
