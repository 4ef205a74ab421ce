package com.jalladex.studentlifemobileapi.resource.factory;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONException;
import org.json.JSONObject;

abstract class AbstractResourceBuilder<T extends AbstractResource>
{
	protected String getResourcePath()
	{
		return null;
	}

	/**
	 * With a mutator set, the resource is built twice. The first build supplies the class that
	 * selects the rules, and a null result skips mutation. The second build reads the JSON after
	 * it was changed in place.
	 */
	final T createResourceFromJSONObject(final JSONObject json) throws JSONException
	{
		T res = createResourceFromJSONObjectImpl(json);

		if (res == null)
		{
			return null;
		}

		// if needed we will continue (mutate the data)
		final DataMutator dataMutator = ResourceFactory.DATA_MUTATOR;

		if (dataMutator == null)
		{
			return res;
		}

		// json is edited in place, so the caller's object sees the changes too.
		dataMutator.performMutation(res.getClass(), json);  // possibly mutate the received JSONObject

		res = createResourceFromJSONObjectImpl(json);  // and rebuild the resource

		// return the mutated resource
		return res;
	}

	T createResourceFromJSONObjectImpl(final JSONObject json) throws JSONException
	{
		return null;
	}

	protected T createResourceFromJSONString(final String jsonString) throws JSONException
	{
		return createResourceFromJSONObject(new JSONObject(jsonString));
	}
}
