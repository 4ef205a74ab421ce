/*
 * Article parsed from JSON, with a title, an excerpt, a cover image URL and a rich-text body that
 * is never null.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleResource extends AbstractResource {

	public final int id;
	public final String title;
	public final String content_excerpt;
	public final String cover_image_url;
	@NonNull public final ReadyRichText content;

	public ArticleResource(JSONObject json) throws JSONException {
		super();
		id = json.getInt("id");
		title = json.getString("title");
		content_excerpt = json.getString("content_excerpt");
		cover_image_url = json.getString("cover_image_url");
		ReadyRichText tmp_content = ResourceFactory.createResourceFromJSON(ReadyRichText.class, json, "content");
		// When no content resource is returned, a ReadyRichText built from an empty JSON object is
		// used, so callers can read content without a null check.
		content = tmp_content == null ? new ReadyRichText(new JSONObject()) : tmp_content;
	}
}
