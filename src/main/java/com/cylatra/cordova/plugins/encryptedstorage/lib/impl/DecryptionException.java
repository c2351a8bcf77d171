/*
 * Signals that stored data could not be decrypted; the wrapper reacts by resetting storage.
 */
package com.cylatra.cordova.plugins.encryptedstorage.lib.impl;

public class DecryptionException extends Exception {
    public DecryptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
