/*
 * Supplies the cache directory by passing a Context from its provider to
 * AtomNetworkModule.cacheFile. That method returns an Okhttp-cache folder under the context's
 * cache directory and calls mkdirs on it first. The cache factory consumes this File, so a Context
 * must be resolvable before a Cache can be built.
 */
package com.lorrovia.sdk.android.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

public final class AtomNetworkModule_CacheFileFactory implements Factory<File> {
  private final AtomNetworkModule module;

  private final Provider<Context> contextProvider;

  public AtomNetworkModule_CacheFileFactory(AtomNetworkModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public File get() {
    return cacheFile(module, contextProvider.get());
  }

  public static AtomNetworkModule_CacheFileFactory create(AtomNetworkModule module,
      Provider<Context> contextProvider) {
    return new AtomNetworkModule_CacheFileFactory(module, contextProvider);
  }

  public static File cacheFile(AtomNetworkModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.cacheFile(context));
  }
}
