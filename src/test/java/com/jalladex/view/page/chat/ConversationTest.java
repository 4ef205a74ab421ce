/*
 * Exercises private messaging against a local XMPP server on port 5222: the app, signed in as user
 * 101, talks to a second account driven by a Smack connection inside the test. Every test enters
 * through openInbox, which loads the sample data plus optional extra JSON and opens the messages
 * entry from the community tab's drawer. Stanzas the second account receives are queued by a
 * listener and matched by benReceives, which polls while calling settle; the After method
 * disconnects that account so the connection does not outlive its test.
 */
package com.jalladex.view.page.chat;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Test;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Private messages (issue 16 job 1): the inbox, a conversation, a message crossing the chat server (prosody, started
 * by .ci/run or stubs/prosody/start.sh) to Ben and back, typing and read states, and the composer's own limits.
 * Ben's device is played by a plain Smack client signed in as Ben.
 */
public class ConversationTest extends AppHarness {

    /**
     * Stays null unless benSignsIn runs, so tests that never sign the second account in skip the
     * disconnect.
     */
    private XMPPTCPConnection ben;
    /**
     * Filled on Smack's listener thread and drained on the test thread, hence a thread-safe
     * blocking queue of each stanza's XML.
     */
    private final BlockingQueue<String> toBen = new LinkedBlockingQueue<>();

    @After
    public void signOutBen() {
        if (ben != null) ben.disconnect();
    }

    private void openConversationWithBen() throws Exception {
        openInbox();
        waitFor("See you at the library!");
        tap("Ben Okafor");
    }

    private void openInbox() throws Exception {
        // An empty JSON object as extra test data leaves just the sample data.
        openInbox("{}");
    }

    private void openInbox(String testData) throws Exception {
        start("stubs/data/sample.json", testData);
        signIn("ana@vista.edu", "secret1");
        tap(activity.getString(R.string.main_tab_community));
        tap(R.id.header_drawer_button);
        screenshot("target/chat-drawer.png"); // draws the frames that slide the drawer in
        // The label must match exactly, including the unread count of one.
        tap(activity.getString(R.string.messages) + " (1)");
    }

    private void benSignsIn() throws Exception {
        // Connects to localhost:5222 without compression and logs in as jid 102, the account the
        // app's conversation addresses.
        ben = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setServiceName("localhost").setHost("localhost")
                .setPort(5222).setCompressionEnabled(false).build());
        // The null filter passes every stanza, so chat states and other traffic land in the queue
        // too; benReceives skips those without the wanted text.
        ben.addAsyncStanzaListener(stanza -> toBen.add(stanza.toXML().toString()), null);
        ben.connect();
        ben.login("102", "chat-ben-5002");
    }

    /** waits for a stanza to Ben that holds the text */
    private String benReceives(String text) throws InterruptedException {
        // Waits up to 20 seconds in half-second polls, calling settle between them; a stanza
        // arriving after about 3 seconds is found on roughly the seventh poll.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            String xml = toBen.poll(500, TimeUnit.MILLISECONDS);
            if (xml != null && xml.contains(text)) return xml;
            settle();
        }
        // Timing out fails the test and names the awaited text.
        throw new AssertionError("Ben never got " + text);
    }

    @Test
    public void inboxListsTheConversationsAndOneShowsItsMessages() throws Exception {
        openConversationWithBen();
        waitFor("Are you coming to the study group?");
        waitFor("See you at the library!");
        tap(R.id.header_avatar_button); // the header's avatar opens Ben's profile
        find(activity.getString(R.string.profile));
    }

    @Test
    public void aMessageAndTheTypingStateReachBen() throws Exception {
        benSignsIn();
        openConversationWithBen();
        type(R.id.page_component_chat_input_textview, "Hi Ben, room 204 at 5?");
        // Typing alone, before anything is sent, must produce a chat-state stanza containing
        // composing.
        benReceives("composing");
        tap(activity.getString(R.string.send));
        // The sent stanza must carry the sender's id 101 in a user_id element beside the body.
        assertTrue(benReceives("Hi Ben, room 204 at 5?").contains("<user_id>101</user_id>"));
    }

    @Test
    public void bensAnswerShowsAndIsMarkedRead() throws Exception {
        benSignsIn();
        openConversationWithBen();
        // An anonymous Stanza returns hand-written XML so the message can carry name and user_id
        // elements beside its body.
        ben.sendStanza(new Stanza() {
            @Override public CharSequence toXML() {
                return "<message to='101@localhost' type='chat' id='ben-5021'><body>On my way!</body><name>Ben Okafor</name><user_id>102</user_id></message>";
            }
        });
        // Waiting for a stanza mentioning the message id holds the test until the app's reply to
        // it reaches the second account, and only then is the body looked for on screen.
        benReceives("ben-5021");
        waitFor("On my way!");
    }

    @Test
    public void deletesTheConversationWithCarlaAndOnlyHers() throws Exception {
        // The extra data adds user 103 with one inbox row and one already-read message, beside the
        // sample data's conversation.
        openInbox("{\"user_inbox\": [{\"id\": 12801, \"user_id\": 101, \"other_user_id\": 103, \"last_message_time\": 1796904000, \"last_message\": \"Office hours at 3\","
                + " \"last_message_is_image\": false, \"num_unread\": 0, \"other_user\": {\"id\": 103, \"username\": \"Carla Reyes\", \"firstname\": \"Carla\", \"lastname\": \"Reyes\","
                + " \"school_id\": 1, \"school_persona_id\": 2, \"status\": 1, \"avatar_url\": \"\", \"avatar_thumb_url\": \"\", \"cover_photo_url\": \"\", \"jid\": \"103\", \"looking_for\": \"\"}}],"
                + " \"user_chat_message\": [{\"id\": 12802, \"user_id\": 103, \"message_ref_id\": \"m-12802\", \"from_user_id\": 103, \"message\": \"Office hours moved to 3pm\","
                + " \"time\": 1796904000, \"image_url\": \"\", \"is_read\": true}]}");
        tap("Carla Reyes"); // her conversation shows her messages, none of Ben's
        waitFor("Office hours moved to 3pm");
        assertFalse(texts().contains("See you at the library!"));
        back();
        // a long press on Carla's row: the list hands it to its long-click listener, as the system does
        View row = find("Carla Reyes");
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // Calls the long-click listener directly with the row's position and id 0, as the list
        // would on a long press.
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        settle();
        tap(activity.getString(R.string.delete_conversation));
        tap(activity.getString(R.string.yes).toUpperCase());
        assertEquals(2, server.collection("user_chat_message").size()); // Carla's message is gone, Ben's two stay
        // Every remaining message must belong to user 102, so the deletion removed user 103's
        // messages only.
        for (org.json.JSONObject message : server.collection("user_chat_message")) assertEquals(102, message.getInt("user_id"));
        assertFalse(texts().contains("Carla Reyes")); // her inbox row is gone
        find("Ben Okafor");
    }

    @Test
    public void emptyAndTooLongMessagesAreRefused() throws Exception {
        openConversationWithBen();
        // Send starts disabled while the input is empty.
        assertFalse(activity.findViewById(R.id.page_component_chat_send_text_button).isEnabled());
        StringBuilder tooLong = new StringBuilder();
        while (tooLong.length() < 1200) tooLong.append("word ");
        type(R.id.page_component_chat_input_textview, tooLong.toString());
        assertEquals(1000, ((EditText) activity.findViewById(R.id.page_component_chat_input_textview)).length());
    }
}
