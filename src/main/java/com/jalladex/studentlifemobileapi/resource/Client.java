/*
 * Parses a client configuration (school groups, terms of service, update prompt and legacy
 * branding fields) and resolves branding and terms text from it. The static branding getters take
 * a possibly null client and a sandbox flag, then pick the first sandbox or production school
 * group. They use that group's school only when the group holds exactly one; otherwise they fall
 * back to the client's own name, color and logo. getTosHTMLText merges tos_str with the
 * placeholder map in tos_data_dict into an HTML string.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.ClientUpdatePromptData;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolGroup;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.tuple.Pair;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Client extends AbstractResource {
    
    public final int                    id;
    @Deprecated public final String     name;
    @Deprecated public final String     branding_color;
    @Deprecated @NonNull public final String     logo_url;
    
    public final List<SchoolGroup>      school_groups;
    public final boolean                has_login_button_on_welcome_page;
    
    @NonNull public final String         tos_str;
    @NonNull public final String         tos_data_dict;
    public final long                   tos_last_edit_epoch;
    
    public final boolean                has_update;
    public final boolean                is_update_mandatory;
    @Nullable public final ClientUpdatePromptData update_prompt_data;
    
    public Client(final String api_result) throws JSONException {
        this(new JSONObject(api_result));
    }
    
    public Client(final JSONObject json) throws JSONException {
        super(json);
        
        id         = json.getInt("id");
        name       = json.getString("name");
        branding_color = json.getString("branding_color");
        logo_url   = json.getString("logo_url");
        
        school_groups = ResourceFactory.createResourcesListFromJSON(SchoolGroup.class, json, "school_groups");
        // The fallback passed here is true, unlike the false fallbacks used for the update flags
        // below.
        has_login_button_on_welcome_page = CommonUtils.getBooleanOrDefault(json, "has_login_button_on_welcome_page", true);
        
        tos_str      = CommonUtils.getStringOrDefault(json, "tos_str", "");
        tos_data_dict = CommonUtils.getStringOrDefault(json, "tos_data_dict", "");
        // -1 is the fallback passed for the edit time when the key is absent.
        tos_last_edit_epoch = CommonUtils.getLongOrDefault(json, "tos_last_edit_epoch", -1L);
        
        has_update            = CommonUtils.getBooleanOrDefault(json, "has_update", false);
        is_update_mandatory   = CommonUtils.getBooleanOrDefault(json, "is_update_mandatory", false);
        update_prompt_data    = ResourceFactory.createResourceFromJSON(ClientUpdatePromptData.class, json, "update_prompt_data");
        
    }
    
    /**
     * Returns null for a null client. Otherwise a single-school group's color wins: a production
     * group with one school gives that school's color, while two or more schools give the client's
     * branding_color.
     */
    @Nullable
    public static String getBrandingColor(@Nullable final Client client, final boolean is_sandbox) {
        if (client == null) {
            return null;
        }
        
        final SimpleSchool unique_branding_school = getUniqueBrandingSchool(client, is_sandbox);
        return (unique_branding_school == null
                    ? client.getRawBrandingColor()
                    : unique_branding_school.branding_color);
    }
    
    @Nullable
    public static String getBrandingLogoURL(@Nullable final Client client, final boolean is_sandbox) {
        if (client == null) {
            return null;
        }
    
        final SimpleSchool unique_branding_school = getUniqueBrandingSchool(client, is_sandbox);
        return (unique_branding_school == null
                    ? client.getRawLogoURL()
                    : unique_branding_school.logo_url);
    }
    
    @Nullable
    public static String getBrandingName(@Nullable final Client client, final boolean is_sandbox) {
        if (client == null) {
            return null;
        }
    
        final SimpleSchool unique_branding_school = getUniqueBrandingSchool(client, is_sandbox);
        return (unique_branding_school == null
                    ? client.getRawName()
                    : unique_branding_school.name);
    }
    
    private String getRawBrandingColor() {
        return branding_color;
    }
    
    /**
     * Returns a school only when the chosen group exists and lists exactly one. No group, an empty
     * group or several schools all give null, which the branding getters treat as "use the
     * client's own fields".
     */
    @Nullable
    private static SimpleSchool getUniqueBrandingSchool(@Nullable final Client client, final boolean is_sandbox) {
        if (client == null) {
            return null;
        }
        
        final List<SimpleSchool> schools;
        if (is_sandbox) {
            schools = client.getSandboxSchools();
        }
        else {
            schools = client.getProdSchools();
        }
        
        if (schools != null && schools.size() == 1) {
            return schools.get(0);
        }
        else {
            return null;
        }
    }
    
    @Nullable
    public SchoolGroup getFirstProdSchoolGroup() {
        // Scans school_groups in list order and returns the first group whose is_sandbox is false,
        // so every branding lookup ignores later production groups.
        for (final SchoolGroup current_school_group: school_groups) {
            if (! current_school_group.is_sandbox) {
                return current_school_group;
            }
        }
        return null;
    }
    
    /**
     * Takes the first sandbox group in list order and returns only its first school; an empty
     * sandbox group gives null.
     */
    @Nullable
    public final SimpleSchool getFirstSandboxSchool() {
        final SchoolGroup sandbox_school_group = getFirstSandboxSchoolGroup();
        if (sandbox_school_group != null && ! sandbox_school_group.schools.isEmpty()) {
            return sandbox_school_group.schools.get(0);
        }
        return null;
    }
    
    @Nullable
    public SchoolGroup getFirstSandboxSchoolGroup() {
        for (final SchoolGroup current_school_group: school_groups) {
            if (current_school_group.is_sandbox) {
                return current_school_group;
            }
        }
        return null;
    }
    
    @Nullable
    public List<SimpleSchool> getProdSchools() {
        // Null when no production group exists, which getUniqueBrandingSchool also treats as
        // having no unique school.
        final SchoolGroup prod_school_group = getFirstProdSchoolGroup();
        if (prod_school_group == null) {
            return null;
        }
        return prod_school_group.schools;
    }
    
    public String getRawLogoURL() {
        return logo_url;
    }
    
    public String getRawName() {
        return name;
    }
    
    @Nullable
    public List<SimpleSchool> getSandboxSchools() {
        final SchoolGroup sandbox_school_group = getFirstSandboxSchoolGroup();
        if (sandbox_school_group == null) {
            return null;
        }
        return sandbox_school_group.schools;
    }
    
    /**
     * tos_data_dict is a JSON object whose keys are placeholders and whose values are two-element
     * arrays of link text and href. For example, tos_str "Read {tos}\nThanks" with
     * {"{tos}":["Terms","/terms"]} gives "<html>Read <a href=/terms>Terms</a><br>Thanks</html>".
     */
    public String getTosHTMLText() {
        if (tos_data_dict == null) {
            return "";
        }
        String result = "";
        final Map<String, Pair<String, String>> placeholders_to_text_and_href = new HashMap<>();
        
        try {
            final JSONObject jsonObject = new JSONObject(tos_data_dict);
            final Iterator<String> keysItr = jsonObject.keys();
    
            while (keysItr.hasNext()) {
                final String placeholder = keysItr.next();
                
                final JSONArray text_and_href = jsonObject.getJSONArray(placeholder);
                final String text = text_and_href.getString(0);
                final String href = text_and_href.getString(1);
                
                placeholders_to_text_and_href.put(placeholder, new Pair<>(text, href));
            }
        }
        catch (final Throwable t) {
            // Any failure while reading the map returns the empty result without touching tos_str.
            // This covers an empty or malformed tos_data_dict and an array with fewer than two
            // entries.
            t.printStackTrace();
            return result;
        }
        
        // Newlines become <br> before the placeholders are replaced, so newlines inside the
        // substituted text are left as they are.
        result = tos_str.replaceAll("\n", "<br>");
        
        for (final String placeholder: placeholders_to_text_and_href.keySet()) {
            final Pair<String, String> text_and_href = placeholders_to_text_and_href.get(placeholder);
            final String replacement;
            
            // An empty href gives plain text; when the text is empty as well, the placeholder is
            // simply removed.
            if (CommonUtils.isEmpty(text_and_href.getSecond())) {
                if (CommonUtils.isEmpty(text_and_href.getFirst())) {
                    replacement = "";
                }
                else {
                    replacement = text_and_href.getFirst();
                }
                
            }
            else {
                replacement = "<a href=" + text_and_href.getSecond() + ">" + text_and_href.getFirst() + "</a>";
            }
            
            // String.replace swaps every literal occurrence of the placeholder, treating none of
            // its characters as a regular expression.
            result = result.replace(placeholder, replacement);
        }
        
        // The html tags are added only on success; the failure path above returns an empty string
        // with no tags.
        result = "<html>" + result + "</html>";
        return result;
    }
    
}
