/*
 * Models a school course that is either parsed from a JSON object or string, or built directly
 * from its id, name, code and description. When parsed, the nested time and extra-info arrays are
 * turned into lists through ResourceFactory. The static helpers convert between selected time ids,
 * the matching SchoolCourseTime objects and groups keyed by calendar id. A typical round trip is
 * ids to times with sctIdsToSctSet, times to calendar groups with sctSetAsCalIdToSctMap, and times
 * back to ids with sctSetToSctIdSet.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseExtraInfo;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class SchoolCourse extends AbstractResource {
	
	public final int id;
	public final String course_name;
	public final String course_code;
	@Nullable
	public final String course_description;

	@NonNull
	public final List<SchoolCourseTime> time_info;// empty if no time exists
	public final List<SchoolCourseExtraInfo> extra_info;//empty if no extra exists

	/**
	 * Builds a course without JSON and does not call the JSON superclass constructor; both lists
	 * start empty and mutable.
	 */
	public SchoolCourse(final int id, final String name, final String code, final @Nullable String description) {
		this.id = id;
		this.course_name = name;
		this.course_code = code;
		this.course_description = description;
		this.time_info = new ArrayList<>();
		this.extra_info = new ArrayList<>();
	}
	
	public SchoolCourse(final String json) throws JSONException {
		this(new JSONObject(json));
	}

	/**
	 * The id, name and code are required, so a missing key makes getInt or getString throw
	 * JSONException. The description goes through CommonUtils.getStringOrNull, which is why that
	 * field is nullable.
	 */
	public SchoolCourse(final JSONObject obj) throws JSONException {
		super(obj);
		
		this.id = obj.getInt("id");
		this.course_name = obj.getString("course_name");
		this.course_code = obj.getString("course_code");
		this.course_description = CommonUtils.getStringOrNull(obj, "course_description");
		
		// A missing key gives an empty list rather than null, which keeps the @NonNull promise on
		// time_info. A key that is present but not an array makes getJSONArray throw.
		this.time_info = obj.has("time_info") ? ResourceFactory.createResourcesListFromJSON(SchoolCourseTime.class, obj.getJSONArray("time_info")) : new ArrayList<>();
		this.extra_info = obj.has("extra_info") ? ResourceFactory.createResourcesListFromJSON(SchoolCourseExtraInfo.class, obj.getJSONArray("extra_info")) : new ArrayList<>();
	}

	/**
	 * allMatch is true on an empty stream, so a course with no time entries also counts as
	 * on-going.
	 */
	public boolean isOnGoing() {
		// true if all days of week are -1
		return time_info.stream().allMatch(info -> info.day_of_week == -1);
	}

	/*
	Helper methods below
	 */

	@NonNull
	public static Set<SchoolCourseTime> sctIdsToSctSet(final @NonNull SchoolCourse course, final @NonNull Collection<Integer> selectedSctIds){
		// Only this course's times whose id is in the selection are kept. Selected ids that match
		// no time are silently dropped.
		final Set<SchoolCourseTime> selectedSct = new HashSet<>();
		for(final SchoolCourseTime sct : course.time_info) {
			if(selectedSctIds.contains(sct.id)) {
				selectedSct.add(sct);
			}
		}
		return selectedSct;
	}

	@NonNull
	public static Map<Integer, Set<SchoolCourseTime>> sctSetAsCalIdToSctMap(final @NonNull Collection<SchoolCourseTime> courseTimes){
		final Map<Integer, Set<SchoolCourseTime>> sctById = new HashMap<>();// a missing calendar id is grouped under 0
		for(final SchoolCourseTime sct : courseTimes) {
			// Example: times a, b and c with calendar ids 5, null and 5 give {5=[a, c], 0=[b]}. A
			// real calendar id of 0 lands in the same group as the missing ones.
			final int sctCalId = sct.calendar_id == null ? 0 : sct.calendar_id;
			// Each calendar id's set is created on first sight and reused for later times with the
			// same id.
			Set<SchoolCourseTime> sctList = sctById.get(sctCalId);
			if(sctList == null) {
				sctList = new HashSet<>();
				sctById.put(sctCalId, sctList);
			}
			sctList.add(sct);
		}
		return sctById;
	}

	@NonNull
	public static Set<Integer> sctSetToSctIdSet(final @NonNull Collection<SchoolCourseTime> courseTimes){
		// Ids are gathered in a set, so duplicate ids collapse into one entry. For one course's
		// times this reverses sctIdsToSctSet.
		final Set<Integer> selectedSctIds = new HashSet<>();
		for(final SchoolCourseTime sct : courseTimes) {
			selectedSctIds.add(sct.id);
		}
		return selectedSctIds;
	}
}
