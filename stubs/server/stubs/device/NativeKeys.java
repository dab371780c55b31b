/*
 * Stand-in of the VPN SDK's native libraries (libACSK.so, libED.so, libXyz.so), as Robolectric shadows: the host
 * plays the device, and these play the libraries' JNI side. robolectric.properties instruments the classes that
 * load them, so System.loadLibrary succeeds without a library (Robolectric makes it a no-op there).
 *
 * The libraries return hidden keys. Nothing here decodes them or puts their text in their place:
 * - Xyz (the SDK's AES key, padding and algorithm) has no shadow: its natives return null, and the SDK's own
 *   fallbacks run (the secret key and tokens are kept as given, encrypt/decrypt return their input unchanged).
 *   Data that the real key encrypted cannot be read (README, Stand-ins).
 * - EncryptedKeys/Decrypter (the core's key for keeping the secret key and the access token encrypted in memory
 *   and in storage) get a key of this stand-in's own, made at random for each run, so what the core encrypts it
 *   can decrypt again; it never equals the hidden key and no stored data of a real install opens with it.
 */
package stubs.device;

import com.lorrovia.core.security.Decrypter;
import com.lorrovia.core.security.EncryptedKeys;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.SecureRandom;

public final class NativeKeys {
    private static final String RUN_KEY = randomKey();

    private NativeKeys() {
    }

    private static String randomKey() {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 32; i++) key.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return key.toString();
    }

    /** libACSK's side of EncryptedKeys: the encoded key, here a placeholder the stand-in decrypter ignores. */
    @Implements(EncryptedKeys.class)
    public static class ShadowEncryptedKeys {
        @Implementation
        protected String esk() {
            return "0==|==0";
        }
    }

    /** libED's side of Decrypter: the stand-in's own key for this run. */
    @Implements(Decrypter.class)
    public static class ShadowDecrypter {
        @Implementation
        protected String decrypt(int[] enc, int[] temp, int length) {
            return RUN_KEY;
        }
    }
}
