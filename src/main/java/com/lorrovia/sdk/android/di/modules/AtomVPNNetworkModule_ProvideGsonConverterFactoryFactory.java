package com.lorrovia.sdk.android.di.modules;

import retrofit2.converter.gson.GsonConverterFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the Gson converter of the VPN-session clients.
 */
public final class AtomVPNNetworkModule_ProvideGsonConverterFactoryFactory implements Factory<GsonConverterFactory> {
  private final AtomVPNNetworkModule module;

  public AtomVPNNetworkModule_ProvideGsonConverterFactoryFactory(AtomVPNNetworkModule module) {
    this.module = module;
  }

  @Override
  public GsonConverterFactory get() {
    return provideGsonConverterFactory(module);
  }

  public static AtomVPNNetworkModule_ProvideGsonConverterFactoryFactory create(AtomVPNNetworkModule module) {
    return new AtomVPNNetworkModule_ProvideGsonConverterFactoryFactory(module);
  }

  public static GsonConverterFactory provideGsonConverterFactory(AtomVPNNetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideGsonConverterFactory());
  }
}
