/*
 * Supplies the per-request timeout interceptor from AtomNetworkModule.interceptor. It reads
 * CONNECT_TIMEOUT, READ_TIMEOUT and WRITE_TIMEOUT headers and, where present, overrides the
 * chain's timeouts in milliseconds. It has no dependencies, so the module is its only state.
 */
package com.lorrovia.sdk.android.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

public final class AtomNetworkModule_InterceptorFactory implements Factory<Interceptor> {
  private final AtomNetworkModule module;

  public AtomNetworkModule_InterceptorFactory(AtomNetworkModule module) {
    this.module = module;
  }

  @Override
  public Interceptor get() {
    return interceptor(module);
  }

  public static AtomNetworkModule_InterceptorFactory create(AtomNetworkModule module) {
    return new AtomNetworkModule_InterceptorFactory(module);
  }

  public static Interceptor interceptor(AtomNetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.interceptor());
  }
}
