/*
 * Records one attendance entry parsed from JSON and exposes it through AttendanceEntryInterface.
 * The entry holds check-in and check-out times, the user's rating and feedback, and the related
 * object. The nested enum maps numeric type ids to a path string for each kind of attended
 * activity and is looked up with getById. The constructor stores attendance_type as a raw string
 * and does not consult the enum.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.subresource.UALRelatedObj;

import org.json.JSONException;
import org.json.JSONObject;

public class UnifiedAttendanceLog extends AbstractResource implements AttendanceEntryInterface
{
    public static enum UnifiedAttendanceLogType
    {
        ATTENDANCE_ACTIVITY_TYPE_CAMPUS_EVENT           (1, "event"),
        ATTENDANCE_ACTIVITY_TYPE_USER_EVENT             (2, "user_event"),
        ATTENDANCE_ACTIVITY_TYPE_SERVICE_PROVIDER       (3, "campus_service_provider");
        
        public final int    id;
        public final @NonNull String resourcePath;
        
        UnifiedAttendanceLogType(final int id, final @NonNull String resourcePath)
        {
            this.id           = id;
            this.resourcePath = resourcePath;
        }
        
        /**
         * Scans values() in order. It returns null for a null id and for any id that matches no
         * constant. Example: getById(3) returns ATTENDANCE_ACTIVITY_TYPE_SERVICE_PROVIDER, and
         * getById(4) returns null. The comparison unboxes id, which cannot throw because null was
         * returned first.
         */
        public static @Nullable UnifiedAttendanceLogType getById(final @Nullable Integer id)
        {
            if (id == null) {
                return null;
            }
            
            for (final UnifiedAttendanceLogType val : values()) {
                if (val.id == id) {
                    return val;
                }
            }
            
            return null;
        }
    }
    
    public final @NonNull String        attendance_type;
    /**
     * Epoch values are kept as int and widened to long by the getters.
     */
    public final                int     checkin_epoch, checkout_epoch;
    public final                int     user_rating_percent;
    public final @NonNull String        user_feedback_text;
    public final @NonNull UALRelatedObj related_obj;
    
    public UnifiedAttendanceLog(final JSONObject jsonObj) throws JSONException
    {
        super(jsonObj);
        
        attendance_type     = jsonObj.getString("attendance_type");
        checkin_epoch       = jsonObj.getInt("checkin_epoch");
        checkout_epoch      = jsonObj.getInt("checkout_epoch");
        user_rating_percent = jsonObj.getInt("user_rating_percent");
        user_feedback_text  = jsonObj.getString("user_feedback_text");
        related_obj         = new UALRelatedObj(jsonObj.getJSONObject("related_obj"));
    }
    
    @Override
    public long getCheckinTimeEpoch()
    {
        return checkin_epoch;
    }
    
    @Override
    public long getCheckoutTimeEpoch()
    {
        return checkout_epoch;
    }
    
    @Override
    public @Nullable String getTitle()
    {
        // Passes related_obj.title through unchanged, so the result is null whenever that title
        // is.
        return related_obj.title;
    }
    
    @Override
    public int getUserFeedbackRatingPercent()
    {
        return user_rating_percent;
    }
    
    @Override
    public String getUserFeedbackText()
    {
        return user_feedback_text;
    }
    
}
