/*
 * Supplies the logger that AtomNetworkModule.logger returns, a lambda that discards every message,
 * and the HTTP logging interceptor factory consumes it. Only the module is held, since the logger
 * needs no inputs.
 */
package com.lorrovia.sdk.android.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class AtomNetworkModule_LoggerFactory implements Factory<HttpLoggingInterceptor.Logger> {
  private final AtomNetworkModule module;

  public AtomNetworkModule_LoggerFactory(AtomNetworkModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor.Logger get() {
    return logger(module);
  }

  public static AtomNetworkModule_LoggerFactory create(AtomNetworkModule module) {
    return new AtomNetworkModule_LoggerFactory(module);
  }

  public static HttpLoggingInterceptor.Logger logger(AtomNetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.logger());
  }
}
