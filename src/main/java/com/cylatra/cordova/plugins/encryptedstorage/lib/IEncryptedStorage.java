/*
 * Defines the checked storage operations callers use: read one or all values by id, write one or
 * many, and remove one or all, each able to fail with a CodedException.
 */
package com.cylatra.cordova.plugins.encryptedstorage.lib;

import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.exception.CodedException;

import java.util.Map;

public interface IEncryptedStorage {
    String get(String id) throws CodedException;

    Map<String, String> getAll() throws CodedException;

    void setAll(Map<String, String> idValuePairs) throws CodedException;

    void set(String id, String value) throws CodedException;

    void remove(String id) throws CodedException;

    void removeAll() throws CodedException;
}
