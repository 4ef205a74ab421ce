/*
 * Base type for parsed messages, holding the to, from and messageId values common to every kind.
 * toString reflectively renders the runtime class's own fields in an XML-like form.
 */
package com.jalladex.controller.messaging.model;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;

/**
 * XMPP message.
 */
public abstract class Message2 {

	public final String to;
	public final String from;
	public final String messageId;

	/**
	 * Package-private, so only classes in this package can call it from a subclass.
	 */
	Message2(String to, String from, String messageId) {
		this.to = to;
		this.from = from;
		this.messageId = messageId;
	}
	
	@NonNull
	private static String describeFields(Object obj) {
		StringBuilder result = new StringBuilder();
		String separator = " ";
		String className = obj.getClass().getName();
		// getDeclaredFields excludes inherited fields, so to, from and messageId never appear. A
		// ComposingMessage prints as the class name alone. A ReceivedMessage shows timestamp and
		// uniqueId, in whatever order reflection returns them.
		Field[] fields = obj.getClass().getDeclaredFields();
		result.append("<");
		result.append(className);
		for (Field field : fields) {
			result.append(separator);
			result.append(field.getName());
			result.append("=");
			try {
				result.append(field.get(obj));
			} catch (Exception e) {
				// A field that cannot be read prints as ??? instead of failing toString.
				result.append("???");
			}
		}
		result.append(" />");
		return result.toString();
	}

	@NonNull
	@Override
	public String toString() {
		return describeFields(this);
	}

}
