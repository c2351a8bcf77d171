/*
 * A void operation that may throw the storage's checked exceptions, so lambdas can wrap raw calls.
 */
package com.cylatra.cordova.plugins.encryptedstorage.lib.impl;

import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.exception.CodedException;

public interface IThrowingAction {
    void call() throws CodedException, DecryptionException;
}
