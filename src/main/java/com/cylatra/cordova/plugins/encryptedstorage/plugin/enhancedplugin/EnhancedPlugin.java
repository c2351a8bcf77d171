package com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin;

import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.exception.CodedException;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.exception.ExceptionConverter;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.executable.IExecutable;
import com.cylatra.cordova.plugins.encryptedstorage.util.Logger;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The enhanced plugin provides an easy way for developers to write new plugins.
 * It handles plugin initialization, calls the executables, handles exceptions and takes care of returning
 * the corresponding results.
 */
public abstract class EnhancedPlugin extends CordovaPlugin {

    private static final String ACTION_EXECUTE = "execute";
    private final Logger log = new Logger(getClass());
    private final IApiFactory apiFactory;
    private IApi api;
    /**
     * Set at most once, in pluginInitialize. When it is set, api stays null and every call fails
     * with this error.
     */
    private Exception initError;

    /**
     * Set the api factory specified by the sub class.
     *
     * @param apiFactory the factory to instantiate the plugin api
     */
    protected EnhancedPlugin(IApiFactory apiFactory) {
        this.apiFactory = apiFactory;
    }

    @Override
    protected void pluginInitialize() {
        // The superclass setup runs before the api is built.
        super.pluginInitialize();
        CordovaContext context = new CordovaContext(cordova, webView, preferences);
        try {
            // Any failure leaves api null. execute relies on the initError check to avoid touching
            // it.
            this.api = this.apiFactory.getApi(context);
        } catch (CodedException e) {
            log.e("error while initializing plugin:", e);
            this.initError = e;
        } catch (Exception e) {
            log.wtf("unexpected error while initializing plugin:", e);
            this.initError = e;
        }
    }

    @Override
    public void onReset() {
        // api is null if initialization failed, so there are no callbacks to clear.
        if (this.api != null) {
            // remove all callbacks on reload or page navigation
            this.api.getCallbackManager().clear();
        }
    }

    @Override
    public boolean execute(String action, JSONArray rawArgs, CallbackContext callbackContext) {
        this.log.d(String.format("execute called with action '%s'", action));

        // Checked before the action name, so even unsupported actions get the init error and
        // return true.
        if (this.initError != null) {
            fail(callbackContext, this.initError);
            return true;
        }

        if (!action.equals(ACTION_EXECUTE)) {
            this.log.d(String.format("only action '%s' is supported", ACTION_EXECUTE));
            // Returning false lets Cordova report the action as invalid. No callback is sent.
            return false;
        }

        // get the name of executable to call
        final String execName;
        try {
            // For example, ["setItem","k","v"] gives execName "setItem", and after the removal
            // below the executable sees ["k","v"].
            execName = rawArgs.getString(0);
        } catch (JSONException e) {
            final String msg = "the first argument has to be the name of the executable to call in form of a string";
            this.log.e(msg + ":", e);
            fail(callbackContext, new RuntimeException(msg, e));
            return true;
        }

        // remove the first argument, which was the name of the executable
        rawArgs.remove(0);

        // execute step on thread pool
        final IExecutable exec = api.getExecutables().get(execName);
        // An unknown name is treated like an unknown action: it returns false and sends no
        // callback.
        if (exec == null) {
            this.log.d(String.format("unknown executable name '%s'", execName));
            return false;
        }

        final CordovaArgs args = new CordovaArgs(rawArgs);

        this.log.d(String.format("running executable '%s' on thread pool", execName));
        // Runs off the calling thread. execute returns true at once, and the result arrives later
        // through callbackContext.
        this.cordova.getThreadPool().execute(() -> execute(exec, args, callbackContext));

        return true;
    }

    /**
     * instruct the executable to execute
     */
    private void execute(IExecutable executable, CordovaArgs args, CallbackContext callbackContext) {
        // Every failure is answered through callbackContext. CodedException is logged as an error,
        // and anything else is logged with wtf.
        try {
            executable.execute(args, callbackContext, this.api.getCallbackManager());
        } catch (CodedException e) {
            this.log.e("error while running executable:", e);
            fail(callbackContext, e);
        } catch (Exception e) {
            this.log.wtf("unexpected error while running executable:", e);
            fail(callbackContext, e);
        }
    }

    /**
     * return any error as JSONObject
     */
    private void fail(CallbackContext callbackContext, Exception e) {
        // Converts any exception into a JSON object so JS always receives structured error data.
        callbackContext.error(ExceptionConverter.throwableToJSONObject(e));
    }

}
