/*
 * Stand-in of the WireGuard tunnel library (com.wireguard.android:tunnel) as forked for the VPN SDK: the fork's
 * Tunnel.State has HANDSHAKE_FAILED, which the published artifact lacks. Only the members the SDK calls.
 */
package com.wireguard.android.backend;

/** A WireGuard tunnel as the backend sees it: its name, and where the backend reports its state. */
public interface Tunnel {
    String getName();

    void onStateChange(State newState);

    enum State {
        DOWN,
        TOGGLE,
        UP,
        HANDSHAKE_FAILED;

        public static State of(final boolean running) {
            return running ? UP : DOWN;
        }
    }
}
