/*
 * Chains the two encodings a stored value goes through: on the way in it encrypts and then
 * JSON-quotes, and on the way out it unquotes and then decrypts, in the reverse order.
 */
package com.cylatra.cordova.plugins.encryptedstorage.lib.impl.version0;

import com.cylatra.cordova.plugins.encryptedstorage.lib.impl.DecryptionException;

public class ValueConverter {
    private final JavaScriptJsonConverter jsonConverter;
    private final Encryption encryption;

    public ValueConverter(final JavaScriptJsonConverter jsonConverter, final Encryption encryption) {
        this.jsonConverter = jsonConverter;
        this.encryption = encryption;
    }

    public String toStorage(final String unescapedUnencrypted) {
        String encrypted = encryption.encrypt(unescapedUnencrypted);
        return jsonConverter.stringify(encrypted);
    }

    public String fromStorage(final String escapedEncrypted) throws DecryptionException {
        if (escapedEncrypted == null) {
            // A null input stands for a missing entry and stays null instead of failing.
            return null;
        }

        String encrypted;
        try {
            encrypted = jsonConverter.parse(escapedEncrypted);
        } catch (Exception e) {
            // Any parse failure, including IllegalArgumentException from parse, is reported as
            // DecryptionException so callers handle one failure type.
            throw new DecryptionException("error while unescaping encrypted value", e);
        }

        return encryption.decrypt(encrypted);
    }
}
