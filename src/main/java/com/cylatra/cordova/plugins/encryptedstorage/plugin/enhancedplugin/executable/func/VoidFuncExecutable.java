package com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.executable.func;

import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.executable.ExecutableResult;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.executable.IExecutableResult;

/**
 * represents a void function executable with arguments
 *
 * @param <TArgs> the type of the argument(s)
 */
public abstract class VoidFuncExecutable<TArgs> extends FuncExecutable<TArgs, Void> {
    @Override
    protected IExecutableResult packResult(final Void result) {
        return new ExecutableResult();
    }
}
