/*
 * Holds metadata for a link: its target URL, type and parameters, and whether to open it in a
 * browser. It also holds lists of title, description, favicon and image sources, a list of action
 * entries, and an external id. ResourceFactory parses each list into typed entries from its own
 * key.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.utils.CommonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MetadataInformation extends AbstractResource.AbstractSubResource {

    public final String link_url;
    public final int    link_type;
    public final String link_params;
    public final boolean open_in_browser;
    public final List<MetadataInformationDataListEntry>   title_data_list;
    public final List<MetadataInformationDataListEntry>   description_data_list;
    public final List<MetadataInformationDataListEntry>   favicon_url_data_list;
    public final List<MetadataInformationDataListEntry>   image_url_data_list;
    public final List<MetadataInformationActionListEntry> action_list;
    @NonNull
    public final String external_id;

    public MetadataInformation(final JSONObject json) throws JSONException
    {
        super();

        // The link URL, type, params and open_in_browser are required. A missing key throws
        // JSONException before any list is built.
        link_url = json.getString("link_url");
        link_type = json.getInt("link_type");
        link_params = json.getString("link_params");

        open_in_browser = json.getBoolean("open_in_browser");

        // The four source lists share MetadataInformationDataListEntry, so each entry carries its
        // own type and source string.
        title_data_list = ResourceFactory.createResourcesListFromJSON(MetadataInformationDataListEntry.class, json, "title_data_list");

        description_data_list = ResourceFactory.createResourcesListFromJSON(MetadataInformationDataListEntry.class, json, "description_data_list");

        favicon_url_data_list = ResourceFactory.createResourcesListFromJSON(MetadataInformationDataListEntry.class, json, "favicon_url_data_list");

        image_url_data_list = ResourceFactory.createResourcesListFromJSON(MetadataInformationDataListEntry.class, json, "image_url_data_list");

        action_list = ResourceFactory.createResourcesListFromJSON(MetadataInformationActionListEntry.class, json, "action_list");

        // external_id is optional and defaults to the empty string.
        external_id = CommonUtils.getStringOrDefault(json, "external_id", "");
    }

}
