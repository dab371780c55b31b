/*
 * Hands out the Context returned by AtomApplicationModule.context(). The network factories use
 * this Context to build the cache directory and the OkHttpClient.
 */
package com.lorrovia.sdk.android.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AtomApplicationModule_ContextFactory implements Factory<Context> {
  private final AtomApplicationModule module;

  public AtomApplicationModule_ContextFactory(AtomApplicationModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return context(module);
  }

  public static AtomApplicationModule_ContextFactory create(AtomApplicationModule module) {
    return new AtomApplicationModule_ContextFactory(module);
  }

  public static Context context(AtomApplicationModule instance) {
    // A null Context from the module fails here with a NullPointerException instead of being
    // injected.
    return Preconditions.checkNotNullFromProvides(instance.context());
  }
}
