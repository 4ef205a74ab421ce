/*
 * Sends a PUT that reorders UserFavorite entries. Instead of named edit params, the request body
 * is the caller's list of ids serialised as a JSON array in list order. The class therefore
 * overrides getRequestBody and adds nothing to the edit-param list.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import okhttp3.RequestBody;

import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;

import java.util.List;

import org.json.JSONArray;

public class UserFavoritePutRequestParamSet extends AbstractPutRequestParamSet<UserFavorite> {

    /**
     * Stored as given, with no copy made here, so changes the caller makes to the list before the
     * body is built show up in it.
     */
    public final @NonNull List<Integer> orderedIdsList;

    public UserFavoritePutRequestParamSet(final @NonNull List<Integer> orderedIdsList) {
        this.orderedIdsList = orderedIdsList;
    }

    @Override
    protected void fillListWithRequestEditParams(final @NonNull List<AbstractHTTPRequestEditParam<?>> list) {

    }

    // The body is the ordered list of favorite ids as a JSON array.
    @Override
    public RequestBody getRequestBody() {
        // MEDIA_TYPE_JSON is inherited, and the JSON string is rebuilt from orderedIdsList on each
        // call.
        return RequestBody.create(MEDIA_TYPE_JSON, createFavoritesReorderRequestBody());
    }

    /**
     * Builds the JSON array text. For example, ids [3, 1, 2] give the string [3,1,2], and an empty
     * list gives [].
     */
    private @NonNull String createFavoritesReorderRequestBody() {
        final JSONArray ids = new JSONArray();
        for (final Integer id : orderedIdsList) {
            ids.put(id);
        }
        return ids.toString();
    }

}
