/*
 * Dagger factory for AtomShieldManager. It holds a Context provider, and each get() fetches a
 * Context and builds a new manager through newInstance; create returns a new factory around the
 * given provider.
 */
package com.lorrovia.sdk.android.shield;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AtomShieldManager_Factory implements Factory<AtomShieldManager> {
  private final Provider<Context> contextProvider;

  public AtomShieldManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AtomShieldManager get() {
    return newInstance(contextProvider.get());
  }

  public static AtomShieldManager_Factory create(Provider<Context> contextProvider) {
    return new AtomShieldManager_Factory(contextProvider);
  }

  public static AtomShieldManager newInstance(Context context) {
    return new AtomShieldManager(context);
  }
}
