/*
 * Holds rules, parsed from a JSON array string or supplied in code, that rewrite a resource's JSON
 * before it is built. Each rule names a resource by simple class name, gives optional filters
 * whose values must all equal the JSON's, and gives changes written with put. performMutation
 * edits the given JSONObject in place and returns nothing, so the caller must rebuild the resource
 * from that same object. Rules run in list order, so a later rule sees, and may overwrite, changes
 * made by an earlier one.
 */
package com.jalladex.studentlifemobileapi.resource.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataMutator
{
	/**
	 * Kept only so toString can return the text the rules were parsed from; it is empty for a
	 * mutator built from rules in code.
	 */
	@NonNull
	private final String mSourceString;
	@NonNull
	private final List<DataMutatorRule> mRules;

	private DataMutator(@NonNull final String sourceString, @NonNull final List<DataMutatorRule> rules)
	{
		mRules = rules;
		mSourceString = sourceString;
	}

	public DataMutator(@NonNull final List<DataMutatorRule> rules)
	{
		this("", rules);
	}

	@Nullable
	public static DataMutator fromString(@Nullable String mutatorDataString) throws JSONException
	{
		if (CommonUtils.isEmpty(mutatorDataString))
		{
			return null;
		}

		List<DataMutatorRule> rules = new ArrayList<>();
		// new JSONArray throws JSONException on malformed text, and one bad rule aborts the whole
		// parse, so no partial mutator is ever returned.
		JSONArray jsonListOfRules = new JSONArray(mutatorDataString);
		for (int i = 0; i < jsonListOfRules.length(); i++)
		{
			rules.add(new DataMutatorRule(jsonListOfRules.getJSONObject(i)));
		}

		return new DataMutator(mutatorDataString, rules);
	}

	@Override
	public String toString()
	{
		return mSourceString;
	}

	/**
	 * Applies the target changes of every rule whose resource name (case-insensitive) and match filters
	 * fit the given resource class and JSON object.
	 */
	public void performMutation(@NonNull final Class<? extends AbstractResource> resourceClass, @Nullable final JSONObject json) throws JSONException
	{
		if (null == json)
		{
			return;
		}

		boolean match = true;
		for (DataMutatorRule rule : mRules)
		{
			// Reset for each rule so that a failed filter on one rule does not make the next rule
			// skip.
			match = true;

			// Matching uses only the simple class name, so classes with the same simple name in
			// different packages share the same rules.
			if(!CommonUtils.toLowerCaseLocale(resourceClass.getSimpleName()).equals(CommonUtils.toLowerCaseLocale(rule.resource)))
			{
				continue;
			}

			if (!rule.match_filters.isEmpty())
			{
				for (String key : rule.match_filters.keySet())
				{
					Object value = rule.match_filters.get(key);
					// A filter fails when the key is absent or the values differ; e.g. filter
					// {"id":5} against {"id":6} or against {} skips the rule.
					if (!json.has(key) || !CommonUtils.equalsNullSafe(value, json.get(key)))
					{
						match = false;
						break;
					}
				}
			}
			if (!match)
			{
				continue;
			}

			// match was found. Performing change on the JSONObject
			for (String key : rule.target_changes.keySet())
			{
				Object value = rule.target_changes.get(key);
				// put replaces an existing key or adds a new one, directly on the caller's object.
				json.put(key, value);
			}
		}

	}

	public final static class DataMutatorRule
	{
		@NonNull
		final String resource;
		@NonNull
		final Map<String, Object> match_filters;
		@NonNull
		final Map<String, Object> target_changes;

		private static final String MUTATOR_RULE_FIELD_RESOURCE = "resource";
		private static final String MUTATOR_RULE_FIELD_MATCH_FILTERS = "match_filters";
		private static final String MUTATOR_RULE_FIELD_TARGET_CHANGES = "target_changes";

		public DataMutatorRule(@NonNull Class<? extends AbstractResource> resourceClass, @Nullable Map<String, Object> matchFilter)
		{
			this(resourceClass, matchFilter, null);
		}

		public DataMutatorRule(@NonNull Class<? extends AbstractResource> resourceClass, @Nullable Map<String, Object> matchFilter, @Nullable Map<String, Object> targetChanges)
		{
			this.resource = resourceClass.getSimpleName();
			// Null maps become empty, so a rule without filters matches every object of its class
			// and a rule without changes does nothing.
			this.match_filters = (matchFilter != null) ? matchFilter : new HashMap<String, Object>();
			this.target_changes = (targetChanges != null) ? targetChanges : new HashMap<String, Object>();
		}

		DataMutatorRule(@NonNull JSONObject jsonObject) throws JSONException
		{
			this.resource = jsonObject.getString(MUTATOR_RULE_FIELD_RESOURCE);
			match_filters = new HashMap<>();
			// match_filters is optional in the JSON, but target_changes is read with getJSONObject
			// and throws JSONException when absent.
			if (jsonObject.has(MUTATOR_RULE_FIELD_MATCH_FILTERS))
			{
				JSONObject matchFilters = jsonObject.getJSONObject(MUTATOR_RULE_FIELD_MATCH_FILTERS);
				Iterator<?> keys = matchFilters.keys();
				while (keys.hasNext())
				{
					Object key = keys.next();
					if (key instanceof String)
					{
						String keyString = (String) key;
						match_filters.put(keyString, matchFilters.get(keyString));
					}
				}
			}

			target_changes = new HashMap<>();
			JSONObject matchFilters = jsonObject.getJSONObject(MUTATOR_RULE_FIELD_TARGET_CHANGES);
			Iterator<?> keys = matchFilters.keys();
			while (keys.hasNext())
			{
				Object key = keys.next();
				if (key instanceof String)
				{
					String keyString = (String) key;
					target_changes.put(keyString, matchFilters.get(keyString));
				}
			}
		}
	}
}
