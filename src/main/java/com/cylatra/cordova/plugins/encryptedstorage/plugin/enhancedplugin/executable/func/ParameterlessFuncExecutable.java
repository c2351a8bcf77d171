package com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.executable.func;

import org.apache.cordova.CordovaArgs;

/**
 * represents a function executable without arguments, but a result
 *
 * @param <TResult> the type if the result
 */
public abstract class ParameterlessFuncExecutable<TResult> extends FuncExecutable<Void, TResult> {
    @Override
    protected Void extractArgs(final CordovaArgs args) {
        return null;
    }
}
