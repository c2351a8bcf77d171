/*
 * Handles the getItem action in three steps. extractArgs takes the key from the first Cordova
 * argument. run looks the key up in the shared IEncryptedStorage. packResult wraps the returned
 * string in an ExecutableResult.
 */
package com.cylatra.cordova.plugins.encryptedstorage.plugin.api.executable;

import com.cylatra.cordova.plugins.encryptedstorage.lib.IEncryptedStorage;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.exception.CodedException;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.executable.ExecutableResult;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.executable.IExecutableResult;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.executable.func.FuncExecutable;

import org.apache.cordova.CordovaArgs;
import org.json.JSONException;

/**
 * Returns a value from the encrypted storage
 */
public class GetItemExecutable extends FuncExecutable<String, String> {

    private final IEncryptedStorage encryptedStorage;

    public GetItemExecutable(IEncryptedStorage encryptedStorage) {
        this.encryptedStorage = encryptedStorage;
    }

    /**
     * get item name from cordova arguments
     *
     * @param args cordova arguments
     * @return item name
     */
    @Override
    protected String extractArgs(CordovaArgs args) throws JSONException {
        // getString(0) throws JSONException when there is no first argument, and assertNotNull
        // then checks the extracted key.
        return assertNotNull(args.getString(0));
    }

    @Override
    protected String run(String t) throws CodedException {
        // Any CodedException from the storage that reaches EnhancedPlugin's thread-pool wrapper is
        // logged there and sent to the error callback as JSON.
        return encryptedStorage.get(t);
    }

    @Override
    protected IExecutableResult packResult(String r) {
        return new ExecutableResult(r);
    }
}
