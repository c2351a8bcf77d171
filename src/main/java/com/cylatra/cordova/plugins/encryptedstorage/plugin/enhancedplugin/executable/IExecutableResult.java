/*
 * Result that Executable.execute sends to the call's CallbackContext whenever packResult returns
 * one.
 */
package com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.executable;

import org.apache.cordova.CallbackContext;

public interface IExecutableResult
{

    /**
     * ExecutableResult throws if send is called twice.
     */
    public void send(CallbackContext cbContext);

}
