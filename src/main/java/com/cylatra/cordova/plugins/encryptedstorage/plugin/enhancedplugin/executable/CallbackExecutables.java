package com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.executable;

import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.callback.ICallbackManager;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.callback.ICallbackTypeCode;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.json.JSONException;

/**
 * Register and unregister actions bound to one callback type. JavaScript passes the callback id as
 * the first argument.
 */
public class CallbackExecutables<TCallbackTypeCode extends ICallbackTypeCode>
{

    // callback type the executables register and unregister callbacks for
    private final TCallbackTypeCode cbType;

    /**
     * @param cbType The callback type to register and unregister callbacks for
     */
    public CallbackExecutables(TCallbackTypeCode cbType)
    {
        this.cbType = cbType;
    }

    /**
     * Registers the callback context under the callback id given as first argument.
     */
    public final IExecutable registerExecutable = new Executable<Integer, Void>()
    {

        @Override
        protected Integer extractArgs(CordovaArgs args)
            throws JSONException
        {
            // A missing or non-numeric first argument throws JSONException, which Executable turns
            // into a RuntimeException.
            return args.getInt(0);
        }

        @Override
        protected Void run(Integer cbId, CallbackContext cbContext, ICallbackManager rcbManager)
        {
            // register callback
            rcbManager.register(cbType, cbId, cbContext);

            // always null
            return null;
        }

        @Override
        protected IExecutableResult packResult(Void nothing)
        {
            // there is no result we care about
            return null;
        }

    };

    /**
     * Unregisters the callback registered under the callback id given as first argument.
     */
    public final IExecutable unregisterExecutable = new Executable<Integer, Boolean>()
    {

        @Override
        protected Integer extractArgs(CordovaArgs args)
            throws JSONException
        {
            return args.getInt(0);
        }

        @Override
        protected Boolean run(Integer cbId, CallbackContext cbContext, ICallbackManager rcbManager)
        {
            // unregister callback
            return rcbManager.unregister(cbType, cbId);
        }

        @Override
        protected IExecutableResult packResult(Boolean didUnregister)
        {
            // pack result
            return new ExecutableResult(didUnregister);
        }

    };

}
