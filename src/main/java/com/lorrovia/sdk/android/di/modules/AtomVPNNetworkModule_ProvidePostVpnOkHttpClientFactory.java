package com.lorrovia.sdk.android.di.modules;

import com.lorrovia.core.authentication.UserAgentInterceptor;
import com.lorrovia.sdk.android.network.ApiInterceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds the OkHttpClient of the calls made during the VPN session.
 */
public final class AtomVPNNetworkModule_ProvidePostVpnOkHttpClientFactory implements Factory<OkHttpClient> {
  private final AtomVPNNetworkModule module;

  private final Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

  private final Provider<ApiInterceptor> apiInterceptorProvider;

  private final Provider<UserAgentInterceptor> userAgentInterceptorProvider;

  public AtomVPNNetworkModule_ProvidePostVpnOkHttpClientFactory(AtomVPNNetworkModule module, Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider, Provider<ApiInterceptor> apiInterceptorProvider, Provider<UserAgentInterceptor> userAgentInterceptorProvider) {
    this.module = module;
    this.httpLoggingInterceptorProvider = httpLoggingInterceptorProvider;
    this.apiInterceptorProvider = apiInterceptorProvider;
    this.userAgentInterceptorProvider = userAgentInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    return providePostVpnOkHttpClient(module, httpLoggingInterceptorProvider.get(), apiInterceptorProvider.get(), userAgentInterceptorProvider.get());
  }

  public static AtomVPNNetworkModule_ProvidePostVpnOkHttpClientFactory create(AtomVPNNetworkModule module, Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider, Provider<ApiInterceptor> apiInterceptorProvider, Provider<UserAgentInterceptor> userAgentInterceptorProvider) {
    return new AtomVPNNetworkModule_ProvidePostVpnOkHttpClientFactory(module, httpLoggingInterceptorProvider, apiInterceptorProvider, userAgentInterceptorProvider);
  }

  public static OkHttpClient providePostVpnOkHttpClient(AtomVPNNetworkModule instance, HttpLoggingInterceptor httpLoggingInterceptor, ApiInterceptor apiInterceptor, UserAgentInterceptor userAgentInterceptor) {
    return Preconditions.checkNotNullFromProvides(instance.providePostVpnOkHttpClient(httpLoggingInterceptor, apiInterceptor, userAgentInterceptor));
  }
}
