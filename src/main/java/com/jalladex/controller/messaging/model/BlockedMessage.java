package com.jalladex.controller.messaging.model;

/**
 * Indicates the blocked delivery status of a sent message.
 */
public class BlockedMessage extends Message2 {

	/**
	 * Taken from the blocked element's text in seconds, or the parse-time clock if that text is
	 * unreadable.
	 */
	public final long timestamp;
	/**
	 * Taken from the unique_id attribute; null when the attribute is missing.
	 */
	public final String uniqueId;

    public BlockedMessage(String to, String from, String messageId, long timestamp, String uniqueId) {
		super(to, from, messageId);
		this.timestamp = timestamp;
		this.uniqueId = uniqueId;
	}

}
