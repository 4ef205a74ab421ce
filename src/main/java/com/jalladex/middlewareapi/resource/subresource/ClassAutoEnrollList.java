/*
 * Turns each object in a response's classAutoEnrollList array into an immutable record of course
 * and class strings. The static parse reads that array and returns whatever the inherited
 * parse(JSONArray, Class) overload produces for it and this class.
 */
package com.jalladex.middlewareapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassAutoEnrollList  extends AbstractMWSubResource {
	 
		public final String recordType,acadCareer, catalogNo, classNo, classSection, courseId, courseOfferNo,institution,sessionCode,termNo,subject,title,courseDescr,courseDescrLong;

	// construct once from an empty object to validate parsing
	static{
		// The instance is thrown away, and any Exception raised while building it is printed
		// instead of rethrown, so loading the class does not fail.
		try{
			ClassAutoEnrollList t =new ClassAutoEnrollList( new JSONObject());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Each absent key leaves its field null, so the empty-object run above yields an instance with
	 * all fourteen fields null.
	 */
	public ClassAutoEnrollList(@NonNull JSONObject responseJSON){
		super(responseJSON);
		
		this.recordType = responseJSON.optString("recordType", null);
		this.acadCareer= responseJSON.optString("acadCareer", null);
		this.catalogNo= responseJSON.optString("catalogNo", null);
		this.classNo= responseJSON.optString("classNo", null);
		this.classSection= responseJSON.optString("classSection", null);
		this.courseId= responseJSON.optString("courseId", null);
		this.courseOfferNo= responseJSON.optString("courseOfferNo", null);
        this.institution= responseJSON.optString("institution", null);
        this.sessionCode= responseJSON.optString("sessionCode", null);
        this.termNo= responseJSON.optString("termNo", null);
        this.subject= responseJSON.optString("subject", null);
        this.title= responseJSON.optString("title", null);
        this.courseDescr= responseJSON.optString("courseDescr", null);
		this.courseDescrLong = responseJSON.optString("courseDescrLong", null);
	}

	@Nullable
	public static List<ClassAutoEnrollList> parse(@Nullable JSONObject obj) {
		// A null response returns null without calling the inherited overload.
		if (obj == null) return null;
		JSONArray classAutoEnrollListArray = obj.optJSONArray("classAutoEnrollList");
		return parse(classAutoEnrollListArray, ClassAutoEnrollList.class);
	}
}
