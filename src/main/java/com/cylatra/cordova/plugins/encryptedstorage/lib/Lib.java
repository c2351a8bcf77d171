/*
 * Holds the Cordova context and callback manager, and builds the storage implementation the first
 * time it is requested. getImpl wires a registry, version marker, selector and loader together, so
 * choosing, migrating and initializing the backend all happen on that first call, and later calls
 * return the cached instance. Storage wrappers call back into sendResetNotification when stored
 * data is being cleared.
 */
package com.cylatra.cordova.plugins.encryptedstorage.lib;

import com.cylatra.cordova.plugins.encryptedstorage.lib.compat.ImplLoader;
import com.cylatra.cordova.plugins.encryptedstorage.lib.compat.VersionMarker;
import com.cylatra.cordova.plugins.encryptedstorage.lib.compat.VersionSelector;
import com.cylatra.cordova.plugins.encryptedstorage.lib.impl.ImplRegistry;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.api.CallbackTypeCode;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.api.ResetReasonCode;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.CordovaContext;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.callback.ICallbackManager;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.exception.CodedException;

public class Lib {
    private final CordovaContext cdvCtx;
    private final ICallbackManager cbMgr;
    private IEncryptedStorage impl;

    public Lib(CordovaContext cordovaContext, ICallbackManager cbMgr) {
        this.cdvCtx = cordovaContext;
        this.cbMgr = cbMgr;
    }

    public CordovaContext getCordovaContext() {
        return cdvCtx;
    }

    /**
     * The result is cached only after loadImpl returns, so if loading throws, the next call
     * repeats the whole selection and migration.
     */
    public IEncryptedStorage getImpl() throws CodedException {
        if (impl == null) {
            ImplRegistry implRegistry = new ImplRegistry();
            VersionMarker versionMarker = new VersionMarker(cdvCtx.cordova.getContext());
            VersionSelector versionSelector = new VersionSelector(implRegistry);
            ImplLoader implLoader = new ImplLoader(this, implRegistry, versionMarker, versionSelector);
            impl = implLoader.loadImpl();
        }

        return impl;
    }

    /**
     * Sends the numeric reason code under the RESET callback type; the wrapper calls this before
     * clearing its data.
     */
    public void sendResetNotification(ResetReasonCode resetReasonCode) {
        cbMgr.call(CallbackTypeCode.RESET, resetReasonCode.getCode());
    }
}
