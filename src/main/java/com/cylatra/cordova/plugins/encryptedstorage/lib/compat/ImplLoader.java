/*
 * Picks and prepares the storage backend, migrating data when the chosen version differs from the
 * last recorded one. loadImpl reads the stored version and asks the selector for the best version
 * this device supports. On an upgrade it initializes both backends and copies the data across; on
 * a downgrade it clears the new storage instead. The new version is recorded only after migration
 * succeeds, so the marker and the data stay in step.
 */
package com.cylatra.cordova.plugins.encryptedstorage.lib.compat;

import com.cylatra.cordova.plugins.encryptedstorage.lib.IEncryptedStorage;
import com.cylatra.cordova.plugins.encryptedstorage.lib.Lib;
import com.cylatra.cordova.plugins.encryptedstorage.lib.UniqueName;
import com.cylatra.cordova.plugins.encryptedstorage.lib.impl.EncryptedStorageWrapper;
import com.cylatra.cordova.plugins.encryptedstorage.lib.impl.IRawEncryptedStorage;
import com.cylatra.cordova.plugins.encryptedstorage.lib.impl.ImplRegistry;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.api.ResetReasonCode;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.exception.CodedException;
import com.cylatra.cordova.plugins.encryptedstorage.util.Logger;

public class ImplLoader {
    private static final Logger log = new Logger(ImplLoader.class);

    private final Lib lib;

    private final ImplRegistry implRegistry;

    private final VersionMarker versionMarker;

    private final VersionSelector versionSelector;

    public ImplLoader(Lib lib, ImplRegistry implRegistry, VersionMarker versionMarker, VersionSelector versionSelector) {
        this.lib = lib;
        this.implRegistry = implRegistry;
        this.versionMarker = versionMarker;
        this.versionSelector = versionSelector;
    }

    public IEncryptedStorage loadImpl() throws CodedException {
        VersionCode lastVersionCode = versionMarker.get();
        VersionCode currentVersionCode = versionSelector.getBestFittingVersionCode();

        EncryptedStorageWrapper lastImpl = null;
        // The old backend is loaded only for an upgrade; for a downgrade or an unchanged version
        // lastImpl stays null, and migrateDown never uses it.
        if (lastVersionCode.getCode() < currentVersionCode.getCode()) {
            lastImpl = loadImpl(lastVersionCode);
        }

        EncryptedStorageWrapper newImpl = loadImpl(currentVersionCode);

        // Enum constants are singletons, so an identity comparison is enough; equal versions skip
        // migration entirely.
        if (currentVersionCode != lastVersionCode) {
            if (lastVersionCode.getCode() < currentVersionCode.getCode()) {
                migrateUp(lastImpl, newImpl);
            } else {
                migrateDown(newImpl);
            }
        }

        // If migration throws, this line is skipped and the old version stays recorded, so the
        // next load attempts the migration again.
        versionMarker.set(currentVersionCode);

        return newImpl;
    }

    private EncryptedStorageWrapper loadImpl(VersionCode versionCode) throws CodedException {
        String uniqueName = UniqueName.getVersionName(versionCode);

        Class<? extends IRawEncryptedStorage> implClass = implRegistry.getVersionInfoByCode(versionCode).getImplClass();

        IRawEncryptedStorage rawImpl;
        try {
            // Each registered class needs an accessible no-argument constructor; reflection
            // failures become unchecked exceptions.
            rawImpl = implClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("unexpected error while instantiating implementation", e);
        }

        EncryptedStorageWrapper newImpl = new EncryptedStorageWrapper(rawImpl);
        newImpl.initialize(lib, uniqueName);

        return newImpl;
    }

    private void migrateUp(EncryptedStorageWrapper lastImpl, EncryptedStorageWrapper newImpl) throws CodedException {
        // Every entry is copied before the old storage is cleared; if the copy fails, the old data
        // remains and the exception propagates.
        newImpl.setAll(lastImpl.getAll());

        // A failure here is only logged, because the data already lives in the new storage.
        try {
            lastImpl.removeAll();
        } catch (Exception e) {
            log.w("error while clearing old storage after migrating data", e);
        }
    }

    private void migrateDown(EncryptedStorageWrapper newImpl) throws CodedException {
        // Data is not carried back to the older version: its storage is cleared, and listeners get
        // a DOWNGRADE notice first.
        newImpl.reset(ResetReasonCode.DOWNGRADE);
    }
}
