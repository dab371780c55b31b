package com.lorrovia.sdk.android.di.modules;

import android.content.Context;
import com.lorrovia.sdk.android.data.AtomPostVpnApi;
import com.lorrovia.sdk.android.data.AtomPreVPNApi;
import com.lorrovia.sdk.android.data.remote.AtomVPNApiDatasource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds the data source of the VPN-session calls from both APIs.
 */
public final class AtomVPNNetworkModule_ProvideAtomVPNApiDatasourceFactory implements Factory<AtomVPNApiDatasource> {
  private final AtomVPNNetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<AtomPreVPNApi> atomPreVPNApiProvider;

  private final Provider<AtomPostVpnApi> atomPostVpnApiProvider;

  public AtomVPNNetworkModule_ProvideAtomVPNApiDatasourceFactory(AtomVPNNetworkModule module, Provider<Context> contextProvider, Provider<AtomPreVPNApi> atomPreVPNApiProvider, Provider<AtomPostVpnApi> atomPostVpnApiProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.atomPreVPNApiProvider = atomPreVPNApiProvider;
    this.atomPostVpnApiProvider = atomPostVpnApiProvider;
  }

  @Override
  public AtomVPNApiDatasource get() {
    return provideAtomVPNApiDatasource(module, contextProvider.get(), atomPreVPNApiProvider.get(), atomPostVpnApiProvider.get());
  }

  public static AtomVPNNetworkModule_ProvideAtomVPNApiDatasourceFactory create(AtomVPNNetworkModule module, Provider<Context> contextProvider, Provider<AtomPreVPNApi> atomPreVPNApiProvider, Provider<AtomPostVpnApi> atomPostVpnApiProvider) {
    return new AtomVPNNetworkModule_ProvideAtomVPNApiDatasourceFactory(module, contextProvider, atomPreVPNApiProvider, atomPostVpnApiProvider);
  }

  public static AtomVPNApiDatasource provideAtomVPNApiDatasource(AtomVPNNetworkModule instance, Context context, AtomPreVPNApi atomPreVPNApi, AtomPostVpnApi atomPostVpnApi) {
    return Preconditions.checkNotNullFromProvides(instance.provideAtomVPNApiDatasource(context, atomPreVPNApi, atomPostVpnApi));
  }
}
