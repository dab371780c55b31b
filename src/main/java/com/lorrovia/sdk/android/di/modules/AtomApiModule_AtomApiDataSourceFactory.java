/*
 * Supplies AtomApiDataSource instances by taking an AtomApi from its provider and passing it to
 * AtomApiModule.atomApiDataSource, which wraps the API in AtomRemoteDataSourceImpl. The factory
 * holds no built value of its own, so each get() call asks the provider again and creates a new
 * data source.
 */
package com.lorrovia.sdk.android.di.modules;

import com.lorrovia.sdk.android.data.AtomApi;
import com.lorrovia.sdk.android.data.remote.AtomApiDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AtomApiModule_AtomApiDataSourceFactory implements Factory<AtomApiDataSource> {
  private final AtomApiModule module;

  private final Provider<AtomApi> atomApiProvider;

  public AtomApiModule_AtomApiDataSourceFactory(AtomApiModule module,
      Provider<AtomApi> atomApiProvider) {
    this.module = module;
    this.atomApiProvider = atomApiProvider;
  }

  @Override
  public AtomApiDataSource get() {
    return atomApiDataSource(module, atomApiProvider.get());
  }

  public static AtomApiModule_AtomApiDataSourceFactory create(AtomApiModule module,
      Provider<AtomApi> atomApiProvider) {
    return new AtomApiModule_AtomApiDataSourceFactory(module, atomApiProvider);
  }

  public static AtomApiDataSource atomApiDataSource(AtomApiModule instance, AtomApi atomApi) {
    // A null from the module method raises a NullPointerException here, so null never reaches an
    // injection site.
    return Preconditions.checkNotNullFromProvides(instance.atomApiDataSource(atomApi));
  }
}
