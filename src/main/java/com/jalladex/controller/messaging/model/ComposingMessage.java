package com.jalladex.controller.messaging.model;

/**
 * Indicates that a message is being composed (being typed).
 */
public class ComposingMessage extends Message2 {

	/**
	 * Built when a composing child is present; its text is ignored.
	 */
	public ComposingMessage(String to, String from, String messageId) {
		super(to, from, messageId);
	}

}
