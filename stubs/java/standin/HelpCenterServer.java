/*
 * Stand-in for the outside help-centre web API (a Zendesk-style help centre) that HelpHomePage and HelpArticlePage
 * read through com.jalladex.view.page.help.data (SectionResponse, ArticleResponse). Own code, written from those
 * requests; res/raw/wl_config.json ("com.jalladex.helpcenter.url") points the app at it.
 * Routes (GET):
 *   /api/v2/help_center/{locale}/sections.json            {"sections":[{id, position, name}]} of that locale
 *   /api/v2/help_center/articles/search.json?locale=L&label_names=a,b,...
 *                                                          {"results":[{id, section_id, position, title, body, draft,
 *                                                          promoted}]}: the articles of locale L that carry at least
 *                                                          one of the labels
 * Data (JSON file): {"sections":[{..., "locale"}], "articles":[{..., "locale", "label_names":[...]}]}.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

public class HelpCenterServer extends JsonServer {

	private final JSONObject data;

	public HelpCenterServer(String dataFile, int port) throws IOException, JSONException {
		super(port, "/api/v2/help_center/");
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
	}

	@Override
	void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String body;
		try {
			String[] path = ex.getRequestURI().getPath().split("/");
			String query = ex.getRequestURI().getRawQuery();
			if (path.length == 6 && path[5].equals("sections.json")) {
				// Every match comes back in one answer here, without the page, count or next_page
				// fields that the Zendesk help centre API adds to its lists.
				body = new JSONObject().put("sections", select("sections", path[4], null)).toString();
			} else if (path.length == 6 && path[4].equals("articles") && path[5].equals("search.json")) {
				body = new JSONObject().put("results", select("articles", param(query, "locale"),
						Arrays.asList(String.valueOf(param(query, "label_names")).split(",")))).toString();
			} else {
				code = 404;
				body = "{\"error\":\"RecordNotFound\"}";
			}
		} catch (JSONException e) {
			code = 500;
			body = "{\"error\":\"" + e.getMessage() + "\"}";
		}
		send(ex, code, body);
	}

	/** the items of that locale (and, given labels, that carry one of them) */
	private JSONArray select(String kind, String locale, List<String> labels) throws JSONException {
		JSONArray all = data.getJSONArray(kind), out = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject item = all.getJSONObject(i);
			if (!item.getString("locale").equals(locale)) continue;
			JSONArray itemLabels = item.optJSONArray("label_names");
			boolean labelled = labels == null;
			for (int j = 0; !labelled && itemLabels != null && j < itemLabels.length(); j++) labelled = labels.contains(itemLabels.getString(j));
			if (labelled) out.put(item);
		}
		return out;
	}
}
