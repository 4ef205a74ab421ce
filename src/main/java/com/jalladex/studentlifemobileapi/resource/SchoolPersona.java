/*
 * Parses a school persona from JSON, with optional login and home-screen settings that fall back
 * to defaults. The static filter drops personas whose login is forbidden, for example to offer
 * only personas a user can log in with.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolPersona extends AbstractResource {
	
	/**
	 * The three login levels; only FORBIDDEN is tested in the code shown here.
	 */
	public static final int LOGIN_REQUIREMENT_FORBIDDEN = -1;
	public static final int LOGIN_REQUIREMENT_OPTIONAL = 0;
	public static final int LOGIN_REQUIREMENT_REQUIRED = 1;// default when absent
	
	public final int id;
	public final String name;
	public final int login_requirement;// default when absent: LOGIN_REQUIREMENT_REQUIRED
	public final boolean home_todays_schedule_enabled;// default when absent: true
	public final boolean home_due_dates_enabled;// default when absent: true
	public final boolean home_my_courses_enabled;// default when absent: true
	
	public SchoolPersona(final JSONObject json) throws JSONException {
		super(json);
		
		this.id = json.getInt("id");
		this.name = json.getString("name");
		// CommonUtils getters supply the defaults, so these four keys may be absent without an
		// exception. id and name stay required.
		this.login_requirement = CommonUtils.getIntOrDefault(json, "login_requirement", LOGIN_REQUIREMENT_REQUIRED);
		this.home_todays_schedule_enabled = CommonUtils.getBooleanOrDefault(json, "home_todays_schedule_enabled", true);
		this.home_due_dates_enabled = CommonUtils.getBooleanOrDefault(json, "home_due_dates_enabled", true);
		this.home_my_courses_enabled = CommonUtils.getBooleanOrDefault(json, "home_my_courses_enabled", true);
	}
	
	
	@NonNull
	public static List<SchoolPersona> filterListWithLoginableOnly(final @Nullable List<SchoolPersona> listOriginal) {
		final List<SchoolPersona> loginablePersonas = new ArrayList<>();
		if (listOriginal != null) {
			for (final SchoolPersona p : listOriginal) {
				if (p.login_requirement == SchoolPersona.LOGIN_REQUIREMENT_FORBIDDEN) {
					continue;
				}
				loginablePersonas.add(p);
			}
		}
		return loginablePersonas;
	}
}
