/*
 * Parses an academic term from JSON with id, name, term GPA and cumulative GPA, all required.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolTerm extends AbstractResource {
	public final int id;
	public final String name;
	/**
	 * Both GPA values are kept as the strings received, not parsed as numbers.
	 */
	public final String gpa;
	public final String cgpa;

	public SchoolTerm(final JSONObject obj) throws JSONException {
		super(obj);
		this.id = obj.getInt("id");
		this.name = obj.getString("name");
		this.gpa = obj.getString("gpa");
		this.cgpa = obj.getString("cgpa");
	}
}
