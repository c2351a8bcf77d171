package com.cylatra.cordova.plugins.encryptedstorage.plugin.api;

import com.cylatra.cordova.plugins.encryptedstorage.lib.Lib;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.CordovaContext;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.IApi;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.IApiFactory;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.exception.CodedException;

/**
 * Creates the plugin api
 */
@SuppressWarnings("WeakerAccess")
public class ApiFactory implements IApiFactory {

    /**
     * Create a new callback manager and lib and finally a new Api
     *
     * @param context the context provided by cordova
     * @return a new Api
     */
    @Override
    public IApi getApi(CordovaContext context) throws CodedException {
        // The same manager is passed to both Lib and Api, so both work on one set of registered
        // callbacks.
        final CallbackManager cbMgr = new CallbackManager();
        final Lib lib = new Lib(context, cbMgr);

        // A CodedException from here is stored by EnhancedPlugin, and every later call fails with
        // it.
        return new Api(cbMgr, lib.getImpl());
    }

}
