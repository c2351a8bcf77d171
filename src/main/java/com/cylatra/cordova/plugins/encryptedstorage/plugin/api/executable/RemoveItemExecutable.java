package com.cylatra.cordova.plugins.encryptedstorage.plugin.api.executable;

import com.cylatra.cordova.plugins.encryptedstorage.lib.IEncryptedStorage;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.exception.CodedException;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.executable.func.VoidFuncExecutable;

import org.apache.cordova.CordovaArgs;
import org.json.JSONException;

/**
 * Removes a value from the encrypted storage
 */
public class RemoveItemExecutable extends VoidFuncExecutable<String> {

    private final IEncryptedStorage encryptedStorage;

    public RemoveItemExecutable(IEncryptedStorage encryptedStorage) {
        this.encryptedStorage = encryptedStorage;
    }

    /**
     * Get the item name from cordova arguments
     *
     * @param args cordova arguments
     * @return item name
     * @throws JSONException
     */
    @Override
    protected String extractArgs(CordovaArgs args) throws JSONException {
        // A missing first argument makes getString throw JSONException, so nothing is removed.
        return assertNotNull(args.getString(0));
    }

    @Override
    protected Void run(String t) throws CodedException {
        // Only the key is needed. null is the only value a Void method can return.
        encryptedStorage.remove(t);
        return null;
    }

}
