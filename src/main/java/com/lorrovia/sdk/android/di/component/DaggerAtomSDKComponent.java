/*
 * Builds the concrete object graph declared by AtomSDKComponent. Builder collects module
 * instances, requires the application module, creates defaults for the other four, and hands all
 * five to AtomSDKComponentImpl. The initialize method wires every binding into a memoizing
 * provider in dependency order. The result is a Moshi-based Retrofit stack for AtomApi, plus
 * pre-VPN and post-VPN Retrofit clients that share a Gson converter and interceptors and feed the
 * VPN data source. injectAtom then draws on those providers to fill an AtomManager's fields.
 */
package com.lorrovia.sdk.android.di.component;

import android.content.Context;

import com.lorrovia.core.authentication.UserAgentInterceptor;
import com.lorrovia.sdk.android.AtomManager;
import com.lorrovia.sdk.android.AtomManager_MembersInjector;
import com.lorrovia.sdk.android.common.TrafficMonitor;
import com.lorrovia.sdk.android.data.AtomApi;
import com.lorrovia.sdk.android.data.AtomPostVpnApi;
import com.lorrovia.sdk.android.data.AtomPreVPNApi;
import com.lorrovia.sdk.android.data.remote.AtomApiDataSource;
import com.lorrovia.sdk.android.data.remote.AtomRepository;
import com.lorrovia.sdk.android.data.remote.AtomVPNApiDatasource;
import com.lorrovia.sdk.android.data.remote.AtomVPNRepository;
import com.lorrovia.sdk.android.di.modules.AtomApiModule;
import com.lorrovia.sdk.android.di.modules.AtomApiModule_AtomApiDataSourceFactory;
import com.lorrovia.sdk.android.di.modules.AtomApiModule_AtomApiFactory;
import com.lorrovia.sdk.android.di.modules.AtomApplicationModule;
import com.lorrovia.sdk.android.di.modules.AtomApplicationModule_ContextFactory;
import com.lorrovia.sdk.android.di.modules.AtomNetworkModule;
import com.lorrovia.sdk.android.di.modules.AtomNetworkModule_CacheFactory;
import com.lorrovia.sdk.android.di.modules.AtomNetworkModule_CacheFileFactory;
import com.lorrovia.sdk.android.di.modules.AtomNetworkModule_HttpLoggingInterceptorFactory;
import com.lorrovia.sdk.android.di.modules.AtomNetworkModule_InterceptorFactory;
import com.lorrovia.sdk.android.di.modules.AtomNetworkModule_LoggerFactory;
import com.lorrovia.sdk.android.di.modules.AtomNetworkModule_MoshiConverterFactoryFactory;
import com.lorrovia.sdk.android.di.modules.AtomNetworkModule_OkHttpClientFactory;
import com.lorrovia.sdk.android.di.modules.AtomNetworkModule_RetrofitFactory;
import com.lorrovia.sdk.android.di.modules.AtomNetworkModule_RxJavaCallAdapterFactoryFactory;
import com.lorrovia.sdk.android.di.modules.AtomVPNNetworkModule;
import com.lorrovia.sdk.android.di.modules.AtomVPNNetworkModule_ProvideAtomPostVpnApiFactory;
import com.lorrovia.sdk.android.di.modules.AtomVPNNetworkModule_ProvideAtomPreVPNApiFactory;
import com.lorrovia.sdk.android.di.modules.AtomVPNNetworkModule_ProvideAtomVPNApiDatasourceFactory;
import com.lorrovia.sdk.android.di.modules.AtomVPNNetworkModule_ProvideGsonConverterFactoryFactory;
import com.lorrovia.sdk.android.di.modules.AtomVPNNetworkModule_ProvideHttpLoggingInterceptorFactory;
import com.lorrovia.sdk.android.di.modules.AtomVPNNetworkModule_ProvidePostVpnOkHttpClientFactory;
import com.lorrovia.sdk.android.di.modules.AtomVPNNetworkModule_ProvidePostVpnRetrofitFactory;
import com.lorrovia.sdk.android.di.modules.AtomVPNNetworkModule_ProvidePreVpnOkHttpClientFactory;
import com.lorrovia.sdk.android.di.modules.AtomVPNNetworkModule_ProvidePreVpnRetrofitFactory;
import com.lorrovia.sdk.android.di.modules.AtomVPNNetworkModule_ProvideUserAgentInterceptorFactory;
import com.lorrovia.sdk.android.di.modules.AtomVPNNetworkModule_ProvideVPNLoggerFactory;
import com.lorrovia.sdk.android.di.modules.TrafficMonitorModule;
import com.lorrovia.sdk.android.di.modules.TrafficMonitorModule_TrafficMonitorFactory;
import com.lorrovia.sdk.android.network.ApiInterceptor;
import com.lorrovia.sdk.android.network.ApiInterceptor_Factory;
import com.lorrovia.sdk.android.shield.AtomShieldManager;
import com.lorrovia.sdk.android.wireguard.WireGuardVPNConfiguration;
import com.lorrovia.sdk.android.wireguard.WireGuardVPNConfiguration_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.io.File;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.strongswan.android.logic.VpnStateService;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

