/*
 * Gets the Android Keystore master key stored under keyAlias, or creates it if it does not exist,
 * as AES256-GCM with no user authentication required. On API 28 (P) and later it first asks for a
 * StrongBox-backed key, and if StrongBoxUnavailableException is thrown it retries without
 * StrongBox, so a device without StrongBox hardware still gets a key. On an API 27 device the
 * StrongBox attempt is skipped. getOrCreate turns any remaining exception into RuntimeException.
 */
package com.cylatra.cordova.plugins.encryptedstorage.lib.impl.version1;

import android.content.Context;
import android.os.Build;
import android.security.keystore.StrongBoxUnavailableException;

import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class MasterKeyBuilder {

    private final Context context;
    private final String keyAlias;

    public MasterKeyBuilder(final Context context, final String keyAlias) {
        this.context = context;
        this.keyAlias = keyAlias;
    }

    public MasterKey getOrCreate() {
        try {
            return getOrCreateInternal();
        } catch (Exception e) {
            throw new RuntimeException("error while creating key", e);
        }
    }

    private MasterKey getOrCreateInternal() throws GeneralSecurityException, IOException {

        // StrongBox-backed keys exist only from Android P, so earlier versions go straight to the
        // non-StrongBox request.
        boolean strongBoxSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
        if (strongBoxSupported) {
            try {
                return getOrCreateInternal(true);
            } catch (StrongBoxUnavailableException ignored) {
                // fallback is execution outside of this if block
            }
        }

        // Reached both on versions before P and after a StrongBox attempt fails with
        // StrongBoxUnavailableException.
        return getOrCreateInternal(false);
    }

    private MasterKey getOrCreateInternal(final boolean requestStrongBoxBacked)
            throws GeneralSecurityException, IOException {
        // The same alias is given on every call, so repeated calls refer to the same key rather
        // than creating a new one.
        return new MasterKey.Builder(context, keyAlias)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .setUserAuthenticationRequired(false)
                .setRequestStrongBoxBacked(requestStrongBoxBacked)
                .build();
    }
}
