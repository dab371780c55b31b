package com.lorrovia.sdk.android.di.modules;

import android.content.Context;

import com.lorrovia.sdk.android.common.TrafficMonitor;

import dagger.Module;
import dagger.Provides;

/**
 * Supplies the monitor of the VPN session's traffic.
 */
@Module
public class TrafficMonitorModule {

    @Provides
    TrafficMonitor trafficMonitor(Context context) {
        return new TrafficMonitor(context);
    }
}