public final class DaggerAtomSDKComponent {
  /**
   * The constructor is private, so builder() is the only entry point.
   */
  private DaggerAtomSDKComponent() {}

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each setter rejects null with a NullPointerException via Preconditions.checkNotNull. Setters
   * can be called in any order, and each later call replaces the earlier value.
   */
  public static final class Builder {
    private AtomApiModule atomApiModule;

    private AtomApplicationModule atomApplicationModule;

    private AtomNetworkModule atomNetworkModule;

    private AtomVPNNetworkModule atomVPNNetworkModule;

    private TrafficMonitorModule trafficMonitorModule;

    private Builder() {}

    public Builder atomApiModule(AtomApiModule atomApiModule) {
      this.atomApiModule = Preconditions.checkNotNull(atomApiModule);
      return this;
    }

    public Builder atomApplicationModule(AtomApplicationModule atomApplicationModule) {
      this.atomApplicationModule = Preconditions.checkNotNull(atomApplicationModule);
      return this;
    }

    public Builder atomNetworkModule(AtomNetworkModule atomNetworkModule) {
      this.atomNetworkModule = Preconditions.checkNotNull(atomNetworkModule);
      return this;
    }

    public Builder atomVPNNetworkModule(AtomVPNNetworkModule atomVPNNetworkModule) {
      this.atomVPNNetworkModule = Preconditions.checkNotNull(atomVPNNetworkModule);
      return this;
    }

    /**
     * Only atomApplicationModule is mandatory: checkBuilderRequirement throws
     * IllegalStateException if it was never set. The other modules default to new no-argument
     * instances, so AtomController, which never calls atomApiModule, still gets an AtomApiModule.
     */
    public AtomSDKComponent build() {
      Preconditions.checkBuilderRequirement(atomApplicationModule, AtomApplicationModule.class);
      if (atomNetworkModule == null) {
        this.atomNetworkModule = new AtomNetworkModule();
      }
      if (atomApiModule == null) {
        this.atomApiModule = new AtomApiModule();
      }
      if (atomVPNNetworkModule == null) {
        this.atomVPNNetworkModule = new AtomVPNNetworkModule();
      }
      if (trafficMonitorModule == null) {
        this.trafficMonitorModule = new TrafficMonitorModule();
      }
      // The arguments follow the AtomSDKComponentImpl parameter order: application, network, API,
      // VPN network, traffic monitor. All five types differ, so a swapped argument would not
      // compile.
      return new AtomSDKComponentImpl(
          atomApplicationModule,
          atomNetworkModule,
          atomApiModule,
          atomVPNNetworkModule,
          trafficMonitorModule);
    }

    /**
     * Although it is declared after build, this is an ordinary setter. It only takes effect if it
     * is called before build.
     */
    public Builder trafficMonitorModule(TrafficMonitorModule trafficMonitorModule) {
      this.trafficMonitorModule = Preconditions.checkNotNull(trafficMonitorModule);
      return this;
    }
  }

  /**
   * Holds one provider per binding, each wrapped in DoubleCheck. Any binding reached through these
   * fields is therefore created at most once per component instance and then reused. A new
   * component, such as the one AtomController builds on every construction, starts with fresh
   * instances.
   */
  private static final class AtomSDKComponentImpl implements AtomSDKComponent {
    private Provider<Context> contextProvider;

