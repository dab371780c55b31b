/*
 * Supplies the RxJava call adapter factory that AtomNetworkModule builds with
 * RxJavaCallAdapterFactory.create(); it lets Retrofit interface methods return RxJava observables.
 * The Retrofit factory consumes it, and this factory only keeps the module and delegates to it on
 * each get() call.
 */
package com.lorrovia.sdk.android.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public final class AtomNetworkModule_RxJavaCallAdapterFactoryFactory implements Factory<RxJavaCallAdapterFactory> {
  private final AtomNetworkModule module;

  public AtomNetworkModule_RxJavaCallAdapterFactoryFactory(AtomNetworkModule module) {
    this.module = module;
  }

  @Override
  public RxJavaCallAdapterFactory get() {
    return rxJavaCallAdapterFactory(module);
  }

  public static AtomNetworkModule_RxJavaCallAdapterFactoryFactory create(AtomNetworkModule module) {
    return new AtomNetworkModule_RxJavaCallAdapterFactoryFactory(module);
  }

  public static RxJavaCallAdapterFactory rxJavaCallAdapterFactory(AtomNetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.rxJavaCallAdapterFactory());
  }
}
