/*
 * Models one school integration entry read from JSON: identity, names, icon URL, a numeric type
 * and an optional nested configuration. The type constants split integrations into native kinds (1
 * to 3) and web-based kinds (4 to 14). The public EXTRA_DATA_HTML5_APP_TYPES list exposes the
 * web-based group, so callers can test a type with contains. Fields are read through CommonUtils
 * with defaults, and config_data is parsed only when present.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.utils.CommonUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegrationExtraData extends AbstractResource.AbstractSubResource {

    /**
     * The native types are public. The web-based ids below are private and reachable only through
     * the list.
     */
    public final static int EXTRA_DATA_TYPE_ENROLLMENT = 1;

    public final static int EXTRA_DATA_TYPE_DIRECTORY = 2;

    public final static int EXTRA_DATA_TYPE_FOLLETT = 3;

    //--------------------------

    private final static int EXTRA_DATA_WEB_BASED_HOLDS = 4;
    private final static int EXTRA_DATA_WEB_BASED_BURSAR = 5;
    private final static int EXTRA_DATA_WEB_BASED_FINANCIAL_AID = 6;

    private final static int EXTRA_DATA_WEB_BASED_ENROLLMENT = 7;
    private final static int EXTRA_DATA_WEB_BASED_TODO = 8;
    private final static int EXTRA_DATA_WEB_BASED_COURSE_CATALOG = 9;
    private final static int EXTRA_DATA_WEB_BASED_CLASS_SEARCH = 10;

    private final static int EXTRA_DATA_WEB_BASED_ASI_VOTING = 11;
    private final static int EXTRA_DATA_WEB_BASED_TUITION_CALCULATOR = 12;
    private final static int EXTRA_DATA_WEB_BASED_EXAM_SCHEDULER = 13;

    /**
     * EXTRA_DATA_HTML5_APP_TYPES below gathers all eleven web-based ids, 4 through 14. Example: an
     * extra_data_type of 9 is contained and 2 is not. Arrays.asList makes the list fixed-size, so
     * add or remove throws UnsupportedOperationException.
     */
    private final static int EXTRA_DATA_WEB_BASED_SURVEY = 14;

    //--------------------------

    @SuppressWarnings("WeakerAccess")
    public final static List<Integer> EXTRA_DATA_HTML5_APP_TYPES = Arrays.asList(EXTRA_DATA_WEB_BASED_HOLDS,
                                                                                 EXTRA_DATA_WEB_BASED_BURSAR,
                                                                                 EXTRA_DATA_WEB_BASED_FINANCIAL_AID,
                                                                                 EXTRA_DATA_WEB_BASED_ENROLLMENT,
                                                                                 EXTRA_DATA_WEB_BASED_TODO,
                                                                                 EXTRA_DATA_WEB_BASED_COURSE_CATALOG,
                                                                                 EXTRA_DATA_WEB_BASED_CLASS_SEARCH,
                                                                                 EXTRA_DATA_WEB_BASED_ASI_VOTING,
                                                                                 EXTRA_DATA_WEB_BASED_TUITION_CALCULATOR,
                                                                                 EXTRA_DATA_WEB_BASED_EXAM_SCHEDULER,
                                                                                 EXTRA_DATA_WEB_BASED_SURVEY);

    public final int id;
    public final int school_id;
    @NonNull public final String name;
    @NonNull public final String short_name;
    @NonNull public final String img_url;
    public final int extra_data_type;
    @Nullable public final IntegrationConfigData config_data;
    public final boolean show_on_profile;

    public IntegrationExtraData(final JSONObject json) throws JSONException
    {
        super(json);

        // id, school_id and extra_data_type default to 0, which matches none of the type
        // constants. The three strings default to the empty string.
        id = CommonUtils.getIntOrDefault(json, "id", 0);

        school_id = CommonUtils.getIntOrDefault(json, "school_id", 0);

        name = CommonUtils.getStringOrDefault(json, "name", "");
        short_name = CommonUtils.getStringOrDefault(json, "short_name", "");
        img_url = CommonUtils.getStringOrDefault(json, "img_url", "");

        extra_data_type = CommonUtils.getIntOrDefault(json, "extra_data_type", 0);

        // config_data is parsed only when CommonUtils.hasValue reports the key, and otherwise
        // stays null. When it is parsed, getJSONObject throws JSONException if the value is not a
        // JSON object.
        config_data = CommonUtils.hasValue(json, "config_data") ? ResourceFactory.createResourceFromJSON(IntegrationConfigData.class,
                                                                                                        json.getJSONObject("config_data"))
                                                                : null;

        // show_on_profile defaults to false when the key is absent.
        show_on_profile = CommonUtils.getBooleanOrDefault(json, "show_on_profile", false);
    }

}
