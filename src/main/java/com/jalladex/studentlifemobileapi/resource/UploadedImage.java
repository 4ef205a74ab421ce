/*
 * Holds the full and thumbnail URLs of an uploaded image. It is built either directly from two
 * strings or from a JSON object in which both keys are required.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadedImage extends AbstractResource
{
    public final String image_url;
    public final String image_thumb_url;
    
    /**
     * Makes no super call, so AbstractResource's no-argument constructor runs instead of its JSON
     * one.
     */
    public UploadedImage(final @NonNull String image_url, final @NonNull String image_thumb_url)
    {
        this.image_url       = image_url;
        this.image_thumb_url = image_thumb_url;
    }
    
    public UploadedImage(final JSONObject jsonObj) throws JSONException
    {
        super(jsonObj);
        
        image_url       = jsonObj.getString("image_url");
        image_thumb_url = jsonObj.getString("image_thumb_url");
    }
}
