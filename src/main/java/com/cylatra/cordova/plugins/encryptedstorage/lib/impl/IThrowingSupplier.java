/*
 * A value-returning operation that may throw the storage's checked exceptions; it is the unit the
 * wrapper retries.
 */
package com.cylatra.cordova.plugins.encryptedstorage.lib.impl;

import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.exception.CodedException;

public interface IThrowingSupplier<TResult> {
    TResult call() throws CodedException, DecryptionException;
}
