/*
 * Declares the SDK's injection graph. It lists the five modules that supply bindings, plus two
 * member-injection entry points: one fills an AtomManager's fields and one takes a
 * VpnStateService.
 */
package com.lorrovia.sdk.android.di.component;

import com.lorrovia.sdk.android.AtomManager;
import com.lorrovia.sdk.android.di.modules.AtomApiModule;
import com.lorrovia.sdk.android.di.modules.AtomApplicationModule;
import com.lorrovia.sdk.android.di.modules.AtomNetworkModule;
import com.lorrovia.sdk.android.di.modules.AtomVPNNetworkModule;
import com.lorrovia.sdk.android.di.modules.TrafficMonitorModule;

import dagger.Component;

import org.strongswan.android.logic.VpnStateService;

@Component(modules = {AtomApplicationModule.class, AtomNetworkModule.class,
        AtomApiModule.class, AtomVPNNetworkModule.class, TrafficMonitorModule.class})
public interface AtomSDKComponent {

    void injectAtom(AtomManager atom);
    void injectTrafficMonitor(VpnStateService service);
}
