package com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin;

import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.callback.ICallbackManager;

/**
 * Base implementation for the plugin api, consisting of the callback manager and a list of executables.
 */
public abstract class BaseApi implements IApi {

    /**
     * The same manager that EnhancedPlugin clears in onReset and passes to every executable.
     */
    private final ICallbackManager cbMgr;

    /**
     * Store the callback manager.
     *
     * @param cbMgr the callback manager to be defined by every base
     */
    public BaseApi(ICallbackManager cbMgr) {
        this.cbMgr = cbMgr;
    }

    @Override
    public ICallbackManager getCallbackManager() {
        return cbMgr;
    }
}
