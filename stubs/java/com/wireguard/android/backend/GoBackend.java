/*
 * Stand-in of the WireGuard library's GoBackend (the fork the VPN SDK uses). The real one runs wireguard-go through
 * a native library inside its own VpnService; a real tunnel can't be had on the JVM, so this one keeps the tunnel
 * state only, and reports every change to the tunnel as the real one does (Tunnel.onStateChange after the change,
 * the fork's handshake watcher WgLogDetector started on UP and stopped on DOWN).
 */
package com.wireguard.android.backend;

import android.content.Context;

import com.wireguard.config.Config;
import com.wireguard.util.WgLogDetector;

import java.util.Collections;
import java.util.Set;

public final class GoBackend implements Backend {
    private Tunnel currentTunnel;
    private Config currentConfig;

    public GoBackend(final Context context) {
    }

    @Override
    public Set<String> getRunningTunnelNames() {
        return currentTunnel != null ? Collections.singleton(currentTunnel.getName()) : Collections.emptySet();
    }

    @Override
    public Tunnel.State getState(final Tunnel tunnel) {
        return currentTunnel == tunnel ? Tunnel.State.UP : Tunnel.State.DOWN;
    }

    @Override
    public Tunnel.State setState(final Tunnel tunnel, Tunnel.State state, final Config config) throws Exception {
        final Tunnel.State originalState = getState(tunnel);
        if (state == Tunnel.State.TOGGLE)
            state = originalState == Tunnel.State.UP ? Tunnel.State.DOWN : Tunnel.State.UP;
        if (state == originalState && tunnel == currentTunnel && config == currentConfig)
            return originalState;
        if (state == Tunnel.State.UP) {
            if (config == null)
                throw new IllegalArgumentException("No config for tunnel " + tunnel.getName());
            if (currentTunnel != null && currentTunnel != tunnel)
                setState(currentTunnel, Tunnel.State.DOWN, null);
            currentTunnel = tunnel;
            currentConfig = config;
            WgLogDetector.INSTANCE.startWGLogDetection(tunnel);
        } else if (tunnel == currentTunnel) {
            WgLogDetector.INSTANCE.stopWGLogDetection();
            currentTunnel = null;
            currentConfig = null;
        }
        tunnel.onStateChange(state);
        return state;
    }
}
