package com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.executable;

import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.callback.ICallbackManager;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.exception.CodedException;
import com.cylatra.cordova.plugins.encryptedstorage.util.Logger;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.json.JSONException;

/**
 * Each request runs extractArgs, then run, then packResult. The packed result is sent only when
 * packResult returns one.
 */
public abstract class Executable<TArgs, TResult>
    implements IExecutable
{

    /**
     * The logger is tagged with the concrete subclass, not with Executable.
     */
    protected final Logger log = new Logger(this.getClass());

    @Override
    public void execute(CordovaArgs args, CallbackContext cbContext, ICallbackManager cbMgr)
        throws CodedException
    {
        // parse args (if any)
        TArgs parsedArgs = null;
        try {
            // On a parse failure run is never invoked. The failure surfaces as an unchecked
            // exception, not as a CodedException.
            parsedArgs = this.extractArgs(args);
        }
        catch(JSONException jsonException) {
            // this really should not happen; at the very least we'd like to trace it
            log.e("error while extracting args:", jsonException);

            // throw a runtime exception (this will only cause this request to fail but
            // other might work)
            throw new RuntimeException("error while extracting args", jsonException);
        }

        // run main method
        TResult result = this.run(parsedArgs, cbContext, cbMgr);

        // pack the result, and send it if we have one
        IExecutableResult packedResult = this.packResult(result);
        // A null result sends nothing here, which leaves the reply to run or to later callbacks.
        if(packedResult != null) {
            packedResult.send(cbContext);
        }
    }

    /**
     * Extracts this method's arguments from the given Cordova arguments.
     *
     * @param args A list of Cordova arguments
     * @throws JSONException If an error occurs
     * @return The parsed arguments
     */
    protected abstract TArgs extractArgs(CordovaArgs args)
        throws JSONException;

    /**
     * @param args The parsed arguments
     * @param cbContext The callback context of the call
     * @param cbMgr The callback manager
     * @return The result to pack
     * @throws CodedException If the action fails
     */
    protected abstract TResult run(TArgs args, CallbackContext cbContext, ICallbackManager cbMgr)
        throws CodedException;

    /**
     * @param result The object
     * @return The result to send, or null to send nothing
     */
    protected abstract IExecutableResult packResult(TResult result);

    /**
     *
     * @param t A typed nullable object
     * @return A non-null instance of the given nullable object.
     */
    protected <TType> TType assertNotNull(TType t)
    {
        // Fails with an unchecked exception rather than a CodedException, so the error carries no
        // code of its own.
        if(t == null) {
            throw new RuntimeException("unexpected null value");
        }

        return t;
    }

}
