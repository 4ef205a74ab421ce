/*
 * Implements every MessageListener callback with an empty body. A subclass overrides only the
 * events it cares about, and all other events are ignored.
 */
package com.jalladex.controller.messaging;

import com.jalladex.controller.messaging.model.BlockedMessage;
import com.jalladex.controller.messaging.model.ComposingMessage;
import com.jalladex.controller.messaging.model.ContentMessage;
import com.jalladex.controller.messaging.model.PausedMessage;
import com.jalladex.controller.messaging.model.ReadMessage;
import com.jalladex.controller.messaging.model.ReceivedMessage;

/**
 * The class is not abstract, so it can also be created directly as a listener that does nothing.
 */
public class MessageListenerAdapter implements MessageListener {

	@Override
	public void onBlocked(BlockedMessage message) {
	}

	@Override
	public void onReceived(ReceivedMessage message) {
	}

	@Override
	public void onRead(ReadMessage message) {
	}

	@Override
	public void onContent(ContentMessage message) {
	}

	@Override
	public void onComposing(ComposingMessage message) {
	}

	@Override
	public void onPaused(PausedMessage message) {
	}

	@Override
	public void onActiveChanged(boolean active) {
	}

}
