/*
 * Maps each resource class to a builder that is created on first use and then cached, and uses it
 * to compute paths and turn JSON strings, objects and arrays into resources. Every public method
 * reaches the builder through getBuilder, whose synchronized lookup keeps one builder per class
 * across threads. The builder picks a constructor by reflection on each call. The keyed overloads
 * treat a missing or null key as absent rather than as an error, and list parsing skips entries
 * that come back null.
 */
package com.jalladex.studentlifemobileapi.resource.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.CommonUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives each resource class its web-service path and builds resources from JSON.
 * The path of a resource is "/" + the snake_case of its simple class name (UserEvent: "/user_event",
 * CampusPOI: "/campus_poi", FCMRegistrationID: "/fcm_registration_id"). Subresources (package subresource) have no path;
 * FormBlockResponse, nested in FormResponse, is also posted in bulk to its own path.
 */
public final class ResourceFactory
{
	/** when set, every built resource goes through its rules (developer console) */
	@Nullable public static DataMutator DATA_MUTATOR = null;

	/**
	 * One builder per class; the map is guarded by its own monitor in getBuilder because HashMap
	 * is not thread-safe.
	 */
	private static final Map<Class<?>, ResourceBuilder<?>> BUILDERS = new HashMap<>();

	private ResourceFactory() {}

	@SuppressWarnings("unchecked")
	@NonNull
	private static <T extends AbstractResource> ResourceBuilder<T> getBuilder(@NonNull final Class<T> resourceClass)
	{
		// Lookup and insert happen under one lock, so two threads cannot both create and store a
		// builder for the same class.
		synchronized (BUILDERS)
		{
			ResourceBuilder<T> builder = (ResourceBuilder<T>) BUILDERS.get(resourceClass);
			if (builder == null)
			{
				builder = new ResourceBuilder<>(resourceClass);
				BUILDERS.put(resourceClass, builder);
			}
			return builder;
		}
	}

	@Nullable
	public static <T extends AbstractResource> String getResourcePath(@Nullable final Class<T> resourceClass)
	{
		if (resourceClass == null)
		{
			return null;
		}
		return getBuilder(resourceClass).getResourcePath();
	}

	public static <T extends AbstractResource> T createResourceFromJSON(@NonNull final Class<T> resourceClass, @NonNull final String json) throws JSONException
	{
		return getBuilder(resourceClass).createResourceFromJSONString(json);
	}

	public static <T extends AbstractResource> T createResourceFromJSON(@NonNull final Class<T> resourceClass, @NonNull final JSONObject json) throws JSONException
	{
		return getBuilder(resourceClass).createResourceFromJSONObject(json);
	}

	/** @return null when the key is missing or null */
	@Nullable
	public static <T extends AbstractResource> T createResourceFromJSON(@NonNull final Class<T> resourceClass, @NonNull final JSONObject parent, @NonNull final String key) throws JSONException
	{
		if (!CommonUtils.hasValue(parent, key))
		{
			return null;
		}
		return createResourceFromJSON(resourceClass, parent.getJSONObject(key));
	}

	@NonNull
	public static <T extends AbstractResource> List<T> createResourcesListFromJSON(@NonNull final Class<T> resourceClass, @NonNull final String jsonArray) throws JSONException
	{
		return createResourcesListFromJSON(resourceClass, new JSONArray(jsonArray));
	}

	@NonNull
	public static <T extends AbstractResource> List<T> createResourcesListFromJSON(@NonNull final Class<T> resourceClass, @NonNull final JSONArray jsonArray) throws JSONException
	{
		final ResourceBuilder<T> builder = getBuilder(resourceClass);
		// Presized to the array length; the result can be shorter because null resources are
		// skipped. An element that is not an object makes getJSONObject throw JSONException, which
		// aborts the whole list.
		final List<T> list = new ArrayList<>(jsonArray.length());
		for (int i = 0; i < jsonArray.length(); i++)
		{
			final T resource = builder.createResourceFromJSONObject(jsonArray.getJSONObject(i));
			if (resource != null)
			{
				list.add(resource);
			}
		}
		return list;
	}

