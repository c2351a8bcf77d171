/*
 * Callback manager whose set of known callback types holds only RESET, and which passes that set
 * to BaseCallbackManager when it is constructed.
 */
package com.cylatra.cordova.plugins.encryptedstorage.plugin.api;

import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.callback.BaseCallbackManager;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.callback.ICallbackTypeCode;

import java.util.HashSet;

/**
 * Callback manager implementation providing the defined callback types.
 */
public class CallbackManager extends BaseCallbackManager {

    public CallbackManager() {
        // Double-brace initialization builds an anonymous HashSet subclass whose initializer adds
        // each supported type.
        super(new HashSet<ICallbackTypeCode>() {
            {
                add(CallbackTypeCode.RESET);
            }
        });
    }
}
