/*
 * Enumerates storage format versions with integer codes; these codes are what gets persisted and
 * compared to order versions.
 */
package com.cylatra.cordova.plugins.encryptedstorage.lib.compat;

public enum VersionCode {
    VERSION_0(0),
    VERSION_1(1),
    ;

    private final int code;

    VersionCode(int code) {
        this.code = code;
    }

    /**
     * Linear lookup over all constants; a code with no constant, such as 2, throws
     * IllegalArgumentException.
     */
    public static VersionCode getByCode(int code) {
        for (VersionCode versionCode : values()) {
            if (versionCode.getCode() == code) {
                return versionCode;
            }
        }

        throw new IllegalArgumentException(String.format("no matching VersionCode exists for code %d", code));
    }

    public int getCode() {
        return code;
    }
}
