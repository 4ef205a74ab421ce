/*
 * Runs the API bridge against a local REST server loaded from a JSON fixture. Every callback is
 * recorded as a string in a queue, so tests can assert the exact order of connection states and
 * errors. Each test gets a fresh server and a bridge pointed at it, and the server is stopped
 * afterwards. Resource reads answer through blocking callback objects rather than through the
 * queue.
 */
package com.jalladex.studentlifemobileapi;

import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.RestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The client core against the REST stand-in: sign-in, a list, one resource, and a refused password */
@RunWith(RobolectricTestRunner.class)
public class SLMAPIBridgeTest {

    private RestServer server;
    private SLMAPIBridge bridge;
    /**
     * Filled by the bridge's callbacks and drained one entry at a time by next(); the blocking
     * queue keeps that hand-off in order.
     */
    private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();

    @Before
    public void start() throws Exception {
        // Port 0 lets the server take a free port, and getPort() then reports the one it took; the
        // same key is given to the bridge properties below.
        server = new RestServer("src/test/resources/standin/client-core.json", 0, "test-key").start();
        SLMAPIBridgeProperties properties = new SLMAPIBridgeProperties("test-key", 1, "http://127.0.0.1:" + server.getPort()) {
            @Override public boolean isIntegrationDevEnv() { return false; }
        };
        bridge = new SLMAPIBridge(properties, new SLMAPICallBack() {
            // Each callback becomes one string, for example the state code followed by the user's
            // first name, and the assertions build their expected text in the same format.
            @Override public void connectionStateChanged(byte state, User u, boolean onlyCallIfChange) { events.add("state " + state + (u == null ? "" : " " + u.firstname)); }
            @Override public void networkErrorOccurred() { events.add("network error"); }
            @Override public void connectionErrorOccurred(int error, Object o) { events.add("error " + error); }
            @Override public void userVerifyErrorOccurred() { events.add("verify"); }
            @Override public void userRestrictedErrorOccurred() { events.add("restricted"); }
        });
    }

    @After
    public void stop() {
        server.stop();
    }

    private String next() throws InterruptedException {
        // Waits up to 10 seconds; on timeout it returns the word nothing, so a missing event fails
        // as a mismatch instead of a null.
        String e = events.poll(10, TimeUnit.SECONDS);
        return e == null ? "nothing" : e;
    }

    @Test
    public void signsInThenReadsAListAndOneResource() throws Exception {
        // The bridge is handed the MD5 hex digest of the password, not the plain text.
        bridge.connect(null, 1, 1, "ana@vista.edu", CommonUtils.md5Hex("secret1"));
        assertEquals("state " + SLMAPICallBack.ConnectionState.CONNECTING, next());
        assertEquals("state " + SLMAPICallBack.ConnectionState.CONNECTED + " Ana", next());
        assertTrue(bridge.isSessionValid());

        GetRequestCallBack<ResourcesListResource<SchoolCourseAnnouncement>> list = new GetRequestCallBack<>();
        bridge.getSchoolCourseAnnouncements(5, 1, 10, list);
        // waitAndGetResult blocks until the list answer arrives; the fixture holds two
        // announcements, and the second has the subject checked below.
        List<SchoolCourseAnnouncement> announcements = list.waitAndGetResult().resource.resourcesList;
        assertEquals(2, announcements.size());
        assertEquals("Quiz", announcements.get(1).subject);

        GetRequestCallBack<SchoolCourseAnnouncement> one = new GetRequestCallBack<>();
        bridge.getSchoolCourseAnnouncement(3, one);
        assertEquals("Other course", one.waitAndGetResult().resource.subject);
    }

    @Test
    public void wrongPasswordIsReportedAsBadCredentials() throws Exception {
        bridge.connect(null, 1, 1, "ana@vista.edu", CommonUtils.md5Hex("wrong"));
        assertEquals("state " + SLMAPICallBack.ConnectionState.CONNECTING, next());
        // A refused password gives CONNECTING and then a connection error with the bad-credentials
        // code, with no CONNECTED state between them.
        assertEquals("error " + SLMAPICallBack.SessionErrorCodes.BAD_CREDENTIALS, next());
        assertFalse(bridge.isSessionValid());
    }
}
