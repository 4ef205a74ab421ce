/*
 * Keeps one XMPP chat connection on a background serial worker, sends outgoing chat stanzas in
 * order and routes parsed incoming messages to registered listeners. The public send methods build
 * XML on the caller's thread and append it to pendingRequests under lock, and each append wakes
 * the loop. runChatLoop connects once the network, login state, configured host and current user
 * allow it. It then takes queued requests one at a time and sends a "paused" notice once a
 * composing entry is more than a second old. Session, refresh and connection-error callbacks do
 * nothing but wake the loop through lock. onForegroundChanged sets stopped, which ends the loop,
 * and unregisters the listeners.
 */
package com.jalladex.controller;

import android.content.Context;
import android.util.Xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.cache.AppModel;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.controller.messaging.MessageListener;
import com.jalladex.controller.messaging.MessageListenerGroup;
import com.jalladex.controller.messaging.MessageParser;
import com.jalladex.controller.messaging.model.BlockedMessage;
import com.jalladex.controller.messaging.model.ComposingMessage;
import com.jalladex.controller.messaging.model.ContentMessage;
import com.jalladex.controller.messaging.model.Message2;
import com.jalladex.controller.messaging.model.PausedMessage;
import com.jalladex.controller.messaging.model.ReadMessage;
import com.jalladex.controller.messaging.model.ReceivedMessage;
import com.jalladex.controller.service.listeners.SessionListener;
import com.jalladex.logging.AppLogger;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.concurrent.SerialWorker;
import com.jalladex.utils.tuple.Pair;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChatSubController extends BaseController {
	
	/**
	 * Runs runChatLoop, which holds this worker until stopped is set.
	 */
	private final SerialWorker taskQueue = new SerialWorker("ChatSubController-tasks-queue");

	/**
	 * Set only by onForegroundChanged; the loop checks it at each step and, once it is true,
	 * disconnects and returns.
	 */
	private boolean stopped = false;

	/**
	 * Null means not connected (see isConnected); set by connect and cleared by disconnect.
	 */
	private AbstractXMPPConnection connection;
	/**
	 * Host part of the xmpp_host setting, used as the server host, the service name and the domain
	 * of every to/from address.
	 */
	private String chatDomain;

	/**
	 * Ids of stanzas built here, capped at the 300 most recent, so dispatchChatPacket can drop
	 * echoes of this client's own messages.
	 */
	private final List<String> sentIds = new ArrayList<String>();

	/**
	 * FIFO of serialized stanza XML plus an optional callback, guarded by lock and drained by
	 * runChatLoop.
	 */
	private final List<Pair<String, ResultCallback<Boolean>>> pendingRequests = new ArrayList<>();
	/**
	 * Recipient jid mapped to the time of the last composing notice; flushDueRequest sends
	 * "paused" and removes the entry once that time is more than 1000 ms old.
	 */
	private final Map<String, Long> lastSentTimes = new HashMap<>();

	/**
	 * Guards pendingRequests and is the monitor the loop sleeps on; every notifyAll on it wakes
	 * the loop to recheck its state.
	 */
	private final Object lock = new Object();
	private final EmptyPageListener chatListener;
	/**
	 * Wakes the loop on session changes so ensureConnected runs again with the new login state.
	 */
	private final SessionListener wakeupListener = new SessionListener() {
		
		@Override
		public void onSessionChanged() {
			synchronized (lock) {
				lock.notifyAll();
			}
		}
		
		@Override
		public void onSessionRefreshed() {
			synchronized (lock) {
				lock.notifyAll();
			}
		}
	};

	/**
	 * Fans incoming chat events out to listeners added with addMessageListener.
	 */
	private final MessageListenerGroup chatHandler;

    public ChatSubController(MainController app, AppModel config) {
        super(app, config);

		app.getUserService().addListener(wakeupListener);
		
		chatListener = new EmptyPageListener() {
			
			@Override
			public void onRefresh() {
				synchronized (lock) {
					lock.notifyAll();
				}
			}
		};
		app.getUserSession().addListener(chatListener);
		
		chatHandler = new MessageListenerGroup();

		// The loop runs on the worker until onForegroundChanged stops it.
		taskQueue.post(new Runnable() {
			
			@Override
			public void run() {
				runChatLoop();
			}
		});
    }
    
	/**
	 * Returns the generated message id before the send happens, or null when there is no current
	 * user or building the XML throws; the callback later receives true or false from the loop
	 * thread.
	 */
	@Nullable
	public String sendChatMessage(final String rawText, @Nullable final String imageUrl, final User recipient, final ResultCallback<Boolean> callback) {
		final User sender = app.getUserService().getCurrentUser();
		if(sender == null) {
			return null;
		}
		try {
			// Single-slot array so createMessageElement can hand the generated UUID back through
			// buildMessageXml.
			final String[] messageId = new String[1];
			enqueueRaw(buildMessageXml(rawText, imageUrl, sender, recipient, messageId), new ResultCallback<Boolean>() {
				
				@Override
				public void result(@Nullable Boolean result) {
					// Time 0 is always more than 1000 ms in the past, so the next flushDueRequest
					// sends "paused" to this recipient at once, whatever the send result.
					lastSentTimes.put(recipient.jid, 0l);
					callback.result(result);
				}
			});
			
			return messageId[0];
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void addMessageListener(MessageListener listener) {
		chatHandler.add(listener);
	}
	
	/**
	 * Queues a composing notice and, only if the send succeeds, records its time. Example: sent at
	 * t=10000; a flush at t=10400 leaves the entry; at t=11001 "paused" goes out and the entry is
	 * removed.
	 */
	public void sendComposingState(final User recipient) {
		final User sender = app.getUserService().getCurrentUser();
		if(sender == null) {
			return;
		}
		try {
			enqueueRaw(buildComposingXml(sender, recipient), new ResultCallback<Boolean>() {
				
				@Override
				public void result(@Nullable Boolean result) {
					if(result != null && result) {
						lastSentTimes.put(recipient.jid, System.currentTimeMillis());
					}
					
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Queued without a callback; returns silently when there is no current user or p is null.
	 */
	public void sendReadReceipt(String messageId, @Nullable User p) {
		User sender = app.getUserService().getCurrentUser();
		if(sender == null || p == null) {
			return;
		}
		try {
			sendRaw(buildReadXml(messageId, sender, p));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shuts the controller down whatever the flag's value. stopped is set before notifyAll so the
	 * woken loop sees it and disconnects.
	 */
	@Override
    public void onForegroundChanged(boolean isForeground){
    	stopped = true;
		synchronized (lock) {
			lock.notifyAll();
		}
		taskQueue.stop();
		app.getUserService().removeListener(wakeupListener);
		app.getUserSession().removeListener(chatListener);
	}
    
    public void removeMessageListener(MessageListener listener) {
		chatHandler.remove(listener);
	}

	/**
	 * Each build gets a fresh id that is recorded in sentIds, so echoes of the notice are dropped
	 * on receipt.
	 */
	private String buildComposingXml(User sender, User recipient) throws ParserConfigurationException, TransformerException {
		Document doc = newDocument2();
		Element msg = createMessageElement(sender, recipient.jid, doc);
		Element composing = doc.createElement("composing");
		composing.setTextContent(" ");
		msg.appendChild(composing);
		return serialize(doc);
	}

	/**
	 * Used only by flushDueRequest, with a recipient jid taken from lastSentTimes.
	 */
	private String buildPausedXml(User sender, String recipientJid) throws ParserConfigurationException, TransformerException {
		Document doc = newDocument2();
		Element msg = createMessageElement(sender, recipientJid, doc);
		Element composing = doc.createElement("paused");
		composing.setTextContent(" ");
		msg.appendChild(composing);
		return serialize(doc);
	}
	
	/**
	 * unique_id names the message being acknowledged; the text is the current Unix time in whole
	 * seconds, e.g. 12345678 ms gives "12345".
	 */
	private String buildReadXml(String messageId, @NonNull User sender, @NonNull User p) throws ParserConfigurationException, TransformerException {
		Document doc = newDocument2();
		Element msg = createMessageElement(sender, p.jid, doc);
		Element read = doc.createElement("read");
		read.setAttribute("unique_id", messageId);
		read.setTextContent((System.currentTimeMillis()/1000) + "");
		msg.appendChild(read);
		return serialize(doc);
	}
	
	private String buildMessageXml(String rawText, @Nullable String rawImage, User sender, User recipient, @Nullable @Size(value = 1) String[] messageId1) throws ParserConfigurationException, TransformerException {
		// The body text is escaped separately and put in place of a placeholder after serialization.
		String user_id = sender.id + "";
		String name = sender.username;

		Document doc = newDocument2();
		Element msg = createMessageElement(sender, recipient.jid, doc, messageId1);
		Element body = doc.createElement("body");
		body.setTextContent("OLL_CHAT_MESSAGE_TEXT_PLACEHOLDER");
		msg.appendChild(body);
		if (rawImage != null) {
			Element image = doc.createElement("image");
			image.setTextContent(rawImage);
			msg.appendChild(image);
		}
		Element nameElem = doc.createElement("name");
		nameElem.setTextContent(name);
		msg.appendChild(nameElem);
		Element user_idElem = doc.createElement("user_id");
		user_idElem.setTextContent(user_id);
		msg.appendChild(user_idElem);

		// escapeXml10 escapes markup characters; quoteReplacement then protects "$" and "\", which
		// replaceAll would otherwise treat as group references, e.g. "a$1".
		String cdataBody = Matcher.quoteReplacement(org.apache.commons.text.StringEscapeUtils.escapeXml10(rawText));
		// The placeholder contains no regex metacharacters, so it matches literally in the
		// serialized output.
		return serialize(doc).replaceAll("OLL_CHAT_MESSAGE_TEXT_PLACEHOLDER", cdataBody);
	}

	/**
	 * Omits the XML declaration so the result is a bare message element that can be sent as a
	 * stanza.
	 */
	private String serialize(Document doc) throws TransformerException {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		java.io.StringWriter sw = new java.io.StringWriter();
		StreamResult result = new StreamResult(sw);
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.transform(new DOMSource(doc), result);
		String xmlString = sw.toString();
		return xmlString;
	}

	private Element createMessageElement(@NonNull User sender, String recipientJid, Document doc) {
		return createMessageElement(sender, recipientJid, doc, null);
	}
	
	/**
	 * Builds the to and from addresses as jid@chatDomain and makes the element the document root,
	 * so a document takes only one call. Each call creates a new UUID, records it in sentIds and
	 * writes it into messageId1 when that array is given.
	 */
	private Element createMessageElement(@NonNull User sender, String recipientJid, Document doc, @Nullable @Size(value = 1) String[] messageId1) {
		Element msg = doc.createElement("message");
		msg.setAttribute("to", recipientJid + "@" + chatDomain);
		msg.setAttribute("from", sender.jid + "@" + chatDomain);
		msg.setAttribute("type", "chat");
		String messageId = UUID.randomUUID().toString();
		if(messageId1 != null) messageId1[0] = messageId;
		sentIds.add(messageId);
		// One id is added per call, so in practice this removes at most the single oldest id,
		// keeping the list at 300.
		while (sentIds.size() > 300) {
			sentIds.remove(0);
		}
		msg.setAttribute("id", messageId);
		doc.appendChild(msg);
		return msg;
	}

	private Document newDocument2() throws ParserConfigurationException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	/**
	 * Only checks for null: a connection counts as up until disconnect clears the field, for
	 * example after connectionClosedOnError.
	 */
	private boolean isConnected() {
		return connection != null;
	}
	
	/**
	 * Runs on the task queue until stopped: keeps the connection up, sends queued requests one at a time
	 * and sends pending "paused" notifications.
	 */
	private void runChatLoop() {
		// newComposeData1 holds a request taken from the queue but not yet sent; lastFlush1 is the
		// last non-null result of flushDueRequest, or null.
		Pair<String, ResultCallback<Boolean>> newComposeData1 = null;
		Long lastFlush1 = null;

		AppLogger.log(AppLogger.LogCategory.CHAT_ADVANCED,"Started chat thread");
		while (true) {
			if (stopped) {
				AppLogger.log(AppLogger.LogCategory.CHAT_ADVANCED,"Terminating chat thread, closing connection...");
				try {
					if (connection != null) {
						connection.disconnect();
					}
				} catch(Throwable tr) {
					tr.printStackTrace();
				}
				AppLogger.log(AppLogger.LogCategory.CHAT_ADVANCED,"Chat server thread terminated!");
				return;
			}
			AppLogger.log(AppLogger.LogCategory.CHAT_ADVANCED,"Start of chat thread main loop");

			// WaitOnOffline:
			while (!ensureConnected()) {
				if (stopped) {
					break;
				}
				synchronized (lock) {
					CommonUtils.waitOn(lock, 5000);
				}
			}

			if (stopped) {
				AppLogger.log(AppLogger.LogCategory.CHAT_ADVANCED,"Chat thread killed, breaking main loop");
				// Goes back to the top, where the stopped branch closes the connection and
				// returns.
				continue;
			}

			AppLogger.log(AppLogger.LogCategory.CHAT_ADVANCED,"Connected!");

			if(newComposeData1 == null) {
				AppLogger.log(AppLogger.LogCategory.CHAT_ADVANCED,"Current request to send is null, waiting for a new one...");

				synchronized (lock) {
					// Sleeps until notified only while no request is queued and no composing entry
					// is pending; once either exists it goes on without waiting.
					while(pendingRequests.isEmpty() && lastSentTimes.isEmpty() && !stopped && isConnected()){
						if(lastFlush1==null){
							CommonUtils.waitOn(lock);
						}else{
							CommonUtils.waitOn(lock, lastFlush1);
							lastFlush1 = flushDueRequest();
						}
					}
		
					// Takes the oldest request so sends keep their queue order.
					if(!pendingRequests.isEmpty()){
						newComposeData1 = pendingRequests.remove(0);
					}
				}

				AppLogger.log(AppLogger.LogCategory.CHAT_ADVANCED,"Current request to send is no longer null, proceeding");

			}

			// A request already taken is kept in newComposeData1, so after a reconnect it is sent
			// instead of being lost.
			if (stopped || !isConnected()) {
				continue;
			}

			lastFlush1 = flushDueRequest();
			// Passes without a request, such as a bare wakeup or only composing entries, go back
			// to the top to recheck the stop and connection state.
			if (stopped || newComposeData1 == null || !isConnected()) {
				continue;
			}
			final Pair<String, ResultCallback<Boolean>>  newCompose = newComposeData1;

			// Sends on this thread; sendStanza invokes the callback before returning.
			sendRaw(newCompose.getFirst(), newCompose.getSecond());

			if (!stopped && isConnected()) {
				lastFlush1 = flushDueRequest();
			}

			// A failed send is not retried; its callback has already received false.
			newComposeData1 = null;
		}
	}
	
	/**
	 * Drops packets whose id this client generated, except blocked and received kinds, which pass
	 * even with a known id. The remaining packets go to the first matching handler, and unmatched
	 * types are ignored.
	 */
	private void dispatchChatPacket(Message2 p) {
		if(sentIds.contains(p.messageId)
				&& !(p instanceof BlockedMessage) // do not block blocked messages
				&& !(p instanceof ReceivedMessage) // do not block received messages
		){
			return;
		}

		if (p instanceof ComposingMessage) {
			chatHandler.onComposing((ComposingMessage) p);
		} else if (p instanceof PausedMessage) {
			chatHandler.onPaused((PausedMessage) p);
		} else if (p instanceof ContentMessage) {
			chatHandler.onContent((ContentMessage) p);
		} else if (p instanceof ReceivedMessage){
			chatHandler.onReceived((ReceivedMessage) p);
		} else if (p instanceof ReadMessage) {
			chatHandler.onRead((ReadMessage) p);
		} else if (p instanceof BlockedMessage) {
			chatHandler.onBlocked((BlockedMessage) p);
		}
	}
	
	/**
	 * Callable from any thread; notifyAll wakes the loop if it is waiting for work.
	 */
	private void enqueueRaw(String rawSend, ResultCallback<Boolean> callback){
		synchronized (lock) {
			pendingRequests.add(new Pair<>(rawSend, callback));
			lock.notifyAll();
		}
	}
	
	/**
	 * Only queues the XML, with no callback; the loop sends it later.
	 */
	private void sendRaw(final String raw) {
		enqueueRaw(raw, (ResultCallback<Boolean>) null);
	}
	
	/**
	 * Sends immediately on the current thread by wrapping the raw XML in a Stanza whose toXML
	 * returns it unchanged. With no connection, the call inside sendStanza throws and the callback
	 * gets false.
	 */
	private void sendRaw(final String rawSend, final ResultCallback<Boolean> callback) {
		AppLogger.log(AppLogger.LogCategory.CHAT_BASIC, "Sending packet: "+rawSend);

		Stanza stanza = new Stanza() {
			public String getXml() {
				return rawSend;
			}
			
			@Override
			public CharSequence toXML() {
				return getXml();
			}
		};
		sendStanza(stanza, callback);
	}

	/**
	 * MessageParser returns null for input it does not map to a message, and such input is
	 * ignored.
	 */
	private void parseAndDispatch(XmlPullParser parser) throws IOException, XmlPullParserException {
		Message2 p = MessageParser.parseMessage(parser);

		if (p == null) {
			return;
		}
		dispatchChatPacket(p);
	}

	/**
	 * Called on Smack's async listener thread. The stanza's XML is parsed again with the Android
	 * pull parser, with namespace processing off, and nextTag moves to the root element first. Any
	 * failure is logged and the stanza is dropped.
	 */
	private void onStanzaReceived(@Nullable Stanza stanza) {
		AppLogger.log(AppLogger.LogCategory.CHAT_BASIC,"Received stanza: " + stanza);
		if (stanza == null) {
			return;
		}
		try {
			CharSequence xmlCS = stanza.toXML();
			if(xmlCS == null){
				AppLogger.log(AppLogger.LogCategory.CHAT_BASIC,"Could not read stanza: null XML");
				return;
			}
			String xml = xmlCS.toString();
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(new StringReader(xml));
			parser.nextTag();

			parseAndDispatch(parser);
		}
		catch (Throwable tr) {
			AppLogger.log(AppLogger.LogCategory.CHAT_BASIC,"Could not read stanza: " + tr.getMessage());
		}
	}

	/**
	 * The callback gets true when sendStanza returns normally and false on any throwable;
	 * exceptions thrown by the callback are caught, so a failing true-callback never triggers a
	 * false one.
	 */
	private void sendStanza(Stanza stanza, ResultCallback<Boolean> callback) {
		try {
			connection.sendStanza(stanza);
			if(callback != null) {
				try {
					callback.result(true);
				} catch(Throwable tr) {
					tr.printStackTrace();
				}
			}
		} catch(Throwable tr) {
			tr.printStackTrace();
			if(callback != null) {
				try {
					callback.result(false);
				} catch(Throwable tr2) {
					tr2.printStackTrace();
				}
			}
		}
	}
	
	@Nullable
	private Long flushDueRequest() {
		User sender = app.getUserService().getCurrentUser();
		if(sender == null) {
			return null;
		}
		try {
			if(lastSentTimes.isEmpty()) {
				return null;
			}
			String p = lastSentTimes.keySet().iterator().next();
			Long lst = lastSentTimes.get(p);
			if (System.currentTimeMillis() > lst + 1000) {
				lastSentTimes.remove(p);
				sendRaw(buildPausedXml(sender, p), (ResultCallback<Boolean>)null);
				return null;
			}
			return Math.max(1, System.currentTimeMillis() - lst);
		} catch (Throwable tr) {
			tr.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The host must be "domain:port" with exactly one colon, otherwise this returns false. The
	 * result is whether a connection remains after the attempt.
	 */
	private boolean connect(String host, User chatUserIdentity) {
		if (isConnected()) {
			return true;
		}
		String[] info = host.split(":");
		if (info.length != 2) {
			return false;
		}
		chatDomain = info[0];
		int serverPort = Integer.parseInt(info[1]);
		
		XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
		        .setServiceName(chatDomain)
		        .setHost(chatDomain)
		        .setPort(serverPort)
		        .setCompressionEnabled(false)
		        .build();
		
		connection = new XMPPTCPConnection(config);

		try {
			// Setup runs under this object's monitor, the same one connectionClosedOnError takes,
			// so the listener compares against a fully assigned field.
			synchronized (this) {
				final XMPPConnection current = connection;
				connection.addConnectionListener(new ConnectionListener() {
					
					@Override
					public void reconnectionSuccessful() {
					}
					
					@Override
					public void reconnectionFailed(Exception e) {
					}
					
					@Override
					public void reconnectingIn(int seconds) {
					}
					
					@Override
					public void connectionClosedOnError(Exception e) {
						synchronized (ChatSubController.this) {
							// Reacts only if this listener's connection is still the current one,
							// so an error on a replaced connection cannot tear down a newer one.
							if (current == connection) {
								notifyConnectionState(false);
								synchronized (lock) {
									lock.notifyAll();
								}
							}
						}
					}
					
					@Override
					public void connectionClosed() {
					}
					
					@Override
					public void connected(XMPPConnection connection) {}
					
					@Override
					public void authenticated(XMPPConnection connection, boolean resumed) {}
				});
				
				// Registered before connect so stanzas arriving right after login are not missed.
				connection.addAsyncStanzaListener(new StanzaListener() {
					@Override
					public void processPacket(Stanza packet) {
						onStanzaReceived(packet);
					}
				}, null);
				
				connection.connect();
				connection.login(chatUserIdentity.jid, chatUserIdentity.jid_pass);
				notifyConnectionState(true);
			}
		} catch (Throwable tr) {
			tr.printStackTrace();
			// Clears the field and closes the half-open connection, so this returns false.
			disconnect();
		}
		return isConnected();
	}
	
	private void notifyConnectionState(boolean online) {
		if(online){
			chatHandler.onActiveChanged(true);
		}else{
			// Clears the connection before listeners are told chat is inactive.
			disconnect();
			chatHandler.onActiveChanged(false);
		}
	}
	
	private void disconnect() {
		AbstractXMPPConnection temp = connection;
		// The field is nulled before closing, so isConnected reports false even if the close
		// throws.
		connection = null;
		try {
			temp.disconnect();
		}catch(Throwable tr) {
			tr.printStackTrace();
		}
	}
	
	/**
	 * Checks, in order, an existing connection, the network, login state 2, a non-empty xmpp_host
	 * and a current user, then connects. It returns false rather than throwing, so the loop waits
	 * and retries.
	 */
	private boolean ensureConnected() {
		AppLogger.log(AppLogger.LogCategory.CHAT_ADVANCED,"Checking connection status");

		if (connection != null) {
			AppLogger.log(AppLogger.LogCategory.CHAT_ADVANCED,"Already connected, nothing to do");
			return true;
		}
		AppLogger.log(AppLogger.LogCategory.CHAT_ADVANCED,"Not connected, attempting connection...");

		if(!UiUtils.isNetworkConnected((Context) app.getActivity())) {
			return false;
		}

		if (2 != app.getUserService().getLoginState()) {
			return false;
		}

		AppConfiguration cfg = app.getUserSession().getSectionModel().getAppConfiguration();
		if (cfg == null || cfg.xmpp_host == null || "".equals(cfg.xmpp_host)) {
			return false;
		}

		final User fnew = app.getUserService().getCurrentUser();
		if (fnew == null) {
			return false;
		}

		if (!connect(cfg.xmpp_host, fnew)) {
			return false;
		}

		return true;
	}
}
