/*
 * Gives implementations the Lib and the unique storage name received at initialization; the
 * protected fields are assigned only here, so overriding subclasses should call it.
 */
package com.cylatra.cordova.plugins.encryptedstorage.lib.impl;

import com.cylatra.cordova.plugins.encryptedstorage.lib.Lib;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.exception.CodedException;

public abstract class BaseEncryptedStorage implements IRawEncryptedStorage {
    protected Lib lib;
    protected String uniqueName;

    @Override
    public void initialize(Lib lib, String uniqueName) throws CodedException, DecryptionException {
        this.lib = lib;
        this.uniqueName = uniqueName;
    }
}
