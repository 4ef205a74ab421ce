/*
 * Models a user's calendar event or to-do, read from server JSON or assembled from plain values,
 * and exposes it through the EventInterface and AttendanceEntryInterface getters. start and end
 * are epoch seconds, and the millisecond getters multiply them by 1000. The two constructors fill
 * different subsets of fields. The JSON path sets room, address, virtual location and feedback
 * fields, using -1 or "" as defaults. The value path leaves those fields at Java defaults. Static
 * helpers convert between Monday-first day codes, a Sunday-first numbering and two-letter names,
 * and two comparators define list ordering.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;
import com.jalladex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserEvent extends AbstractResourceWithLocation implements AttendanceEntryInterface, EventInterface
{
	/**
	 * Known values of the type field, grouped into to-do and exam sets.
	 */
	public static final class UserEventType
	{
		public static final int DEFAULT = 0;
		public static final int CAMPUS_EVENT = 3;
		public static final int ASSIGNMENT_TODO = 8;
		public static final int NORMAL_GENERIC_TODO = 13;
		public static final int STUDY_USER_HANGOUT = 15;
		public static final int QUIZ_TODO = 39;
		public static final int SCHOOL_COURSE_EXAM = 36;
		public static final int SCHOOL_EXAM = 12;
		public static final int CHALLENGE_USER_HANGOUT = 20;
		
		public static final int[] TODO_EVENT_TYPES = new int[]{NORMAL_GENERIC_TODO, ASSIGNMENT_TODO, QUIZ_TODO};
		public static final int[] EXAM_EVENT_TYPES = new int[]{SCHOOL_COURSE_EXAM, SCHOOL_EXAM};
		
		/**
		 * Scans the three to-do types linearly; for example, QUIZ_TODO (39) returns true and
		 * SCHOOL_EXAM (12) returns false.
		 */
		public static boolean isTodo(int typeToTest)
		{
			for (int type : TODO_EVENT_TYPES)
			{
				if (type == typeToTest)
				{
					return true;
				}
			}
			
			return false;
		}
	}
	
    public final int id;
    public final int user_id;
    public int calendar_id;
    /**
     * Epoch seconds; getStartTimeEpochMillis multiplies this value by 1000.
     */
    public long start;
    public long end;
    public boolean is_recurring;
    public boolean is_all_day;
    public String title;
    public String description;
    public final @NonNull List<MetadataInformation> metadata;
    public final String image_url;
    public final int type;
    public int extra_id;
    /**
     * 0 when the JSON has no ref_id.
     */
    public int ref_id;
    public String location;
    public double latitude;
    public double longitude;
    public long alert_time;
    /**
     * -1 when unknown, both for the value constructor and for JSON without last_edit_time.
     */
    public final long last_edit_time;
    public @Nullable String room_data;
    public @Nullable MetadataInformation virtual_location_metadata;
    public @Nullable String address;

    
    // Feedback
	public int rating_scale_maximum;
	public String custom_basic_feedback_label;
	/**
	 * Filled by CommonUtils.getIntList on the JSON path; the value constructor never assigns it,
	 * so it stays null there.
	 */
	public List<Integer> attend_verification_methods;
	/**
	 * -1 when the JSON omits user_rating_percent; 0 for events made by the value constructor,
	 * which never assigns the feedback fields.
	 */
	public int user_rating_percent;
	public String user_feedback_text;

    
	/**
	 * -1 means no check-in time was supplied; this is the default for JSON without the key and for
	 * the value constructor.
	 */
	public final long check_in_time_epoch;
	public final long check_out_time_epoch;
    public List<RecurringTimeInformation> recurring_time_info;
	
    /**
     * Null description, image_url and location become "", and a null recurring list becomes an
     * empty list, so a freshly built event holds no null in those fields. room_data, address,
     * virtual_location_metadata and the feedback fields are not assigned and keep null or 0.
     */
    public UserEvent(int id,
    		int user_id,
			int calendar_id,
			long start,
			long end,
			boolean is_recurring,
			boolean is_all_day,
			String title,
			@Nullable String description,
			@Nullable String image_url,
			String location,
			double latitude,
			double longitude,
			long alert_time,
			int type,
			int extra_id,
			int ref_id,
			Integer todoMetaDataObjectCourseId, // not stored
			List<RecurringTimeInformation> recurring_time_info
    )
    {
    	this.id = id;
    	this.user_id = user_id;
    	this.calendar_id = calendar_id;
    	this.start = start;
    	this.end = end;
    	this.is_recurring = is_recurring;
    	this.is_all_day = is_all_day;
    	this.title = title;
    	this.description = description != null ? description : "";
    	this.metadata = new ArrayList<>(); // stub.
    	this.image_url = image_url != null ? image_url : "";
    	this.location = location != null ? location : "";
    	this.latitude = latitude;
    	this.longitude = longitude;
    	this.alert_time = alert_time;
    	this.type = type;
    	this.extra_id = extra_id;
    	this.ref_id = ref_id;
    	this.last_edit_time = -1; // stub.
    	this.check_in_time_epoch = -1; // stub.
    	this.check_out_time_epoch = -1; // stub.
    	this.recurring_time_info = recurring_time_info != null ? recurring_time_info : new ArrayList<RecurringTimeInformation>();
    }
    
    public UserEvent(String sourceJson) throws JSONException
    {
        this(new JSONObject(sourceJson));
    }
    
    /**
     * Uses the no-argument superclass constructor. id, user_id, calendar_id, start, end, title,
     * description, image_url, location, latitude, longitude, alert_time, type and extra_id go
     * through plain org.json getters, so each is required and throws JSONException when absent.
     */
    public UserEvent(JSONObject sourceJson) throws JSONException
    {
        super();
        this.id = sourceJson.getInt("id");
        this.user_id = sourceJson.getInt("user_id");
        this.calendar_id = sourceJson.getInt("calendar_id");
        this.start = sourceJson.getLong("start");
        this.end = sourceJson.getLong("end");
        this.is_recurring = CommonUtils.getBoolean(sourceJson, "is_recurring");
        this.is_all_day = CommonUtils.getBooleanOrDefault(sourceJson, "is_all_day", false);
        this.title = sourceJson.getString("title");
        this.description = sourceJson.getString("description");
        this.metadata = ResourceFactory.createResourcesListFromJSON(MetadataInformation.class, sourceJson, "metadata");
        this.image_url = sourceJson.getString("image_url");
        this.location = sourceJson.getString("location");
        this.room_data = CommonUtils.getStringOrNull(sourceJson, "room_data");
        this.virtual_location_metadata = ResourceFactory.createResourceFromJSON(MetadataInformation.class, sourceJson, "virtual_location_metadata");
        this.address = CommonUtils.getStringOrNull(sourceJson, "address");
        this.latitude = sourceJson.getDouble("latitude");
        this.longitude = sourceJson.getDouble("longitude");
        this.alert_time = sourceJson.getLong("alert_time");
        this.type = sourceJson.getInt("type");
        this.extra_id = sourceJson.getInt("extra_id");
        this.ref_id = CommonUtils.getIntOrDefault(sourceJson, "ref_id", 0);
        this.last_edit_time = CommonUtils.getLongOrDefault(sourceJson, "last_edit_time", -1L);
        
	    // Feedback
	    this.rating_scale_maximum = CommonUtils.getIntOrDefault(sourceJson, "rating_scale_maximum", -1);
	    this.custom_basic_feedback_label = CommonUtils.getStringOrDefault(sourceJson, "custom_basic_feedback_label", "");
	    this.attend_verification_methods = CommonUtils.getIntList(sourceJson, "attend_verification_methods");
	    this.user_rating_percent = CommonUtils.getIntOrDefault(sourceJson, "user_rating_percent", -1);
	    this.user_feedback_text = CommonUtils.getStringOrDefault(sourceJson, "user_feedback_text", "");

	    
        this.check_in_time_epoch = CommonUtils.getLongOrDefault(sourceJson, "check_in_time_epoch", -1L);
	    this.check_out_time_epoch = CommonUtils.getLongOrDefault(sourceJson, "check_out_time_epoch", -1L);
        // Parsed only when the key is present; otherwise an empty ArrayList is stored, so the
        // field is non-null after JSON construction.
        this.recurring_time_info = sourceJson.has("recurring_time_info") ? ResourceFactory.createResourcesListFromJSON(RecurringTimeInformation.class, sourceJson.getJSONArray("recurring_time_info")) : new ArrayList<RecurringTimeInformation>();
    }
    
    public long getStartTimeEpochMillis()
    {
    	// For example, start 1700000000 gives 1700000000000; the multiplication happens in long
    	// arithmetic because start is a long.
    	return start * 1000;
    }
    
    public long getEndTimeEpochMillis() 
    {
    	return end * 1000;
    }
    
	/**
	 * Converts a Monday-first day code (1 = MO through 7 = SU, as get2LettersDayCodeFromDayCode
	 * shows) into a Sunday-first code. 7 becomes 1, and 1 through 6 each shift up by one, e.g. 3
	 * (WE) becomes 4. Any value outside 1–7 yields 2, the Monday code.
	 */
	public static int getGregorianCodeFromDayCode(int day)
	{
		switch (day)
		{
			case 1:
				return 2;
			case 2:
				return 3;
			case 3:
				return 4;
			case 4:
				return 5;
			case 5:
				return 6;
			case 6:
				return 7;
			case 7:
				return 1;
				
			default:
				return 2;
		}
	}
	
	/**
	 * Inverse of getGregorianCodeFromDayCode for 1–7, e.g. 4 becomes 3 (WE) and 1 becomes 7 (SU).
	 * Out-of-range input yields day code 1 (MO).
	 */
	public static int getDayCodeFromGregorianCode(int day)
	{
		switch (day)
		{
			case 1:
				return 7;
			case 2:
				return 1;
			case 3:
				return 2;
			case 4:
				return 3;
			case 5:
				return 4;
			case 6:
				return 5;
			case 7:
				return 6;
				
			default:
				return 1;
		}
	}
	
	/**
	 * Out-of-range codes fall back to "MO", matching the Monday defaults of the two converters
	 * above.
	 */
	public static String get2LettersDayCodeFromDayCode(int dayCode)
	{
		switch (dayCode)
		{
			case 1:
				return "MO";
			case 2:
				return "TU";
			case 3:
				return "WE";
			case 4:
				return "TH";
			case 5:
				return "FR";
			case 6:
				return "SA";
			case 7:
				return "SU";
				
			default:
				return "MO";
		}
	}
    
    // compared by start, then end, then name and id
    public static final Comparator<UserEvent> DEFAULT_COMPARATOR = new Comparator<UserEvent>()
    { 
    	@Override
    	public int compare(final UserEvent o1, final UserEvent o2)
    	{
    		// Same null handling as NAME_THEN_ID_COMPARATOR: identical references are equal and a
    		// null sorts first.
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
        	
        	// For example, starts of 100 and 100 with ends of 200 and 150 give endCompResult 50,
        	// so the second event sorts first.
        	long startCompResult = o1.start - o2.start;
        	if (startCompResult == 0)
        	{
        		long endCompResult = o1.end - o2.end;
        		if (endCompResult == 0)
        		{
        			// NAME_THEN_ID_COMPARATOR is declared further down, but it is only read when
        			// compare runs, after class initialisation has assigned it.
        			return NAME_THEN_ID_COMPARATOR.compare(o1, o2); // if both start & end and name are equal then compare by id to enforce uniqueness of comparator.
        		}
        		else
        		{
        			return (int)endCompResult; // note: truncating values but no need to care, this is just a comparator.
        		}
        	}
        	else
        	{
        		return (int)startCompResult; // note: truncating values but no need to care, this is just a comparator.
        	}
    	}
    };
    
    // compared by title, then by id.
    public static final Comparator<UserEvent> NAME_THEN_ID_COMPARATOR = new Comparator<UserEvent>()
    { 
    	@Override
    	public int compare(final UserEvent o1, final UserEvent o2)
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

        	// Titles go through CommonUtils.compareStrings, and equal titles fall back to the id
        	// difference, e.g. ids 7 and 4 give 3.
        	int nameCompResult = CommonUtils.compareStrings(o1.title, o2.title);
        	if (nameCompResult == 0)
        	{
        		return o1.id - o2.id;
        	}
        	else
        	{
        		return nameCompResult;
        	}
    	}
    };

	@Override
	public long getStart() 
	{
		return start;
	}

	@Override
	public int getId() 
	{
		return id;
	}

	@Override
	public String getTitle() 
	{
		return title;
	}

	@Override
	public boolean isAllDay() 
	{
		return is_all_day;
	}
	
	@Override
	public String getDescription() 
	{
		return description;
	}
	
	@Override
	public String getThumbImageUrl()
	{
		return image_url;
	}

	@Override
	public @Nullable String getLocation() 
	{
		return location;
	}

	@Override
	public @Nullable String getRoom() 
	{
		// Only the JSON constructor sets room_data, through getStringOrNull, so events built from
		// values return null here.
		return room_data;
	}

	@Override
	public @Nullable String getAddress() 
	{
		return address;
	}
	
	////////////////////// Feedback /////////
	
	@Override
	public long getCheckinTimeEpoch()
	{
		// -1 when no check-in time came from the JSON.
		return check_in_time_epoch;
	}

	@Override
	public long getCheckoutTimeEpoch()
	{
		return check_out_time_epoch;
	}

	@Override
	public String getUserFeedbackText()
	{
		return user_feedback_text;
	}

	@Override
	public int getUserFeedbackRatingPercent()
	{
		// -1 when the JSON omitted user_rating_percent, and 0 for events built from values.
		return user_rating_percent;
	}
}
