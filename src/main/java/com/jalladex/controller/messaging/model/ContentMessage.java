package com.jalladex.controller.messaging.model;

/**
 * Content message with body text and image.
 */
public class ContentMessage extends Message2 {

	/**
	 * Built only when a body child exists, though the body may be "". image is null without an
	 * image child.
	 */
	public final String body;
	public final String image;

    public ContentMessage(String to, String from, String messageId, String body, String image) {
		super(to, from, messageId);
		this.body = body;
		this.image = image;
	}

}
