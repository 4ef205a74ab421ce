/*
 * Keeps the signed-in user's credentials, school ids, user and session in memory and converts them
 * to and from one JSON string. cacheUserInfos and the two setters fill the fields.
 * getCacheContentToString writes them out, and setCacheContent reads such a string back. A
 * restored session is kept only when the stored app version code equals the one passed in. The
 * user and session setters log the id being set, and loading a cache also goes through them.
 */
package com.jalladex.studentlifemobileapi.cache;

import androidx.annotation.Nullable;

import com.jalladex.logging.AppLogger;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCredentialsCache{

	private static final String APP_VERSION_CODE = "appVersionCode";
	private static final String USER_EMAIL_KEY 			= "userEmail";
	private static final String USER_PASSWORD_KEY 		= "userPassword";
	private static final String SCHOOL_GROUP_ID_KEY 	= "schoolGroupId";
	private static final String SCHOOL_ID_KEY			= "schoolId";
	private static final String USER_KEY 				= "user";
	private static final String SESSION_KEY 			= "session";
	
	/**
	 * Version code stored with the cached content; setCacheContent compares it with the running
	 * version to decide whether a restored session may be kept.
	 */
	private int appVersionCode;
	@Nullable private String userEmail;
	@Nullable private String userPasswordMD5Hash;
	@Nullable private Integer schoolGroupId;
	@Nullable private Integer schoolId;
	@Nullable private User user;
	@Nullable private Session session;
	
	/**
	 * Overwrites only the four credential fields; the user, the session and the version code keep
	 * their current values.
	 */
	public void cacheUserInfos(@Nullable Integer schoolGroupId, @Nullable Integer schoolId, String userEmail, String userPasswordMD5Hash){
		this.userEmail = userEmail;
		this.userPasswordMD5Hash = userPasswordMD5Hash;
		this.schoolGroupId = schoolGroupId;
		this.schoolId = schoolId;
	}
	
	/**
	 * Email and password hash are always put, but org.json's put with a null value removes the
	 * key, so a null email or hash is simply absent. The optional ids, user and session are
	 * written only when set, and user and session are nested as JSON strings rather than objects.
	 */
	public String getCacheContentToString() throws JSONException{
		JSONObject json = new JSONObject();
		
		json.put(APP_VERSION_CODE, appVersionCode);
		json.put(USER_EMAIL_KEY, userEmail);
		json.put(USER_PASSWORD_KEY, userPasswordMD5Hash);
		
		if(schoolGroupId != null){
			json.put(SCHOOL_GROUP_ID_KEY, schoolGroupId);
		}
		if(schoolId != null){
			json.put(SCHOOL_ID_KEY, schoolId);
		}
		if(user != null){
			json.put(USER_KEY, user.toJSONString());
		}
		if(session != null){
			json.put(SESSION_KEY, session.toJSONString());
		}
		return json.toString();
	}

	@Nullable public Integer getSchoolGroupId(){
		return schoolGroupId;
	}

	@Nullable public Integer getSchoolId() {
		return schoolId;
	}
	
	@Nullable public Session getSession(){
		return session;
	}

	@Nullable public User getUser(){
		return user;
	}

	@Nullable public String getUserEmail(){
		return userEmail;
	}
	
	@Nullable public String getUserPasswordMD5Hash(){
		return userPasswordMD5Hash;
	}

	/**
	 * An empty string returns before parsing, so everything held is kept. Otherwise the version,
	 * email, hash and ids are overwritten from the parsed JSON through the CommonUtils readers.
	 * The user is only replaced when the string holds one, so an absent user key leaves the
	 * current user in place.
	 */
	public void setCacheContent(String cacheContent, int appVersionCode) throws JSONException{
		if(CommonUtils.isEmpty(cacheContent)){
			return;
		}
		
		JSONObject json = new JSONObject(cacheContent);
		this.appVersionCode = CommonUtils.getIntOrDefault(json, APP_VERSION_CODE, 0);
		
		userEmail = CommonUtils.getStringOrNull(json, USER_EMAIL_KEY);
		userPasswordMD5Hash = CommonUtils.getStringOrNull(json, USER_PASSWORD_KEY);

		schoolGroupId = CommonUtils.getIntOrNull(json, SCHOOL_GROUP_ID_KEY);
		schoolId = CommonUtils.getIntOrNull(json, SCHOOL_ID_KEY);
		
		String userJSONString = CommonUtils.getStringOrNull(json, USER_KEY);
		if(userJSONString != null){
			setUser(new User(userJSONString));
		}
		
		// Example: with stored version 41 and running version 42, the else branch records 42 and
		// clears the session, while email, hash, ids and user are still restored.
		if(this.appVersionCode == appVersionCode){ //Only set the session if the application version matches the one which let to cache the session
			String sessionJSONString = CommonUtils.getStringOrNull(json, SESSION_KEY);
			if(sessionJSONString != null){
				setSession(new Session(sessionJSONString));
			}
		}else{
			// Recording the running version means the next getCacheContentToString writes it, so a
			// session set afterwards survives the next load under the same version.
			this.appVersionCode = appVersionCode;
			setSession(null);
		}
	}

	/**
	 * Logs the session id, or "null", before storing it; setCacheContent clears or restores the
	 * session through this method.
	 */
	public void setSession(@Nullable Session session){
		AppLogger.log(AppLogger.LogCategory.WS_API_SESSION_CALLS, "Session ID: " + (session == null ? "null" : session.id));
		this.session = session;
	}

	public void setUser(@Nullable User user){
		AppLogger.log(AppLogger.LogCategory.WS_API_SESSION_CALLS, "User ID: " + (user == null ? "null" : user.id));
		this.user = user;
	}
}
