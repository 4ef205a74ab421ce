package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.subresource.CampusGuideTile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A favorite pointing at obj_id, whose kind is given by obj_type.
 */
public class UserFavorite extends AbstractResource
{
	public static final int TYPE_CAMPUS_GUIDE_TILE = 1;
	public static final int TYPE_CAMPUS_LINK = 2;
	
	public final @Nullable Integer id;
	public final int obj_id;
	public final int obj_type;
	
	/**
	 * Do not use this for new code! Use `getObjAsCampusLink()` instead.
	 */
	@Deprecated public final @Nullable Object obj_data; // can be null for example in case of favorite created with id locally and not from server.
	
	/**
	 * Used for local favorite that request to add to favorite or remove from favorites (and it wasn't yet created serverly).
	 */
	public UserFavorite(int obj_id)
	{
		// A null id marks a favorite not yet saved on the server. obj_type 0 matches no TYPE_
		// constant, so getObjAsCampusLink returns null for it.
		id = null;
		this.obj_id = obj_id;
		obj_type = 0;
		obj_data = null;
	}
	
    public UserFavorite(JSONObject sourceJson) throws JSONException
    {
    	super(sourceJson);
    	// isNull is true for both a missing key and a JSON null, so either gives a null id.
    	this.id = sourceJson.isNull("id") ? null : sourceJson.getInt("id"); // can be null for example in case of favorite created locally and not from server.
        this.obj_id = sourceJson.getInt("obj_id");
        this.obj_type = sourceJson.getInt("obj_type");
        // Stored raw, usually as a JSONObject, and turned into a link only on demand. A missing
        // key throws here.
        this.obj_data = sourceJson.get("obj_data");
    }
    
    /**
     * Use this to get the obj_data as a CampusLink.
     */
    public @Nullable CampusLink getObjAsCampusLink()
    {
    	if (this.obj_data == null)
    	{
    		return null;
    	}
    	
    	// Objects that are already built are used as they are.
    	if (this.obj_data instanceof CampusLink)
    	{
    		return (CampusLink)this.obj_data;
    	}
    	
    	if (this.obj_data instanceof CampusGuideTile)
    	{
    		return ((CampusGuideTile)this.obj_data).getSingleCampusLinkFromExtraInfo();
    	}

    	// A JSONObject is read according to obj_type. Any failure is printed and gives null
    	// instead of throwing, and unknown types also give null.
    	if (this.obj_data instanceof JSONObject)
    	{
    		try
    		{
    			if (this.obj_type == TYPE_CAMPUS_LINK)
    			{
    				return new CampusLink((JSONObject) this.obj_data);
    			}
    			else if (this.obj_type == TYPE_CAMPUS_GUIDE_TILE)
    			{
    				return new CampusGuideTile((JSONObject) this.obj_data).getSingleCampusLinkFromExtraInfo();
    			}
    		}
    		catch (Throwable t)
    		{
    			t.printStackTrace();
    		}
    	}
 
    	return null;
    }
}
