package com.lorrovia.sdk.android.di.modules;

import com.lorrovia.sdk.android.data.AtomPostVpnApi;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Creates the API of the calls made while the VPN is up.
 */
public final class AtomVPNNetworkModule_ProvideAtomPostVpnApiFactory implements Factory<AtomPostVpnApi> {
  private final AtomVPNNetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public AtomVPNNetworkModule_ProvideAtomPostVpnApiFactory(AtomVPNNetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AtomPostVpnApi get() {
    return provideAtomPostVpnApi(module, retrofitProvider.get());
  }

  public static AtomVPNNetworkModule_ProvideAtomPostVpnApiFactory create(AtomVPNNetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new AtomVPNNetworkModule_ProvideAtomPostVpnApiFactory(module, retrofitProvider);
  }

  public static AtomPostVpnApi provideAtomPostVpnApi(AtomVPNNetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideAtomPostVpnApi(retrofit));
  }
}
