/*
 * Encrypts text to Base64 and decrypts it back with a symmetric cipher, and hashes text to
 * lowercase SHA-256 hex. Algorithm and padding names come from Xyz. The same key string supplies
 * both key and IV bytes.
 */
package com.lorrovia.sdk.android;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class CryptoHelper {
    private IvParameterSpec ivspec;
    private SecretKeySpec keyspec;
    private Cipher cipher;

    private CryptoHelper(String key) {
        // The key bytes use the platform default charset and serve as the IV too. Their length
        // must fit the cipher, or init fails.
        ivspec = new IvParameterSpec(key.getBytes());
        keyspec = new SecretKeySpec(key.getBytes(), Xyz.getAlgo());
        try {
            // If lookup fails, cipher stays null. The later init then throws inside the try block
            // and surfaces as the wrapped Exception.
            cipher = Cipher.getInstance(Xyz.getPadding());
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            // ignore
        }
    }

    /**
     * A new instance per call means no cipher state is shared between calls.
     */
    static String decrypt(String message, String key) throws Exception {
        CryptoHelper crypt = new CryptoHelper(key);
        return new String(crypt.decryptInternal(message));
    }

    private byte[] decryptInternal(String code) throws Exception {
        // Null or empty input is rejected before the cipher is touched.
        if (code == null || code.length() == 0) throw new Exception("Empty string");
        byte[] decrypted;
        try {
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
            decrypted = cipher.doFinal(Base64.decode(code, Base64.DEFAULT));
        } catch (Exception e) {
            throw new Exception("[decrypt] " + e.getMessage());
        }
        return decrypted;
    }

    public static String encrypt(String password, String Key) throws Exception {
        CryptoHelper crypt = new CryptoHelper(Key);
        // NO_WRAP gives single-line output, which the DEFAULT decoding in decryptInternal also
        // accepts.
        return Base64.encodeToString(crypt.encryptInternal(password), Base64.NO_WRAP);
    }

    private byte[] encryptInternal(String text) throws Exception {
        if (text == null || text.length() == 0)
            throw new Exception("Empty string");
        byte[] encrypted;
        try {
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
            encrypted = cipher.doFinal(text.getBytes());
        } catch (Exception e) {
            throw new Exception("[encrypt] " + e.getMessage());
        }
        return encrypted;
    }

    public static String encryptToSHA256(String password) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // 32 digest bytes yield 64 hex characters.
        byte[] hash = digest.digest(password.getBytes(StandardCharsets.UTF_8));
        StringBuilder hexString = new StringBuilder();
        for (byte b : hash) {
            // Masking stops sign extension: byte -1 becomes 255, "ff", not "ffffffff". Byte 10
            // gives "a", which is padded to "0a".
            String hex = Integer.toHexString(0xff & b);
            if (hex.length() == 1) {
                hexString.append('0'); // Preserve leading zeros
            }
            hexString.append(hex);
        }
        return hexString.toString();
    }
}
