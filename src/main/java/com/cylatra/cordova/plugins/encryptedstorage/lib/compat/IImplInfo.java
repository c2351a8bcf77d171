/*
 * Describes one storage implementation: the class to instantiate and the minimum device API level
 * it requires.
 */
package com.cylatra.cordova.plugins.encryptedstorage.lib.compat;

import com.cylatra.cordova.plugins.encryptedstorage.lib.impl.IRawEncryptedStorage;

public interface IImplInfo {
    Class<? extends IRawEncryptedStorage> getImplClass();

    int getRequiredApiLevel();
}
