package com.lorrovia.sdk.android.di.modules;

import android.content.Context;

import com.lorrovia.core.authentication.UserAgentInterceptor;
import com.lorrovia.sdk.android.common.AtomNetworkConfig;
import com.lorrovia.sdk.android.data.AtomPostVpnApi;
import com.lorrovia.sdk.android.data.AtomPreVPNApi;
import com.lorrovia.sdk.android.data.remote.AtomVPNApiDatasource;
import com.lorrovia.sdk.android.data.remote.AtomVPNDatasourceImpl;
import com.lorrovia.sdk.android.di.AtomPostVPN;
import com.lorrovia.sdk.android.di.AtomPreVPN;
import com.lorrovia.sdk.android.network.ApiInterceptor;
import com.obdator.internal.platform.ServiceRedirect;

import java.util.concurrent.TimeUnit;

import dagger.Module;
import dagger.Provides;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Clients of the calls made around the VPN session: before it (the SDK's assets: API URLs, policy, remote config,
 * local inventory) and while it is up (where the VPN puts the user). Both read JSON with Gson; each call passes
 * its full URL.
 */
@Module(includes = {AtomApplicationModule.class})
public class AtomVPNNetworkModule {

    @Provides
    @AtomPreVPN
    HttpLoggingInterceptor.Logger provideVPNLogger() {
        // Nothing is logged.
        return message -> {
        };
    }

    @Provides
    @AtomPreVPN
    HttpLoggingInterceptor provideHttpLoggingInterceptor(@AtomPreVPN HttpLoggingInterceptor.Logger logger) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(logger);
        logging.level(HttpLoggingInterceptor.Level.NONE);
        return logging;
    }

    @Provides
    UserAgentInterceptor provideUserAgentInterceptor(Context context) {
        return new UserAgentInterceptor(context, "AtomSDK", "7.0.6");
    }

    @Provides
    @AtomPreVPN
    OkHttpClient providePreVpnOkHttpClient(@AtomPreVPN HttpLoggingInterceptor httpLoggingInterceptor,
                                           ApiInterceptor apiInterceptor, UserAgentInterceptor userAgentInterceptor) {
        return client(httpLoggingInterceptor, apiInterceptor, userAgentInterceptor);
    }

    @Provides
    @AtomPostVPN
    OkHttpClient providePostVpnOkHttpClient(@AtomPreVPN HttpLoggingInterceptor httpLoggingInterceptor,
                                            ApiInterceptor apiInterceptor, UserAgentInterceptor userAgentInterceptor) {
        return client(httpLoggingInterceptor, apiInterceptor, userAgentInterceptor);
    }

    private static OkHttpClient client(HttpLoggingInterceptor httpLoggingInterceptor, ApiInterceptor apiInterceptor,
                                       UserAgentInterceptor userAgentInterceptor) {
        return new OkHttpClient.Builder()
                .connectTimeout(AtomNetworkConfig.NETWORK_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(AtomNetworkConfig.NETWORK_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(AtomNetworkConfig.NETWORK_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(httpLoggingInterceptor)
                .addInterceptor(userAgentInterceptor)
                .addInterceptor(apiInterceptor)
                .addInterceptor(ServiceRedirect.INSTANCE)
                .build();
    }

    @Provides
    GsonConverterFactory provideGsonConverterFactory() {
        return GsonConverterFactory.create();
    }

    @Provides
    @AtomPreVPN
    Retrofit providePreVpnRetrofit(@AtomPreVPN OkHttpClient okHttpClient, GsonConverterFactory gsonConverterFactory) {
        return new Retrofit.Builder()
                .baseUrl(AtomNetworkConfig.S3_BASEURL)
                .addConverterFactory(gsonConverterFactory)
                .client(okHttpClient)
                .build();
    }

    @Provides
    @AtomPostVPN
    Retrofit providePostVpnRetrofit(@AtomPostVPN OkHttpClient okHttpClient, GsonConverterFactory gsonConverterFactory) {
        return new Retrofit.Builder()
                .baseUrl("https://api.vpn-sdk.example/")
                .addConverterFactory(gsonConverterFactory)
                .client(okHttpClient)
                .build();
    }

    @Provides
    AtomPreVPNApi provideAtomPreVPNApi(@AtomPreVPN Retrofit retrofit) {
        return retrofit.create(AtomPreVPNApi.class);
    }

    @Provides
    AtomPostVpnApi provideAtomPostVpnApi(@AtomPostVPN Retrofit retrofit) {
        return retrofit.create(AtomPostVpnApi.class);
    }

    @Provides
    AtomVPNApiDatasource provideAtomVPNApiDatasource(Context context, AtomPreVPNApi atomPreVPNApi,
                                                     AtomPostVpnApi atomPostVpnApi) {
        return new AtomVPNDatasourceImpl(context, atomPreVPNApi, atomPostVpnApi);
    }
}
