/*
 * A broadcast receiver tied to one JavaScript callback: it is registered on the Cordova activity
 * with a filter of the requested actions, and each matching intent is sent to that callback as
 * JSON. It tracks whether it is registered and reports each change of that flag to an optional
 * notification callback.
 */
package com.cylatra.cordova.plugins.intent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;

public class IntentReceiver extends BroadcastReceiver {
    private static final String TAG = IntentReceiver.class.getName();

    protected final CordovaInterface cordova;
    protected final CallbackContext callbackContext;
    protected final IntentFilter filter;
    private CallbackContext registrationNotificationCallbackContext;
    private boolean isRegistered = false;

    public IntentReceiver(CordovaInterface cordova, CallbackContext callbackContext, String[] filterActions) {
        this.cordova = cordova;
        this.callbackContext = callbackContext;
        filter = createFilter(filterActions);
    }

    /**
     * The flag is set only after registerReceiver returns, so a failed registration leaves it
     * false and sends no notification.
     */
    public void register() {
        cordova.getActivity().registerReceiver(this, filter);
        setIsRegistered(true);
    }

    /**
     * The flag is cleared before unregisterReceiver, so the notification handler hears false even
     * if that call then throws.
     */
    public void unregister() {
        setIsRegistered(false);
        cordova.getActivity().unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Received Intent:\n" + intent);

        PluginResult pluginResult;
        try {
            JSONObject jsonIntent = JSONConverter.intentToJson(intent);
            pluginResult = new PluginResult(PluginResult.Status.OK, jsonIntent);
            Log.d(TAG, "Successfully processed Intent");
        } catch (Exception ex) {
            Log.e(TAG, "Error while processing Intent:", ex);
            pluginResult = new PluginResult(PluginResult.Status.ERROR, ex.toString());
        }

        // Set plugin result to keep a permanent connection
        pluginResult.setKeepCallback(true);
        // Keep-callback lets the same JavaScript callback receive every later intent; a conversion
        // failure is sent as ERROR but keeps the callback open too, so one bad intent does not end
        // the stream.
        callbackContext.sendPluginResult(pluginResult);
    }

    private IntentFilter createFilter(String[] filterActions) {
        IntentFilter filter = new IntentFilter();

        // Add default category
        filter.addCategory(Intent.CATEGORY_DEFAULT);

        // Intents carrying no categories or only DEFAULT match this filter; one with any other
        // category does not.
        for (String action : filterActions)
            filter.addAction(action);

        return filter;
    }

    public boolean isRegistered() {
        return isRegistered;
    }

    private void setIsRegistered(boolean isRegistered) {
        // Only a real change notifies, so registering an already registered receiver sends
        // nothing; the kept callback lets later changes follow.
        if (this.isRegistered == isRegistered)
            return;
        this.isRegistered = isRegistered;

        // Do nothing if no callback context is registered
        if (registrationNotificationCallbackContext == null)
            return;

        // Send result
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, isRegistered);
        pluginResult.setKeepCallback(true);
        registrationNotificationCallbackContext.sendPluginResult(pluginResult);
    }

    public CallbackContext getRegistrationNotificationCallbackContext() {
        return registrationNotificationCallbackContext;
    }

    public void setRegistrationNotificationCallbackContext(CallbackContext registrationNotificationCallbackContext) {
        this.registrationNotificationCallbackContext = registrationNotificationCallbackContext;
    }
}
