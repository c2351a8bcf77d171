/*
 * Builds the table of named executables that EnhancedPlugin searches after it takes the executable
 * name from the first argument of an execute call. The three storage executables share one
 * IEncryptedStorage instance. Both reset callback registration executables come from one
 * CallbackExecutables built for the RESET type.
 */
package com.cylatra.cordova.plugins.encryptedstorage.plugin.api;

import com.cylatra.cordova.plugins.encryptedstorage.lib.IEncryptedStorage;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.api.executable.GetItemExecutable;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.api.executable.RemoveItemExecutable;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.api.executable.SetItemExecutable;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.BaseApi;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.callback.ICallbackManager;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.executable.CallbackExecutables;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.executable.IExecutable;

import java.util.HashMap;
import java.util.Map;

/**
 * The plugin api consisting of the required callback types and executables.
 */
public class Api extends BaseApi {

    /**
     * Keys must match the names sent from JavaScript, because EnhancedPlugin.execute returns false
     * for a name it does not find here.
     */
    private final Map<String, IExecutable> executables = new HashMap<>();

    public Api(ICallbackManager cbMgr, IEncryptedStorage encryptedStorage) {
        super(cbMgr);


        // One instance supplies both the register and the unregister executable, so the pair is
        // bound to the same RESET type.
        final CallbackExecutables<CallbackTypeCode> callbackExecutables =
                new CallbackExecutables<>(CallbackTypeCode.RESET);

        // executables
        executables.put("getItem", new GetItemExecutable(encryptedStorage));
        executables.put("setItem", new SetItemExecutable(encryptedStorage));
        executables.put("removeItem", new RemoveItemExecutable(encryptedStorage));

        // callback registration executables
        executables.put("registerResetCallback", callbackExecutables.registerExecutable);
        executables.put("unregisterResetCallback", callbackExecutables.unregisterExecutable);
    }

    @Override
    public Map<String, IExecutable> getExecutables() {
        // Returns the same mutable map on each call, not a copy.
        return executables;
    }
}
