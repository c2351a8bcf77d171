/*
 * Decorates a raw storage implementation and sends every operation through wrapAndCall, which
 * turns a decryption failure into a one-time storage reset and retry. Actions without a result are
 * adapted into suppliers returning null, so one synchronized method handles all calls and the
 * shared hasBeenReset flag. initialize must run before reset, since reset needs the Lib it stores.
 */
package com.cylatra.cordova.plugins.encryptedstorage.lib.impl;

import com.cylatra.cordova.plugins.encryptedstorage.lib.IEncryptedStorage;
import com.cylatra.cordova.plugins.encryptedstorage.lib.Lib;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.api.ExceptionCode;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.api.ResetReasonCode;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.exception.BuiltInExceptionCode;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.exception.CodedException;

import java.util.Map;
import java.util.Objects;

public class EncryptedStorageWrapper implements IEncryptedStorage {
    private final IRawEncryptedStorage impl;

    private Lib lib;

    /**
     * Set on the first decryption failure and never cleared, so each wrapper instance resets at
     * most once.
     */
    private boolean hasBeenReset = false;

    public EncryptedStorageWrapper(IRawEncryptedStorage impl) {
        this.impl = impl;
    }

    /**
     * Runs as critical: a decryption failure during initialization is not recovered by a reset but
     * becomes RESET_FAILED.
     */
    public void initialize(final Lib lib, final String uniqueName) throws CodedException {
        this.lib = lib;

        wrapAndCall(() -> {
            impl.initialize(lib, uniqueName);
        }, true);
    }

    @Override
    public String get(String id) throws CodedException {
        return wrapAndCall(() -> impl.get(id));
    }

    @Override
    public Map<String, String> getAll() throws CodedException {
        return wrapAndCall(impl::getAll);
    }

    @Override
    public void setAll(Map<String, String> idValuePairs) throws CodedException {
        wrapAndCall(() -> {
            impl.setAll(idValuePairs);
        });
    }

    @Override
    public void set(String id, String value) throws CodedException {
        wrapAndCall(() -> {
            impl.set(id, value);
        });
    }

    @Override
    public void remove(String id) throws CodedException {
        wrapAndCall(() -> {
            impl.remove(id);
        });
    }

    @Override
    public void removeAll() throws CodedException {
        wrapAndCall(impl::removeAll);
    }

    public void reset(ResetReasonCode resetReasonCode) throws CodedException {
        // Listeners are notified before clearing, so they hear of the reset even when removeAll
        // then fails.
        Objects.requireNonNull(lib).sendResetNotification(resetReasonCode);

        try {
            // When called from wrapAndCall, this re-enters the synchronized method, which Java
            // monitors allow. Any exception, including the UNEXPECTED thrown on a repeated
            // decryption failure, is rethrown as RESET_FAILED.
            removeAll();
        } catch (Exception e) {
            throw new CodedException(ExceptionCode.RESET_FAILED, "error while resetting storage", e);
        }
    }

    private <TResult> TResult wrapAndCall(IThrowingSupplier<TResult> supplier) throws CodedException {
        return wrapAndCall(supplier, false);
    }

    // On a decryption failure the storage is reset once and the call retried; a second failure is fatal.
    private synchronized <TResult> TResult wrapAndCall(IThrowingSupplier<TResult> supplier, boolean critical) throws CodedException {
        try {
            return supplier.call();
        } catch (DecryptionException e) {
            if (critical) {
                throw new CodedException(ExceptionCode.RESET_FAILED, "reset not possible due to critical error", e);
            }

            if (hasBeenReset) {
                throw new CodedException(BuiltInExceptionCode.UNEXPECTED, "error while decrypting", e);
            }

            hasBeenReset = true;
            reset(ResetReasonCode.DECRYPTION_FAILED);
        }

        // Reached only after a reset; the retry runs non-critical with hasBeenReset now true, so a
        // second decryption failure throws instead of looping.
        return wrapAndCall(supplier);
    }

    private void wrapAndCall(IThrowingAction action) throws CodedException {
        wrapAndCall(action, false);
    }

    /**
     * Adapts a void action into a supplier returning null, so both shapes share the retry logic.
     */
    private void wrapAndCall(IThrowingAction action, boolean critical) throws CodedException {
        wrapAndCall(() -> {
            action.call();
            return null;
        }, critical);
    }
}
