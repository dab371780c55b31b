package com.lorrovia.sdk.android.di.modules;

import android.content.Context;
import com.lorrovia.sdk.android.common.TrafficMonitor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds the monitor of the VPN session's traffic.
 */
public final class TrafficMonitorModule_TrafficMonitorFactory implements Factory<TrafficMonitor> {
  private final TrafficMonitorModule module;

  private final Provider<Context> contextProvider;

  public TrafficMonitorModule_TrafficMonitorFactory(TrafficMonitorModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public TrafficMonitor get() {
    return trafficMonitor(module, contextProvider.get());
  }

  public static TrafficMonitorModule_TrafficMonitorFactory create(TrafficMonitorModule module, Provider<Context> contextProvider) {
    return new TrafficMonitorModule_TrafficMonitorFactory(module, contextProvider);
  }

  public static TrafficMonitor trafficMonitor(TrafficMonitorModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.trafficMonitor(context));
  }
}
