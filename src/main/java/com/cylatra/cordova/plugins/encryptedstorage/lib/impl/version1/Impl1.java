/*
 * Stores string values in androidx EncryptedSharedPreferences, which encrypts keys with AES256-SIV
 * and values with AES256-GCM, so values are written and read here without any extra conversion.
 * The preferences file and the master key alias both use uniqueName, and the key comes from
 * MasterKeyBuilder. initialize must run first, and it creates the single Editor that every write
 * method commits synchronously. Any GeneralSecurityException or IOException raised while opening
 * the file becomes a DecryptionException.
 */
package com.cylatra.cordova.plugins.encryptedstorage.lib.impl.version1;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;

import com.cylatra.cordova.plugins.encryptedstorage.lib.Lib;
import com.cylatra.cordova.plugins.encryptedstorage.lib.impl.BaseEncryptedStorage;
import com.cylatra.cordova.plugins.encryptedstorage.lib.impl.DecryptionException;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.exception.CodedException;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

public class Impl1 extends BaseEncryptedStorage {

    private SharedPreferences sharedPrefs;
    private SharedPreferences.Editor sharedPrefsEditor;

    @Override
    public void initialize(final Lib lib, final String uniqueName) throws CodedException, DecryptionException {
        super.initialize(lib, uniqueName);

        Context applicationContext = lib.getCordovaContext().cordova.getContext();
        // getOrCreate wraps its own failures in RuntimeException, so those pass through the catch
        // below instead of becoming DecryptionException.
        MasterKeyBuilder masterKeyBuilder = new MasterKeyBuilder(applicationContext, uniqueName);

        try {
            // AES256-SIV gives the same ciphertext for the same key name each time, which lets
            // getString and remove find an entry by its plaintext key.
            sharedPrefs = EncryptedSharedPreferences.create(applicationContext, uniqueName,
                    masterKeyBuilder.getOrCreate(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (GeneralSecurityException | IOException e) {
            throw new DecryptionException("error while accessing EncryptedSharedPreferences", e);
        }
        sharedPrefsEditor = sharedPrefs.edit();
    }

    @Override
    public String get(final String key) {
        // A missing key yields null; decryption happens inside the library.
        return sharedPrefs.getString(key, null);
    }

    @Override
    public Map<String, String> getAll() {
        Map<String, String> decryptedEntries = new HashMap<>();
        Map<String, ?> allEntries = sharedPrefs.getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            // Every stored entry is expected to be a String, and any other type throws
            // ClassCastException.
            String storageValue = (String) entry.getValue();
            decryptedEntries.put(entry.getKey(), storageValue);
        }
        return decryptedEntries;
    }

    @Override
    public void setAll(final Map<String, String> idValuePairs) {
        // The clear is applied before the puts at commit, so afterwards the file holds exactly the
        // given pairs.
        sharedPrefsEditor.clear();
        for (Map.Entry<String, String> entry : idValuePairs.entrySet()) {
            sharedPrefsEditor.putString(entry.getKey(), entry.getValue());
        }
        commitAndAssertSuccess();
    }

    @Override
    public void set(final String key, final String value) {
        sharedPrefsEditor.putString(key, value);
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
        // commit writes synchronously and returns false when the write fails.
        if (!sharedPrefsEditor.commit()) {
            throw new RuntimeException("commit failed");
        }
    }
}
