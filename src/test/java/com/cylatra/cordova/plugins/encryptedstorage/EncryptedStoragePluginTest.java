/*
 * Drives the EncryptedStorage plugin through a fresh CordovaHost per test and compares the result
 * lines the host reports. Each line reads callback id, status, message, and a trailing keep when
 * the callback stays open. The id is the service name plus the host's count of fed lines, so the
 * nth feed in a test answers as EncryptedStorage n. Helpers write straight into SharedPreferences
 * to seed version 0 data or a version marker before the first call, which is when the plugin
 * starts.
 */
package com.cylatra.cordova.plugins.encryptedstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.cylatra.cordova.plugins.CordovaHost;
import com.cylatra.cordova.plugins.encryptedstorage.lib.UniqueName;
import com.cylatra.cordova.plugins.encryptedstorage.lib.compat.VersionCode;
import com.cylatra.cordova.plugins.encryptedstorage.lib.impl.version0.Encryption;
import com.cylatra.cordova.plugins.encryptedstorage.lib.impl.version0.JavaScriptJsonConverter;
import com.cylatra.cordova.plugins.encryptedstorage.lib.impl.version0.ValueConverter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The EncryptedStorage calls, driven through Cordova's PluginManager as a page's JavaScript would.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptedStoragePluginTest {
    private CordovaHost host;

    @Before
    public void setUp() {
        host = new CordovaHost().start();
    }

    /**
     * Every storage operation goes through the one execute action; the args array names the
     * operation first, then its arguments.
     */
    private List<String> call(String args) throws Exception {
        return host.feed("EncryptedStorage execute " + args);
    }

    private SharedPreferences prefs(String name) {
        return host.activity.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Writes a raw string into the NativeStorage preferences, which serve as version 0's store;
     * commit writes it before the plugin starts.
     */
    private void seedVersion0(String key, String storedValue) {
        prefs("NativeStorage").edit().putString(key, storedValue).commit();
    }

    /**
     * Produces the string version 0 itself would store, so seeded data is readable, unlike the
     * hand-written "AAAA" that forces DECRYPTION_FAILED.
     */
    private static String version0Value(String value) {
        return new ValueConverter(new JavaScriptJsonConverter(), new Encryption()).toStorage(value);
    }

    /**
     * Marker 1 on a level-22 device is a downgrade, and 7 matches no VersionCode.
     */
    private void setMarker(int code) {
        prefs(UniqueName.META.getName()).edit().putInt("version", code).commit();
    }

    /** An older device, where version 0 is the storage. */
    private static void apiLevel(int level) {
        // Forcing SDK_INT lower makes the plugin choose version 0 when it starts on the next call.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", level);
    }

    /**
     * The limit of 3 keeps spaces inside the JSON message in the third part.
     */
    private static JSONObject error(String result) throws Exception {
        return new JSONObject(result.split(" ", 3)[2]);
    }

    @Test
    public void setThenGetGivesTheValueBackEncryptedAndAbsentKeysGiveNull() throws Exception {
        assertEquals(List.of("EncryptedStorage1 OK \"OK\""), call("[\"setItem\",\"token\",\"s3cret\"]"));
        assertEquals(List.of("EncryptedStorage2 OK \"s3cret\""), call("[\"getItem\",\"token\"]"));
        assertEquals(List.of("EncryptedStorage3 OK null"), call("[\"getItem\",\"missing\"]"));

        // An empty map prints as {}, length 2, so a longer string shows something was written
        // without the key or value in plain text.
        String stored = prefs(UniqueName.getVersionName(VersionCode.VERSION_1)).getAll().toString();
        assertFalse(stored, stored.contains("s3cret") || stored.contains("token"));
        assertTrue(stored.length() > 2);

        List<String> missingKey = call("[\"getItem\"]");
        assertTrue(missingKey.get(0).startsWith("EncryptedStorage4 ERROR "));
        assertEquals("UNEXPECTED", error(missingKey.get(0)).getString("code"));
    }

    @Test
    public void removeItemDeletesTheValue() throws Exception {
        call("[\"setItem\",\"token\",\"s3cret\"]");
        // Ids count every fed line, so this removeItem, the second feed, answers as 2.
        assertEquals(List.of("EncryptedStorage2 OK \"OK\""), call("[\"removeItem\",\"token\"]"));
        assertEquals(List.of("EncryptedStorage3 OK null"), call("[\"getItem\",\"token\"]"));
    }

    @Test
    public void resetCallbacksGetEachReasonAndAreDroppedOnPageReload() throws Exception {
        apiLevel(22);
        seedVersion0("token", "\"AAAA\"");
        // Nothing arrives yet: no reset has happened, so the callback is only held open.
        assertEquals(List.of(), call("[\"registerResetCallback\",1]"));
        // unreadable data: reset, then the retry finds nothing
        assertEquals(List.of("EncryptedStorage1 OK \"DECRYPTION_FAILED\" keep", "EncryptedStorage2 OK null"),
                call("[\"getItem\",\"token\"]"));
        // a later registration gets the last reason
        assertEquals(List.of("EncryptedStorage3 OK \"DECRYPTION_FAILED\" keep"), call("[\"registerResetCallback\",3]"));
        // Unregistering reports whether a callback with that id was removed: true once, then
        // false.
        assertEquals(List.of("EncryptedStorage4 OK true"), call("[\"unregisterResetCallback\",1]"));
        assertEquals(List.of("EncryptedStorage5 OK false"), call("[\"unregisterResetCallback\",1]"));
        // A page reload resets the plugin, which drops the callback registered as 3.
        host.feed("reset");
        assertEquals(List.of("EncryptedStorage7 OK false"), call("[\"unregisterResetCallback\",3]"));
    }

    @Test
    public void upgradeCopiesVersion0ValuesIntoVersion1() throws Exception {
        // Without apiLevel the first call migrates the seeded value: it reads back, version 0's
        // store is emptied, the marker becomes 1 and version 1 holds data.
        seedVersion0("token", version0Value("s3cret"));
        assertEquals(List.of("EncryptedStorage1 OK \"s3cret\""), call("[\"getItem\",\"token\"]"));
        assertTrue(prefs("NativeStorage").getAll().isEmpty());
        assertEquals(1, prefs(UniqueName.META.getName()).getInt("version", -1));
        assertFalse(prefs(UniqueName.getVersionName(VersionCode.VERSION_1)).getAll().isEmpty());
    }

    @Test
    public void upgradeWithUnreadableVersion0DataResets() throws Exception {
        // The unreadable version 0 value makes the upgrade reset instead of copying, so the first
        // registration already receives DECRYPTION_FAILED.
        seedVersion0("token", "\"AAAA\"");
        assertEquals(List.of("EncryptedStorage1 OK \"DECRYPTION_FAILED\" keep"), call("[\"registerResetCallback\",1]"));
        assertEquals(List.of("EncryptedStorage2 OK null"), call("[\"getItem\",\"token\"]"));
        assertTrue(prefs("NativeStorage").getAll().isEmpty());
        assertEquals(1, prefs(UniqueName.META.getName()).getInt("version", -1));
    }

    @Test
    public void downgradeWipesTheStorageAndSendsDowngrade() throws Exception {
        // The store is wiped although its value is readable, so getItem gets null and the marker
        // is rewritten to 0.
        apiLevel(22);
        setMarker(1);
        seedVersion0("token", version0Value("s3cret"));
        assertEquals(List.of("EncryptedStorage1 OK null"), call("[\"getItem\",\"token\"]"));
        assertEquals(List.of("EncryptedStorage2 OK \"DOWNGRADE\" keep"), call("[\"registerResetCallback\",2]"));
        assertEquals(0, prefs(UniqueName.META.getName()).getInt("version", -1));
    }

    @Test
    public void errorsReachJavaScriptAsJson() throws Exception {
        // The Cordova action get and the operation name clear both answer INVALID_ACTION, not a
        // JSON error.
        assertEquals(List.of("EncryptedStorage1 INVALID_ACTION \"Invalid action\""), host.feed("EncryptedStorage get [\"token\"]"));
        assertEquals(List.of("EncryptedStorage2 INVALID_ACTION \"Invalid action\""), call("[\"clear\"]"));
        JSONObject badArgument = error(call("[\"registerResetCallback\",\"one\"]").get(0));
        assertEquals("error while extracting args", badArgument.getString("details"));
        assertEquals("UNEXPECTED", badArgument.getJSONObject("cause").getString("code"));
        assertTrue(badArgument.getString("stackTrace").contains("RuntimeException"));
        JSONObject noName = error(call("[]").get(0));
        assertTrue(noName.getString("details").startsWith("the first argument has to be the name"));
    }

    @Test
    public void aFailedStartMakesEveryCallFailWithItsError() throws Exception {
        // Starting fails on marker 7, and that failure answers every later call, even clear and
        // the Cordova action get, instead of INVALID_ACTION.
        setMarker(7);
        for (String args : new String[]{"[\"getItem\",\"token\"]", "[\"clear\"]"}) {
            JSONObject failure = error(call(args).get(0));
            assertEquals("UNEXPECTED", failure.getString("code"));
            assertEquals("no matching VersionCode exists for code 7", failure.getString("details"));
        }
        assertTrue(host.feed("EncryptedStorage get []").get(0).startsWith("EncryptedStorage3 ERROR "));
    }
}
