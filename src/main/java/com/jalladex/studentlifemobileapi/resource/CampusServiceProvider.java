/*
 * Parses a campus service provider together with its list of verified check-ins, and picks from
 * that list the check-in to rate and the most recent one. rating_scale_maximum gates rating: at
 * -1, no check-in is offered for rating. The check-in list comes from the factory, and both
 * lookups iterate it directly.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.UserVerifiedCheckin;
import com.jalladex.utils.CommonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CampusServiceProvider extends AbstractResource {
    
    public final int id;
    public final String campus_service_name;
    public final String campus_service_logo_url;
    public final String provider_name;
    public final String custom_basic_feedback_label;
    public final String img_url;
    public final int rating_scale_maximum;
    
    @NonNull
    public final List<UserVerifiedCheckin> user_verified_checkins;
    public final boolean has_checkout;

    public CampusServiceProvider(JSONObject json) throws JSONException {
        super(json);
        id = json.getInt("id");
        campus_service_name = json.getString("campus_service_name");
        campus_service_logo_url = json.getString("campus_service_logo_url");
        provider_name = json.getString("provider_name");
        custom_basic_feedback_label = json.getString("custom_basic_feedback_label");
        img_url = json.getString("img_url");
        rating_scale_maximum = json.getInt("rating_scale_maximum");
        
        // The factory receives the whole object and the key; the field is declared non-null, so
        // the loops below do no null check.
        user_verified_checkins = ResourceFactory.createResourcesListFromJSON(UserVerifiedCheckin.class, json, "user_verified_checkins");
        has_checkout = CommonUtils.getBooleanOrDefault(json, "has_checkout", false);
    }

    @Nullable
    public UserVerifiedCheckin getOldestUnratedUserVerifiedCheckin() {
        
        if (rating_scale_maximum == -1) {
            return null;
        }
        
        for (int i = user_verified_checkins.size() - 1 ; i >= 0 ; i--) {
            final UserVerifiedCheckin userVerifiedCheckin = user_verified_checkins.get(i);
            if (userVerifiedCheckin.user_rating_percent == -1) {
                return userVerifiedCheckin;
            }
        }
        
        return null;
    }

    @Nullable
    public UserVerifiedCheckin getMostRecentCheckin() {

        UserVerifiedCheckin mostRecentCheckin = null;
        for(UserVerifiedCheckin userVerifiedCheckin : user_verified_checkins) {
            if (mostRecentCheckin == null || mostRecentCheckin.check_in_time_epoch < userVerifiedCheckin.check_in_time_epoch) {
                mostRecentCheckin = userVerifiedCheckin;
            }
        }

        return mostRecentCheckin;

    }

}
