/*
 * Builds the Retrofit instance that AtomApi proxies come from. It resolves an OkHttpClient, a
 * Moshi converter factory and an RxJava call adapter factory and passes them to
 * AtomNetworkModule.retrofit, which sets the base URL, registers the adapter and converter, and
 * attaches the client. In the chain, Retrofit sits between the OkHttpClient factory below it and
 * the AtomApi factory above it.
 */
package com.lorrovia.sdk.android.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

public final class AtomNetworkModule_RetrofitFactory implements Factory<Retrofit> {
  private final AtomNetworkModule module;

  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<MoshiConverterFactory> moshiConverterFactoryProvider;

  private final Provider<RxJavaCallAdapterFactory> rxJavaCallAdapterFactoryProvider;

  public AtomNetworkModule_RetrofitFactory(AtomNetworkModule module,
      Provider<OkHttpClient> httpClientProvider,
      Provider<MoshiConverterFactory> moshiConverterFactoryProvider,
      Provider<RxJavaCallAdapterFactory> rxJavaCallAdapterFactoryProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.moshiConverterFactoryProvider = moshiConverterFactoryProvider;
    this.rxJavaCallAdapterFactoryProvider = rxJavaCallAdapterFactoryProvider;
  }

  @Override
  public Retrofit get() {
    // Each call resolves all three providers, so a new client chain is requested every time unless
    // those providers return shared instances.
    return retrofit(module, httpClientProvider.get(), moshiConverterFactoryProvider.get(), rxJavaCallAdapterFactoryProvider.get());
  }

  public static AtomNetworkModule_RetrofitFactory create(AtomNetworkModule module,
      Provider<OkHttpClient> httpClientProvider,
      Provider<MoshiConverterFactory> moshiConverterFactoryProvider,
      Provider<RxJavaCallAdapterFactory> rxJavaCallAdapterFactoryProvider) {
    return new AtomNetworkModule_RetrofitFactory(module, httpClientProvider, moshiConverterFactoryProvider, rxJavaCallAdapterFactoryProvider);
  }

  public static Retrofit retrofit(AtomNetworkModule instance, OkHttpClient okHttpClient,
      MoshiConverterFactory moshiConverterFactory,
      RxJavaCallAdapterFactory rxJavaCallAdapterFactory) {
    // A null Retrofit from the module raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.retrofit(okHttpClient, moshiConverterFactory, rxJavaCallAdapterFactory));
  }
}