    private Provider<HttpLoggingInterceptor.Logger> loggerProvider;

    private Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

    private Provider<File> cacheFileProvider;

    private Provider<Cache> cacheProvider;

    private Provider<Interceptor> interceptorProvider;

    private Provider<ApiInterceptor> apiInterceptorProvider;

    private Provider<OkHttpClient> okHttpClientProvider;

    private Provider<MoshiConverterFactory> moshiConverterFactoryProvider;

    private Provider<RxJavaCallAdapterFactory> rxJavaCallAdapterFactoryProvider;

    private Provider<Retrofit> retrofitProvider;

    private Provider<AtomApi> atomApiProvider;

    private Provider<AtomApiDataSource> atomApiDataSourceProvider;

    /**
     * From this field on, the provide-prefixed fields form the VPN stack. That stack has its own
     * logger and logging interceptor, separate from the main stack's pair above.
     */
    private Provider<HttpLoggingInterceptor.Logger> provideVPNLoggerProvider;

    private Provider<HttpLoggingInterceptor> provideHttpLoggingInterceptorProvider;

    private Provider<UserAgentInterceptor> provideUserAgentInterceptorProvider;

    private Provider<OkHttpClient> providePreVpnOkHttpClientProvider;

    private Provider<GsonConverterFactory> provideGsonConverterFactoryProvider;

    private Provider<Retrofit> providePreVpnRetrofitProvider;

    private Provider<AtomPreVPNApi> provideAtomPreVPNApiProvider;

    private Provider<OkHttpClient> providePostVpnOkHttpClientProvider;

    private Provider<Retrofit> providePostVpnRetrofitProvider;

    private Provider<AtomPostVpnApi> provideAtomPostVpnApiProvider;

    private Provider<AtomVPNApiDatasource> provideAtomVPNApiDatasourceProvider;

    private Provider<TrafficMonitor> trafficMonitorProvider;

    private Provider<WireGuardVPNConfiguration> wireGuardVPNConfigurationProvider;

    private final AtomSDKComponentImpl atomSDKComponentImpl = this;

    private AtomSDKComponentImpl(
        AtomApplicationModule atomApplicationModuleParam,
        AtomNetworkModule atomNetworkModuleParam,
        AtomApiModule atomApiModuleParam,
        AtomVPNNetworkModule atomVPNNetworkModuleParam,
        TrafficMonitorModule trafficMonitorModuleParam) {

      // Providers are only wired here. DoubleCheck is lazy, so nothing is actually constructed
      // until a get() call during injection.
      initialize(
          atomApplicationModuleParam,
          atomNetworkModuleParam,
          atomApiModuleParam,
          atomVPNNetworkModuleParam,
          trafficMonitorModuleParam);
    }

    /**
     * Not memoized: each call builds a new AtomShieldManager on the shared Context, so every
     * injected AtomManager gets its own.
     */
    private AtomShieldManager atomShieldManager() {
      return new AtomShieldManager(contextProvider.get());
    }

    /**
     * Builds a fresh repository per call, wrapping the single AtomApiDataSource that the memoized
     * provider shares.
     */
    private AtomRepository atomRepository() {
      return new AtomRepository(atomApiDataSourceProvider.get());
    }

    /**
     * Builds a fresh repository per call as well. Its Context and VPN data source come from
     * memoized providers, so they are shared across calls.
     */
    private AtomVPNRepository atomVPNRepository() {
      return new AtomVPNRepository(contextProvider.get(), provideAtomVPNApiDatasourceProvider.get());
    }

