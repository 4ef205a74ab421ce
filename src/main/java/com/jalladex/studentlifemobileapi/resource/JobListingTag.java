/*
 * Sub-resource with no fields; the constructor only hands the JSON to its parent.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

public class JobListingTag extends AbstractResource.AbstractSubResource {
    
    public JobListingTag(JSONObject fullJson) {
        super(fullJson);
    }
    
}
