package com.lorrovia.sdk.android.di.modules;

import okhttp3.logging.HttpLoggingInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the logging interceptor of the VPN-session clients.
 */
public final class AtomVPNNetworkModule_ProvideHttpLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private final AtomVPNNetworkModule module;

  private final Provider<HttpLoggingInterceptor.Logger> loggerProvider;

  public AtomVPNNetworkModule_ProvideHttpLoggingInterceptorFactory(AtomVPNNetworkModule module, Provider<HttpLoggingInterceptor.Logger> loggerProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public HttpLoggingInterceptor get() {
    return provideHttpLoggingInterceptor(module, loggerProvider.get());
  }

  public static AtomVPNNetworkModule_ProvideHttpLoggingInterceptorFactory create(AtomVPNNetworkModule module, Provider<HttpLoggingInterceptor.Logger> loggerProvider) {
    return new AtomVPNNetworkModule_ProvideHttpLoggingInterceptorFactory(module, loggerProvider);
  }

  public static HttpLoggingInterceptor provideHttpLoggingInterceptor(AtomVPNNetworkModule instance, HttpLoggingInterceptor.Logger logger) {
    return Preconditions.checkNotNullFromProvides(instance.provideHttpLoggingInterceptor(logger));
  }
}