    @SuppressWarnings("unchecked")
    private void initialize(
        final AtomApplicationModule atomApplicationModuleParam,
        final AtomNetworkModule atomNetworkModuleParam,
        final AtomApiModule atomApiModuleParam,
        final AtomVPNNetworkModule atomVPNNetworkModuleParam,
        final TrafficMonitorModule trafficMonitorModuleParam) {
      // Context is wired first because the traffic monitor, cache file, ApiInterceptor, user-agent
      // interceptor and VPN data source all take this provider. Each factory's create receives the
      // field's current value. Any field passed before it is assigned would be captured as null
      // and fail on the first get().
      this.contextProvider =
          DoubleCheck.provider(
              AtomApplicationModule_ContextFactory.create(atomApplicationModuleParam));
      this.trafficMonitorProvider =
          DoubleCheck.provider(
              TrafficMonitorModule_TrafficMonitorFactory.create(
                  trafficMonitorModuleParam, contextProvider));
      // Takes no module and no dependencies; the configuration comes from its own factory.
      this.wireGuardVPNConfigurationProvider =
          DoubleCheck.provider(WireGuardVPNConfiguration_Factory.create());
      this.loggerProvider =
          DoubleCheck.provider(AtomNetworkModule_LoggerFactory.create(atomNetworkModuleParam));
      this.httpLoggingInterceptorProvider =
          DoubleCheck.provider(
              AtomNetworkModule_HttpLoggingInterceptorFactory.create(
                  atomNetworkModuleParam, loggerProvider));
      // The cache file is derived from Context, and the Cache is built from that file. Both are
      // memoized, so every use shares one Cache over one File.
      this.cacheFileProvider =
          DoubleCheck.provider(
              AtomNetworkModule_CacheFileFactory.create(atomNetworkModuleParam, contextProvider));
      this.cacheProvider =
          DoubleCheck.provider(
              AtomNetworkModule_CacheFactory.create(atomNetworkModuleParam, cacheFileProvider));
      this.interceptorProvider =
          DoubleCheck.provider(AtomNetworkModule_InterceptorFactory.create(atomNetworkModuleParam));
      // One shared ApiInterceptor instance is passed to the main OkHttpClient and to both VPN
      // clients below.
      this.apiInterceptorProvider =
          DoubleCheck.provider(ApiInterceptor_Factory.create(contextProvider));
      // The main client combines Context, the logging interceptor, the cache, the module's
      // interceptor and ApiInterceptor. All five providers must already be assigned at this point.
      this.okHttpClientProvider =
          DoubleCheck.provider(
              AtomNetworkModule_OkHttpClientFactory.create(
                  atomNetworkModuleParam,
                  contextProvider,
                  httpLoggingInterceptorProvider,
                  cacheProvider,
                  interceptorProvider,
                  apiInterceptorProvider));
      this.moshiConverterFactoryProvider =
          DoubleCheck.provider(
              AtomNetworkModule_MoshiConverterFactoryFactory.create(atomNetworkModuleParam));
      this.rxJavaCallAdapterFactoryProvider =
          DoubleCheck.provider(
              AtomNetworkModule_RxJavaCallAdapterFactoryFactory.create(atomNetworkModuleParam));
      // This Retrofit pairs the main client with Moshi conversion and RxJava call adaptation.
      // AtomApi is created from it.
      this.retrofitProvider =
          DoubleCheck.provider(
              AtomNetworkModule_RetrofitFactory.create(
                  atomNetworkModuleParam,
                  okHttpClientProvider,
                  moshiConverterFactoryProvider,
                  rxJavaCallAdapterFactoryProvider));
      this.atomApiProvider =
          DoubleCheck.provider(
              AtomApiModule_AtomApiFactory.create(atomApiModuleParam, retrofitProvider));
      // Wraps AtomApi and is the source that atomRepository() reads from.
      this.atomApiDataSourceProvider =
          DoubleCheck.provider(
              AtomApiModule_AtomApiDataSourceFactory.create(atomApiModuleParam, atomApiProvider));
      // A separate logger and logging-interceptor pair from loggerProvider, so the VPN clients log
      // independently of the main client.
      this.provideVPNLoggerProvider =
          DoubleCheck.provider(
              AtomVPNNetworkModule_ProvideVPNLoggerFactory.create(atomVPNNetworkModuleParam));
      this.provideHttpLoggingInterceptorProvider =
          DoubleCheck.provider(
              AtomVPNNetworkModule_ProvideHttpLoggingInterceptorFactory.create(
                  atomVPNNetworkModuleParam, provideVPNLoggerProvider));
      this.provideUserAgentInterceptorProvider =
          DoubleCheck.provider(
              AtomVPNNetworkModule_ProvideUserAgentInterceptorFactory.create(
                  atomVPNNetworkModuleParam, contextProvider));
      // Unlike the main client, the pre-VPN client gets no cache and no module interceptor. It
      // gets only VPN logging, ApiInterceptor and the user-agent interceptor.
      this.providePreVpnOkHttpClientProvider =
          DoubleCheck.provider(
              AtomVPNNetworkModule_ProvidePreVpnOkHttpClientFactory.create(
                  atomVPNNetworkModuleParam,
                  provideHttpLoggingInterceptorProvider,
                  apiInterceptorProvider,
                  provideUserAgentInterceptorProvider));
      // A single Gson converter, shared by both VPN Retrofits.
      this.provideGsonConverterFactoryProvider =
          DoubleCheck.provider(
              AtomVPNNetworkModule_ProvideGsonConverterFactoryFactory.create(
                  atomVPNNetworkModuleParam));
      this.providePreVpnRetrofitProvider =
          DoubleCheck.provider(
              AtomVPNNetworkModule_ProvidePreVpnRetrofitFactory.create(
                  atomVPNNetworkModuleParam,
                  providePreVpnOkHttpClientProvider,
                  provideGsonConverterFactoryProvider));
      this.provideAtomPreVPNApiProvider =
          DoubleCheck.provider(
              AtomVPNNetworkModule_ProvideAtomPreVPNApiFactory.create(
                  atomVPNNetworkModuleParam, providePreVpnRetrofitProvider));
      // Receives the same three interceptor providers as the pre-VPN client. Because it is a
      // separate DoubleCheck provider, it still yields a distinct OkHttpClient instance.
      this.providePostVpnOkHttpClientProvider =
          DoubleCheck.provider(
              AtomVPNNetworkModule_ProvidePostVpnOkHttpClientFactory.create(
                  atomVPNNetworkModuleParam,
                  provideHttpLoggingInterceptorProvider,
                  apiInterceptorProvider,
                  provideUserAgentInterceptorProvider));
      this.providePostVpnRetrofitProvider =
          DoubleCheck.provider(
              AtomVPNNetworkModule_ProvidePostVpnRetrofitFactory.create(
                  atomVPNNetworkModuleParam,
                  providePostVpnOkHttpClientProvider,
                  provideGsonConverterFactoryProvider));
      this.provideAtomPostVpnApiProvider =
          DoubleCheck.provider(
              AtomVPNNetworkModule_ProvideAtomPostVpnApiFactory.create(
                  atomVPNNetworkModuleParam, providePostVpnRetrofitProvider));
      // Wired last because it needs Context and both VPN APIs. atomVPNRepository() reads from it.
      this.provideAtomVPNApiDatasourceProvider =
          DoubleCheck.provider(
              AtomVPNNetworkModule_ProvideAtomVPNApiDatasourceFactory.create(
                  atomVPNNetworkModuleParam,
                  contextProvider,
                  provideAtomPreVPNApiProvider,
                  provideAtomPostVpnApiProvider));
    }

    /**
     * Sets five AtomManager fields in turn. The traffic monitor and WireGuard configuration are
     * shared per component, while the shield manager and both repositories are new on each call.
     * The first get() on a provider builds its whole chain. For example, injectAtomRepository's
     * first use builds the Cache, OkHttpClient, Retrofit, AtomApi and data source.
     */
    private AtomManager injectAtomManager(AtomManager instance) {
      AtomManager_MembersInjector.injectTrafficMonitor(instance, trafficMonitorProvider.get());
      AtomManager_MembersInjector.injectAtomShieldManager(instance, atomShieldManager());
      AtomManager_MembersInjector.injectWireGuardVPNConfiguration(
          instance, wireGuardVPNConfigurationProvider.get());
      AtomManager_MembersInjector.injectAtomRepository(instance, atomRepository());
      AtomManager_MembersInjector.injectAtomVPNRepository(instance, atomVPNRepository());
      return instance;
    }

    @Override
    public void injectAtom(AtomManager atom) {
      // The return value is ignored because the caller's object is filled in place.
      injectAtomManager(atom);
    }

    @Override
    public void injectTrafficMonitor(VpnStateService service) {
    }
  }
}
