/*
 * Builds an appointment from the object nested under the key held in tag, and returns null when
 * the outer object or the nested object is absent.
 */
package com.jalladex.middlewareapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public class Appointment   extends AbstractMWSubResource {
	private static final String tag = "Appointment";
	public final long	start, end;
	
	private Appointment(@NonNull JSONObject responseJSON){
		super(responseJSON);
		
		// A missing or non-numeric start or end becomes 0.
		this.start = responseJSON.optLong("start", 0);
		this.end = responseJSON.optLong("end", 0);
	}

	@Nullable
	public static Appointment parse(@Nullable JSONObject obj) {
		JSONObject appointmentObj = obj == null ? null : obj.optJSONObject(tag);
		if (appointmentObj == null) return null;
		return new Appointment(appointmentObj);
	}
}
