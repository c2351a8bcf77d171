/*
 * Maps each VersionCode to the description of its implementation; both version selection and
 * loading consult this single table.
 */
package com.cylatra.cordova.plugins.encryptedstorage.lib.impl;

import com.cylatra.cordova.plugins.encryptedstorage.lib.compat.IImplInfo;
import com.cylatra.cordova.plugins.encryptedstorage.lib.compat.VersionCode;
import com.cylatra.cordova.plugins.encryptedstorage.lib.impl.version0.Impl0Info;
import com.cylatra.cordova.plugins.encryptedstorage.lib.impl.version1.Impl1Info;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.exception.BuiltInExceptionCode;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.exception.CodedException;

import java.util.HashMap;
import java.util.Map;

public class ImplRegistry {
    /**
     * Filled by an instance initializer of an anonymous HashMap subclass. getImplInfos returns
     * this same map rather than a copy, so callers share it.
     */
    private final Map<VersionCode, IImplInfo> implInfos = new HashMap<VersionCode, IImplInfo>() {
        {
            put(VersionCode.VERSION_0, new Impl0Info());
            put(VersionCode.VERSION_1, new Impl1Info());
        }
    };

    public Map<VersionCode, IImplInfo> getImplInfos() {
        return implInfos;
    }

    /**
     * A VersionCode without an entry fails with UNEXPECTED rather than returning null.
     */
    public IImplInfo getVersionInfoByCode(VersionCode versionCode) throws CodedException {
        IImplInfo implInfo = implInfos.get(versionCode);
        if (implInfo == null) {
            throw new CodedException(BuiltInExceptionCode.UNEXPECTED, String.format("no matching implementation exists for version code %d", versionCode.getCode()));
        }

        return implInfo;
    }
}
