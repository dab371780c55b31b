package com.lorrovia.sdk.android.di.modules;

import com.lorrovia.sdk.android.data.AtomPreVPNApi;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Creates the API of the SDK's assets (API URLs, policy, remote config, local inventory).
 */
public final class AtomVPNNetworkModule_ProvideAtomPreVPNApiFactory implements Factory<AtomPreVPNApi> {
  private final AtomVPNNetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public AtomVPNNetworkModule_ProvideAtomPreVPNApiFactory(AtomVPNNetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AtomPreVPNApi get() {
    return provideAtomPreVPNApi(module, retrofitProvider.get());
  }

  public static AtomVPNNetworkModule_ProvideAtomPreVPNApiFactory create(AtomVPNNetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new AtomVPNNetworkModule_ProvideAtomPreVPNApiFactory(module, retrofitProvider);
  }

  public static AtomPreVPNApi provideAtomPreVPNApi(AtomVPNNetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideAtomPreVPNApi(retrofit));
  }
}
