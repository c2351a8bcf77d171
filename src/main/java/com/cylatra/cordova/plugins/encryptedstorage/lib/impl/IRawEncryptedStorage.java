/*
 * Contract for a concrete storage backend: the same operations as IEncryptedStorage, but each may
 * also throw DecryptionException, which EncryptedStorageWrapper handles by resetting and retrying.
 */
package com.cylatra.cordova.plugins.encryptedstorage.lib.impl;

import com.cylatra.cordova.plugins.encryptedstorage.lib.Lib;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.exception.CodedException;

import java.util.Map;

public interface IRawEncryptedStorage {
    /**
     * Called by the wrapper right after construction, with the per-version name that keeps each
     * backend's data separate.
     */
    void initialize(Lib lib, String uniqueName) throws CodedException, DecryptionException;

    String get(String id) throws CodedException, DecryptionException;

    Map<String, String> getAll() throws CodedException, DecryptionException;

    void setAll(Map<String, String> idValuePairs) throws CodedException, DecryptionException;

    void set(String id, String value) throws CodedException, DecryptionException;

    void remove(String id) throws CodedException, DecryptionException;

    void removeAll() throws CodedException, DecryptionException;
}
