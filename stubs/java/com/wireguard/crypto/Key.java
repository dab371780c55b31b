/*
 * Stand-in of the WireGuard library's Key (the fork the VPN SDK uses): a 32-byte Curve25519 key. Only the members
 * the SDK calls.
 */
package com.wireguard.crypto;

import java.util.Base64;

public final class Key {
    private final byte[] key;

    Key(final byte[] key) {
        this.key = key.clone();
    }

    public String toBase64() {
        return Base64.getEncoder().encodeToString(key);
    }
}
