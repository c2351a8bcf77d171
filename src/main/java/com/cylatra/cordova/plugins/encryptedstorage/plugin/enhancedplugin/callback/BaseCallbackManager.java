package com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.callback;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;

/**
 * Registry of Cordova callbacks, keyed first by type and then by id. Every public method is
 * synchronized on the instance, so register, call and unregister never interleave. Remembered last
 * values are replayed to callbacks that register later.
 */
public class BaseCallbackManager implements ICallbackManager {

    private final Map<ICallbackTypeCode, Map<Integer, CallbackContext>> callbackTypes = new HashMap<ICallbackTypeCode, Map<Integer, CallbackContext>>();

    /**
     * Only types that are keys here are remembered. The key set is fixed at construction, and a
     * null value means the type is tracked but has nothing to replay.
     */
    private final Map<ICallbackTypeCode, String> lastValues = new HashMap<ICallbackTypeCode, String>();

    /**
     * Creates a new, empty {@link BaseCallbackManager} instance.
     */
    public BaseCallbackManager()
    {
    }

    /**
     * Creates a new {@link BaseCallbackManager} instance which remembers the last value of the given types.
     *
     * @param callWithLastValueTypes Callback types whose newly registered callbacks get called with the last value, if any
     */
    public BaseCallbackManager(Set<ICallbackTypeCode> callWithLastValueTypes)
    {
        // create entries in the last values hash map
        for(ICallbackTypeCode rcbType : callWithLastValueTypes) {
            // A null value marks the type as tracked. register replays nothing until call stores a
            // non-null value.
            lastValues.put(rcbType, null);
        }
    }

    @Override
    public synchronized void register(ICallbackTypeCode cbType, int cbId, CallbackContext callback)
    {
        Map<Integer, CallbackContext> registeredCallbacks = callbackTypes.get(cbType);
        boolean hasRegisteredCallbacks = (registeredCallbacks != null);
        if(!hasRegisteredCallbacks) {
            registeredCallbacks = new HashMap<Integer, CallbackContext>();
        }

        // ensure we're not already registered with that id
        if(registeredCallbacks.containsKey(cbId)) {
            // Ids are unique per type only, so the same id may be used under different types. The
            // throw comes before any map is changed.
            throw new RuntimeException(String.format("callback with id '%d' already registered for callback type '%s'", cbId, cbType.getCode()));
        }

        // add new callback
        registeredCallbacks.put(cbId, callback);

        // add to types hash map if we created a new list
        if(!hasRegisteredCallbacks) {
            // A new inner map is stored only once it holds the callback, so callbackTypes never
            // gains an empty entry here.
            callbackTypes.put(cbType, registeredCallbacks);
        }

        // see if we have a last value for this type
        String lastValue = lastValues.get(cbType);
        // Nothing is replayed if the type was never called, or if its last call passed null.
        if(lastValue != null) {
            // we have a last value; call the callback we've just registered with it, so it knows about what happened _before_ it registered
            Set<CallbackContext> newCbSet = Collections.singleton(callback);
            this.call(newCbSet, lastValue);
        }
    }

    @Override
    public synchronized boolean unregister(ICallbackTypeCode cbType, int cbId)
    {
        // get registered callbacks for given type
        Map<Integer, CallbackContext> registeredCallbacks = callbackTypes.get(cbType);

        // if there are no callbacks registered for this type, return false
        if(registeredCallbacks == null) {
            return false;
        }

        // try to remove the id, then return whether the callback existed or not
        return (registeredCallbacks.remove(cbId) != null);
    }

    @Override
    public synchronized void call(ICallbackTypeCode cbType, String value)
    {
        // get registered callbacks for given type
        Map<Integer, CallbackContext> registeredCbs = callbackTypes.get(cbType);

        // update last value if needed
        if(lastValues.containsKey(cbType)) {
            // The value is stored even when no callback is registered, so the first later
            // registrant still receives it.
            lastValues.put(cbType, value);
        }

        // if no callback is registered for this type, do nothing
        if(registeredCbs == null) {
            return;
        }

        // let's call those callbacks
        this.call(registeredCbs.values(), value);
    }

    @Override
    public synchronized void clear()
    {
        // Last values survive clear, so callbacks registered afterwards still get the remembered
        // value.
        callbackTypes.clear();
    }

    /**
     * Calls the given collection of callbacks with the given value.
     * @param callbacks A collection of callbacks
     * @param value The value to pass to the given callbacks
     */
    private synchronized void call(Iterable<CallbackContext> callbacks, String value)
    {
        // prepare plugin result
        PluginResult cbResult = new PluginResult(PluginResult.Status.OK, value);
        // Keeping the callback lets the JavaScript side receive further values on the same
        // callback. One result object is shared by all recipients.
        cbResult.setKeepCallback(true);

        for(CallbackContext cb : callbacks) {
            cb.sendPluginResult(cbResult);
        }
    }

}
