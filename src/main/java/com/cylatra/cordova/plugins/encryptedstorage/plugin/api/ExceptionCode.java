/*
 * Exception codes specific to the plugin, where getCode returns a string equal to the constant
 * name; RESET_FAILED is the only code defined here.
 */
package com.cylatra.cordova.plugins.encryptedstorage.plugin.api;

import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.exception.IExceptionCode;

/**
 * Exception codes specific to the plugin
 */
public enum ExceptionCode implements IExceptionCode {
    RESET_FAILED("RESET_FAILED");

    private final String code;

    ExceptionCode(String code) {
        this.code = code;
    }

    @Override
    public String getCode() {
        return code;
    }
}
