/*
 * Parses extra details of a sub point of interest from JSON. These are an optional three-level
 * integer schedule, plus the next stop id, previous stop id and speed, each of which is 0 when its
 * key is absent.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampusPOISubPOIExtraInfo extends AbstractResource.AbstractSubResource
{

	/** Null if no schedule. */
	public final int[][][] schedule;
	public final int next_stop_id;
	public final int prev_stop_id;
	public final int speed;

	public CampusPOISubPOIExtraInfo(JSONObject jObj) throws JSONException
	{
		if(jObj.has("schedule")){
			JSONArray scheduleAr = jObj.getJSONArray("schedule");
			// Copies nested arrays level by level and keeps ragged lengths, e.g. [[[1,2]],[]]
			// gives schedule[0][0] = {1,2} and an empty schedule[1]. A non-array or non-integer
			// element throws JSONException.
			schedule = new int[scheduleAr.length()][][];

			for(int i = 0; i<scheduleAr.length(); i++){
				JSONArray schedule2Ar = scheduleAr.getJSONArray(i);
				schedule[i] = new int[schedule2Ar.length()][];

				for(int j = 0; j<schedule2Ar.length(); j++){
					JSONArray schedule3Ar = schedule2Ar.getJSONArray(j);
					schedule[i][j] = new int[schedule3Ar.length()];

					for(int k = 0; k<schedule3Ar.length(); k++){
						schedule[i][j][k] = schedule3Ar.getInt(k);
					}
				}
			}
		}
		else
			schedule = null;
		
		if(jObj.has("next_stop_id"))
			next_stop_id = jObj.getInt("next_stop_id");
		else
			next_stop_id = 0;
		
		if(jObj.has("prev_stop_id"))
			prev_stop_id = jObj.getInt("prev_stop_id");
		else
			prev_stop_id = 0;

		if(jObj.has("speed"))
			speed = jObj.getInt("speed");
		else
			speed = 0;
	}
}
