/*
 * Describes one HTTP request to the API for resource type T: subclasses supply path and query
 * parameters through the two fill methods, and this class turns them into strings, adding an
 * integration_env_status query parameter when one is set. The resource path comes from
 * ResourceFactory using T, read reflectively from the subclass's type argument, and gets an ns_
 * prefix for token requests. nsRequest selects TOKEN rather than SESSION authentication, which in
 * turn decides isAuthenticationNeeded. Optional overrides for the web service URL, the API key and
 * the full URL are held for whatever code sends the request.
 */
package com.jalladex.studentlifemobileapi.resource.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.MediaType;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractHTTPRequestParamSet<T extends AbstractResource>
{
	protected static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

	/**
	 * Null means the parameter is left out; otherwise it holds 0 or 1 as set by
	 * setIntegrationDevEnv.
	 */
	@Nullable private Integer integrationEnvStatus = null;
	/**
	 * Subclasses set this to switch the path prefix and the authentication type together.
	 */
	protected boolean nsRequest = false;

	@Nullable private String wsURLOverride = null;
	@Nullable private String apiKeyOverride = null;
	
	public enum RequiredAuthenticationType
	{
		SESSION,
        TOKEN  // "ns" request
	}
	
	private List<AbstractHTTPRequestPathParam<?>> getPathParamsList()
	{
		final List<AbstractHTTPRequestPathParam<?>> pathParamsList = new ArrayList<>();
		
		fillListWithRequestPathParams(pathParamsList);
		
		return pathParamsList;
	}

	protected abstract void fillListWithRequestPathParams               (List<AbstractHTTPRequestPathParam<?>>       pathParamsList);
	protected abstract void fillListWithRequestQueryStringParams        (List<AbstractHTTPRequestQueryStringParam<?>> queryParamsList);

	private List<AbstractHTTPRequestQueryStringParam<?>> getQueryStringParamsList()
	{
		final List<AbstractHTTPRequestQueryStringParam<?>> queryParamsList = new ArrayList<>();

		fillListWithRequestQueryStringParams(queryParamsList);

		if (integrationEnvStatus != null)
		{
			// Added after the subclass's own params, so it always comes last in the query string.
			final HTTPRequestQueryStringIntegerParam param = new HTTPRequestQueryStringIntegerParam("integration_env_status");
			param.setValue(integrationEnvStatus);

			queryParamsList.add(param);
		}

		return queryParamsList;
	}
	
	@SuppressWarnings("unchecked")
	private Class<T> getResultingResourceClass()
	{
		return (Class<T>)(Class<?>)CommonUtils.getFirstTypeArgument(getClass());  // dynamic retrieval of the parametric type of the inheriting class
	}

	@Nullable
	public String getAPIKeyOverride()
	{
		return apiKeyOverride;
	}

	public RequiredAuthenticationType getAuthenticationType()
	{
		if (isNSRequest())
		{
			return RequiredAuthenticationType.TOKEN;
		}

		return RequiredAuthenticationType.SESSION;
	}
	
	public abstract int getExpectedHttpResponseCodeForSuccess();

	@Nullable
	public String getFullHttpURLOverride()
	{
		return null;
	}

	public String getPathParams()
	{
		final StringBuilder builder = new StringBuilder();
		
		for (AbstractHTTPRequestPathParam<?> pathParam : getPathParamsList())
		{
			// Null strings are skipped, so an unset param does not stop a later one from being
			// used.
			final String paramString = pathParam.paramToString();
			if (paramString != null)
			{
				builder.append(paramString);
				break;  // only the first non-null path param is used
			}
		}
		
		return builder.toString();
	}

	public String getQueryStringParams()
	{
		final StringBuilder builder = new StringBuilder();

		for (AbstractHTTPRequestQueryStringParam<?> pathParam : getQueryStringParamsList())
		{
			final String paramString = pathParam.paramToString();
			if (paramString != null)
			{
				// Strings are joined with no separator added here, so each paramToString must
				// carry its own delimiter.
				builder.append(paramString);
			}
		}

		return builder.toString();
	}
	
	public final String getResourcePath()
	{
		final String ref = ResourceFactory.getResourcePath(getResultingResourceClass());
		if (ref == null)
		{
			return "";
		}

		if (isNSRequest())
		{
			// substring(1) drops the first character, expected to be a slash: e.g. "/users"
			// becomes "/ns_users".
			return "/ns_" + ref.substring(1);
		}

		return ref;
	}

	public final boolean isAuthenticationNeeded()
	{
		return RequiredAuthenticationType.SESSION.equals(getAuthenticationType());
	}

	private boolean isNSRequest()
	{
		return nsRequest;
	}

	public void setAPIKeyOverride(String APIKeyOverride)
	{
		this.apiKeyOverride = APIKeyOverride;
	}

	protected final void setIntegrationDevEnv(@NonNull final Boolean dev)
	{
		// true maps to 0 and false to 1; because the comparison is Boolean.TRUE.equals, a null
		// would also give 1.
		this.integrationEnvStatus = (Boolean.TRUE.equals(dev)) ? 0 : 1;
	}

	public void setWSURLOverride(String wsURLOverride)
	{
		this.wsURLOverride = wsURLOverride;
	}

	@Nullable
	public String getWSURLOverride()
	{
		return wsURLOverride;
	}

	@Override
	public String toString()
	{
		String httpURLOverride = getFullHttpURLOverride();

		// Without a full URL override, both fill methods run again to build this text.
		if (httpURLOverride == null)
		{
			return 	"| request path params : " + getPathParams() +
					"\n| request query params : " + getQueryStringParams();
		}

		return "| request overriden path: " + httpURLOverride;
	}
}
