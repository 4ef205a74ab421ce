/*
 * Parses a job listing from JSON into final fields: required text fields, the integers
 * application_deadline and contract_start, tag and year-of-study string lists, seven job-type
 * flags, and optional contact details. The nested YearOfStudyCode enum pairs each year-of-study
 * constant with a short code string.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.CommonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JobListing extends AbstractResource {
    
    /**
     * Each constant carries its short code in codeString; the constructor stores year_of_study as
     * the raw strings and does not convert them to this enum.
     */
    public enum YearOfStudyCode {
        UNDERGRADUATE_FIRST_YEAR("U1"),
        UNDERGRADUATE_SECOND_YEAR("U2"),
        UNDERGRADUATE_THIRD_YEAR("U3"),
        UNDERGRADUATE_FOURTH_YEAR("U4"),
        MASTER_GRADUATE_ANY_YEAR("MS"),
        POST_GRADUATE_PHD_ANY_YEAR("PHD");
        
        public final String codeString;
        
        YearOfStudyCode(String codeString) {
            this.codeString = codeString;
        }
    }
     /*
     * PUBLIC RESOURCE DATA
     */
    
    public final int id;
    
    public final String title;
    public final String description;
    public final String how_to_apply;
    public final String store_name;
    public final String store_logo_url;
    public final String store_email;
    public final int application_deadline;
    public final int contract_start;
    public final List<String> tags;
    @NonNull
    public final List<String> year_of_study;
    
    public final boolean is_full_time;
    public final boolean is_part_time;
    public final boolean is_summer;
    public final boolean is_internship;
    public final boolean is_credited;
    public final boolean is_volunteer;
    public final boolean is_oncampus;
    
    @Nullable
    public final String email;
    @Nullable
    public final String phone;
    @Nullable
    public final String location;
    
    /*
     * CREATION
     */
    
    /**
     * Constructor used to parse a {@link JobListing} from a {@link JSONObject}.
     *
     * @param fullJson the {@link JSONObject} from which to create the {@link JobListing}
     * @throws JSONException if the JSON parsing couldn't be done
     */
    public JobListing(JSONObject fullJson) throws JSONException {
        super(fullJson);
        
        // id, the six strings and the two ints below use JSONObject getters that throw
        // JSONException when a key is missing, so any absent one fails the whole listing.
        id = fullJson.getInt("id");
        
        title = fullJson.getString("title");
        description = fullJson.getString("description");
        how_to_apply = fullJson.getString("how_to_apply");
        store_name = fullJson.getString("store_name");
        store_logo_url = fullJson.getString("store_logo_url");
        store_email = fullJson.getString("store_email");
        // Stored as int exactly as sent; no unit conversion happens here.
        application_deadline = fullJson.getInt("application_deadline");
        contract_start = fullJson.getInt("contract_start");
        
        tags = CommonUtils.getStringList(fullJson, "tags");
        year_of_study = CommonUtils.getStringList(fullJson, "year_of_study");
        
        // The seven type flags go through CommonUtils.getBoolean instead of JSONObject.getBoolean,
        // so what happens on a missing key is decided by that helper.
        is_full_time = CommonUtils.getBoolean(fullJson, "is_full_time");
        is_part_time = CommonUtils.getBoolean(fullJson, "is_part_time");
        is_summer = CommonUtils.getBoolean(fullJson, "is_summer");
        is_internship = CommonUtils.getBoolean(fullJson, "is_internship");
        is_credited = CommonUtils.getBoolean(fullJson, "is_credited");
        is_volunteer = CommonUtils.getBoolean(fullJson, "is_volunteer");
        is_oncampus = CommonUtils.getBoolean(fullJson, "is_oncampus");
        
        // These three are the only fields marked @Nullable, so readers must check them before use.
        email = CommonUtils.getStringOrNull(fullJson, "email");
        phone = CommonUtils.getStringOrNull(fullJson, "phone");
        location = CommonUtils.getStringOrNull(fullJson, "location");
    }
    
}
