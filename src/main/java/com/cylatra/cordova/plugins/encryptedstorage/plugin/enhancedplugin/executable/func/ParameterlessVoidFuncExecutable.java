/*
 * Base for actions taking no input and returning nothing: extractArgs ignores the Cordova
 * arguments, so run always receives null.
 */
package com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.executable.func;

import org.apache.cordova.CordovaArgs;

/**
 * represents a void function executable without arguments
 */
public abstract class ParameterlessVoidFuncExecutable extends VoidFuncExecutable<Void> {
    @Override
    protected Void extractArgs(final CordovaArgs args) {
        return null;
    }
}