	/** @return an empty list when the key is missing or null */
	@NonNull
	public static <T extends AbstractResource> List<T> createResourcesListFromJSON(@NonNull final Class<T> resourceClass, @NonNull final JSONObject parent, @NonNull final String key) throws JSONException
	{
		if (!CommonUtils.hasValue(parent, key))
		{
			// A new mutable list on every call, so callers can add to it.
			return new ArrayList<>();
		}
		return createResourcesListFromJSON(resourceClass, parent.getJSONArray(key));
	}

	/** Builds a resource through its (JSONObject) constructor, or its (String) or no-argument one when it has no other */
	private static final class ResourceBuilder<T extends AbstractResource> extends AbstractResourceBuilder<T>
	{
		@NonNull private final Class<T> resourceClass;

		ResourceBuilder(@NonNull final Class<T> resourceClass)
		{
			this.resourceClass = resourceClass;
		}

		/**
		 * Only classes that are subresources and also sit in a package named "subresource" get no
		 * path; a subresource elsewhere still gets a snake_case path.
		 */
		@Override
		protected String getResourcePath()
		{
			if (AbstractResource.AbstractSubResource.class.isAssignableFrom(resourceClass) && resourceClass.getName().contains(".subresource."))
			{
				return null;
			}
			// The first pass splits an uppercase run from a following capitalised word, and the
			// second splits a lowercase letter or digit from a following capital. For example,
			// "FCMRegistrationID" becomes "FCM_RegistrationID", then "FCM_Registration_ID".
			// Lower-casing with Locale.US keeps the result independent of the device locale.
			final String snakeCase = resourceClass.getSimpleName()
					.replaceAll("([A-Z]+)([A-Z][a-z])", "$1_$2")
					.replaceAll("([a-z0-9])([A-Z])", "$1_$2")
					.toLowerCase(Locale.US);
			return "/" + snakeCase;
		}

		/**
		 * A class cannot declare two constructors with the same single parameter type, so the pick
		 * is deterministic whatever order getDeclaredConstructors returns. setAccessible lets
		 * private constructors be used.
		 */
		@Override
		T createResourceFromJSONObjectImpl(final JSONObject json) throws JSONException
		{
			try
			{
				for (Constructor<?> constructor : resourceClass.getDeclaredConstructors())
				{
					final Class<?>[] types = constructor.getParameterTypes();
					if (types.length == 1 && types[0] == JSONObject.class)
					{
						constructor.setAccessible(true);
						return resourceClass.cast(constructor.newInstance(json));
					}
				}
				for (Constructor<?> constructor : resourceClass.getDeclaredConstructors())
				{
					final Class<?>[] types = constructor.getParameterTypes();
					if (types.length == 1 && types[0] == String.class)
					{
						constructor.setAccessible(true);
						// The String constructor receives the object re-serialised to JSON text.
						return resourceClass.cast(constructor.newInstance(json.toString()));
					}
				}
				// With no matching constructor the no-argument one is used and the JSON is
				// ignored; if that is missing too, NoSuchMethodException is reported below as a
				// JSONException.
				final Constructor<T> constructor = resourceClass.getDeclaredConstructor();
				constructor.setAccessible(true);
				return constructor.newInstance();
			}
			catch (InvocationTargetException e)
			{
				// Unwraps the constructor's own exception, so a JSONException or runtime exception
				// from the resource reaches the caller as thrown; any other cause is wrapped in a
				// JSONException naming the class.
				final Throwable cause = e.getCause();
				if (cause instanceof JSONException)
				{
					throw (JSONException) cause;
				}
				if (cause instanceof RuntimeException)
				{
					throw (RuntimeException) cause;
				}
				throw new JSONException(resourceClass.getSimpleName() + ": " + cause);
			}
			catch (ReflectiveOperationException e)
			{
				// Reflection failures such as an abstract class, a missing constructor or a denied
				// access become a JSONException naming the class.
				throw new JSONException(resourceClass.getSimpleName() + " cannot be built from JSON: " + e);
			}
		}
	}
}
