/*
 * Drives the Intent plugin through a fresh CordovaHost per test and checks the result lines and
 * the broadcasts Robolectric records. Callback ids are Intent plus the count of lines fed so far.
 * Callbacks that answer later, on pause, resume or a matching broadcast, show up under the id of
 * the line that registered them, with keep.
 */
package com.cylatra.cordova.plugins.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cylatra.cordova.plugins.CordovaHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The Intent calls, driven through Cordova's PluginManager as a page's JavaScript would.
 */
@RunWith(RobolectricTestRunner.class)
public class IntentPluginTest {
    private CordovaHost host;

    @Before
    public void setUp() {
        host = new CordovaHost().start();
    }

    private List<String> call(String action, String args) throws Exception {
        return host.feed("Intent " + action + " " + args);
    }

    @Test
    public void sendIntentBroadcastsIt() throws Exception {
        // A null extra is left out, so the broadcast has who but no gone.
        assertEquals(List.of("Intent1 OK \"OK\""),
                call("sendIntent", "[{\"action\":\"com.example.PING\",\"extras\":{\"who\":\"me\",\"gone\":null}}]"));
        List<Intent> sent = shadowOf(host.activity.getApplication()).getBroadcastIntents();
        assertEquals("com.example.PING", sent.get(0).getAction());
        assertEquals("me", sent.get(0).getStringExtra("who"));
        assertFalse(sent.get(0).hasExtra("gone"));
    }

    @Test
    public void aReceiverGetsEachMatchingBroadcastAsJson() throws Exception {
        // Registering gives no immediate result; the callback stays open for broadcasts.
        assertEquals(List.of(), call("registerIntentReceiver", "[7,[\"com.example.PING\"]]"));
        String extras = "{\"s\":\"x\",\"b\":true,\"i\":3,\"l\":5000000000,\"d\":1.5,\"tags\":[\"a\",\"b\"],"
                + "\"inner\":{\"n\":1},\"items\":[{\"y\":\"z\"}],\"none\":[]}";
        // The sender's OK arrives first, then the receiver's callback, Intent1, with the intent as
        // JSON.
        List<String> results = call("sendIntent", "[{\"action\":\"com.example.PING\",\"extras\":" + extras + "}]");
        assertEquals("Intent2 OK \"OK\"", results.get(0));
        assertTrue(results.get(1), results.get(1).startsWith("Intent1 OK ") && results.get(1).endsWith(" keep"));
        // Cuts the "Intent1 OK " prefix and the 5-character " keep" suffix to leave the JSON.
        JSONObject received = new JSONObject(results.get(1).substring("Intent1 OK ".length(), results.get(1).length() - 5));
        assertEquals("com.example.PING", received.getString("action"));
        JSONObject expected = new JSONObject(extras);
        // The empty array extra does not come back, and the other eight keys must match as
        // strings, 5000000000 included, which is beyond int range.
        expected.remove("none");
        JSONObject actual = received.getJSONObject("extras");
        assertEquals(expected.length(), actual.length());
        for (String key : List.of("s", "b", "i", "l", "d", "tags", "inner", "items")) {
            assertEquals(key, expected.get(key).toString(), actual.get(key).toString());
        }

        // Another action matches no receiver, so only the sender's OK arrives.
        assertEquals(List.of("Intent3 OK \"OK\""), call("sendIntent", "[{\"action\":\"com.example.OTHER\"}]"));
        assertEquals(2, call("sendIntent", "[{\"action\":\"com.example.PING\"}]").size());
    }

    @Test
    public void registrationFollowsPauseAndResumeAndResetDropsReceivers() throws Exception {
        call("registerIntentReceiver", "[7,[\"com.example.PING\"]]");
        assertEquals(List.of("Intent2 OK true"), call("isRegistered", "[7]"));
        // Only one notification handler is allowed per receiver.
        assertEquals(List.of(), call("registerRegistrationNotificationHandler", "[7]"));
        assertEquals(List.of("Intent4 ERROR \"There's already a registration notification handler registered for the intent receiver with the id 7\""),
                call("registerRegistrationNotificationHandler", "[7]"));
        // Pausing unregisters the receiver and tells the handler from the third feed false;
        // resuming re-registers it and sends true.
        assertEquals(List.of("Intent3 OK false keep"), host.feed("pause"));
        assertEquals(List.of("Intent6 OK false"), call("isRegistered", "[7]"));
        assertEquals(List.of("Intent3 OK true keep"), host.feed("resume"));
        assertEquals(List.of("Intent8 OK \"OK\""), call("unregisterRegistrationNotificationHandler", "[7]"));
        assertEquals(List.of("Intent9 ERROR \"There's no registration notification handler registered for the intent receiver with the id 7\""),
                call("unregisterRegistrationNotificationHandler", "[7]"));
        assertEquals(List.of("Intent10 OK \"OK\""), call("unregisterIntentReceiver", "[7]"));
        // After unregistering, the receiver no longer exists, so isRegistered errors instead of
        // answering false.
        assertEquals(List.of("Intent11 ERROR \"No intent receiver is registered with the id 7\""), call("isRegistered", "[7]"));

        call("registerIntentReceiver", "[8,[\"com.example.PING\"]]");
        // A page reload drops all receivers, so a matching broadcast gets only the sender's OK.
        host.feed("reset");
        assertEquals(List.of("Intent14 ERROR \"No intent receiver is registered with the id 8\""), call("isRegistered", "[8]"));
        assertEquals(List.of("Intent15 OK \"OK\""), call("sendIntent", "[{\"action\":\"com.example.PING\"}]"));
    }

    @Test
    public void badCallsGetErrors() throws Exception {
        call("registerIntentReceiver", "[8,[\"com.example.PING\"]]");
        assertEquals(List.of("Intent2 ERROR \"An intent receiver already exists with the id 8\""),
                call("registerIntentReceiver", "[8,[\"com.example.PONG\"]]"));
        for (String action : new String[]{"unregisterIntentReceiver", "registerRegistrationNotificationHandler",
                "unregisterRegistrationNotificationHandler"}) {
            assertTrue(call(action, "[9]").get(0).endsWith(" ERROR \"No intent receiver is registered with the id 9\""));
        }
        // A string where an id or intent object is expected makes each action fail with status
        // JSON_EXCEPTION.
        for (String action : new String[]{"sendIntent", "registerIntentReceiver", "isRegistered", "unregisterIntentReceiver",
                "registerRegistrationNotificationHandler", "unregisterRegistrationNotificationHandler"}) {
            assertTrue(action, call(action, "[\"eight\"]").get(0).contains(" JSON_EXCEPTION \"org.json.JSONException"));
        }
        // The twelfth feed; an unknown action name gets INVALID_ACTION.
        assertEquals(List.of("Intent12 INVALID_ACTION \"Invalid action\""), call("broadcast", "[]"));
    }
}
