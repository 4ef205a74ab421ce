package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.tuple.NonNullPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampusLink extends AbstractResource {
	
	/**
	 * Each CampusLinkAppInternalURLS value is stored with this prefix in front, and
	 * parseCampusLinkImpl rejects any string that lacks it.
	 */
	public static final String APP_LINK_PREFIX = "in_app://";
	/**
	 * sanitizeInAppLinkUrl rewrites this prefix to APP_LINK_PREFIX for internal links read from
	 * JSON.
	 */
	private static final String OLD_APP_LINK_PREFIX = "oohlala://";
	
	public static final String EXTERNAL_WEBAPP_SESSION_ID_COOKIE_NAME = "rea.user_token";
	
	public enum CampusLinkAppInternalURLS {
		SEARCH_COURSES("course_search"), 
		SEARCH_EXAMS("exam_search"),
		SUBSCRIBABLE_CALENDAR("subscribable_calendar"),
		ACADEMIC_CALENDARS_LIST("academic_calendar_list"),
		USER_ORIENTATION_CALENDAR_LIST("user_orientation_calendar_list"),
		CAMPUS_SECURITY("campus_security"),
		TIMETABLE("timetable"), 
		COURSE_MATERIAL_LIST("user_school_course_material_list"),
		CAMPUS_LINK_LIST("campus_link_list"),
		CAMPUS_SERVICE("campus_service"),
		CAMPUS_SERVICE_LIST("campus_service_list"),
		STORE("store"),
		STORE_LIST("store_list"),
		CAMPUS_POI_LIST("campus_poi_list"),
		CAMPUS_POI_LIST_DINING("campus_poi_list/dining"),
		CAMPUS_TOUR_LIST("campus_tour_list"),
		SCHOOL_CAMPAIGN("school_campaign"),
		CAMPUS_SECURITY_SERVICE("campus_security_service"),
		ADVISORS_LIST("advisor_list"),
		
		CAMERA_QR("camera_qr"),
		
        ORIENTATION("orientation_calendar_list"),
        EVENTS("event_list"),
        LINKS("default_campus_link_list"),
        DEALS("deal_store_list"),
        JOBS("job_list"),
        CAMPAIGNS("campaign_list"),
        ACTIVITIES("my_activities"),
        COURSES("my_courses"),
        FINANCES("my_finances"),
        FRIENDS("my_friends"),
        GRADES("my_grades"),
        GROUPS("my_groups"),
        POSTS("my_posts"),
        UPCOMING_EVENTS("my_upcoming_events"),
        
        // integration
        INT_WEB_DIRECTORY("int_web_directory"),
        INT_NATIVE_ENROLLMENT("int_native_enrollment"),
        INT_FOLLET_BOOKSTORE("int_follett_bookstore"),
        INTEGRATION("integration"),
        
        START_FORM_RESPONSE("start_form_response"),
        
		OPEN_HEALTH_PASS("open_health_pass"),
		CHECK_IN_CAMPUS_EVENT("check_in_campus_event"),
		CHECK_IN_USER_EVENT("check_in_user_event"),
		CHECK_IN_SERVICE_PROVIDER("check_in_service_provider"),
		VIEW_COMMUNITY_CHANNEL("view_community_channel"),
		VIEW_RESOURCE("view_resource")
		;
		
        @NonNull
		private final String url;

		CampusLinkAppInternalURLS(@NonNull String url) {
			// Adding the prefix here lets matches and parseCampusLinkImpl compare against complete
			// URLs without rebuilding them.
			this.url = APP_LINK_PREFIX + url;
		}
		
		/**
		 * Matching is exact string equality with the raw link URL, so a URL that carries a query
		 * or a trailing slash does not match. A null link gives false.
		 */
		public boolean matches(@Nullable CampusLink campus_link) {
		    if (campus_link == null) {
		        return false;
		    }
			return url.equals(campus_link.getRawLinkURL());
		}

	}
	
	public enum CampusLinkType {
		TYPE_HTTP(0),
		TYPE_IOS_APP(1),
		TYPE_AND_APP(2),
		TYPE_APP_INTERNAL(3),
		TYPE_APP_EXTERNAL(4),
		TYPE_EXTERNAL_WEB_APP(5),
		TYPE_MEETING(6),
		TYPE_YOUTUBE_VIDEO(7)
		;
		
		public final int typeCode;
		
		CampusLinkType(int typeCode) {
			this.typeCode = typeCode;
		}

		/**
		 * Returns true when curType equals the code of any listed type, so isType(2, TYPE_HTTP,
		 * TYPE_AND_APP) is true. With no types given, the loop never runs and the result is false.
		 */
		public static boolean isType(int curType, CampusLinkType... types_to_check) {
			for (CampusLinkType type: types_to_check) {
				if (curType == type.typeCode) {
					return true;
				}
			}
			return false;
		}

		public boolean isType(int curType) {
			return (typeCode == curType);
		}
	}
	
    public final String name;
    @Nullable
    public final String description;
    
    /**
     * Compared against CampusLinkType codes, such as 3 for TYPE_APP_INTERNAL. A value outside 0 to
     * 7 is stored unchanged and simply matches no type.
     */
    public final int link_type;
    @NonNull
	@Deprecated // use getRawLinkURL() instead
    public final String link_url;
    /**
     * Holds JSON text that the link-params getters and getExternalAppData parse on demand. When it
     * is absent or is not JSON, those getters fall back to null or an empty list.
     */
    @Deprecated
    @Nullable
    public final String link_params;
    @Nullable
    public final String img_url;
    public final boolean open_in_browser;
    
    public final int id;
		
	public CampusLink(String encoded_resource) throws JSONException {
		this(new JSONObject(encoded_resource));
	}
	
	/**
	 * Takes type, URL, params and the browser flag from the metadata, sets id to 0, and leaves
	 * description and image null.
	 */
	public CampusLink(@NonNull String name, @NonNull MetadataInformation metadata) {
		this.id = 0;
		this.name = name;
		this.description = null;
		this.link_type = metadata.link_type;
		this.link_url = metadata.link_url;
		this.link_params = metadata.link_params;
		this.img_url = null;
		this.open_in_browser = metadata.open_in_browser;
	}
	
    public CampusLink(String name, String link_url) {
        // Shortcut for a plain HTTP link with an empty description, params and image, and with
        // open_in_browser set to false.
        this(name, "", CampusLinkType.TYPE_HTTP.typeCode, link_url, "", "", false);
    }
	
	public CampusLink(String name, String description, int link_type, @NonNull String link_url, String link_params, String img_url, boolean open_in_browser) {
		this.id = 0;
		this.name = name;
		this.description = description;
		this.link_type = link_type;
		this.link_url = link_url;
		this.link_params = link_params;
		this.img_url = img_url;
		this.open_in_browser = open_in_browser;
	}

	/**
	 * id falls back to 0 when missing. name, description, link_type, link_url and img_url are
	 * required, and a missing one makes getString or getInt throw JSONException.
	 */
	public CampusLink(JSONObject json) throws JSONException {
	    id = CommonUtils.getIntOrDefault(json, "id", 0);
		name = json.getString("name");
		description = json.getString("description");
		link_type = json.getInt("link_type");
		
		String tmp_link_url = json.getString("link_url");
		link_url = (CampusLinkType.TYPE_APP_INTERNAL.isType(link_type)) ? sanitizeInAppLinkUrl(tmp_link_url) : tmp_link_url;
		
        // Unlike the other strings, this one is optional and is null when absent.
        link_params = CommonUtils.getStringOrNull(json, "link_params");
		
		img_url = json.getString("img_url");
		open_in_browser = CommonUtils.getBooleanOrDefault(json, "open_in_browser", false);
	}
	
	/**
	 * Parses link_params and returns its attend_verification_data string. Any exception, such as
	 * unparsable params or a missing key, is printed and gives null.
	 */
	@Nullable
	public String getAttendVerificationData() {
	    try{
	        JSONObject jsonObject = new JSONObject(link_params);
	        return jsonObject.getString("attend_verification_data");
	    } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
	}
	
	@NonNull
    private List<Integer> getIntegerListFromLinkParams(String key) {
        try{
            List<Integer> integerList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(link_params);
            JSONArray jsonArray = jsonObject.getJSONArray(key);
            for(int i = 0 ; i < jsonArray.length() ; i++) {
                integerList.add(jsonArray.getInt(i));
            }
            return integerList;
        } catch (Throwable ignored){}
        
        return new ArrayList<>();
    }
	
	@NonNull
	public List<Integer> getCategoryIdListFromLinkParams() {
	    return getIntegerListFromLinkParams("category_ids");
	}
	
	@NonNull
	public List<Integer> getXCategoryIdListFromLinkParams() {
        return getIntegerListFromLinkParams("x_category_ids");
    }
	
	@NonNull
	public List<Integer> getIdListFromLinkParams() {
        return getIntegerListFromLinkParams("ids");
    }
	
	@Nullable
    public Integer getIdFromLinkParams() {
        try{
            JSONObject jsonObject = new JSONObject(link_params);
            // Returns null when link_params cannot be parsed or has no integer id, and swallows
            // the exception without logging.
            int roomNumber = jsonObject.getInt("id");
            return roomNumber;
        } catch (Throwable e) {
        }
        return null;
    }
	
	/**
	 * Does the same lookup as getIdFromLinkParams but reads the id as a string, the form in which
	 * parseCampusLinkImpl stores the start form id.
	 */
	@Nullable
    public String getStringIdFromLinkParams() {
        try{
            JSONObject jsonObject = new JSONObject(link_params);
            return jsonObject.getString("id");
        } catch (Throwable e) {
        }
        return null;
    }
	
	@Nullable
	public List<Integer> getServiceIdsFromLinkParams() {
		// Prefers a service_ids array and falls back to the single id key when that array is
		// absent or unreadable. For example, {"id":9} yields [9] as an immutable one-element list.
		// The result is null only when neither key can be read.
		try{
			return CommonUtils.toIntList(new JSONObject(link_params).getJSONArray("service_ids"));
		} catch (Throwable ignored){
		}
		
		Integer id = getIdFromLinkParams();
		return (id == null) ? null : Collections.singletonList(id);
	}

    @Nullable
    public Integer getIntegrationExtraDataId() {
        try{
            JSONObject jsonObject = new JSONObject(link_params);
            return jsonObject.getInt("int_extra_data_id");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
    
    @Nullable
    private static CampusLink parseCampusLinkImpl(@Nullable String url) throws JSONException {
        
        if(url == null) {
            return null;
        }
        
        if(!url.startsWith(CampusLink.APP_LINK_PREFIX)) {
            return null;
        }

        if (url.startsWith(CampusLinkAppInternalURLS.START_FORM_RESPONSE.url)) {
            String [] split = url.split("\\?d=");
            if (split.length < 2) {
                return null;
            }
            String start_form_id = split[1];
            JSONObject linkParams = new JSONObject();
            linkParams.put("id", start_form_id);
            // The link stores the bare route URL without its query, so START_FORM_RESPONSE.matches
            // is true for it. The id moves into link_params as {"id":"42"}.
            return new CampusLink("", "", CampusLink.CampusLinkType.TYPE_APP_INTERNAL.typeCode, CampusLink.CampusLinkAppInternalURLS.START_FORM_RESPONSE.url, linkParams.toString(), "", false);
        } 
        
        return null;
    }
    
    @Nullable
    public static CampusLink parseCampusLink(@Nullable String url) {
        try {
            return parseCampusLinkImpl(url);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
    
	/**
	 * Null or empty URLs, as judged by CommonUtils.isEmpty, come back unchanged. Otherwise only
	 * the prefix is swapped and the rest of the URL is kept.
	 */
	private static String sanitizeInAppLinkUrl(@Nullable String url) {
	    if (CommonUtils.isEmpty(url)) {
	        return url;
	    }
        
	    if (url.startsWith(CampusLink.OLD_APP_LINK_PREFIX)) {
	        return APP_LINK_PREFIX + url.substring(OLD_APP_LINK_PREFIX.length());
	    }else {
	        return url;
	    }
	}

    @NonNull
    public String getRawLinkURL() {
        return link_url;
    }
	
	/**
	 * Reads the "android" object of link_params.
	 * @return pair of package_name and fallback_http_url 
	 */
	@Nullable
    public NonNullPair<String, String> getExternalAppData() {
	    try{
            JSONObject linkParams = new JSONObject(link_params);
            JSONObject androidLinkParams = linkParams.getJSONObject("android");
            String packageName = androidLinkParams.getString("package_name");
            String fallbackUrl = androidLinkParams.getString("fallback_http_url");
            return new NonNullPair<>(packageName, fallbackUrl);
        } catch (Throwable e){
            e.printStackTrace();
        }
	    
	    return null;
	}
	
	/**
	 * Only HTTP, Android-app and iOS-app links expose their URL here. Any other type, such as an
	 * internal link of type 3, gets an empty string, never null.
	 */
	public String getWebLinkUrl() {
	    if (CampusLinkType.isType(link_type, CampusLinkType.TYPE_HTTP, CampusLinkType.TYPE_AND_APP, CampusLinkType.TYPE_IOS_APP)) {
	        return link_url;
	    }else {
	        return "";
	    }
	}
}
