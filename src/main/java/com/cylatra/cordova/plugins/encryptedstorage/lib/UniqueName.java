/*
 * Builds namespaced names by putting a fixed prefix in front of each name, giving distinct names
 * for the metadata preferences and for each storage version.
 */
package com.cylatra.cordova.plugins.encryptedstorage.lib;

import com.cylatra.cordova.plugins.encryptedstorage.lib.compat.VersionCode;

public enum UniqueName {
    META("meta"),
    VERSION("version");

    private static final String PREFIX = "EncryptedStorage-3d320d57-d6a4-4545-8cc8-18435cf2ff8c.";

    private final String name;

    UniqueName(String name) {
        this.name = PREFIX + name;
    }

    /**
     * For VERSION_1 this yields the prefix followed by version1, so each implementation version
     * gets its own storage name.
     */
    public static String getVersionName(VersionCode versionCode) {
        return VERSION.getName() + versionCode.getCode();
    }

    public String getName() {
        return name;
    }
}
