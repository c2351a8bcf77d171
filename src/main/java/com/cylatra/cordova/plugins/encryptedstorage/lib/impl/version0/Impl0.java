/*
 * Stores string values in ordinary SharedPreferences, encrypting each value and then quoting it as
 * a JSON string literal via ValueConverter on write, and reversing both steps on read. The
 * preferences file name comes from the Cordova preference NativeStorageSharedPreferencesName and
 * defaults to "NativeStorage". Keys are stored as given. initialize must run before any other
 * method, because it creates the converter, the preferences and the single Editor that every write
 * method shares and commits synchronously.
 */
package com.cylatra.cordova.plugins.encryptedstorage.lib.impl.version0;

import android.content.Context;
import android.content.SharedPreferences;

import com.cylatra.cordova.plugins.encryptedstorage.lib.Lib;
import com.cylatra.cordova.plugins.encryptedstorage.lib.impl.BaseEncryptedStorage;
import com.cylatra.cordova.plugins.encryptedstorage.lib.impl.DecryptionException;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.CordovaContext;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.exception.CodedException;

import java.util.HashMap;
import java.util.Map;

public class Impl0 extends BaseEncryptedStorage {

    private ValueConverter converter;
    private SharedPreferences sharedPrefs;
    private SharedPreferences.Editor sharedPrefsEditor;

    @Override
    public void initialize(final Lib lib, final String uniqueName) throws CodedException, DecryptionException {
        super.initialize(lib, uniqueName);

        JavaScriptJsonConverter jsonConverter = new JavaScriptJsonConverter();
        Encryption encryption = new Encryption();

        CordovaContext cordovaContext = lib.getCordovaContext();

        String sharedPrefsName = cordovaContext.preferences.getString("NativeStorageSharedPreferencesName",
                "NativeStorage");

        converter = new ValueConverter(jsonConverter, encryption);
        sharedPrefs = cordovaContext.cordova.getActivity().getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
        // One Editor is kept for the object's lifetime, and each write method commits it
        // immediately, so no edits stay pending between calls.
        sharedPrefsEditor = sharedPrefs.edit();
    }

    @Override
    public String get(final String key) throws DecryptionException {
        // A missing key yields null here, and fromStorage passes null through unchanged.
        String storageValue = sharedPrefs.getString(key, null);
        return converter.fromStorage(storageValue);
    }

    @Override
    public Map<String, String> getAll() throws DecryptionException {
        Map<String, String> decryptedEntries = new HashMap<>();
        Map<String, ?> storedEntries = sharedPrefs.getAll();
        for (Map.Entry<String, ?> entry : storedEntries.entrySet()) {
            // Every stored entry is expected to be a String, and any other type throws
            // ClassCastException.
            String storageValue = (String) entry.getValue();
            // A single entry that fails to unescape or decrypt aborts the whole call with
            // DecryptionException, and no partial map is returned.
            decryptedEntries.put(entry.getKey(), converter.fromStorage(storageValue));
        }
        return decryptedEntries;
    }

    @Override
    public void setAll(final Map<String, String> idValuePairs) {
        // SharedPreferences applies clear() before the puts at commit, so the file ends up holding
        // exactly the given pairs, and an empty map empties it.
        sharedPrefsEditor.clear();
        for (Map.Entry<String, String> entry : idValuePairs.entrySet()) {
            sharedPrefsEditor.putString(entry.getKey(), converter.toStorage(entry.getValue()));
        }
        commitAndAssertSuccess();
    }

    @Override
    public void set(final String key, final String value) {
        // A null value reaches encrypt, which calls getBytes on it and throws
        // NullPointerException.
        sharedPrefsEditor.putString(key, converter.toStorage(value));
        commitAndAssertSuccess();
    }

    @Override
    public void remove(final String key) {
        sharedPrefsEditor.remove(key);
        commitAndAssertSuccess();
    }

    @Override
    public void removeAll() {
        sharedPrefsEditor.clear();
        commitAndAssertSuccess();
    }

    private void commitAndAssertSuccess() {
        // commit writes synchronously and returns false when the write to disk fails.
        if (!sharedPrefsEditor.commit()) {
            throw new RuntimeException("commit failed");
        }
    }
}
