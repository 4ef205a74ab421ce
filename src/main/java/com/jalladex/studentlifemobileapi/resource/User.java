/*
 * Models a user account and profile parsed from a server JSON object, along with queries on that
 * data. The constructor reads required identity and profile keys with getInt or getString and
 * optional ones through CommonUtils helpers. It builds the nested lists and admin data through
 * ResourceFactory, and builds friend_list by parsing a User list from that key's string value. The
 * instance methods answer badge, admin, membership and email-verification questions from those
 * fields. The static getAddressToString formats a UserPersonalAddress into display lines.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.CCAdminData;
import com.jalladex.studentlifemobileapi.resource.subresource.UserPersonalAddress;
import com.jalladex.studentlifemobileapi.resource.subresource.UserSecondaryEmail;
import com.jalladex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class User extends AbstractResource implements UserInterface
{
    /**
     * Length limits and field names exposed as constants; nothing in this class checks input
     * against the limits. FIRST_NAME_FIELD_NAME and LAST_NAME_FIELD_NAME equal the JSON keys the
     * constructor reads.
     */
    public static final int    FIRST_NAME_MAX_CHAR_COUNT = 60;
    public static final int    LAST_NAME_MAX_CHAR_COUNT  = 60;
    public static final int    LOOKING_FOR_MAX_CHAR_COUNT= 128;
    /**
     * Values for access_level; the constructor's optInt fallback of 0 equals
     * ACCESS_LEVEL_GROUP_WIDE.
     */
    public static final int    ACCESS_LEVEL_GROUP_WIDE   = 0;
    public static final int    ACCESS_LEVEL_CLIENT_WIDE  = 1;
    public static final int    ACCESS_LEVEL_ACROSS_CLIENT= 2;
    public static final String FIRST_NAME_FIELD_NAME     = "firstname";
    public static final String LAST_NAME_FIELD_NAME      = "lastname";
    public static final String PASSWORD_FIELD_NAME       = "password";
    
    public final int                                  id;
    public final String                               username;
    public final String                     firstname;
    public final String                     lastname;
    public final int                                  school_id;
    public final int                                  school_persona_id;
    public final int                                  status;
    public final boolean                              has_avatar;
    public final String                     avatar_url;
    public final String                     avatar_thumb_url;
    public final String                     cover_photo_url;
    public final String                     jid;
    public final String                     looking_for;
    /**
     * Boxed Booleans read with getBooleanOrNull, so each can be null as well as true or false.
     * Unboxing a null one throws NullPointerException.
     */
    public final @Nullable Boolean                    is_friend;
    public final @Nullable Boolean                    is_blocked;
    public final @Nullable Boolean                    pending_friend_request_sent;
    public final @Nullable Boolean                    pending_friend_request_received;
    public final @NonNull  String                     email;
    public final           boolean                    primary_email_verified;
    public final List<UserSecondaryEmail> secondary_emails;
    public final List<UserPersonalAddress>     addresses;
    public final           boolean                                           is_facebook;
    public final           @Nullable    String                               jid_pass;
    public final           @Nullable    String                               academic_year;
    public final           boolean                                           is_dev;
    public final           int                                               access_level;
    public final @NonNull  List<String>                                      read_only_fields;
    public final @Nullable Boolean                                           is_membership_visible;
    public final @Nullable List<User>                                        friend_list;
    public final @Nullable Integer                                           member_type;
    public final @Nullable String                                            member_position;
    public final           String                                            temp_password;
    public final           boolean                                           has_accepted_latest_tos;
    public final           @Nullable CCAdminData                             related_cc_admin_data;
    public final @Nullable String                                            student_identifier;
    
    public User(final String serializedObj) throws JSONException
    {
        this(new JSONObject(serializedObj));
    }
    
    /**
     * No super(jsonObj) call is made, so AbstractResource's no-argument constructor runs. Keys
     * read with getInt or getString are required and throw JSONException when absent.
     */
    public User(final JSONObject jsonObj) throws JSONException
    {
        id                = jsonObj.getInt("id");
        username          = jsonObj.getString("username");
        firstname         = jsonObj.getString("firstname");
        lastname          = jsonObj.getString("lastname");
        school_id         = jsonObj.getInt("school_id");
        school_persona_id = jsonObj.getInt("school_persona_id");
        status            = jsonObj.getInt("status");
        
        has_avatar       = CommonUtils.getBooleanOrDefault(jsonObj, "has_avatar", false);
        avatar_url       = jsonObj.getString("avatar_url");
        avatar_thumb_url = jsonObj.getString("avatar_thumb_url");
        cover_photo_url  = jsonObj.getString("cover_photo_url");
        jid              = jsonObj.getString("jid");
        looking_for      = jsonObj.getString("looking_for");
        is_friend        = CommonUtils.getBooleanOrNull(jsonObj, "is_friend");
        is_blocked       = CommonUtils.getBooleanOrNull(jsonObj, "is_blocked");
        pending_friend_request_sent = CommonUtils.getBooleanOrNull(jsonObj, "pending_friend_request_sent");
        pending_friend_request_received = CommonUtils.getBooleanOrNull(jsonObj, "pending_friend_request_received");
        
        email                  = CommonUtils.getStringOrDefault(jsonObj, "email", "");
        primary_email_verified = CommonUtils.getBooleanOrDefault(jsonObj, "primary_email_verified", false);
        secondary_emails       = ResourceFactory.createResourcesListFromJSON(UserSecondaryEmail.class, jsonObj, "secondary_emails");
        addresses              = ResourceFactory.createResourcesListFromJSON(UserPersonalAddress.class, jsonObj, "addresses");
        is_facebook            = CommonUtils.getBooleanOrDefault(jsonObj, "is_facebook", false);
        jid_pass               = CommonUtils.getStringOrNull(jsonObj, "jid_pass");
        academic_year          = CommonUtils.getStringOrNull(jsonObj, "academic_year");
        is_dev                 = CommonUtils.getBooleanOrDefault(jsonObj, "is_dev", false);
        // optInt returns 0 when access_level is missing or not numeric, which equals
        // ACCESS_LEVEL_GROUP_WIDE.
        access_level           = jsonObj.optInt("access_level", 0);
        read_only_fields       = CommonUtils.getStringList(jsonObj, "read_only_fields");
        is_membership_visible  = CommonUtils.getBooleanOrNull(jsonObj, "is_membership_visible");
        // The friend_list value is read as a string and handed to the factory to parse as a list
        // of User. Without the key the list is empty rather than null.
        friend_list            = jsonObj.has("friend_list") ? ResourceFactory.createResourcesListFromJSON(User.class, jsonObj.getString("friend_list")) : new ArrayList<User>();
        member_type            = CommonUtils.getIntOrNull(jsonObj, "member_type");
        member_position        = CommonUtils.getStringOrNull(jsonObj, "member_position");
        temp_password          = CommonUtils.getStringOrNull(jsonObj, "temp_password");
        // Unlike the other boolean fallbacks in this constructor, true is passed here.
        has_accepted_latest_tos =  CommonUtils.getBooleanOrDefault(jsonObj, "has_accepted_latest_tos", true);
        related_cc_admin_data  = ResourceFactory.createResourceFromJSON(CCAdminData.class, jsonObj, "related_cc_admin_data");
        student_identifier     = CommonUtils.getStringOrNull(jsonObj, "student_identifier");
    }
    
    public boolean hasCCAdminId()
    {
        // True only when admin data exists and carries a non-null admin_id.
        return (related_cc_admin_data != null && related_cc_admin_data.admin_id != null);
    }
    
    public boolean isSpecialMember()
    {
        // Calling equals on the constant does not throw for a null member_type and gives false;
        // only the value 2 gives true.
        return Integer.valueOf(2).equals(member_type);
    }
    
    @Override
    public boolean hasCCUserBadge()
    {
        return related_cc_admin_data != null && related_cc_admin_data.show_badge;
    }
    
    /**
     * Checks the primary email first, then the secondary emails in list order, and returns the
     * result for the first match. Example: if usedEmail equals email, primary_email_verified
     * decides. If it matches only a secondary entry with status 1, the result is true. Status 0 or
     * no match gives false, and an empty usedEmail gives false before any comparison.
     */
    public boolean isEmailVerified(final String usedEmail)
    {
        if (CommonUtils.isEmpty(usedEmail)) {
            return false;
        }
        
        if (CommonUtils.equalsNullSafe(email, usedEmail)) {
            return primary_email_verified;
        }
        
        // Only the first matching secondary entry is consulted; a later duplicate with a different
        // status is never reached.
        for (final UserSecondaryEmail cSecondaryEmail : secondary_emails) {
            if (CommonUtils.equalsNullSafe(cSecondaryEmail.secondary_email, usedEmail)) {
                return cSecondaryEmail.status == 1;
            }
        }
        
        return false;
    }
    
    @Override
    public int getId()
    {
        return id;
    }
    
    @Override
    public String getUserName()
    {
        return username;
    }
    
    @Override
    public String getAvatarThumbUrl()
    {
        return avatar_thumb_url;
    }
    
    /**
     * Builds up to three groups of lines: the street lines, then a city/province/country line,
     * then the postal code. stringNonEmpty records whether anything has been written, so that no
     * separator comes before the first part. userAddress must be non-null because its fields are
     * read directly.
     */
    public static String getAddressToString(final UserPersonalAddress userAddress)
    {
        final StringBuilder stringBuilder = new StringBuilder();
        
        boolean stringNonEmpty = false;
        
        if (!CommonUtils.isEmpty(userAddress.address_1)) {
            stringBuilder.append(userAddress.address_1);
            stringNonEmpty = true;
        }
        if (!CommonUtils.isEmpty(userAddress.address_2)) {
            if (stringNonEmpty) {
                stringBuilder.append("\n");
            }
            else {
                stringNonEmpty = true;
            }
            stringBuilder.append(userAddress.address_2);
        }
        if (!CommonUtils.isEmpty(userAddress.address_3)) {
            if (stringNonEmpty) {
                stringBuilder.append("\n");
            }
            else {
                stringNonEmpty = true;
            }
            stringBuilder.append(userAddress.address_3);
        }
        
        if (!CommonUtils.isEmpty(userAddress.city)) {
            if (stringNonEmpty) {
                stringBuilder.append("\n");
            }
            else {
                stringNonEmpty = true;
            }
            stringBuilder.append(userAddress.city);
        }
        if (!CommonUtils.isEmpty(userAddress.province)) {
            if (stringNonEmpty) {
                // Province follows the city with a comma, or starts a new line when the city is
                // empty.
                stringBuilder.append(CommonUtils.isEmpty(userAddress.city) ? "\n" : ", ");
            }
            else {
                stringNonEmpty = true;
            }
            stringBuilder.append(userAddress.province);
        }
        if (!CommonUtils.isEmpty(userAddress.country)) {
            if (stringNonEmpty) {
                // Country joins the city/province line with a comma if either is present,
                // otherwise it starts its own line. Example: a street line, city Springfield,
                // province ON and country CA give "street\nSpringfield, ON, CA". With city and
                // province empty, the result is "street\nCA".
                stringBuilder.append(CommonUtils.isEmpty(userAddress.city) && CommonUtils.isEmpty(userAddress.province) ? "\n" : ", ");
            }
            else {
                stringNonEmpty = true;
            }
            stringBuilder.append(userAddress.country);
        }
        // The postal code goes on its own line whenever anything precedes it. It leaves
        // stringNonEmpty unchanged because nothing follows it. An address with every field empty
        // yields an empty string.
        if (!CommonUtils.isEmpty(userAddress.postal_code)) {
            if (stringNonEmpty) {
                stringBuilder.append("\n");
            }
            stringBuilder.append(userAddress.postal_code);
        }
        
        return stringBuilder.toString();
    }
}
