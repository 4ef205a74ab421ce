package com.jalladex.controller.messaging.model;

/**
 * Indicates that message composing has paused.
 */
public class PausedMessage extends Message2 {

	/**
	 * Built when a paused child is present; its text is ignored.
	 */
	public PausedMessage(String to, String from, String messageId) {
		super(to, from, messageId);
	}

}
