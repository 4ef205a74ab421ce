/*
 * Collects a client's feature switches from JSON, each read with its own fixed fallback. It also
 * holds an optional nested health and wellness configuration, which ResourceFactory builds.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class FeatureInfo extends AbstractResource.AbstractSubResource {

    public final boolean account_linking_badge_enabled;

    public final boolean community_enabled;
    public final boolean campus_wall_enabled;
    public final boolean group_wall_enabled;

    public final boolean campus_events_enabled;
    public final boolean attendance_verification_enabled;

    @Nullable public final HealthAndWellnessConfig health_and_wellness;

    public FeatureInfo(final JSONObject json) throws JSONException
    {
        super(json);

        // Missing flags fall back per feature. The account linking badge, campus wall, campus
        // events and attendance verification default to false, while group wall and community
        // default to true.
        account_linking_badge_enabled = CommonUtils.getBooleanOrDefault(json, "account_linking_badge_enabled", false);

        campus_wall_enabled = CommonUtils.getBooleanOrDefault(json, "campus_wall_enabled", false);
        group_wall_enabled = CommonUtils.getBooleanOrDefault(json, "group_wall_enabled", true);

        community_enabled = CommonUtils.getBooleanOrDefault(json, "community_enabled", true);

        campus_events_enabled = CommonUtils.getBooleanOrDefault(json, "campus_events_enabled", false);

        attendance_verification_enabled = CommonUtils.getBooleanOrDefault(json, "attendance_verification_enabled", false);

        // ResourceFactory creates the nested object from the health_and_wellness key, and that
        // object's own constructor derives is_enabled from its sub-flags.
        health_and_wellness = ResourceFactory.createResourceFromJSON(HealthAndWellnessConfig.class, json, "health_and_wellness");
    }
}
