/*
 * Callback contract for parsed messages, with one method for each message kind that MessageParser
 * can produce, plus onActiveChanged, which carries a boolean instead of a message.
 */
package com.jalladex.controller.messaging;

import com.jalladex.controller.messaging.model.BlockedMessage;
import com.jalladex.controller.messaging.model.ComposingMessage;
import com.jalladex.controller.messaging.model.ContentMessage;
import com.jalladex.controller.messaging.model.PausedMessage;
import com.jalladex.controller.messaging.model.ReadMessage;
import com.jalladex.controller.messaging.model.ReceivedMessage;

public interface MessageListener {
	public void onBlocked(BlockedMessage message);
	public void onReceived(ReceivedMessage message);
	public void onRead(ReadMessage message);
	public void onContent(ContentMessage message);
	public void onComposing(ComposingMessage message);
	public void onPaused(PausedMessage message);

	public void onActiveChanged(boolean active);
}
