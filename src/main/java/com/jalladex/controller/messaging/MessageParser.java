/*
 * Does two jobs. parseMessage reads a message stanza's direct children and turns them into one
 * Message2 subclass. A static initializer registers Smack extension providers that re-serialize
 * selected child elements into escaped XML strings. The helpers parseElementText,
 * parseAttributeElement and skipElement share one contract: they start on a child's START_TAG and
 * leave the parser on that child's END_TAG. The loop in parseMessage depends on this.
 */
package com.jalladex.controller.messaging;

import com.jalladex.controller.messaging.model.BlockedMessage;
import com.jalladex.controller.messaging.model.ComposingMessage;
import com.jalladex.controller.messaging.model.ContentMessage;
import com.jalladex.controller.messaging.model.Message2;
import com.jalladex.controller.messaging.model.PausedMessage;
import com.jalladex.controller.messaging.model.ReadMessage;
import com.jalladex.controller.messaging.model.ReceivedMessage;
import com.jalladex.utils.tuple.Pair;

import java.io.IOException;

import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser library for XMPP messages.
 */
public class MessageParser {

	/**
	 * Parses the provided XMPP message document into a corresponding
	 * {@link Message2} and returns it.
	 */
	public static Message2 parseMessage(XmlPullParser parser) throws IOException, XmlPullParserException {
	    // Precondition: the parser must be on the message START_TAG, or require throws
	    // XmlPullParserException.
	    parser.require(XmlPullParser.START_TAG, null, "message");

		// Absent attributes yield null, which is passed to the model unchanged.
		String to = parser.getAttributeValue(null, "to");
		String from = parser.getAttributeValue(null, "from");
		String id = parser.getAttributeValue(null, "id");
		// Each of these stays null unless its child appears. A repeated child overwrites the
		// earlier value.
		Pair<String,String> received = null;
		Pair<String,String> read = null;
		String composing = null;
		String paused = null;
		Pair<String,String> blocked = null;
		String body = null;
		String image = null;

	    // After a helper returns, the parser sits on that child's END_TAG, so the next END_TAG
	    // reached here is the message's own. Text between children is skipped by the continue.
	    while (parser.next() != XmlPullParser.END_TAG) {
	        if (parser.getEventType() != XmlPullParser.START_TAG) {
	            continue;
	        }

	        String name = parser.getName();
			// Recognised children must hold only text. A nested element makes the helper's END_TAG
			// require throw.
			if (name.equals("body"))
				body = parseElementText(parser, "body");
			else if (name.equals("image"))
				image = parseElementText(parser, "image");
			else if (name.equals("received"))
				received = parseAttributeElement(parser, "received", "unique_id");
			else if (name.equals("read"))
				read = parseAttributeElement(parser, "read", "unique_id");
			else if (name.equals("composing"))
				composing = parseElementText(parser, "composing");
			else if (name.equals("paused"))
				paused = parseElementText(parser, "paused");
			else if (name.equals("blocked"))
				blocked = parseAttributeElement(parser, "blocked", "unique_id");
			else
				skipElement(parser);
	    }

		// The kind is chosen by fixed priority: received, read, composing, paused, blocked, then
		// body. A stanza carrying both received and body becomes a ReceivedMessage, and the body
		// is dropped.
		if (received != null) {
			long timestamp;
			try {
				// The element text is the timestamp. For example, received with unique_id "abc"
				// and text 1500 gives timestamp 1500 and uniqueId "abc".
				timestamp = Long.parseLong(received.getFirst());
			} catch (Throwable t) {
				// Empty or non-numeric text falls back to the current time in seconds. For
				// example, 1500000000123 ms becomes 1500000000.
				timestamp = System.currentTimeMillis()/1000;
			}
			return new ReceivedMessage(to, from, id, timestamp, received.getSecond());
		} else if (read != null) {
			long timestamp;
			try {
				timestamp = Long.parseLong(read.getFirst());
			} catch (Throwable t) {
				timestamp = System.currentTimeMillis()/1000;
			}
			return new ReadMessage(to, from, id, timestamp, read.getSecond());
		} else if (composing != null) {
			// Only presence matters here. An empty composing element still yields "", which is
			// non-null.
			return new ComposingMessage(to, from, id);
		} else if (paused != null) {
			return new PausedMessage(to, from, id);
		} else if (blocked != null) {
			long timestamp;
			try {
				timestamp = Long.parseLong(blocked.getFirst());
			} catch (Throwable t) {
				timestamp = System.currentTimeMillis()/1000;
			}
			return new BlockedMessage(to, from, id, timestamp, blocked.getSecond());
		} else if (body != null) {
			// image is null when there is no image child.
			return new ContentMessage(to, from, id, body, image);
		}
		// The result is null when no recognised child was found, so callers must handle null.
		return null;
	}

