/*
 * Dagger members injector that fills five dependency fields of an AtomManager. create wraps one
 * provider per dependency. injectMembers calls each provider's get() in a fixed order and hands
 * the result to a static setter. Each setter assigns the field directly, so those fields must be
 * visible to this package.
 */
package com.lorrovia.sdk.android;

import com.lorrovia.sdk.android.common.TrafficMonitor;
import com.lorrovia.sdk.android.data.remote.AtomRepository;
import com.lorrovia.sdk.android.data.remote.AtomVPNRepository;
import com.lorrovia.sdk.android.shield.AtomShieldManager;
import com.lorrovia.sdk.android.wireguard.WireGuardVPNConfiguration;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class AtomManager_MembersInjector implements MembersInjector<AtomManager> {
  // One provider per injected field. Whether get() returns a shared or new object depends on how
  // the binding is scoped.
  private final Provider<TrafficMonitor> trafficMonitorProvider;

  private final Provider<AtomShieldManager> atomShieldManagerProvider;

  private final Provider<WireGuardVPNConfiguration> wireGuardVPNConfigurationProvider;

  private final Provider<AtomRepository> atomRepositoryProvider;

  private final Provider<AtomVPNRepository> atomVPNRepositoryProvider;

  public AtomManager_MembersInjector(Provider<TrafficMonitor> trafficMonitorProvider,
      Provider<AtomShieldManager> atomShieldManagerProvider,
      Provider<WireGuardVPNConfiguration> wireGuardVPNConfigurationProvider,
      Provider<AtomRepository> atomRepositoryProvider,
      Provider<AtomVPNRepository> atomVPNRepositoryProvider) {
    this.trafficMonitorProvider = trafficMonitorProvider;
    this.atomShieldManagerProvider = atomShieldManagerProvider;
    this.wireGuardVPNConfigurationProvider = wireGuardVPNConfigurationProvider;
    this.atomRepositoryProvider = atomRepositoryProvider;
    this.atomVPNRepositoryProvider = atomVPNRepositoryProvider;
  }

  // Static factory equivalent to the constructor, taking the providers in the same order.
  public static MembersInjector<AtomManager> create(
      Provider<TrafficMonitor> trafficMonitorProvider,
      Provider<AtomShieldManager> atomShieldManagerProvider,
      Provider<WireGuardVPNConfiguration> wireGuardVPNConfigurationProvider,
      Provider<AtomRepository> atomRepositoryProvider,
      Provider<AtomVPNRepository> atomVPNRepositoryProvider) {
    return new AtomManager_MembersInjector(trafficMonitorProvider, atomShieldManagerProvider, wireGuardVPNConfigurationProvider, atomRepositoryProvider, atomVPNRepositoryProvider);
  }

  // Every call fetches fresh values from all five providers and overwrites the fields. Repeated
  // injection can therefore replace earlier instances.
  @Override
  public void injectMembers(AtomManager instance) {
    injectTrafficMonitor(instance, trafficMonitorProvider.get());
    injectAtomShieldManager(instance, atomShieldManagerProvider.get());
    injectWireGuardVPNConfiguration(instance, wireGuardVPNConfigurationProvider.get());
    injectAtomRepository(instance, atomRepositoryProvider.get());
    injectAtomVPNRepository(instance, atomVPNRepositoryProvider.get());
  }

  // Public static setters let a single field be assigned without using the providers.
  public static void injectTrafficMonitor(AtomManager instance, TrafficMonitor trafficMonitor) {
    instance.trafficMonitor = trafficMonitor;
  }

  public static void injectAtomShieldManager(AtomManager instance,
      AtomShieldManager atomShieldManager) {
    instance.atomShieldManager = atomShieldManager;
  }

  public static void injectWireGuardVPNConfiguration(AtomManager instance,
      WireGuardVPNConfiguration wireGuardVPNConfiguration) {
    instance.wireGuardVPNConfiguration = wireGuardVPNConfiguration;
  }

  public static void injectAtomRepository(AtomManager instance, AtomRepository atomRepository) {
    instance.atomRepository = atomRepository;
  }

  public static void injectAtomVPNRepository(AtomManager instance,
      AtomVPNRepository atomVPNRepository) {
    instance.atomVPNRepository = atomVPNRepository;
  }
}
