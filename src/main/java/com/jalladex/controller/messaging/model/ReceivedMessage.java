package com.jalladex.controller.messaging.model;

/**
 * Indicates the received delivery status of a sent message.
 */
public class ReceivedMessage extends Message2 {

	/**
	 * The received element's text in seconds, or the parse-time clock if that text is unreadable.
	 */
	public final long timestamp;
	/**
	 * Taken from the unique_id attribute; null when the attribute is missing.
	 */
	public final String uniqueId;

    public ReceivedMessage(String to, String from, String messageId, long timestamp, String uniqueId) {
		super(to, from, messageId);
		this.timestamp = timestamp;
		this.uniqueId = uniqueId;
	}

}
