/*
 * Represents one verified check-in parsed from JSON, and exposes its times, rating and feedback
 * through the attendance entry interface. isNowRatable decides whether the entry may be rated yet.
 * It takes the end of the event as the check-out time when the provider records check-outs, and as
 * the check-in time otherwise.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class UserVerifiedCheckin extends AbstractResource.AbstractSubResource implements AttendanceEntryInterface {

    public final int verified_checkin_id;


    public final long check_in_time_epoch;//sec
    public final long check_out_time_epoch;//-1 if none


    public final int user_rating_percent;
    public final String user_feedback_text;


    public UserVerifiedCheckin(final JSONObject jsonObject) throws JSONException {
        super(jsonObject);

        verified_checkin_id = jsonObject.getInt("verified_checkin_id");
        check_in_time_epoch = jsonObject.getLong("check_in_time_epoch");
        check_out_time_epoch = jsonObject.getLong("check_out_time_epoch");
        user_rating_percent = jsonObject.getInt("user_rating_percent");
        user_feedback_text = jsonObject.getString("user_feedback_text");
    }


    /**
     * Always null, because a check-in carries no title of its own.
     */
    @Nullable
    @Override
    public String getTitle() {
        return null;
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
    public int getUserFeedbackRatingPercent() {
        return user_rating_percent;
    }

    @Override
    public String getUserFeedbackText() {
        return user_feedback_text;
    }

    /**
     * The delay must be in seconds, since it is subtracted from a seconds-based current time.
     */
    public boolean isNowRatable(final @NonNull CampusServiceProvider campusServiceProvider, final long initialRatingDelayOnEndOfDay) {

        final Long endOfEventEpoch;
        if (campusServiceProvider.has_checkout) {
            // A check-out of -1 means the user has not checked out, so there is no end and the
            // entry is not ratable.
            endOfEventEpoch = (check_out_time_epoch == -1L) ? null : check_out_time_epoch;
        }
        else {
            endOfEventEpoch = check_in_time_epoch;
        }

        if (endOfEventEpoch == null) {
            return false;
        }
        else {
            final long nowEpoch = System.currentTimeMillis() / 1000L;
            // Example: an end of 1000, a current time of 4600 and a delay of 3600 give 1000 <=
            // 1000, so the entry is ratable, while an end of 1001 is not yet.
            return endOfEventEpoch <= (nowEpoch - initialRatingDelayOnEndOfDay);
        }
    }
}
