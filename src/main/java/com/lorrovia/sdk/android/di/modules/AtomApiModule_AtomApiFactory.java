/*
 * Supplies AtomApi instances by taking a Retrofit from its provider and letting
 * AtomApiModule.atomApi create the API proxy from it. Each get() asks the provider again and
 * builds a new proxy.
 */
package com.lorrovia.sdk.android.di.modules;

import com.lorrovia.sdk.android.data.AtomApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AtomApiModule_AtomApiFactory implements Factory<AtomApi> {
  private final AtomApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public AtomApiModule_AtomApiFactory(AtomApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AtomApi get() {
    return atomApi(module, retrofitProvider.get());
  }

  public static AtomApiModule_AtomApiFactory create(AtomApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new AtomApiModule_AtomApiFactory(module, retrofitProvider);
  }

  /**
   * Use this static form when a Retrofit is already at hand. The null check turns a null result
   * from the module into an immediate NullPointerException.
   */
  public static AtomApi atomApi(AtomApiModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.atomApi(retrofit));
  }
}
