package com.cylatra.cordova.plugins.encryptedstorage.plugin.api.executable;

import android.util.Pair;

import com.cylatra.cordova.plugins.encryptedstorage.lib.IEncryptedStorage;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.exception.CodedException;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.executable.func.VoidFuncExecutable;

import org.apache.cordova.CordovaArgs;
import org.json.JSONException;

/**
 * Stores a value into the encrypted storage
 */
public class SetItemExecutable extends VoidFuncExecutable<Pair<String, String>> {

    private final IEncryptedStorage encryptedStorage;

    public SetItemExecutable(IEncryptedStorage encryptedStorage) {
        this.encryptedStorage = encryptedStorage;
    }

    /**
     * Get item name and value from cordova arguments
     *
     * @param args cordova arguments
     * @return return a pair of key and value
     * @throws JSONException
     */
    @Override
    protected Pair<String, String> extractArgs(CordovaArgs args) throws JSONException {
        // Both arguments are required: index 0 is the key, index 1 is the value. Either one
        // missing throws JSONException.
        final String key = assertNotNull(args.getString(0));
        final String value = assertNotNull(args.getString(1));

        // Pair carries key and value through the single argument type of VoidFuncExecutable.
        return new Pair<>(key, value);
    }

    @Override
    protected Void run(Pair<String, String> t) throws CodedException {
        // first is the key and second is the value, in the order extractArgs built them.
        encryptedStorage.set(t.first, t.second);
        return null;
    }

}
