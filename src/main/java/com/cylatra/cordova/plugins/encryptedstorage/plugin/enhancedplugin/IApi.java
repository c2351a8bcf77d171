package com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin;

import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.callback.ICallbackManager;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.executable.IExecutable;

import java.util.Map;

/**
 * The plugin api consisting of the callback manager and a map of executables.
 */
public interface IApi {

    /**
     * Get the callback manager the api is working with.
     *
     * @return the callback manager instance
     */
    ICallbackManager getCallbackManager();

    /**
     * Get a list of all executables.
     * The key is the name of the executable to call while the value is the executable implementation itself.
     *
     * @return a map of all executable names and their implementations.
     */
    Map<String, IExecutable> getExecutables();
}
