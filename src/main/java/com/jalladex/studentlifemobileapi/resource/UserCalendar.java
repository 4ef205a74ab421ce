/*
 * Represents one calendar the user can see, filled either from server JSON or from plain values,
 * with its active period kept in epoch seconds where -1 marks an open end. Static helpers combine
 * the type constants with privilege_level to decide whether the calendar or its content is
 * read-only. Three comparators order calendars for display. Both start-time comparators delegate
 * to compareTermUserCalendars, which falls back to NAME_THEN_ID_COMPARATOR on ties, so changing
 * the name ordering also changes how start-time ties are broken.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserCalendar extends AbstractResource
{
	public static final int	CALENDAR_TYPE_SCHOOL_COURSES				= 1;
	public static final int	CALENDAR_TYPE_USER_TODO						= 3;
	public static final int CALENDAR_TYPE_SCHOOL_ACADEMIC_CALENDAR		= 5;
	public static final int	CALENDAR_TYPE_ORIENTATION_TRACK				= 6;
	public static final int	CALENDAR_TYPE_INTEGRATION_COURSES			= 10;
	public static final int CALENDAR_TYPE_INTEGRATION_EVENTS			= 11;
	
	/**
	 * Thresholds checked against privilege_level: a level below 1 blocks content edits, and a
	 * level below 2 blocks edits of the calendar itself.
	 */
	private static final int LEVEL_WRITE_ACCESS_EDIT_CONTENT			= 1;
	private static final int LEVEL_WRITE_ACCESS_EDIT_CALENDAR			= 2;
	    
	public final int id;
	public final int type;
	public String color;
	/**
	 * Epoch seconds, or -1 for no lower bound; getActiveFromValueMillis converts this value to
	 * milliseconds.
	 */
	public long active_from;
	/**
	 * Epoch seconds, or -1 for no upper bound; getActiveUntilValueMillis converts this value to
	 * milliseconds.
	 */
	public long active_until;
	public String name;
	public final String description;
	public final @NonNull List<MetadataInformation> metadata;
	public final boolean is_subscribed;
	public final int privilege_level;
	public final boolean has_user_event_attendance_log;
	
    /**
     * Builds a calendar without JSON, so AbstractResource is set up through its no-argument
     * constructor. Because privilege_level is set to 0 here, isReadOnlyCalendar and
     * isReadOnlyCalendarContent both return true for such an object, whatever its type.
     */
    public UserCalendar(int id, int type, long active_from, long active_until, String name, String description, @NonNull String color)
    {
    	this.id = id;
    	this.type = type;
    	this.color = color;
    	this.active_from = active_from;
    	this.active_until = active_until;
    	this.name = name;
    	this.description = description;
    	this.metadata = new ArrayList<>(); // stub.
    	this.is_subscribed = true; // stub.
    	this.privilege_level = 0; // stub.
    	this.has_user_event_attendance_log = false; // stub.
    }
    
    public UserCalendar(String sourceJson) throws JSONException
    {
        this(new JSONObject(sourceJson));
    }
    
    /**
     * id, type, active_from, active_until, name, description and privilege_level use throwing
     * org.json getters, so a missing key aborts construction with JSONException. color falls back
     * to "" and has_user_event_attendance_log falls back to false.
     */
    public UserCalendar(JSONObject sourceJson) throws JSONException
    {
        super(sourceJson);
        
        this.id = sourceJson.getInt("id");
        this.type = sourceJson.getInt("type");
        this.color = CommonUtils.getStringOrDefault(sourceJson, "color", "");
        this.active_from = sourceJson.getLong("active_from");
        this.active_until = sourceJson.getLong("active_until");
        this.name = sourceJson.getString("name");
        this.description = sourceJson.getString("description");
        this.metadata = ResourceFactory.createResourcesListFromJSON(MetadataInformation.class, sourceJson, "metadata");
        this.is_subscribed = CommonUtils.getBoolean(sourceJson, "is_subscribed");
        this.privilege_level = sourceJson.getInt("privilege_level");
        this.has_user_event_attendance_log = CommonUtils.getBooleanOrDefault(sourceJson, "has_user_event_attendance_log", false);
    }
    
    public static final Comparator<UserCalendar> NAME_THEN_ID_COMPARATOR = new Comparator<UserCalendar>()
    { 
    	@Override
    	public int compare(final UserCalendar o1, final UserCalendar o2)
    	{
    		// Identical references, including two nulls, compare equal; otherwise a null sorts
    		// before any calendar.
    		if (o1 == o2)
    		{
    			return 0;
    		}
        	
        	if (o1 == null)
        	{
        		return -1;
        	}
        	
        	if (o2 == null)
        	{
        		return 1;
        	}

        	int nameCompResult = CommonUtils.compareStrings(o1.name, o2.name);
        	if (nameCompResult == 0)
        	{
        		// The id difference separates calendars with equal names, so two calendars with
        		// different ids never compare as equal.
        		return o1.id - o2.id;
        	}
        	else
        	{
        		return nameCompResult;
        	}
    	}
    };
    
	public static final Comparator<UserCalendar> ASCENDING_START_COMPARATOR = new Comparator<UserCalendar>()
	{
		@Override
		public int compare(UserCalendar o1, UserCalendar o2)
		{
			return compareTermUserCalendars(o1, o2, true);
		}
	};
	
	public static final Comparator<UserCalendar> DESCENDING_START_COMPARATOR = new Comparator<UserCalendar>()
	{
		@Override
		public int compare(UserCalendar o1, UserCalendar o2)
		{
			return compareTermUserCalendars(o1, o2, false);
		}
	};
	
	/**
	 * Shared by both start comparators; isAsc only flips the sign of the active_from comparison.
	 */
	private static int compareTermUserCalendars(UserCalendar o1, UserCalendar o2, boolean isAsc)
	{
		if (o1 == o2)
		{
			return 0;
		}
    	
    	if (o1 == null)
    	{
    		return -1;
    	}
    	
    	if (o2 == null)
    	{
    		return 1;
    	}
    	
    	boolean o1OnGoing = o1.isOnGoing();
    	boolean o2OnGoing = o2.isOnGoing();
    	// Ongoing calendars come first in both directions because this check runs before the
    	// direction is applied: with A ongoing and B starting at 1000, A precedes B whether
    	// sorting ascending or descending.
    	if (o1OnGoing != o2OnGoing)
    	{
    		return o1OnGoing ? -1 : 1;
    	}
    	
    	// For example, active_from 100 against 200 gives -1 when ascending and 1 when descending.
    	// Ties go to NAME_THEN_ID_COMPARATOR, which is not reversed by isAsc.
    	int compValue = (isAsc ? 1 : -1) * Long.valueOf(o1.active_from).compareTo(Long.valueOf(o2.active_from));
    	if (compValue == 0)
    	{
    		return NAME_THEN_ID_COMPARATOR.compare(o1, o2);
    	}
    	else
    	{
    		return compValue;
    	}
	}
    
    public static boolean isCoursesCalendar(int t)
    {
    	return t == UserCalendar.CALENDAR_TYPE_SCHOOL_COURSES || t == UserCalendar.CALENDAR_TYPE_INTEGRATION_COURSES;
    }
    
    public static boolean isIntegrationCalendar(int t)
    {
    	return t == UserCalendar.CALENDAR_TYPE_INTEGRATION_EVENTS || t == UserCalendar.CALENDAR_TYPE_INTEGRATION_COURSES;
    }
    
    public static boolean isReadOnlyCalendar(@NonNull UserCalendar c)
    {
    	// For example, a CALENDAR_TYPE_USER_TODO calendar with privilege_level 1 is read-only
    	// here, yet isReadOnlyCalendarContent still lets its content be edited.
    	return isReadOnlyCalendarType(c.type) || c.privilege_level < LEVEL_WRITE_ACCESS_EDIT_CALENDAR;
    }
    
    public static boolean isReadOnlyCalendarContent(@NonNull UserCalendar c)
    {
    	return isReadOnlyCalendarType(c.type) || c.privilege_level < LEVEL_WRITE_ACCESS_EDIT_CONTENT;
    }
    
    private static boolean isReadOnlyCalendarType(int t)
    {
    	// Academic, orientation and both integration types are read-only whatever privilege_level
    	// says.
    	return isIntegrationCalendar(t) || t == CALENDAR_TYPE_SCHOOL_ACADEMIC_CALENDAR || t == CALENDAR_TYPE_ORIENTATION_TRACK;
    }
    
    public long getActiveFromValueMillis()
    {
    	long value;
    	
    	// Only active_from is tested here, so a calendar open at the start but bounded at the end
    	// still gets Long.MIN_VALUE. Otherwise the value is scaled, e.g. 1700000000 seconds
    	// becomes 1700000000000 milliseconds.
    	if (active_from == -1) // for on going
    	{
    		value = Long.MIN_VALUE;
    	}
    	else
    	{
    		value = active_from * 1000;
    	}
    	
    	return value;
    }
    
    public long getActiveUntilValueMillis()
    {
    	long value;
    	
    	if (active_until == -1) // for on going
    	{
    		// Long.MAX_VALUE makes an open end compare after any real time.
    		value = Long.MAX_VALUE;
    	}
    	else
    	{
    		value = active_until * 1000;
    	}
    	
    	return value;
    }
    
    public boolean isOnGoing()
    {
    	// Both bounds must be -1; a calendar with only one open bound is not ongoing.
    	return this.active_from == -1 && this.active_until == -1;
    }
}
