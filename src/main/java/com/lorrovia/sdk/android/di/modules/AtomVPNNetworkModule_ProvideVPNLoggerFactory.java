package com.lorrovia.sdk.android.di.modules;

import okhttp3.logging.HttpLoggingInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the logger of the VPN-session clients, which drops every message.
 */
public final class AtomVPNNetworkModule_ProvideVPNLoggerFactory implements Factory<HttpLoggingInterceptor.Logger> {
  private final AtomVPNNetworkModule module;

  public AtomVPNNetworkModule_ProvideVPNLoggerFactory(AtomVPNNetworkModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor.Logger get() {
    return provideVPNLogger(module);
  }

  public static AtomVPNNetworkModule_ProvideVPNLoggerFactory create(AtomVPNNetworkModule module) {
    return new AtomVPNNetworkModule_ProvideVPNLoggerFactory(module);
  }

  public static HttpLoggingInterceptor.Logger provideVPNLogger(AtomVPNNetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideVPNLogger());
  }
}
