/*
 * Persists the last used storage version as an integer in private SharedPreferences named by
 * UniqueName.META.
 */
package com.cylatra.cordova.plugins.encryptedstorage.lib.compat;

import android.content.Context;
import android.content.SharedPreferences;

import com.cylatra.cordova.plugins.encryptedstorage.lib.UniqueName;

public class VersionMarker {
    private static final String VERSION_KEY = "version";

    private final SharedPreferences sharedPrefs;

    public VersionMarker(Context context) {
        this.sharedPrefs = context.getSharedPreferences(UniqueName.META.getName(), Context.MODE_PRIVATE);
    }

    public VersionCode get() {
        // When nothing is stored yet, the version reads as VERSION_0, so a first run is treated as
        // coming from version 0.
        int code = sharedPrefs.getInt(VERSION_KEY, VersionCode.VERSION_0.getCode());
        return VersionCode.getByCode(code);
    }

    public void set(VersionCode versionCode) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(VERSION_KEY, versionCode.getCode());

        // commit writes synchronously and returns false on failure, which is turned into an
        // exception here.
        if (!editor.commit()) {
            throw new RuntimeException("commit failed");
        }
    }
}
