/*
 * Wraps either an Event or a UserEvent behind one EventInterface. It chooses by the obj_type
 * string in the JSON and passes the same JSON object to the chosen constructor. Every getter
 * forwards to the wrapped object, or returns an empty string, 0 or false when obj_type matched
 * neither kind.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

public class UnifiedEvent extends AbstractResource implements EventInterface
{
    
    private static final String EVENT_OBJ_TYPE_EVENT      = "event";
    private static final String EVENT_OBJ_TYPE_USER_EVENT = "user_event";
    
    /**
     * Null when obj_type was unrecognised; each getter checks for that before delegating.
     */
    public final EventInterface eventObj;
    
    /**
     * obj_type is required, and getString throws if it is absent. No super(jsonObj) call is made,
     * so AbstractResource's no-argument constructor runs. Example: "user_event" builds a
     * UserEvent, while "club" leaves eventObj null.
     */
    public UnifiedEvent(final JSONObject jsonObj) throws JSONException
    {
        final String obj_type = jsonObj.getString("obj_type");
        
        if (EVENT_OBJ_TYPE_EVENT.equals(obj_type)) {
            this.eventObj = new Event(jsonObj);
        }
        else if (EVENT_OBJ_TYPE_USER_EVENT.equals(obj_type)) {
            this.eventObj = new UserEvent(jsonObj);
        }
        else {
            this.eventObj = null;
        }
    }
    
    /*
     * EventInterface
     */
    
    @Override
    public String getDescription()
    {
        if (this.eventObj == null) {
            return "";
        }
        return this.eventObj.getDescription();
    }
    
    @Override
    public int getId()
    {
        if (this.eventObj == null) {
            return 0;
        }
        return this.eventObj.getId();
    }
    
    @Override
    public long getStart()
    {
        if (this.eventObj == null) {
            return 0;
        }
        return this.eventObj.getStart();
    }
    
    @Override
    public String getThumbImageUrl()
    {
        if (this.eventObj == null) {
            return "";
        }
        return this.eventObj.getThumbImageUrl();
    }
    
    @Override
    public String getTitle()
    {
        if (this.eventObj == null) {
            return "";
        }
        return this.eventObj.getTitle();
    }
    
    @Override
    public boolean isAllDay()
    {
        if (this.eventObj == null) {
            return false;
        }
        return this.eventObj.isAllDay();
    }
}
