/*
 * Registers Impl0 as the storage implementation offered from Build.VERSION_CODES.BASE, the lowest
 * Android API level, so it applies on every version.
 */
package com.cylatra.cordova.plugins.encryptedstorage.lib.impl.version0;

import android.os.Build;

import com.cylatra.cordova.plugins.encryptedstorage.lib.compat.BaseImplInfo;
import com.cylatra.cordova.plugins.encryptedstorage.lib.impl.IRawEncryptedStorage;

public class Impl0Info extends BaseImplInfo {
    
    public Impl0Info() {
        super(Build.VERSION_CODES.BASE);
    }

    @Override
    public Class<? extends IRawEncryptedStorage> getImplClass() {
        return Impl0.class;
    }
}