	/**
	 * Returns the element text as the pair's first value and the attribute value as its second.
	 * The callers in parseMessage rely on this order.
	 */
	private static Pair<String,String> parseAttributeElement(XmlPullParser parser, String element, String attr) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, element);
		
		String text = "";
		String value = null;
		// Takes the first attribute with a matching name. value stays null if there is none.
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			if (parser.getAttributeName(i).equals(attr)) {
				value = parser.getAttributeValue(i);
				break;
			}
		}
		// For an empty element, next() returns END_TAG directly and text stays "".
		if (parser.next() == XmlPullParser.TEXT) {
			text = parser.getText();
			parser.nextTag();
		}
		parser.require(XmlPullParser.END_TAG, null, element);
		return new Pair<>(text, value);
	}

	/**
	 * Acts only when the current element's name matches. Otherwise it returns the xml argument
	 * unchanged.
	 */
	private static String elementToXml(String elementName, String attr, XmlPullParser parser, String xml) throws IOException, XmlPullParserException {
		if (parser.getName().equals(elementName)) {
			if (attr == null) {
				String text = escapeXml(parseElementText(parser, elementName));
				return "<" + elementName +">" + text + "</" + elementName + ">";
			}
			Pair<String,String> pair = parseAttributeElement(parser, elementName, attr);
			String value = escapeXml(pair.getSecond());
			String text = escapeXml(pair.getFirst());
			// The attribute is omitted when null. For example, read with unique_id "a&b" and text
			// 7 becomes the string read unique_id="a&amp;b" wrapping 7.
			return "<" + elementName + (value == null ? "" : (" " + attr + "=\"" + value + "\"")) + ">" + text + "</" + elementName + ">";
		}
		return xml;
	}

	// Escapes parsed text so it can be written back into XML unchanged in meaning.
	private static String escapeXml(String text) {
		if (text == null) {
			return null;
		}
		// & is replaced first so the entities added afterwards are not escaped again. "a<b"
		// becomes "a&lt;b", not "a&amp;lt;b".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String parseElementText(XmlPullParser parser, String element) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, element);
        String text = "";
        if (parser.next() == XmlPullParser.TEXT) {
			text = parser.getText();
			parser.nextTag();
		}
		parser.require(XmlPullParser.END_TAG, null, element);
        return text;
	}

	/**
	 * name and user_id get providers here, but parseMessage itself skips those elements.
	 */
	private static void registerProviders() {
		registerProvider("image", null);
		registerProvider("name", null);
		registerProvider("user_id", null);
		registerProvider("received", "unique_id");
		registerProvider("read", "unique_id");
		registerProvider("blocked", "unique_id");
	}

	private static void registerProvider(String elementName, String attr) {
		// Registers globally with Smack's ProviderManager, keyed by element name and the
		// "jabber:client" namespace.
		ProviderManager.addExtensionProvider(elementName, "jabber:client", createProvider(elementName, attr));
	}

	private static ExtensionElement createExtensionElement(String elementName, String attr, XmlPullParser parser) {
		// The XML is built immediately because the parser moves on once the provider returns. The
		// element keeps only the string.
		String xml = safeElementToXml(elementName, attr, parser);
		return new DefaultExtensionElement(elementName, attr) {

			public String getXml() {
				return xml;
			}

			@Override
			public String getElementName() {
				return elementName;
			}

			@Override
			public String getNamespace() {
				return "jabber:client";
			}

			@Override
			public CharSequence toXML() {
				// Returns the stored string, which is "" if serialization failed.
				return getXml();
			}

		};
	}

	private static ExtensionElementProvider createProvider(String elementName, String attr) {
		return new ExtensionElementProvider() {
			@Override
			public Element parse(XmlPullParser parser, int initialDepth) {
				// initialDepth is ignored. elementToXml consumes the element through its END_TAG.
				return createExtensionElement(elementName, attr, parser);
			}
		};
	}

	private static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
	    if (parser.getEventType() != XmlPullParser.START_TAG) {
	        throw new IllegalStateException();
	    }
	    // Counts nesting until the matching END_TAG. For a element x containing an empty element
	    // y, start y gives 2, end y gives 1, and end x gives 0, leaving the parser on x's END_TAG.
	    int depth = 1;
	    while (depth != 0) {
	        switch (parser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
	        }
	    }
	}
	
	private static String safeElementToXml(String elementName, String attr, XmlPullParser parser) {
		try {
			// The "" fallback means a mismatched element name also serializes to "".
			return elementToXml(elementName, attr, parser, "");
		} catch (Throwable ex) {
			// Failures are printed, not rethrown, so the provider returns an element with empty
			// XML instead of propagating the error.
			ex.printStackTrace();
		}
		return "";
	}

	static {
		// Runs once, when the class is first initialized (for example, on the first parseMessage
		// call). The providers do not exist before that.
		registerProviders();
	}

}
