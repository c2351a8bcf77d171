package com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin;

import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.exception.CodedException;

/**
 * Provides access to the plugin's API.
 */
public interface IApiFactory {

    /**
     * Get the plugin's api.
     *
     * @param context the Cordova context
     * @return the created plugin api which consists of the callback manager and a map of executables
     */
    IApi getApi(CordovaContext context) throws CodedException;
}
