/*
 * Turns each object in a response's "InstructionModeList" array into an instance holding its Mode
 * and Descr text.
 */
package com.jalladex.middlewareapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.json.JSONObject;

public class InstructionModes extends AbstractMWResource {
    public final String Mode;
    public final String Descr;

    static {
        try {
            // One instance is built from an empty object during class initialization; exceptions
            // are printed only.
            new InstructionModes(new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public InstructionModes(@NonNull final JSONObject jsonObject) {
        super(jsonObject);
        Mode = jsonObject.optString("Mode", null);
        Descr = jsonObject.optString("Descr", null);
    }

    @Nullable
    public static List<InstructionModes> parse(@Nullable final JSONObject jsonObject) {
        if (jsonObject == null)
            return null;
        // Null for a null response, a missing or non-array list, or an empty one.
        return parse(jsonObject.optJSONArray("InstructionModeList"), InstructionModes.class);
    }
}
