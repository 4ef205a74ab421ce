/*
 * Stand-in for the outside Google Directions web service that DirectionsController asks for a tour's walking route
 * (res/raw/wl_config.json "com.jalladex.maps.url" points the app at it). A plain stand-in, own code written from
 * that request: real walking paths would need the campus's footpaths, so each leg of the answer walks straight from
 * one point of the request to the next.
 * Route (GET): /maps/api/directions/json?origin=lat,lng&destination=lat,lng[&waypoints=lat,lng|lat,lng...]
 *   {"status":"OK","routes":[{"legs":[{start_location, end_location, steps:[{start_location, end_location}]}]}]}:
 *   one leg from each point to the next (origin, the waypoints in order, destination), each of one straight step.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DirectionsServer extends JsonServer {

	public DirectionsServer(int port) throws IOException {
		super(port, "/maps/api/directions/json");
	}

	@Override
	void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String body;
		try {
			List<String> points = new ArrayList<>();
			for (String name : new String[]{"origin", "waypoints", "destination"}) {
				String value = param(ex.getRequestURI().getRawQuery(), name);
				if (value != null) points.addAll(Arrays.asList(value.split("\\|")));
			}
			JSONArray legs = new JSONArray();
			for (int i = 0; i + 1 < points.size(); i++) {
				JSONObject start = location(points.get(i)), end = location(points.get(i + 1));
				legs.put(new JSONObject().put("start_location", start).put("end_location", end)
						.put("steps", new JSONArray().put(new JSONObject().put("start_location", start).put("end_location", end))));
			}
			// Fewer than two points still gives one route without legs here, whereas Google's
			// service pairs an error status with an empty routes list.
			body = new JSONObject().put("status", points.size() < 2 ? "INVALID_REQUEST" : "OK")
					.put("routes", new JSONArray().put(new JSONObject().put("legs", legs))).toString();
		} catch (JSONException | RuntimeException e) {
			code = 400;
			body = "{\"status\":\"INVALID_REQUEST\"}";
		}
		send(ex, code, body);
	}

	/** "lat,lng" as {"lat", "lng"} */
	private static JSONObject location(String point) throws JSONException {
		String[] latLng = point.split(",");
		return new JSONObject().put("lat", Double.parseDouble(latLng[0])).put("lng", Double.parseDouble(latLng[1]));
	}
}
