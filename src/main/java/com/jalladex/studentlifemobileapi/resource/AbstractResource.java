/*
 * Base for API resources, with JSON output built by reflection. The JSON constructors do nothing
 * here; each subclass reads its own keys after calling super. toJSONObject walks the fields
 * declared on getClassForJSONSerialization(). It writes primitives, boxed numbers and strings
 * directly, and converts nested resources, maps and lists recursively. equals compares the
 * serialized strings, and toString lists the fields via reflection.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.logging.AppLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractResource {

	/**
	 * Base for nested resources; it only forwards the three constructors.
	 */
	public static abstract class AbstractSubResource extends AbstractResource{

		public AbstractSubResource(){
			super();
		}

		public AbstractSubResource(JSONObject json){
			super(json);
		}

		public AbstractSubResource(String serializedString) throws JSONException {
			super(serializedString);
		}
	}

	public AbstractResource(){}
	
	/**
	 * Ignores the JSON; subclasses read their own keys after this call.
	 */
	public AbstractResource(JSONObject json){}
	
	public AbstractResource(String serializedString) throws JSONException{
		this(new JSONObject(serializedString));
	}
	
	public static JSONArray resourceListToJSONArray(List<?> resources) {
		JSONArray toReturn = new JSONArray();
		for (Object resource : resources) {
			// Resource elements become JSON objects and anything else is put as is, so a list of
			// strings stays an array of strings.
			toReturn.put(resource instanceof AbstractResource ? toJSONObject((AbstractResource)resource) : resource);
		}
		return toReturn;
	}

	@NonNull
	public static JSONObject toJSONObject(@NonNull AbstractResource resource){
		return toJSONObject(resource, false);
	}

	@NonNull
	public static JSONObject toJSONObject(@NonNull AbstractResource resource, boolean includeAllFields){
		Class<? extends AbstractResource> resourceClass = resource.getClassForJSONSerialization();
		JSONObject json = new JSONObject();

		// Only fields declared on that one class are visited, never inherited ones. Without
		// includeAllFields, reading a non-public field throws IllegalAccessException, which the
		// catch below logs, and that field is left out.
		for (Field field : resourceClass.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers())) { //Skip static fields
				continue;
			}

			if (includeAllFields && !field.isAccessible()) {
				field.setAccessible(true);
			}

			String fieldName = field.getName();
			Class<?> fieldType = field.getType();
			try{
				if(Boolean.TYPE.equals(fieldType)) {
					json.put(fieldName, field.getBoolean(resource));
				}else if(Integer.TYPE.equals(fieldType)){
					json.put(fieldName, field.getInt(resource));
				}else if(Long.TYPE.equals(fieldType)){
					json.put(fieldName, field.getLong(resource));
				}else if(Double.TYPE.equals(fieldType)){
					json.put(fieldName, field.getDouble(resource));
				}else if(	Boolean.class.equals(fieldType) 	||
							Integer.class.equals(fieldType) 	||
							Long.class.equals(fieldType) 		||
							Double.class.equals(fieldType) 		||
							String.class.equals(fieldType)){
					// A null boxed value or string is passed to put, which removes the key, so
					// null fields are omitted.
					json.put(fieldName, field.get(resource));
				}else {
					Object value = field.get(resource);
					if (value == null) {
						continue;
					}
					if (value instanceof AbstractResource) {
						// Nested resources are serialized with default access, even when
						// includeAllFields is true for the outer resource.
						value = ((AbstractResource) value).toJSONObject();
					} else if(value instanceof JSONObject || value instanceof JSONArray){
						//nothing to do
					} else if (value instanceof Map) {
						Map<?, ?> valueAsMap = (Map<?, ?>) value;
						json.put(fieldName, new JSONObject(valueAsMap));
						continue;
					} else {
						// Any other non-null value is cast to List. A value of some other type
						// throws ClassCastException, which is logged, and that field is left out.
						value = resourceListToJSONArray((List<?>) value);
					}
					json.put(fieldName, value);
				}
			}catch(Throwable t){
				AppLogger.log(AppLogger.LogCategory.MISC, "Failed to read field: " + fieldName, true);
				t.printStackTrace();
			}
		}

		return json;
	}

	/**
	 * Unlike toJSONObject, this includes static fields and never forces access; a field that
	 * cannot be read prints as ???.
	 */
	private static String toString(Object object){
		StringBuilder builder = new StringBuilder();
		String className = object.getClass().getName();
		Field[] fields = object.getClass().getDeclaredFields();
		builder.append("<").append(className);
        for(Field field : fields) {
			builder.append(" ").append(field.getName()).append("=");
			try{
				builder.append(field.get(object));
			}catch(Throwable ignored){
				builder.append("???");
			}
        }
        builder.append(" />");
		return builder.toString();
	}

	@Override
	public boolean equals(Object other){
		if(other == null){
			return false;
		}
		if(other instanceof AbstractResource){
			AbstractResource otherAsResource = (AbstractResource)other;
			try{
				return toJSONString().equals(otherAsResource.toJSONString());
			}catch(Throwable t){
				t.printStackTrace();
			}
		}

		return false;
	}

	/**
	 * Subclasses override this to serialize as a base class, as AbstractChannelPost does, which
	 * limits output to that class's declared fields.
	 */
	@NonNull
	protected Class<? extends AbstractResource> getClassForJSONSerialization(){
		//noinspection unchecked
		return (Class<? extends AbstractResource>) getClass();
	}

	public final JSONObject toJSONObject(){
		return toJSONObject(false); //Do not force access to non-public fields
	}

	public final JSONObject toJSONObject(boolean includeAllFields){
		return toJSONObject(this, includeAllFields);
	}

	public final String toJSONString(){
		return toJSONObject().toString();
	}

	public final String toJSONString(int indent) throws JSONException{
		return toJSONObject().toString(indent);
	}

	@Override
	public String toString(){
		return toString(this);
	}
}
