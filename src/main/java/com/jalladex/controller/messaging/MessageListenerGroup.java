/*
 * A composite listener that is both a list of listeners, inherited from SynchronizedList, and a
 * MessageListener itself. One group can be registered wherever a single listener is expected. Each
 * callback forwards its argument unchanged to every element returned by snapshot(), in iteration
 * order. Groups can be nested.
 */
package com.jalladex.controller.messaging;

import com.jalladex.controller.messaging.model.BlockedMessage;
import com.jalladex.controller.messaging.model.ComposingMessage;
import com.jalladex.controller.messaging.model.ContentMessage;
import com.jalladex.controller.messaging.model.PausedMessage;
import com.jalladex.controller.messaging.model.ReadMessage;
import com.jalladex.controller.messaging.model.ReceivedMessage;
import com.jalladex.utils.SynchronizedList;

public class MessageListenerGroup extends SynchronizedList<MessageListener> implements MessageListener {

	@Override
	public void onBlocked(BlockedMessage message) {
		// Iterates over what snapshot() returns rather than over the list directly. An exception
		// thrown by one listener propagates out of this method and skips the remaining listeners.
		for (MessageListener listener : snapshot()) {
			listener.onBlocked(message);
		}
	}

	@Override
	public void onReceived(ReceivedMessage message) {
		for (MessageListener listener : snapshot()) {
			listener.onReceived(message);
		}
	}

	@Override
	public void onRead(ReadMessage message) {
		for (MessageListener listener : snapshot()) {
			listener.onRead(message);
		}
	}

	@Override
	public void onContent(ContentMessage message) {
		for (MessageListener listener : snapshot()) {
			listener.onContent(message);
		}
	}

	@Override
	public void onComposing(ComposingMessage message) {
		for (MessageListener listener : snapshot()) {
			listener.onComposing(message);
		}
	}

	@Override
	public void onPaused(PausedMessage message) {
		for (MessageListener listener : snapshot()) {
			listener.onPaused(message);
		}
	}

	@Override
	public void onActiveChanged(boolean active) {
		for (MessageListener listener : snapshot()) {
			listener.onActiveChanged(active);
		}
	}

}
