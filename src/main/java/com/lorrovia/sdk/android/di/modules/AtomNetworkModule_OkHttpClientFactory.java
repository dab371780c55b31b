/*
 * Assembles the OkHttpClient by resolving five inputs from providers (context, logging
 * interceptor, cache, timeout interceptor and API interceptor) and passing them to
 * AtomNetworkModule.okHttpClient. That method sets 30-second default timeouts and adds the
 * interceptors in this order: logging, user agent, timeout override, API interceptor, then
 * ServiceRedirect. The Retrofit factory takes this client as its HTTP layer.
 */
package com.lorrovia.sdk.android.di.modules;

import android.content.Context;

import com.lorrovia.sdk.android.network.ApiInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class AtomNetworkModule_OkHttpClientFactory implements Factory<OkHttpClient> {
  private final AtomNetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private final Provider<Cache> cacheProvider;

  private final Provider<Interceptor> interceptorProvider;

  private final Provider<ApiInterceptor> apiInterceptorProvider;

  /**
   * Providers are stored unresolved, and nothing is built until get() runs.
   */
  public AtomNetworkModule_OkHttpClientFactory(AtomNetworkModule module,
      Provider<Context> contextProvider, Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<Cache> cacheProvider, Provider<Interceptor> interceptorProvider,
      Provider<ApiInterceptor> apiInterceptorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.cacheProvider = cacheProvider;
    this.interceptorProvider = interceptorProvider;
    this.apiInterceptorProvider = apiInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // All five providers are queried on each call in parameter order, so building a client also
    // resolves the cache directory, Cache and interceptors behind them.
    return okHttpClient(module, contextProvider.get(), loggingInterceptorProvider.get(), cacheProvider.get(), interceptorProvider.get(), apiInterceptorProvider.get());
  }

  public static AtomNetworkModule_OkHttpClientFactory create(AtomNetworkModule module,
      Provider<Context> contextProvider, Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<Cache> cacheProvider, Provider<Interceptor> interceptorProvider,
      Provider<ApiInterceptor> apiInterceptorProvider) {
    return new AtomNetworkModule_OkHttpClientFactory(module, contextProvider, loggingInterceptorProvider, cacheProvider, interceptorProvider, apiInterceptorProvider);
  }

  public static OkHttpClient okHttpClient(AtomNetworkModule instance, Context context,
      HttpLoggingInterceptor httpLoggingInterceptor, Cache cache, Interceptor interceptor,
      ApiInterceptor apiInterceptor) {
    // The module's result is null-checked, and a null becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.okHttpClient(context, httpLoggingInterceptor, cache, interceptor, apiInterceptor));
  }
}
