/*
 * Holds a course quiz's due, open and close times read from JSON.
 */
package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseQuiz extends AbstractResource {
    
    public final int  due_epoch_time;
    public final long open_epoch_time;   // -1 if not available
    public final long close_epoch_time;  // -1 if not available
    
    public CourseQuiz(final JSONObject json) throws JSONException {
        super(json);
        
        // due_epoch_time is required and read as an int. Open and close are optional and take the
        // -1 fallback passed here when absent.
        due_epoch_time   = json.getInt("due_epoch_time");
        open_epoch_time  = CommonUtils.getLongOrDefault(json, "open_epoch_time", -1L);
        close_epoch_time = CommonUtils.getLongOrDefault(json, "close_epoch_time", -1L);
        
    }
    
}
