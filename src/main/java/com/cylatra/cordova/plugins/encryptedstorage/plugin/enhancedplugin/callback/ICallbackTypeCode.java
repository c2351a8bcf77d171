package com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.callback;

/**
 * Implementers of this interface are callback type codes,
 * which can be used as a key to identify/store {@link org.apache.cordova.CallbackContext} instances
 * for a given context/event.
 *
 * @see ICallbackManager
 */
public interface ICallbackTypeCode
{

    /**
     * Returns the code.
     *
     * @return The callback name.
     */
    String getCode();

}
