/*
 * Builds link previews (an icon URL and a title) for campus link metadata, caching finished
 * previews by the metadata's JSON string and downloaded pages by URL. loadPreview answers from the
 * preview cache at once, or otherwise runs buildPreview on a background thread through
 * MainController. buildPreview calls createPreview and falls back to a default preview when
 * nothing is found. createPreview takes the first usable value from each metadata data list: image
 * entries are checked with an HTTP request, text entries are used as they are, and og: entries are
 * looked up among the meta tags of the downloaded page's head. Both caches are static and shared
 * by every caller.
 */
package com.jalladex.utils;

import android.util.Xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformationDataListEntry;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LinkPreviews {
	
	/**
	 * Holds raw page bodies by source URL, so several og: entries pointing at one page download it
	 * only once.
	 */
	private static final BoundedCache<String, String> pageContentCache = new BoundedCache<>(1000);
	
	public static final class PreviewInfo {
		@Nullable
		public final String iconUrl;
		@Nullable
		public final String title;
		
		@VisibleForTesting	
		PreviewInfo(@Nullable String iconUrl, @Nullable String title) {
			this.iconUrl = iconUrl;
			this.title = title;
		}
	}
	
	/**
	 * Stores only previews that createPreview returned; the default fallback from buildPreview is
	 * never stored, so those links are retried on the next load.
	 */
	private static final BoundedCache<String, PreviewInfo> previewCache = new BoundedCache<>(100); 
	
	@Nullable
	public static PreviewInfo getCachedPreview(@Nullable MetadataInformation metadata) {
		if (metadata == null) {
			return null;
		}
		// The key is the whole metadata serialized as JSON, not link_url, so metadata for the same
		// link with different data lists gets separate entries.
		return getPreviewForUrl(metadata.toJSONString());
	}
	
	@VisibleForTesting
	public static PreviewInfo getPreviewForUrl(String urlAsString) {
		return previewCache.get(urlAsString);
	}
	
	@Nullable
	private static String extractFirstValue(@NonNull List<MetadataInformationDataListEntry> entries) {
		// Entries are tried in list order, and an entry that fails or yields null moves on to the
		// next one. For example, [image answering 404, text "Library"] yields "Library".
		for (MetadataInformationDataListEntry entry : entries) {
			String value = extractEntryValue(entry);
			if (value != null) {
				return value;
			}
		}
		return null;
	}
	
	@Nullable
	private static String extractEntryValue(@NonNull MetadataInformationDataListEntry entry) {
		String type = entry.type;
		String source = entry.source;
		if (CommonUtils.equalsNullSafe(type, "image")) {
			// Any exception from the network check is swallowed and counts as no value.
			try {
				return checkImageUrl(source);
			} catch (Throwable t) {}
		} else if (CommonUtils.equalsNullSafe(type, "text")) {
			return source;
		} else if (type.startsWith("og:")) {
			try {
				return parseMetaContent(source, type);
			} catch (@NonNull Throwable t) {}
		}
		return null;
	}
	
	private static String parseMetaContent(String sourceUrl, String metaName) throws IOException, XmlPullParserException {
		String content = getCachedPageContent(sourceUrl);
		
		// Only this exact lowercase prefix is removed before parsing; other doctype spellings stay
		// in the content.
		String htmlDocType = "<!doctype html>";
		if (content.startsWith(htmlDocType)) {
			content = content.substring(htmlDocType.length());
		}
		
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		parser.setFeature(Xml.FEATURE_RELAXED, true);
		parser.setInput(new StringReader(content));
		
		String tag;
		// Descends only into html and then head; if an end tag or the document end comes first,
		// null is returned.
		if (skipToStartTag(parser, "html")) {
			tag = "head";
			if (skipToStartTag(parser, "head")) {
				Set<String> acceptableTagNames = new TreeSet<>();
				acceptableTagNames.add("meta");
				// Scans head elements in order until findNextTagIn returns null; the first meta
				// whose property equals metaName wins.
				while (tag != null) {
					tag = findNextTagIn(parser, tag, acceptableTagNames);
					if ("meta".equals(tag)) {
						String value = getMetaContent(parser, metaName);
						if (value != null) {
							return value;
						}
					}
				}
			}
		}
		return null;
	}
	
	@Nullable 
	private static String findNextTagIn(@NonNull XmlPullParser parser, @Nullable String startTagName, 
			@NonNull Set<String> acceptableTagNames) 
					throws IOException, XmlPullParserException {
		
		// Returns the next start tag in the acceptable set, skipping other elements with their
		// subtrees. It returns null at document end, or at an end tag when startTagName is not in
		// the set.
		while (true) {
			int type = parser.next();
			if (type == XmlPullParser.END_DOCUMENT || type == XmlPullParser.END_TAG && !acceptableTagNames.contains(startTagName)) {
				return null;
			}
			
			if (type != XmlPullParser.START_TAG) {
				continue;
			}
			
			String tag = parser.getName();
			if (acceptableTagNames.contains(tag)) {
				return tag;
			}
			
			// skip this element's subtree, stopping early at a nested acceptable tag
			int counter = 1;
			while (counter > 0) {
				int type2 = parser.next();
				if (type2 == XmlPullParser.START_TAG) {
					tag = parser.getName();
					if (acceptableTagNames.contains(tag)) {
						return tag;
					}
					counter++;
				} else if (type2 == XmlPullParser.END_TAG) {
					counter--;
				} else if (type2 == XmlPullParser.END_DOCUMENT) {
					return null;
				}
			}
			// The skipped element's name becomes startTagName, so a following end tag stops the
			// search unless that name is acceptable.
			startTagName = tag;
		}
	}
	
	public static void loadPreview(@NonNull MainController mainController, @NonNull MetadataInformation metadata, @NonNull ResultCallback<PreviewInfo> callback) {
		String url = metadata.toJSONString();
		PreviewInfo cachedPreview = getPreviewForUrl(url);
		if (cachedPreview != null) {
			callback.result(cachedPreview);
			return;
		}
		
		// On a cache hit the callback runs on the caller's thread, and otherwise on the background
		// thread, so callers must not rely on either thread.
		mainController.runInBackground(new Runnable() {
			
			@Override
			public void run() {
				callback.result(buildPreview(url, metadata));
			}
		});
	}

	private static boolean skipToStartTag(@NonNull XmlPullParser parser, @NonNull String tagName) throws IOException, XmlPullParserException {
		do {
			int type = parser.next();
			// An end tag before the wanted start tag means the enclosing element has closed, so
			// the search fails instead of leaving it.
			if (type == XmlPullParser.END_DOCUMENT || type == XmlPullParser.END_TAG) {
				return false;
			}
			
			if (type == XmlPullParser.START_TAG) {
				if (parser.getName().equals(tagName)) {
					return true;
				}
			}
		} while (true);
	}
	
	@NonNull
	private static PreviewInfo defaultPreview(@NonNull MetadataInformation metadata) {
		// Uses the same icon reference as the non-HTTPS case, titled with the shortened host of
		// link_url.
		return new PreviewInfo(ImageLoader.resourceRef(2131231236), getHostDomain(metadata.link_url));
	}
	
	private static PreviewInfo buildPreview(@NonNull String url, @NonNull MetadataInformation metadata) {
		
		PreviewInfo preview = createPreview(metadata);
		if (preview == null) {
			return defaultPreview(metadata);
		}
		
		previewCache.put(url, preview);
		return preview;
	}
	
	@NonNull
	public static String getHostDomain(@NonNull String urlStr) {
		int hostStart = urlStr.indexOf("://");
		if (hostStart < 0) {
			return urlStr;
		}
		
		String[] urlComponents = urlStr.substring(hostStart + "://".length()).split("/");
		String hostDomain = urlComponents[0];
		
		String[] hostDomainComponents = hostDomain.split("\\.");
		if (hostDomainComponents.length < 2) {
			return hostDomain;
		}
		
		return hostDomainComponents[hostDomainComponents.length - 2] + "." + hostDomainComponents[hostDomainComponents.length - 1];
	}
	
	@Nullable 
	private static String getMetaContent(@NonNull XmlPullParser parser, @NonNull String metaName) {
		String propertyValue = parser.getAttributeValue(null, "property");		
		if (CommonUtils.equalsNullSafe(propertyValue, metaName)) {
			return parser.getAttributeValue(null, "content");
		}
		return null;
	}
	
	@Nullable
	private static PreviewInfo createPreview(@NonNull MetadataInformation metadata) {
		// Null or non-HTTPS links get the icon with no title and no network access; buildPreview
		// caches this non-null result.
		if (!isHttpsUrl(metadata.link_url)) {
			return new PreviewInfo(ImageLoader.resourceRef(2131231236), null);
		}
		
		String imageUrl = null;
		// Favicons are sought only for HTTP-type links, while titles are sought for any type.
		if (CampusLink.CampusLinkType.isType(metadata.link_type, CampusLink.CampusLinkType.TYPE_HTTP)) {
			imageUrl = extractFirstValue(metadata.favicon_url_data_list);
		}
		
		String title = extractFirstValue(metadata.title_data_list);
		
		if (imageUrl != null || title != null) {
			return new PreviewInfo(imageUrl, title);
		}
		
		return null;
	}

	private static boolean isHttpsUrl(@Nullable String urlStr) {
		if (urlStr == null) {
			return false;
		}
		return urlStr.startsWith("https://");
	}
	
	@NonNull
	private static String getCachedPageContent(String sourceUrl) throws IOException {
		String content = pageContentCache.get(sourceUrl);
		if (content != null) {
			return content;
		}
		
		content = downloadPageContent(sourceUrl);
		if (content == null) {
			throw new IOException("Could not fetch url content: " + sourceUrl);
		}
		
		pageContentCache.put(sourceUrl, content);
		return content;
	}

	@Nullable
	private static String checkImageUrl(@NonNull String sourceUrl) throws IOException {
		// A new client is created on every call. OkHttp follows redirects by default, so a
		// redirect chain that ends in 200 also passes.
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder()
				.header("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Safari/601.1.42")
				.url(sourceUrl)
				.build();

		Response response = client.newCall(request).execute();
		int responseCode = response.code();
		
		// The body is never read, so the response is closed in both branches.
		if (responseCode == 200) {
			response.close();
			return sourceUrl;
		} else {
			response.close();
			return null;
		}
	}
	
	@Nullable
	private static String downloadPageContent(String sourceUrl) throws IOException {
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder()
				.header("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Safari/601.1.42")
				.url(sourceUrl)
				.build();

		Response response = client.newCall(request).execute();
		int responseCode = response.code();
		
		if (responseCode == 200) {
			// string() reads the whole body into memory and closes it.
			return response.body().string();
		} else {
			return null;
		}
	}
}
