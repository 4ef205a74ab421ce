/*
 * Reads health and wellness settings from JSON, each optional with a null or false fallback, and
 * derives the is_enabled summary flag from them.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthAndWellnessConfig extends AbstractResource.AbstractSubResource {

    @Nullable public final Integer ct_service_id;

    @Nullable public final String ct_privacy_faq_url;

    public final boolean ct_health_pass_enabled;

    public final boolean ct_health_history_enabled;

    public final boolean ct_contact_log_enabled;

    public final boolean ct_onboarding_enabled;

    @Nullable public final CampusLink ct_testing_center_link;

    public final boolean is_enabled;

    public HealthAndWellnessConfig(final @NonNull JSONObject json) throws JSONException
    {
        super();

        // ct_service_id is a boxed Integer, so an absent key can stay null instead of becoming 0.
        ct_service_id = CommonUtils.getIntOrNull(json, "ct_service_id");
        ct_privacy_faq_url = CommonUtils.getStringOrNull(json, "ct_privacy_faq_url");
        ct_health_pass_enabled = CommonUtils.getBooleanOrDefault(json, "ct_health_pass_enabled", false);
        ct_health_history_enabled = CommonUtils.getBooleanOrDefault(json, "ct_health_history_enabled", false);
        ct_contact_log_enabled = CommonUtils.getBooleanOrDefault(json, "ct_contact_log_enabled", false);
        ct_onboarding_enabled = CommonUtils.getBooleanOrDefault(json, "ct_onboarding_enabled", false);
        // ResourceFactory builds the testing center link from its nested key.
        ct_testing_center_link = ResourceFactory.createResourceFromJSON(CampusLink.class, json, "ct_testing_center_link");

        // is_enabled is true when the FAQ URL, any of the four flags, or the testing center link
        // is present. The FAQ URL counts only when CommonUtils.isEmpty reports it non-empty.
        // ct_service_id is not part of the check, so JSON with only ct_service_id set yields
        // is_enabled false.
        is_enabled = !CommonUtils.isEmpty(ct_privacy_faq_url) ||
                ct_health_pass_enabled ||
                ct_health_history_enabled ||
                ct_contact_log_enabled ||
                ct_onboarding_enabled ||
                ct_testing_center_link != null;
    }
}
