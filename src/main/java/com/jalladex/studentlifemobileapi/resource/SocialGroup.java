/*
 * Models a social group parsed from JSON, or as a placeholder built from an id and title. The
 * nested enum maps the integer group_type onto a few known kinds. Static helpers test for a
 * disabled wall and order groups by name, then id.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.CommonUtils;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public final class SocialGroup extends AbstractResource {

	/**
	 * Known group kinds and their wire codes 6, 7 and 9; any other code has no enum value.
	 */
	public static enum SocialGroupType {
		TYPE_STORE_CLUB(6),
		TYPE_CALENDAR(7),
		TYPE_COURSE_INTEGRATED(9);

		public final int code;
		SocialGroupType(int code) {
			this.code = code;
		}

		/**
		 * Returns the type matching the group's group_type code, or null if none matches.
		 */
		@Nullable
		public static SocialGroupType getSocialGroupType(final @Nullable SocialGroup group) {
			if (group == null) {
				return null;
			}
			for (final SocialGroupType sgt : SocialGroupType.values()) {
				if (sgt.code == group.group_type) {
					return sgt;
				}
			}
			return null;
		}

		/**
		 * False when the type array is null or the group's type is unknown. Otherwise true if any
		 * listed type has the same code. Example: group_type 7 checked against (TYPE_STORE_CLUB,
		 * TYPE_CALENDAR) gives true.
		 */
		public static boolean isSocialGroupOfType(final @Nullable SocialGroup group, final @Nullable SocialGroupType... localSocialGroupTypes) {
			if (localSocialGroupTypes == null) {
				return false;
			}
			final SocialGroupType searchedGroupType = getSocialGroupType(group);
			if (searchedGroupType == null) {
				return false;
			}
			for (final SocialGroupType sgt : localSocialGroupTypes) {
				if (sgt.code == searchedGroupType.code) {
					return true;
				}
			}
			return false;
		}
	}
	
/**
 * A posting threshold of exactly this value marks the group wall as disabled.
 */
private static final int MIN_POSTING_MEMBER_TYPE_WALL_DISABLED = 100;// wall disabled


	public final int id;
	public final String name;
	public final String image_url;

	@Deprecated
	public final int group_type;


	public final int member_count;
	/**
	 * Not final, so it can be changed after parsing.
	 */
	public boolean is_membership_visible;
	public final int related_obj_id;
	public final int min_posting_member_type;
	public final int min_commenting_member_type;
	public final boolean is_member;
	public final int member_type;
	public final int group_message_max_length;
	
	public SocialGroup(final String json) throws JSONException {
		this(new JSONObject(json));
	}

	/**
	 * id, name, image, type, member count, related object, is_member and member_type are required.
	 * The optional keys default to visible membership, thresholds of 0 and a maximum message
	 * length of -1.
	 */
	public SocialGroup(final JSONObject json) throws JSONException {
		super(json);
		
		this.id = json.getInt("id");
		this.name = json.getString("name");
		this.image_url = json.getString("image_url");

		this.group_type = json.getInt("group_type");

		this.member_count = json.getInt("member_count");
		this.is_membership_visible = CommonUtils.getBooleanOrDefault(json, "is_membership_visible", true);
		this.related_obj_id = json.getInt("related_obj_id");
		this.min_posting_member_type = CommonUtils.getIntOrDefault(json,"min_posting_member_type", 0);
		this.min_commenting_member_type = CommonUtils.getIntOrDefault(json,"min_commenting_member_type", 0);
		this.is_member = CommonUtils.getBoolean(json,"is_member");
		this.member_type = json.getInt("member_type");
		this.group_message_max_length = CommonUtils.getIntOrDefault(json, "group_message_max_length", -1);
	}

	/**
	 * The placeholder fills every other field with neutral values and skips the JSON superclass
	 * constructor.
	 */
	public SocialGroup(final int groupId, final String title) {
		this.id = groupId;
		this.name = title;
		this.image_url = "";
		this.group_type = 0;
		this.member_count = 0;
		this.is_membership_visible = true;
		this.related_obj_id = 0;
		this.min_posting_member_type = 0;
		this.min_commenting_member_type = 0;
		this.is_member = false;
		this.member_type = 0;
		this.group_message_max_length = -1;
	}

	public static boolean isWallDisabled(final @NonNull SocialGroup socialGroup) {
		// Uses exact equality, so a threshold above 100 does not count as a disabled wall.
		return (socialGroup.min_posting_member_type == MIN_POSTING_MEMBER_TYPE_WALL_DISABLED);

	}

	public static final Comparator<SocialGroup> SOCIAL_GROUP_BY_NAME_COMPARATOR = new Comparator<SocialGroup>() {
		@Override
		public int compare(final SocialGroup sg1, final SocialGroup sg2) {
			// Nulls sort first. Groups with equal names are ordered by id, so two distinct groups
			// with the same name never compare as 0. Example: ("Art", 4) comes before ("Art", 9).
			if (sg1 == sg2) {
				return 0;
			} else if (sg1 == null) {
				return -1;
			} else if (sg2 == null) {
				return 1;
			}
			final int nameComparison = CommonUtils.compareStrings(sg1.name, sg2.name);
			if (nameComparison == 0) {
				return ((Integer) sg1.id).compareTo(sg2.id);
			}
			return nameComparison;
		}
	};

}
