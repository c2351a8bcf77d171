/*
 * Cordova entry point for the intent actions: initialize builds the one Api instance that owns all
 * receiver state, the pause, resume and reset hooks pass through to it after the base class runs,
 * and execute routes each action name to the matching Api method. initialize must run before any
 * other method, since api is set only there.
 */
package com.cylatra.cordova.plugins.intent;

import android.util.Log;

import java.text.MessageFormat;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;

public class IntentPlugin extends CordovaPlugin {
    private static final String TAG = IntentPlugin.class.getName();

    private Api api;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        api = new Api(cordova);
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
        api.onPause();
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        api.onResume();
    }

    @Override
    public void onReset() {
        super.onReset();
        api.onReset();
    }

    /**
     * Returns true for every known action although its result is sent later through
     * callbackContext; returning false for an unknown name tells Cordova the action is not
     * handled.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        Log.d(TAG, MessageFormat.format("execute called with action ''{0}'' and params ''{1}''", action, args));

        switch (action) {
            case "sendIntent":
                api.sendIntent(callbackContext, args);
                return true;
            case "registerIntentReceiver":
                api.registerIntentReceiver(callbackContext, args);
                return true;
            case "registerRegistrationNotificationHandler":
                api.registerRegistrationNotificationHandler(callbackContext, args);
                return true;
            case "isRegistered":
                api.isRegistered(callbackContext, args);
                return true;
            case "unregisterIntentReceiver":
                api.unregisterIntentReceiver(callbackContext, args);
                return true;
            case "unregisterRegistrationNotificationHandler":
                api.unregisterRegistrationNotificationHandler(callbackContext, args);
                return true;
            default:
                Log.d(TAG, MessageFormat.format("action ''{0}'' not found", action));
                return false;
        }
    }
}
