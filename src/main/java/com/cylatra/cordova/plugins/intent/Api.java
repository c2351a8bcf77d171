/*
 * Keeps broadcast receivers created from JavaScript in a map keyed by caller-chosen integer ids,
 * and carries out the plugin's actions on them. Each package-private entry point reads its values
 * from the JSONArray and passes them to a private overload; a malformed or missing argument is
 * answered with a JSON_EXCEPTION result instead. Registration follows the host lifecycle: onPause
 * unregisters every mapped receiver, onResume registers them again, and onReset also detaches
 * their notification handlers and empties the map.
 */
package com.cylatra.cordova.plugins.intent;

import static org.apache.cordova.PluginResult.Status.JSON_EXCEPTION;
import static org.apache.cordova.PluginResult.Status.OK;

import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

import java.text.MessageFormat;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Api {
    private static final String TAG = Api.class.getName();

    /**
     * Indexed by the id given in the register call; an id stays taken until its receiver is
     * unregistered or the plugin is reset, so reusing it earlier fails with an error.
     */
    private final SparseArray<IntentReceiver> intentReceivers = new SparseArray<>();
    private final CordovaInterface cordova;

    public Api(CordovaInterface cordova) {
        this.cordova = cordova;
    }

    void onPause() {
        unregisterIntentReceivers();
    }

    void onResume() {
        registerIntentReceivers();
    }

    /**
     * Unregistering while handlers are still attached lets each receiver that was registered
     * report false; the handlers are then detached so nothing later reaches them, and emptying the
     * map frees every id.
     */
    void onReset() {
        unregisterIntentReceivers();
        clearIntentReceiverCallbackContexts();
        removeIntentReceiverReferences();
    }

    private void unregisterIntentReceivers() {
        for (int i = 0; i < intentReceivers.size(); i++)
            intentReceivers.valueAt(i).unregister();
    }

    private void registerIntentReceivers() {
        for (int i = 0; i < intentReceivers.size(); i++)
            intentReceivers.valueAt(i).register();
    }

    private void clearIntentReceiverCallbackContexts() {
        for (int i = 0; i < intentReceivers.size(); i++)
            intentReceivers.valueAt(i).setRegistrationNotificationCallbackContext(null);
    }

    private void removeIntentReceiverReferences() {
        intentReceivers.clear();
    }

    void isRegistered(CallbackContext callbackContext, JSONArray params) {
        try {
            isRegistered(callbackContext, params.getInt(0));
        } catch (JSONException ex) {
            Log.e(TAG, "Error while getting argument from JSON:", ex);
            callbackContext.sendPluginResult(new PluginResult(JSON_EXCEPTION, ex.toString()));
        }
    }

    private void isRegistered(CallbackContext callbackContext, int id) {
        Log.d(TAG, MessageFormat.format("Checking if intent receiver with the id {0} is registered", id));
        IntentReceiver intentReceiver = intentReceivers.get(id);

        // Check if intent receiver with the given id exists
        if (intentReceiver == null) {
            callbackContext.error(MessageFormat.format("No intent receiver is registered with the id {0}", id));
            return;
        }

        // The flag is false between onPause and onResume although the id stays mapped, so this
        // reports the live broadcast state rather than whether the id exists.
        callbackContext.sendPluginResult(new PluginResult(OK, intentReceiver.isRegistered()));
    }

    /**
     * Expects params as [id, array of action strings]; jsonToStringArray reports an unreadable
     * element with an unchecked IllegalArgumentException rather than a JSONException.
     */
    void registerIntentReceiver(CallbackContext callbackContext, JSONArray params) {
        try {
            registerIntentReceiver(
                    callbackContext,
                    params.getInt(0),
                    JSONConverter.jsonToStringArray(params.getJSONArray(1)));
        } catch (JSONException ex) {
            Log.e(TAG, "Error while getting argument from JSON:", ex);
            callbackContext.sendPluginResult(new PluginResult(JSON_EXCEPTION, ex.toString()));
        }
    }

    /**
     * No success result is sent: the callbackContext is handed to the receiver and kept open, and
     * each matching broadcast later arrives on it as a kept-callback result.
     */
    private void registerIntentReceiver(CallbackContext callbackContext, int id, String[] filterActions) {
        Log.d(TAG, MessageFormat.format("Registering intent receiver with the id {0}", id));
        // Check if id is already taken
        IntentReceiver intentReceiver = intentReceivers.get(id);
        if (intentReceiver != null) {
            callbackContext.error(MessageFormat.format("An intent receiver already exists with the id {0}", id));
            return;
        }

        intentReceiver = new IntentReceiver(cordova, callbackContext, filterActions);
        // Registered before it is stored, so a receiver is mapped only once registerReceiver on
        // the activity has returned without throwing.
        intentReceiver.register();
        intentReceivers.append(id, intentReceiver);
    }

    void registerRegistrationNotificationHandler(CallbackContext callbackContext, JSONArray params) {
        try {
            registerRegistrationNotificationHandler(callbackContext, params.getInt(0));
        } catch (JSONException ex) {
            Log.e(TAG, "Error while getting argument from JSON:", ex);
            callbackContext.sendPluginResult(new PluginResult(JSON_EXCEPTION, ex.toString()));
        }
    }

    /**
     * The caller's callbackContext becomes the notification channel: it gets nothing now, then OK
     * with true or false on each change of the receiver's registered state, for example false on
     * pause and true on resume. Only one handler per receiver is accepted.
     */
    private void registerRegistrationNotificationHandler(CallbackContext callbackContext, int id) {
        Log.d(TAG, MessageFormat.format("Registering registration notification handler for intent receiver with the id {0}", id));
        IntentReceiver intentReceiver = intentReceivers.get(id);

        // Check if intent receiver with the given id exists
        if (intentReceiver == null) {
            callbackContext.error(MessageFormat.format("No intent receiver is registered with the id {0}", id));
            return;
        }

        // Check if there's already a registration notification handler registered
        if (intentReceiver.getRegistrationNotificationCallbackContext() != null) {
            callbackContext.error(MessageFormat.format("There''s already a registration notification handler registered for the intent receiver with the id {0}", id));
            return;
        }

        intentReceiver.setRegistrationNotificationCallbackContext(callbackContext);
    }

    void sendIntent(CallbackContext callbackContext, JSONArray params) {
        try {
            sendIntent(callbackContext, params.getJSONObject(0));
        } catch (JSONException ex) {
            Log.e(TAG, "Error while getting argument from JSON:", ex);
            callbackContext.sendPluginResult(new PluginResult(JSON_EXCEPTION, ex.toString()));
        }
    }

    private void sendIntent(CallbackContext callbackContext, JSONObject jsonIntent) {
        Log.d(TAG, MessageFormat.format("Sending intent ''{0}''", jsonIntent));
        // Create Intent
        String action = jsonIntent.optString("action");
        // optString yields an empty string when action is missing, so a missing and an empty
        // action both give an Intent with no action.
        Intent intent = action != null && !action.isEmpty() ? new Intent(action) : new Intent();

        // Add extras
        JSONObject extras = jsonIntent.optJSONObject("extras");
        // Nested objects become nested Bundles, and an unsupported value type raises
        // IllegalArgumentException before anything is broadcast.
        if (extras != null)
            intent.putExtras(JSONConverter.jsonToBundle(extras));

        // Success is reported once sendBroadcast returns; it does not mean any receiver has
        // handled the intent.
        cordova.getContext().sendBroadcast(intent);
        callbackContext.success();
    }

    void unregisterIntentReceiver(CallbackContext callbackContext, JSONArray params) {
        try {
            unregisterIntentReceiver(callbackContext, params.getInt(0));
        } catch (JSONException ex) {
            Log.e(TAG, "Error while getting argument from JSON:", ex);
            callbackContext.sendPluginResult(new PluginResult(JSON_EXCEPTION, ex.toString()));
        }
    }

    private void unregisterIntentReceiver(CallbackContext callbackContext, int id) {
        Log.d(TAG, MessageFormat.format("Unregistering intent receiver with the id {0}", id));
        IntentReceiver intentReceiver = intentReceivers.get(id);

        // Check if intent receiver with the given id exists
        if (intentReceiver == null) {
            callbackContext.error(MessageFormat.format("No intent receiver is registered with the id {0}", id));
            return;
        }

        // Removed from the map first so the id is free again; unregister runs before the handler
        // is detached, so an attached handler still hears false if the receiver was registered.
        intentReceivers.remove(id);
        intentReceiver.unregister();
        intentReceiver.setRegistrationNotificationCallbackContext(null);
        callbackContext.success();
    }

    void unregisterRegistrationNotificationHandler(CallbackContext callbackContext, JSONArray params) {
        try {
            unregisterRegistrationNotificationHandler(callbackContext, params.getInt(0));
        } catch (JSONException ex) {
            Log.e(TAG, "Error while getting argument from JSON:", ex);
            callbackContext.sendPluginResult(new PluginResult(JSON_EXCEPTION, ex.toString()));
        }
    }

    private void unregisterRegistrationNotificationHandler(CallbackContext callbackContext, int id) {
        Log.d(TAG, MessageFormat.format("Unregistering registration notification handler for intent receiver with the id {0}", id));
        IntentReceiver intentReceiver = intentReceivers.get(id);

        // Check if intent receiver with the given id exists
        if (intentReceiver == null) {
            callbackContext.error(MessageFormat.format("No intent receiver is registered with the id {0}", id));
            return;
        }

        // Check if there's no registration notification handler registered
        if (intentReceiver.getRegistrationNotificationCallbackContext() == null) {
            callbackContext.error(MessageFormat.format("There''s no registration notification handler registered for the intent receiver with the id {0}", id));
            return;
        }

        // Only the handler is detached: its callback gets no closing result, this request gets
        // success, and the receiver keeps running.
        intentReceiver.setRegistrationNotificationCallbackContext(null);
        callbackContext.success();
    }
}
