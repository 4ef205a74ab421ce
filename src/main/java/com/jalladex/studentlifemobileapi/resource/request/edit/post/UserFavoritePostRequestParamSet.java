/*
 * Builds a bulk POST body that adds favorites. The constructor turns each (type, id) pair into its
 * own entry param set and hands it to the bulk parent through addParamSet. Each entry then reports
 * its obj_type and obj_id params when the request collects them.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.utils.tuple.NonNullPair;

import java.util.List;

/** Adds favorites: a JSON array of {obj_type, obj_id}; the answer is the array of created favorites */
public class UserFavoritePostRequestParamSet extends AbstractBulkPostRequestParamSet<UserFavorite> {

    /**
     * Entries follow the list's order. An empty list adds no entry, and a duplicate pair adds a
     * second, identical entry.
     */
    public UserFavoritePostRequestParamSet(@NonNull List<NonNullPair<Integer, Integer>> objectTypeAndIdPairs) {
        for (NonNullPair<Integer, Integer> pair : objectTypeAndIdPairs) {
            // The pair's first element becomes obj_type and its second becomes obj_id.
            addParamSet(new UserFavoriteEntryPostRequestParamSet(pair.getFirst(), pair.getSecond()));
        }
    }

    private final static class UserFavoriteEntryPostRequestParamSet extends AbstractPostRequestParamSet<UserFavorite> {

        private final HTTPRequestEditIntegerParam obj_type = new HTTPRequestEditIntegerParam("obj_type");
        private final HTTPRequestEditIntegerParam obj_id = new HTTPRequestEditIntegerParam("obj_id");

        UserFavoriteEntryPostRequestParamSet(int objType, int objId) {
            obj_type.setValue(objType);
            obj_id.setValue(objId);
        }

        @Override
        protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
            list.add(obj_type);
            list.add(obj_id);
        }
    }
}
