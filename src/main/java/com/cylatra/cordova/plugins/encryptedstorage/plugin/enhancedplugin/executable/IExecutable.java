package com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.executable;

import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.callback.ICallbackManager;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.exception.CodedException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;

/**
 * A {@link IExecutable} instance represents a very specific action which
 * can be done inside a plugin. A {@link IExecutable}
 * instance is given all the information it needs to perform such an action
 * and is responsible for sending a result to the given {@link CallbackContext}.
 */
public interface IExecutable
{

    /**
     * Runs this {@link IExecutable} instance.
     *
     * @param args A list of Cordova arguments
     * @param cbContext A callback context (a call will normally be sent as a response to {@link CallbackContext#sendPluginResult})
     * @param cbMgr A callback manager (registration etc.)
     * @throws CodedException if an error occurs
     */
    void execute(CordovaArgs args, CallbackContext cbContext, ICallbackManager cbMgr)
        throws CodedException;

}
