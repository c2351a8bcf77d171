/*
 * Lists the callback types the plugin provides. RESET is the only one, and its getCode returns the
 * string "RESET".
 */
package com.cylatra.cordova.plugins.encryptedstorage.plugin.api;

import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.callback.ICallbackTypeCode;

/**
 * Callback types provided by the plugin.
 */
public enum CallbackTypeCode implements ICallbackTypeCode {
    RESET("RESET");

    private final String code;

    CallbackTypeCode(String code) {
        this.code = code;
    }

    @Override
    public String getCode() {
        return code;
    }
}
