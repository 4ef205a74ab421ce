/*
 * Parses an integration's configuration: an optional URL, four feature flags, and four lists. The
 * lists are scoping fields, dynamic fields for the default list and for the details view, and
 * RequestCycleI entries, each built through ResourceFactory from its own key.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegrationConfigData extends AbstractResource.AbstractSubResource {

    @Nullable public final String url;
    public final boolean enablePlanner;
    public final boolean enableSwap;
    public final boolean shoppingCart;
    public final boolean enablefulltimerangesearch;
    @NonNull public final List<ScopingFields> scopingFields;
    @NonNull
    public final List<DynamicFields> DefaultList;
    @NonNull
    public final List<DynamicFields> DetailsView;
    @NonNull
    public final List<RequestCycleI> client_int;

    public IntegrationConfigData(final JSONObject json) throws JSONException
    {
        super(json);

        // url has an explicit null fallback, so a missing key leaves it null. The flags use
        // optBoolean and default to false.
        this.url = json.optString("url", null);
        this.enablePlanner = json.optBoolean("enablePlanner");
        this.enableSwap = json.optBoolean("enableSwap");
        this.shoppingCart = json.optBoolean("shoppingCart");
        this.enablefulltimerangesearch = json.optBoolean("enablefulltimerangesearch");

        this.scopingFields = ResourceFactory.createResourcesListFromJSON(ScopingFields.class, json, "scopingFields");
        // DefaultList and DetailsView both hold DynamicFields but come from different keys, so the
        // two views are configured separately.
        this.DefaultList = ResourceFactory.createResourcesListFromJSON(DynamicFields.class, json, "DefaultList");
        this.DetailsView = ResourceFactory.createResourcesListFromJSON(DynamicFields.class, json, "DetailsView");
        this.client_int = ResourceFactory.createResourcesListFromJSON(RequestCycleI.class, json, "client_int");

    }
}
