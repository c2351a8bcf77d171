package com.cylatra.cordova.plugins.encryptedstorage.lib.impl.version1;

import com.cylatra.cordova.plugins.encryptedstorage.lib.compat.BaseImplInfo;
import com.cylatra.cordova.plugins.encryptedstorage.lib.impl.IRawEncryptedStorage;

public class Impl1Info extends BaseImplInfo {
    
    public Impl1Info() {
        super(23);
    }

    @Override
    public Class<? extends IRawEncryptedStorage> getImplClass() {
        return Impl1.class;
    }
}
