/*
 * Stand-in of the WireGuard library's KeyPair (the fork the VPN SDK uses): a fresh Curve25519 (X25519) key pair,
 * made with the JDK's X25519 instead of the library's own Curve25519 code. Only the members the SDK calls.
 */
package com.wireguard.crypto;

import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.interfaces.XECPrivateKey;
import java.security.interfaces.XECPublicKey;

public class KeyPair {
    private final Key privateKey;
    private final Key publicKey;

    public KeyPair() {
        try {
            final java.security.KeyPair pair = KeyPairGenerator.getInstance("X25519").generateKeyPair();
            privateKey = new Key(((XECPrivateKey) pair.getPrivate()).getScalar().orElseThrow());
            // the public key is the little-endian u coordinate, 32 bytes
            final byte[] u = ((XECPublicKey) pair.getPublic()).getU().toByteArray();
            final byte[] raw = new byte[32];
            for (int i = 0; i < raw.length && i < u.length; i++)
                raw[i] = u[u.length - 1 - i];
            publicKey = new Key(raw);
        } catch (final GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public Key getPrivateKey() {
        return privateKey;
    }

    public Key getPublicKey() {
        return publicKey;
    }
}
