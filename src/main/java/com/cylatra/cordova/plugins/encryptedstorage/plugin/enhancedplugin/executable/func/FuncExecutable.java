/*
 * Adapts the Executable run hook to a simpler one: subclasses implement run(args) alone, without
 * the Cordova callback context or callback manager.
 */
package com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.executable.func;

import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.callback.ICallbackManager;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.exception.CodedException;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.executable.Executable;

import org.apache.cordova.CallbackContext;

/**
 * represents a function executable with an argument
 *
 * @param <TArgs> the type of the argument(s)
 */
public abstract class FuncExecutable<TArgs, TResult> extends Executable<TArgs, TResult> {
    /**
     * Both cbContext and cbMgr are dropped here, so a subclass can report only through its return
     * value or a thrown CodedException.
     */
    @Override
    protected TResult run(final TArgs args, final CallbackContext cbContext, final ICallbackManager cbMgr) throws CodedException {
        return run(args);
    }

    protected abstract TResult run(TArgs args) throws CodedException;
}
