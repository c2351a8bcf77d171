/*
 * Registers Impl1 as the storage implementation offered from Build.VERSION_CODES.M, API level 23.
 */
package com.cylatra.cordova.plugins.encryptedstorage.lib.impl.version1;

import android.os.Build;

import com.cylatra.cordova.plugins.encryptedstorage.lib.compat.BaseImplInfo;
import com.cylatra.cordova.plugins.encryptedstorage.lib.impl.IRawEncryptedStorage;

public class Impl1Info extends BaseImplInfo {
    
    public Impl1Info() {
        super(Build.VERSION_CODES.M);
    }

    @Override
    public Class<? extends IRawEncryptedStorage> getImplClass() {
        return Impl1.class;
    }
}
