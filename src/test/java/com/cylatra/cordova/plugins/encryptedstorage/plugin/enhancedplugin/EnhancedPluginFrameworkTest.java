/*
 * Tests the EnhancedPlugin pieces directly, without a Cordova host: how CodedException picks its
 * code, how ExceptionConverter turns an exception chain into JSON, how CallbackManager keeps
 * callbacks and last values, and how ExecutableResult maps values onto PluginResult types.
 * CallbackContext is mocked throughout, and each sent PluginResult is captured to inspect its
 * message type, message and keep flag.
 */
package com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.cylatra.cordova.plugins.encryptedstorage.plugin.api.CallbackManager;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.api.CallbackTypeCode;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.api.ExceptionCode;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.callback.ICallbackTypeCode;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.exception.BuiltInExceptionCode;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.exception.CodedException;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.exception.ExceptionConverter;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.executable.ExecutableResult;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of the EnhancedPlugin framework: coded exceptions, their JSON, callbacks and results.
 */
@RunWith(RobolectricTestRunner.class)
public class EnhancedPluginFrameworkTest {
    /**
     * verify's default of exactly one call makes this fail if no result or several were sent.
     */
    private static PluginResult sent(CallbackContext cb) {
        ArgumentCaptor<PluginResult> result = ArgumentCaptor.forClass(PluginResult.class);
        verify(cb).sendPluginResult(result.capture());
        return result.getValue();
    }

    @Test
    public void unexpectedTakesTheCodeOfItsCodedCausesAndCustomCodesMayNotClash() {
        // An UNEXPECTED exception takes the code of a coded cause, even through nested UNEXPECTED
        // layers: a, then b, then c ends as RESET_FAILED.
        CodedException resetFailed = new CodedException(ExceptionCode.RESET_FAILED, "c");
        CodedException inner = new CodedException(BuiltInExceptionCode.UNEXPECTED, "b", resetFailed);
        assertEquals(ExceptionCode.RESET_FAILED, new CodedException(BuiltInExceptionCode.UNEXPECTED, "a", inner).getCode());
        // A plain exception in between stops that search, so the code stays UNEXPECTED.
        assertEquals(BuiltInExceptionCode.UNEXPECTED,
                new CodedException(BuiltInExceptionCode.UNEXPECTED, new IllegalStateException(resetFailed)).getCode());
        // A custom code named UNEXPECTED clashes with the built-in one, so construction throws.
        assertThrows(RuntimeException.class, () -> new CodedException(() -> "UNEXPECTED", "clash"));
    }

    @Test
    public void exceptionsBecomeNestedJson() throws Exception {
        JSONObject error = ExceptionConverter.throwableToJSONObject(
                new CodedException(ExceptionCode.RESET_FAILED, "outer", new IllegalStateException()));
        assertEquals("RESET_FAILED", error.getString("code"));
        assertEquals("outer", error.getString("details"));
        assertTrue(error.getString("stackTrace").startsWith(CodedException.class.getName() + ": outer"));
        JSONObject cause = error.getJSONObject("cause");
        // The IllegalStateException has no code and no message, so it appears as UNEXPECTED with
        // details and cause left out.
        assertEquals("UNEXPECTED", cause.getString("code"));
        assertFalse(cause.has("details") || cause.has("cause"));
    }

    @Test
    public void callbacksAreUniquePerTypeAndLastValuesOutliveClear() {
        ICallbackTypeCode untracked = () -> "OTHER";
        CallbackManager cbMgr = new CallbackManager();
        CallbackContext first = mock(CallbackContext.class);
        // Ids are unique per callback type: id 1 again under RESET throws, while id 1 under
        // another type was accepted.
        cbMgr.register(CallbackTypeCode.RESET, 1, first);
        cbMgr.register(untracked, 1, mock(CallbackContext.class));
        assertThrows(RuntimeException.class, () -> cbMgr.register(CallbackTypeCode.RESET, 1, mock(CallbackContext.class)));

        // The value is sent JSON-encoded with keep set, so the callback can fire again.
        cbMgr.call(CallbackTypeCode.RESET, "DOWNGRADE");
        PluginResult result = sent(first);
        assertEquals("\"DOWNGRADE\"", result.getMessage());
        assertTrue(result.getKeepCallback());

        // clear drops the registrations, but RESET's last value survives and goes at once to a
        // later registration.
        cbMgr.clear();
        assertFalse(cbMgr.unregister(CallbackTypeCode.RESET, 1));
        CallbackContext later = mock(CallbackContext.class);
        cbMgr.register(CallbackTypeCode.RESET, 1, later);
        assertEquals("\"DOWNGRADE\"", sent(later).getMessage());

        // A type with no remembered last value sends nothing to a callback registered after its
        // call.
        cbMgr.call(untracked, "value");
        CallbackContext lateUntracked = mock(CallbackContext.class);
        cbMgr.register(untracked, 2, lateUntracked);
        verify(lateUntracked, never()).sendPluginResult(org.mockito.ArgumentMatchers.any());
    }

    @Test
    public void resultsCarryEachValueTypeAndAreSentOnce() throws Exception {
        // Each case holds the result, the message type it must produce and its message; bytes go
        // out as Base64, so {1} becomes AQ== and {65} QQ==, and the no-argument result sends "OK".
        Object[][] cases = {
                {new ExecutableResult(), PluginResult.MESSAGE_TYPE_STRING, "\"OK\""},
                {new ExecutableResult((String) null), PluginResult.MESSAGE_TYPE_NULL, null},
                {new ExecutableResult(true), PluginResult.MESSAGE_TYPE_BOOLEAN, "true"},
                {new ExecutableResult(7), PluginResult.MESSAGE_TYPE_NUMBER, "7"},
                {new ExecutableResult(1.5f), PluginResult.MESSAGE_TYPE_NUMBER, "1.5"},
                {new ExecutableResult(new byte[]{1}), PluginResult.MESSAGE_TYPE_ARRAYBUFFER, "AQ=="},
                {new ExecutableResult(new byte[]{65}, true), PluginResult.MESSAGE_TYPE_BINARYSTRING, "QQ=="},
                {new ExecutableResult(new JSONArray("[1]")), PluginResult.MESSAGE_TYPE_JSON, "[1]"},
                {new ExecutableResult(new JSONObject("{\"a\":1}")), PluginResult.MESSAGE_TYPE_JSON, "{\"a\":1}"},
        };
        for (Object[] c : cases) {
            CallbackContext cb = mock(CallbackContext.class);
            ((ExecutableResult) c[0]).send(cb);
            PluginResult result = sent(cb);
            // The expected message labels the assertion so a failing case can be told apart; the
            // null case checks only its type.
            assertEquals(String.valueOf(c[2]), c[1], result.getMessageType());
            if (c[2] != null) {
                assertEquals(c[2], result.getMessage());
            }
            assertFalse(result.getKeepCallback());
        }

        // Sending the same result a second time throws, and the callback still saw exactly one
        // result.
        ExecutableResult kept = (ExecutableResult) new ExecutableResult("v").setKeepCallback(true);
        CallbackContext cb = mock(CallbackContext.class);
        kept.send(cb);
        assertTrue(sent(cb).getKeepCallback());
        assertThrows(RuntimeException.class, () -> kept.send(cb));
        verify(cb, times(1)).sendPluginResult(org.mockito.ArgumentMatchers.any());
    }
}
