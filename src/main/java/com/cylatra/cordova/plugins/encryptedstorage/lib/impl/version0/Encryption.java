/*
 * Encrypts and decrypts strings with AES in CBC mode and PKCS5 padding, using a key and IV fixed
 * in class constants, and carries the ciphertext as Base64 text. encrypt and decrypt are thin
 * wrappers around private workers that each build a fresh Cipher per call, so no cipher state is
 * shared between calls. Encryption failures surface unchecked, while decryption failures,
 * including malformed Base64, surface as the checked DecryptionException.
 */
package com.cylatra.cordova.plugins.encryptedstorage.lib.impl.version0;

import android.util.Base64;

import com.cylatra.cordova.plugins.encryptedstorage.lib.impl.DecryptionException;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.cordova.CordovaPlugin;

public class Encryption extends CordovaPlugin {

    /**
     * The key's bytes must number 16, 24 or 32 for AES, otherwise cipher.init throws
     * InvalidKeyException.
     */
    private static final String KEY = "<ENCRYPTION_KEY_PLACEHOLDER_32B>";
    /**
     * CBC needs an IV of exactly one 16-byte AES block; this string is 16 single-byte characters,
     * and any other length makes init throw InvalidAlgorithmParameterException.
     */
    private static final String IV = "3hH73shasfHdj7RP";

    public String encrypt(final String unencrypted) {
        try {
            return encryptInternal(unencrypted);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException
                | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            // The input cannot cause these errors, because the key, IV and algorithm are
            // constants, so they are rethrown unchecked rather than declared.
            throw new RuntimeException("unexpected error during encryption", e);
        }
    }

    public String decrypt(final String encrypted) throws DecryptionException {
        try {
            return decryptInternal(encrypted);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException
                | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | IllegalArgumentException e) {
            // IllegalArgumentException is included because Base64.decode throws it for malformed
            // input, so a corrupt stored value is reported like any other decryption failure.
            throw new DecryptionException("error during decryption", e);
        }
    }

    private String encryptInternal(final String unencrypted)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException,
            InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        SecretKeySpec key = new SecretKeySpec(KEY.getBytes(), "AES");
        IvParameterSpec iv = new IvParameterSpec(IV.getBytes());

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        // PKCS5 padding always adds 1 to 16 bytes, so a 5-byte input gives 16 bytes of ciphertext
        // and a 16-byte input gives 32.
        byte[] encrypted = cipher.doFinal(unencrypted.getBytes());
        // Base64.DEFAULT wraps lines and ends the output with a newline, so 16 ciphertext bytes
        // become 24 characters followed by a newline.
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    private String decryptInternal(final String encrypted)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException,
                    InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        SecretKeySpec key = new SecretKeySpec(KEY.getBytes(), "AES");
        IvParameterSpec iv = new IvParameterSpec(IV.getBytes());

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        byte[] decodedBytes = Base64.decode(encrypted, Base64.DEFAULT);
        byte[] unencrypted = cipher.doFinal(decodedBytes);
        // The plaintext bytes are read back as UTF-8.
        return new String(unencrypted, StandardCharsets.UTF_8);
    }
}
