/*
 * Turns a request param set into one blocking HTTP call on a shared OkHttp client and wraps the
 * outcome in a result object. performRequest gets the URL from buildURL, sets the headers and
 * picks the method from the param set's class. It then runs the call, copies the response headers
 * into a case-insensitive map and reads the body as a string. Only when the status code matches
 * the param set's expected code does it pass the response to parseResource, which chooses the
 * parse shape from the return class. Network and parse failures are returned as results carrying
 * special status codes rather than thrown.
 */
package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.jalladex.logging.AppLogger;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.PaginatedResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.AbstractEditRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.AbstractDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.AbstractPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.AbstractPutRequestParamSet;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends one request of the student life mobile API and parses its answer.
 * <p>
 * URL: service URL + resource path + ["/" + path param] + ["?" + query params], or the param set's full URL override.
 * Headers: {@link #HEADER_API_KEY} (always), {@link #HEADER_SESSION_ID} (when there is a session),
 * {@link #HEADER_APP_VERSION}. POST, PUT and DELETE send the param set's JSON body.
 */
public final class SLMAPIWebServiceCaller {

	static final String HEADER_API_KEY = "X-Api-Key";
	static final String HEADER_SESSION_ID = "X-Session-Id";
	static final String HEADER_APP_VERSION = "X-App-Version";

	/**
	 * One client is shared by every call so OkHttp can reuse its connection pool; connecting times
	 * out after 30 s, and reads and writes after 60 s each.
	 */
	private static final OkHttpClient HTTP_CLIENT = new OkHttpClient.Builder()
			.connectTimeout(30, TimeUnit.SECONDS)
			.readTimeout(60, TimeUnit.SECONDS)
			.writeTimeout(60, TimeUnit.SECONDS)
			.build();

	/**
	 * Not instantiable; the class is used only through its static members.
	 */
	private SLMAPIWebServiceCaller() {}

	/**
	 * Immutable outcome of one call: the parsed resource (null when the code was unexpected or
	 * parsing failed), the raw response and the session id used.
	 */
	public static class SLMAPIRequestResult<R> {
		@Nullable public final R resource;
		@NonNull public final SLMAPIHTTPRequestResponse rawHttpResponse;
		/** the session the request was sent with, null if none */
		@Nullable public final String sessionId;

		/**
		 * Result built from a status code alone: no resource and no session.
		 */
		public SLMAPIRequestResult(int httpCode) {
			this(null, new SLMAPIHTTPRequestResponse(httpCode, null), null);
		}

		/**
		 * Result that reports success with HTTP_STATUS_CODE_OK and no session.
		 */
		public SLMAPIRequestResult(@Nullable R resource) {
			this(resource, new SLMAPIHTTPRequestResponse(SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_OK, null), null);
		}

		/**
		 * Keeps the raw response and session of another result but carries a new resource, so a
		 * converted resource still reports the original call's code and body.
		 */
		public SLMAPIRequestResult(@NonNull SLMAPIRequestResult<?> other, @Nullable R resource) {
			this(resource, other.rawHttpResponse, other.sessionId);
		}

		public SLMAPIRequestResult(@Nullable R resource, @NonNull SLMAPIHTTPRequestResponse rawHttpResponse, @Nullable String sessionId) {
			this.resource = resource;
			this.rawHttpResponse = rawHttpResponse;
			this.sessionId = sessionId;
		}

		public int getHttpResponseCode() {
			return rawHttpResponse.responseCode;
		}

		@Nullable
		public String getHttpResponseBody() {
			return rawHttpResponse.responseBody;
		}

		/**
		 * Null-safe accessor so callers can read from a result that may itself be null; the two
		 * getters below follow the same rule.
		 */
		@Nullable
		public static <R> R getResource(@Nullable SLMAPIRequestResult<R> result) {
			return result == null ? null : result.resource;
		}

		@Nullable
		public static Integer getHttpResponseCode(@Nullable SLMAPIRequestResult<?> result) {
			return result == null ? null : result.getHttpResponseCode();
		}

		@Nullable
		public static String getHttpResponseBody(@Nullable SLMAPIRequestResult<?> result) {
			return result == null ? null : result.getHttpResponseBody();
		}

		/**
		 * Builds a framed, multi-line log block; at verbosity 0 it returns an empty string before
		 * any formatting is done.
		 */
		public String toLogString(@NonNull AbstractHTTPRequestParamSet<?> paramSet, int remainingAttempts, long timeSpentMs) {
			final StringBuilder str = new StringBuilder();
			// verbosity 0 disables logging, 2 logs the full response body
			if (AppLogger.verbosity == 0)
				return "";
			try {
				// The body is pretty-printed as a JSON object, failing that as a JSON array, with
				// a one-space indent; a body that is neither is logged as received.
				String responseDataStr = rawHttpResponse.responseBody;
				if (responseDataStr != null) {
					try {
						responseDataStr = new JSONObject(responseDataStr).toString(1);
					} catch (Throwable ignore) {
						try {
							responseDataStr = new JSONArray(responseDataStr).toString(1);
						} catch (Throwable ignore2) {}
					}
				}

				str.append("======================================\n");
				str.append("| query URL: ").append(rawHttpResponse.initialQueryURL).append("\n");
				str.append(paramSet.toString()).append("\n");
				str.append("| remaining attempts: ").append(remainingAttempts).append(", time spent: ").append(timeSpentMs).append(" ms\n");
				str.append("| query HTTP response code: ").append(rawHttpResponse.responseCode).append("\n");
				// Unless verbosity is 2, a body longer than 32 characters is cut to its first 32
				// plus "...", so a 100-character body logs 35 characters.
				str.append("| query HTTP response body:").append((responseDataStr == null) ? "NULL" : ((AppLogger.verbosity != 2 && responseDataStr.length() > 32) ? (responseDataStr.subSequence(0, 32) + "...") : responseDataStr)).append("\n");
			} catch (Throwable t) {
				// Any failure while formatting, for example in paramSet.toString(), is written
				// into the block instead of propagating, and the closing frame line is still
				// added.
				str.append("| query log exception : ").append(t.getMessage()).append("\n");
			}
			str.append("======================================\n");
			return str.toString();
		}
	}

	/**
	 * A full URL override wins outright and skips every other part; otherwise the base is the
	 * param set's WS URL override or the service URL. Example: base "B", path "/user_event", path
	 * params "12" and query "&a=1&b=2" give "B/user_event/12?a=1&b=2".
	 */
	@NonNull
	static String buildURL(@NonNull String serviceURL, @NonNull AbstractHTTPRequestParamSet<?> paramSet) {
		final String fullURLOverride = paramSet.getFullHttpURLOverride();
		if (fullURLOverride != null) {
			return fullURLOverride;
		}

		final String wsURLOverride = paramSet.getWSURLOverride();
		final StringBuilder url = new StringBuilder(wsURLOverride != null ? wsURLOverride : serviceURL);
		url.append(paramSet.getResourcePath());

		// Path and query strings are appended exactly as the param set returns them; this method
		// adds no encoding.
		final String pathParams = paramSet.getPathParams();
		if (!pathParams.isEmpty()) {
			url.append('/').append(pathParams);
		}

		final String queryParams = paramSet.getQueryStringParams();
		if (!queryParams.isEmpty()) {
			url.append('?').append(queryParams.substring(1));  // drop the leading '&'
		}
		return url.toString();
	}

	/**
	 * Sends the request described by the param set and parses the answer into the return class:
	 * {@link ResourcesListResource} and {@link PaginatedResourcesListResource} hold resources of the target class
	 * read from a JSON array, {@link PlainTextResource} is empty, any other class is read from a JSON object.
	 * The resource is null when the response code is not the expected one.
	 */
	@NonNull
	static <T extends AbstractResource, R> SLMAPIRequestResult<R> performRequest(@NonNull SLMAPIBridge bridge,
																				 @NonNull AbstractHTTPRequestParamSet<T> paramSet,
																				 @NonNull Class<T> targetClass,
																				 @NonNull Class<R> returnClass,
																				 @Nullable String sessionId) {
		final String url = buildURL(bridge.getServiceURL(), paramSet);
		// The param set may replace the API key for this one request; otherwise the bridge's key
		// is used.
		final String apiKey = paramSet.getAPIKeyOverride() != null ? paramSet.getAPIKeyOverride() : bridge.getAPIKey();

		final Request.Builder builder = new Request.Builder();
		builder.header(HEADER_API_KEY, apiKey);
		builder.header(HEADER_APP_VERSION, String.valueOf(bridge.getAppVersion()));
		builder.header("Accept", "application/json");
		if (sessionId != null) {
			builder.header(HEADER_SESSION_ID, sessionId);
		}

		final SLMAPIHTTPRequestResponse rawResponse;
		try {
			// Setting the URL inside the try means a malformed URL throws
			// IllegalArgumentException, which is caught below and reported as a network failure.
			builder.url(url);
			// The HTTP method follows the param set's class: the POST, PUT and DELETE subclasses
			// send their body, and any other param set is a GET. An edit param set that is none of
			// the three gets no method call and keeps the builder's default, GET.
			if (paramSet instanceof AbstractEditRequestParamSet) {
				final RequestBody body = ((AbstractEditRequestParamSet<T>) paramSet).getRequestBody();
				if (paramSet instanceof AbstractPostRequestParamSet) {
					builder.post(body);
				} else if (paramSet instanceof AbstractPutRequestParamSet) {
					builder.put(body);
				} else if (paramSet instanceof AbstractDeleteRequestParamSet) {
					builder.delete(body);
				}
			} else {
				builder.get();
			}

			// try-with-resources closes the response, so the body has to be read with string(),
			// which consumes it, inside this block.
			try (Response response = HTTP_CLIENT.newCall(builder.build()).execute()) {
				// The map is case-insensitive so a lookup such as "Link" in parseResource matches
				// whatever case the server used; a header sent several times is joined into one
				// value.
				final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
				for (String name : response.headers().names()) {
					final List<String> values = response.headers(name);
					headers.put(name, values.size() == 1 ? values.get(0) : joinHeaderValues(values));
				}
				final ResponseBody responseBody = response.body();
				rawResponse = new SLMAPIHTTPRequestResponse(url, response.code(), headers, responseBody == null ? null : responseBody.string());
			}
		} catch (IOException | IllegalArgumentException e) {
			e.printStackTrace();
			// Connection errors, timeouts and a malformed URL give no resource and the
			// HTTP_STATUS_CODE_NETWORK code, while the URL is kept for logging.
			return new SLMAPIRequestResult<>(null, new SLMAPIHTTPRequestResponse(url, SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_NETWORK, null, null), sessionId);
		}

		// Any code other than the expected one, including another 2xx, returns the raw response
		// with no resource and no parse attempt; for example, expecting 201 and receiving 200
		// gives a null resource.
		if (rawResponse.responseCode != paramSet.getExpectedHttpResponseCodeForSuccess()) {
			return new SLMAPIRequestResult<>(null, rawResponse, sessionId);
		}

		try {
			return new SLMAPIRequestResult<>(parseResource(targetClass, returnClass, rawResponse), rawResponse, sessionId);
		} catch (Exception e) {
			e.printStackTrace();
			// A parse error keeps the server's headers and body but replaces the code with
			// HTTP_STATUS_CODE_PARSING, so callers can tell a bad body from an unexpected status.
			return new SLMAPIRequestResult<>(null, new SLMAPIHTTPRequestResponse(url, SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_PARSING, rawResponse.responseHeadersMap, rawResponse.responseBody), sessionId);
		}
	}

	/**
	 * Joins repeated header values with ", ", so ["a", "b"] gives "a, b"; an empty list gives "".
	 */
	@NonNull
	private static String joinHeaderValues(@NonNull List<String> values) {
		final StringBuilder joined = new StringBuilder();
		for (String value : values) {
			if (joined.length() > 0) {
				joined.append(", ");
			}
			joined.append(value);
		}
		return joined.toString();
	}

	/**
	 * The shape is chosen by exact class equality, so a subclass of a list type falls through to
	 * the single-object path. Plain text is checked first and never reads the body, so an empty
	 * body is fine for it.
	 */
	@Nullable
	private static <T extends AbstractResource, R> R parseResource(@NonNull Class<T> targetClass, @NonNull Class<R> returnClass, @NonNull SLMAPIHTTPRequestResponse rawResponse) throws Exception {
		if (PlainTextResource.class.equals(returnClass)) {
			return returnClass.cast(new PlainTextResource());
		}
		final String body = rawResponse.responseBody;
		if (PaginatedResourcesListResource.class.equals(returnClass)) {
			// The paginated list also keeps the response's Link header, which is null when the
			// server sent none.
			return returnClass.cast(new PaginatedResourcesListResource<>(ResourceFactory.createResourcesListFromJSON(targetClass, body), rawResponse.responseHeadersMap.get("Link")));
		}
		if (ResourcesListResource.class.equals(returnClass)) {
			return returnClass.cast(new ResourcesListResource<>(ResourceFactory.createResourcesListFromJSON(targetClass, body)));
		}
		// Only the single-object path treats a null or empty body as a null resource rather than
		// as an error; the list paths above have no such check.
		if (body == null || body.isEmpty()) {
			return null;
		}
		// Here returnClass is used as the resource class itself, and returnClass.cast checks the
		// object that ResourceFactory builds.
		@SuppressWarnings("unchecked")
		final Class<? extends AbstractResource> resourceClass = (Class<? extends AbstractResource>) returnClass;
		return returnClass.cast(ResourceFactory.createResourceFromJSON(resourceClass, body));
	}
}
