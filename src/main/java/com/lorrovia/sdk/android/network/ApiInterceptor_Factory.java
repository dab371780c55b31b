/*
 * Dagger factory for ApiInterceptor. Each get() takes a Context from the stored provider and
 * passes it to newInstance, so every call builds a new interceptor; create only wraps a provider
 * in a new factory.
 */
package com.lorrovia.sdk.android.network;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApiInterceptor_Factory implements Factory<ApiInterceptor> {
  private final Provider<Context> contextProvider;

  public ApiInterceptor_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ApiInterceptor get() {
    return newInstance(contextProvider.get());
  }

  public static ApiInterceptor_Factory create(Provider<Context> contextProvider) {
    return new ApiInterceptor_Factory(contextProvider);
  }

  public static ApiInterceptor newInstance(Context context) {
    return new ApiInterceptor(context);
  }
}
