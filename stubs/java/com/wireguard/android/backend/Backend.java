/*
 * Stand-in of the WireGuard tunnel library's Backend interface (the fork the VPN SDK uses). Only the members the
 * SDK calls.
 */
package com.wireguard.android.backend;

import com.wireguard.config.Config;

import java.util.Set;

public interface Backend {
    Set<String> getRunningTunnelNames();

    Tunnel.State getState(Tunnel tunnel) throws Exception;

    Tunnel.State setState(Tunnel tunnel, Tunnel.State state, Config config) throws Exception;
}
