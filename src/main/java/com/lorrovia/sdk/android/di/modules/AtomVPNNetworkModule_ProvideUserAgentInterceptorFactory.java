package com.lorrovia.sdk.android.di.modules;

import android.content.Context;
import com.lorrovia.core.authentication.UserAgentInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the interceptor that names the SDK and the app in the User-Agent header.
 */
public final class AtomVPNNetworkModule_ProvideUserAgentInterceptorFactory implements Factory<UserAgentInterceptor> {
  private final AtomVPNNetworkModule module;

  private final Provider<Context> contextProvider;

  public AtomVPNNetworkModule_ProvideUserAgentInterceptorFactory(AtomVPNNetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public UserAgentInterceptor get() {
    return provideUserAgentInterceptor(module, contextProvider.get());
  }

  public static AtomVPNNetworkModule_ProvideUserAgentInterceptorFactory create(AtomVPNNetworkModule module, Provider<Context> contextProvider) {
    return new AtomVPNNetworkModule_ProvideUserAgentInterceptorFactory(module, contextProvider);
  }

  public static UserAgentInterceptor provideUserAgentInterceptor(AtomVPNNetworkModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideUserAgentInterceptor(context));
  }
}
