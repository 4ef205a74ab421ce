/*
 * Represents one notification for the user, parsed from JSON given as text or as an object; the
 * text form is parsed first and then handed to the object constructor. The display text comes with
 * a string map built by CommonUtils and with metadata and image lists built by ResourceFactory.
 * Two epoch timestamps record when the content changed and when the notification was read.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.utils.CommonUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserNotification extends AbstractResource
{
	public final int id;
	public final int notification_type;
	public final int related_obj_id; // could be anything, context dependent
	public final int extra_obj_id; 
	public final @NonNull String display_text;
	public final @NonNull Map<String, String> display_text_data;
	public final @NonNull List<MetadataInformation> metadata;
	public final @NonNull List<WallImage> image_list;
	public final long content_updated_time_epoch;
	public final long read_at_epoch;

	/**
	 * Throws JSONException when the text is not a valid JSON object.
	 */
	public UserNotification(String sourceJson) throws JSONException
    {
        this(new JSONObject(sourceJson));
    }
    
    public UserNotification(JSONObject sourceJson) throws JSONException
    {
        super(sourceJson);
        // id, notification_type, related_obj_id, extra_obj_id, display_text and both timestamps
        // are required, so a missing key throws JSONException.
        this.id = sourceJson.getInt("id");
        this.notification_type = sourceJson.getInt("notification_type");
        this.related_obj_id = sourceJson.getInt("related_obj_id");
        this.extra_obj_id = sourceJson.getInt("extra_obj_id");
        this.display_text = sourceJson.getString("display_text");
        this.display_text_data = CommonUtils.getStringMap(sourceJson, "display_text_data");
        this.metadata = ResourceFactory.createResourcesListFromJSON(MetadataInformation.class, sourceJson, "metadata");
        this.image_list = ResourceFactory.createResourcesListFromJSON(WallImage.class, sourceJson, "image_list");
        this.content_updated_time_epoch = sourceJson.getLong("content_updated_time_epoch");
        this.read_at_epoch = sourceJson.getLong("read_at_epoch");
    }
}
