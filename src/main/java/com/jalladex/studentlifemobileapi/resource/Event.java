/*
 * Models a calendar event built either from JSON or from a few values supplied in code, and
 * answers the EventInterface and AttendanceEntryInterface getters from its fields. Besides the
 * event's own data, it carries the user's feedback rating, feedback text and check-in and
 * check-out times, with -1 meaning "not set". Three image getters each choose between the poster
 * images and the store logo in their own order of preference.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Event extends AbstractResourceWithLocation
                   implements EventInterface, AttendanceEntryInterface {
    
    public final int                                id;
    public final int                                store_id;
    @Nullable public final String                   store_name; // can be null
    @Deprecated @Nullable public final String       store_logo_url;
    public final boolean                            is_all_day;
    public final String                             title;
    public final String                             description;
    @Deprecated public final String                 poster_thumb_url;
    @Deprecated public final String                 poster_url;
    @NonNull public final List<MetadataInformation> metadata;
    public final long                               start;
    public final long                               end;
    public final String                             room_data;
    public final String                             location;
    /**
     * Unlike the other fields, this one is not final and may be null, so it can be reassigned
     * after construction.
     */
    @Nullable public MetadataInformation            virtual_location_metadata;
    public final double                             latitude;
    public final double                             longitude;
    public final int                                rating_scale_maximum;
    @Nullable
    public final String                             custom_basic_feedback_label;
    public final List<Integer>                      attend_verification_methods;
    @Nullable
    public final String                             address;
    
    public final int                                user_rating_percent;
    @Nullable
    public final String                             user_feedback_text;
    public final long                               check_in_time_epoch;
    public final long                               check_out_time_epoch;
    
    /**
     * Builds an event without JSON. Only id, title, description, poster thumbnail and the two
     * times come from the arguments; strings get empty values, coordinates 0 and the nullable
     * fields null. The rating and both check times are -1, matching the JSON constructor's
     * fallbacks.
     */
    public Event(final int id, final String poster_thumb_url, final String title, final String description, final long start, final long end) {
        this.id = id;
        this.store_id = 0;
        this.store_name = "";
        this.store_logo_url = "";
        this.is_all_day = false;
        this.title = title;
        this.description = description;
        this.poster_thumb_url = poster_thumb_url;
        this.poster_url = "";
        this.metadata = new ArrayList<>();
        this.start = start;
        this.end = end;
        this.room_data = "";
        this.location = "";
        this.latitude = 0;
        this.longitude = 0;
        this.rating_scale_maximum = 0;
        this.custom_basic_feedback_label = null;
        this.attend_verification_methods = null;
        this.address = null;
    
        this.user_rating_percent = -1;
        this.user_feedback_text = null;
        this.check_in_time_epoch = -1;
        this.check_out_time_epoch = -1;
    }
    
    public Event(final String api_result) throws JSONException {
        this(new JSONObject(api_result));
    }
    
    /**
     * Required keys (ids, title, description, poster URLs, times, room, location, coordinates,
     * rating scale) throw JSONException when missing. store_name, store_logo_url, address and
     * user_feedback_text may be null afterwards.
     */
    public Event(final JSONObject json) throws JSONException {
        super(json);
        
        id                = json.getInt("id");
        store_id          = json.getInt("store_id");
        store_name        = CommonUtils.getStringOrNull(json, "store_name");
        store_logo_url    = CommonUtils.getStringOrNull(json, "store_logo_url");
        is_all_day        = CommonUtils.getBooleanOrDefault(json, "is_all_day", false);
        title             = json.getString("title");
        description       = json.getString("description");
        poster_thumb_url  = json.getString("poster_thumb_url");
        poster_url        = json.getString("poster_url");
        metadata          = ResourceFactory.createResourcesListFromJSON(MetadataInformation.class, json, "metadata");
        // The times are read with getInt and stored in long fields, so their values are widened
        // but not rescaled.
        start             = json.getInt("start");
        end               = json.getInt("end");
        room_data         = json.getString("room_data");
        location          = json.getString("location");
        virtual_location_metadata = ResourceFactory.createResourceFromJSON(MetadataInformation.class, json, "virtual_location_metadata");
        latitude          = json.getDouble("latitude");
        longitude         = json.getDouble("longitude");
        rating_scale_maximum = json.getInt("rating_scale_maximum");
        custom_basic_feedback_label = CommonUtils.getStringOrDefault(json, "custom_basic_feedback_label", (String) null);
        attend_verification_methods = CommonUtils.getIntList(json, "attend_verification_methods");
        address           = CommonUtils.getStringOrNull(json, "address");
    
        // -1 is the fallback passed for the rating percent and both check times when their keys
        // are absent.
        user_rating_percent = CommonUtils.getIntOrDefault(json, "user_rating_percent", -1);
        user_feedback_text  = CommonUtils.getStringOrNull(json, "user_feedback_text");
        check_in_time_epoch = CommonUtils.getLongOrDefault(json, "check_in_time_epoch", -1L);
        check_out_time_epoch = CommonUtils.getLongOrDefault(json, "check_out_time_epoch", -1L);
    }
    
    @Override
    @Nullable
    public String getAddress() {
        return address;
    }
    
    @Override
    public long getCheckinTimeEpoch() {
        return check_in_time_epoch;
    }
    
    @Override
    public long getCheckoutTimeEpoch() {
        return check_out_time_epoch;
    }
    
    @Override
    public String getDescription() {
        return description;
    }
    
    /**
     * Prefers the store logo and falls back to the poster thumbnail. For example, when
     * CommonUtils.isEmpty reports store_logo_url empty and poster_thumb_url is "p.jpg", the result
     * is "p.jpg".
     */
    public String getHostThumbImageUrl() {
        if (CommonUtils.isEmpty(store_logo_url)) {
            return poster_thumb_url;
        }
        else {
            return store_logo_url;
        }
    }
    
    @Override
    public int getId() {
        return id;
    }
    
    /**
     * Uses the reverse preference: the full poster wins, and the store logo is used only when
     * poster_url is empty. The result can therefore be null, since store_logo_url is nullable.
     */
    public String getImageUrl() {
        if (CommonUtils.isEmpty(poster_url)) {
            return store_logo_url;
        }
        else {
            return poster_url;
        }
    }
    
    @Override
    @Nullable
    public String getLocation() {
        return location;
    }
    
    @Override
    @Nullable
    public String getRoom() {
        return room_data;
    }
    
    @Override
    public long getStart() {
        return start;
    }
    
    /**
     * Follows the same order as getImageUrl but for the thumbnail: poster_thumb_url first, store
     * logo second, which is the opposite of getHostThumbImageUrl.
     */
    @Override
    public String getThumbImageUrl() {
        if (CommonUtils.isEmpty(poster_thumb_url)) {
            return store_logo_url;
        }
        else {
            return poster_thumb_url;
        }
    }
    
    @Override
    public String getTitle() {
        return title;
    }
    
    /**
     * -1 when the rating key was absent or the event came from the non-JSON constructor.
     */
    @Override
    public int getUserFeedbackRatingPercent() {
        return user_rating_percent;
    }
    
    @Override
    public String getUserFeedbackText() {
        return user_feedback_text;
    }
    
    @Override
    public boolean isAllDay() {
        return is_all_day;
    }
    
}
