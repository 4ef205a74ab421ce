/*
 * Holds the parameters of a PUT request for one Store by int id. Its two integer edit params, fav
 * and like, are set by callers on the public fields and appended in that order by
 * fillListWithRequestEditParams.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;

import java.util.List;

public class StorePutRequestParamSet extends AbstractPutByIntIdRequestParamSet<Store> {

    public final @NonNull HTTPRequestEditIntegerParam fav = new HTTPRequestEditIntegerParam("fav");
    public final @NonNull HTTPRequestEditIntegerParam like = new HTTPRequestEditIntegerParam("like");

    /**
     * The store id goes to the base constructor; no path params are added here.
     */
    public StorePutRequestParamSet(int storeId) {
        super(storeId);
    }

    @Override
    protected void fillListWithRequestEditParams(final @NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(fav);
        list.add(like);
    }

}
