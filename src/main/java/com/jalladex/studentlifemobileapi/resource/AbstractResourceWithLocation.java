/*
 * Base for resources with a place described by location, room and address getters, plus a static
 * helper that joins them into one display string.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import com.jalladex.utils.CommonUtils;

import org.json.JSONObject;

public abstract class AbstractResourceWithLocation extends AbstractResource {
    
	AbstractResourceWithLocation() {
		super();
    }

    AbstractResourceWithLocation(JSONObject json){
    	super(json);
    }
    
	@Nullable public abstract String getAddress();
    @Nullable public abstract String getLocation();
    @Nullable public abstract String getRoom();

    /**
     * Empty parts are skipped; location and room are joined with " - ", and the address goes on a
     * new line. Example: location "Hall A", room "101" and no address give "Hall A - 101"; only an
     * address gives just the address; a null resource gives "".
     */
    public static String getLocationString(@Nullable AbstractResourceWithLocation resource){
    	if(resource == null){
    		return "";
    	}else{
			boolean separatorNeeded = false;
	    	StringBuilder sb = new StringBuilder();
	    	if(!CommonUtils.isEmpty(resource.getLocation())){
	    		sb.append(resource.getLocation());
	    		separatorNeeded = true;
	    	}
	    	if(!CommonUtils.isEmpty(resource.getRoom())){
	    		if(separatorNeeded) sb.append(" - ");
	    		sb.append(resource.getRoom());
	    		separatorNeeded = true;
	    	}
	    	if(!CommonUtils.isEmpty(resource.getAddress())){
	    		if(separatorNeeded) sb.append("\n");
	    		sb.append(resource.getAddress());
	    	}
	    	return sb.toString();
    	}
    }
}
