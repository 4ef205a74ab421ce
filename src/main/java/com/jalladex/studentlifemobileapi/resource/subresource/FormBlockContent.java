/*
 * Holds one form block entry (id, rank, text and hint text) parsed strictly from JSON, plus a
 * comparator that orders entries by rank.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class FormBlockContent extends AbstractResource.AbstractSubResource {

    public final int id;
    public final int rank;
    public final String text;
    public final String hint_text;

    public FormBlockContent(final @NonNull JSONObject json) throws JSONException
    {
        super();

        // All four keys are required, so any missing one throws JSONException.
        id = json.getInt("id");
        rank = json.getInt("rank");
        text = json.getString("text");
        hint_text = json.getString("hint_text");
    }

    public static final Comparator<FormBlockContent> RANK_COMPARATOR = new Comparator<FormBlockContent>() {
        @Override public int compare(final FormBlockContent o1, final FormBlockContent o2) {

            if (o1 == o2) {
                return 0;
            }
            if (o1 == null) {
                return -1;
            }
            if (o2 == null) {
                return 1;
            }

            // A lower rank sorts first: ranks 2 and 5 give 2 - 5 = -3, so the rank-2 entry comes
            // first. Null entries sort before non-null ones.
            return o1.rank - o2.rank;
        }
    };
}
