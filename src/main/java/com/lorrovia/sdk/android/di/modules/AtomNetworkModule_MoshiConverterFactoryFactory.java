/*
 * Supplies the Moshi converter factory that Retrofit uses for JSON conversion by calling
 * AtomNetworkModule.moshiConverterFactory, which returns MoshiConverterFactory.create(). Each
 * get() calls the module again, so this factory keeps no instance of its own to share.
 */
package com.lorrovia.sdk.android.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.converter.moshi.MoshiConverterFactory;

public final class AtomNetworkModule_MoshiConverterFactoryFactory implements Factory<MoshiConverterFactory> {
  private final AtomNetworkModule module;

  public AtomNetworkModule_MoshiConverterFactoryFactory(AtomNetworkModule module) {
    this.module = module;
  }

  @Override
  public MoshiConverterFactory get() {
    return moshiConverterFactory(module);
  }

  public static AtomNetworkModule_MoshiConverterFactoryFactory create(AtomNetworkModule module) {
    return new AtomNetworkModule_MoshiConverterFactoryFactory(module);
  }

  public static MoshiConverterFactory moshiConverterFactory(AtomNetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.moshiConverterFactory());
  }
}
