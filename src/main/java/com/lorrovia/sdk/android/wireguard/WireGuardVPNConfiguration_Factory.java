/*
 * Dagger factory for WireGuardVPNConfiguration with no inputs. create returns one shared factory
 * that InstanceHolder builds on first use, while each get() still builds a new configuration.
 */
package com.lorrovia.sdk.android.wireguard;

import dagger.internal.Factory;

public final class WireGuardVPNConfiguration_Factory implements Factory<WireGuardVPNConfiguration> {
  @Override
  public WireGuardVPNConfiguration get() {
    return newInstance();
  }

  public static WireGuardVPNConfiguration_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static WireGuardVPNConfiguration newInstance() {
    return new WireGuardVPNConfiguration();
  }

  private static final class InstanceHolder {
    private static final WireGuardVPNConfiguration_Factory INSTANCE = new WireGuardVPNConfiguration_Factory();
  }
}
