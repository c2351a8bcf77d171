package com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.callback;

import org.apache.cordova.CallbackContext;

/**
 * A {@link ICallbackManager} instance manages a set of {@link CallbackContext} instances,
 * providing ways to say whether a {@link CallbackContext} is registered with a given id,
 * and provides a {@link ICallbackManager#call} method which automatically determines
 * which callbacks to call depending on the given callback type code and which to map the
 * value to.
 * <p>
 * <i>
 * Note that although one can have multiple {@link CallbackContext} instances per callback type,
 * there is only one <b>value</b> per callback type, hence a callback value is always passed
 * to ALL callbacks of the given type.
 * </i>
 */
public interface ICallbackManager
{

    /**
     * Registers the given {@link CallbackContext} instance with the given
     * callback type code and callback id.
     *
     * @param cbType The callback type
     * @param cbId The callback identifier
     * @param cbContext The {@link CallbackContext} instance to register
     */
    void register(ICallbackTypeCode cbType, int cbId, CallbackContext cbContext);

    /**
     * Unregisters a {@link CallbackContext} for the given callback type and
     * callback id.
     *
     * @param cbType The callback type the {@link CallbackContext} to unregister is registered with
     * @param cbId The callback identifier the {@link CallbackContext} to unregister is registered with
     * @return Whether the was a successful unregistration or not.
     */
    boolean unregister(ICallbackTypeCode cbType, int cbId);

    /**
     * Calls all callbacks registered for the given type with the given value.
     *
     * @param cbType The callback type to call
     * @param value The value to pass to the callback method of all registered {@link CallbackContext} instances
     */
    void call(ICallbackTypeCode cbType, String value);

    /**
     * Removes all registered callbacks.
     */
    void clear();

}
