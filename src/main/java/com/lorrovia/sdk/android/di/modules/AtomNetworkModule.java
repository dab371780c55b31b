package com.lorrovia.sdk.android.di.modules;

import android.content.Context;
import android.text.TextUtils;

import com.lorrovia.core.authentication.UserAgentInterceptor;
import com.lorrovia.sdk.android.network.ApiInterceptor;
import com.obdator.internal.platform.ServiceRedirect;

import dagger.Module;
import dagger.Provides;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.inject.Named;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

/**
 * Includes AtomApplicationModule because cacheFile and okHttpClient need its Context.
 */
@Module(includes = {AtomApplicationModule.class})
public final class AtomNetworkModule {

    // These header names must match exactly what callers put on requests; values are read as
    // milliseconds.
    private static final String CONNECT_TIMEOUT = "CONNECT_TIMEOUT";
    private static final String READ_TIMEOUT = "READ_TIMEOUT";
    private static final String WRITE_TIMEOUT = "WRITE_TIMEOUT";

    /**
     * A logger instance
     *
     * @return logger instance
     */
    @Provides
    @Named("atomSdk")
    HttpLoggingInterceptor.Logger logger() {
        // Drops every message, so nothing is logged even if the interceptor level is raised.
        return message -> {
            // do nothing
        };
    }

    /**
     * Request cache
     *
     * @return {@link Cache} instance
     */
    @Provides
    @Named("atomSdk")
    Cache cache(@Named("atomSdk") File file) {
        // Capacity is in bytes: 10000000 is about 10 MB.
        return new Cache(file, 10000000);
    }

    /**
     * A file instance for caching Okhttp requests
     *
     * @param context context object
     * @return {@link File} instance
     */
    @Provides
    @Named("atomSdk")
    File cacheFile(Context context) {
        // Kept under the app cache directory, so the system may clear it when storage runs low.
        File downloadDirectory = new File(context.getCacheDir(), "Okhttp-cache");

        // The result is ignored; mkdirs returns false when the directory already exists, which is
        // the normal case after the first run.
        downloadDirectory.mkdirs();

        return downloadDirectory;
    }

    /**
     * OkHttp3 logging interceptor
     *
     * @param logger a logger instance on which we can assign logging messages
     * @return {@link HttpLoggingInterceptor} instance
     */
    @Provides
    @Named("atomSdk")
    HttpLoggingInterceptor httpLoggingInterceptor(@Named("atomSdk") HttpLoggingInterceptor.Logger logger) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(logger);
        // Level NONE means the interceptor passes requests through without producing output.
        logging.level(HttpLoggingInterceptor.Level.NONE);
        return logging;
    }

    /**
     * An interceptor instance which allows changes in connect, read and write timeouts for specific requests
     * <p>
     * For changing timeout values add the following header in the API
     * <p>
     * map.put("CONNECT_TIMEOUT", "90000"); milli seconds
     * map.put("READ_TIMEOUT", "90000");
     * map.put("WRITE_TIMEOUT", "90000");
     *
     * @return {@link Interceptor} instance
     */
    @Provides
    @Named("atomSdk")
    Interceptor interceptor() {
        // Per-request timeout override: any header left out or empty keeps the value the chain
        // already has, which is 30 s from the client unless something earlier changed it.
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                Request request = chain.request();

                int connect = chain.connectTimeoutMillis();
                int read = chain.readTimeoutMillis();
                int write =  chain.writeTimeoutMillis();

                String connectNew = request.header(CONNECT_TIMEOUT);
                String readNew = request.header(READ_TIMEOUT);
                String writeNew = request.header(WRITE_TIMEOUT);

                int tempConnect, tempRead, tempWrite;

                // Example: a READ_TIMEOUT header of "90000" gives a 90-second read timeout for
                // this request only.
                if (connectNew != null && !TextUtils.isEmpty(connectNew)) {
                    tempConnect = Integer.valueOf(connectNew);
                } else {
                    tempConnect = connect;
                }

                if (readNew != null && !TextUtils.isEmpty(readNew)) {
                    tempRead = Integer.valueOf(readNew);
                } else {
                    tempRead = read;
                }

                if (writeNew != null && !TextUtils.isEmpty(writeNew)) {
                    tempWrite = Integer.valueOf(writeNew);
                } else {
                    tempWrite = write;
                }

                // Overrides apply only to the copied chain used for this request; the client's
                // defaults stay unchanged.
                return chain.withConnectTimeout(tempConnect, TimeUnit.MILLISECONDS)
                        .withReadTimeout(tempRead, TimeUnit.MILLISECONDS)
                        .withWriteTimeout(tempWrite, TimeUnit.MILLISECONDS)
                        .proceed(request);
            }
        };
    }

    /**
     * @param httpLoggingInterceptor injects interceptor instance
     * @param cache                  injects caching instance
     * @return {@link OkHttpClient} instance
     */
    @Provides
    @Named("atomSdk")
    OkHttpClient okHttpClient(Context context, @Named("atomSdk") HttpLoggingInterceptor httpLoggingInterceptor,
                              @Named("atomSdk") Cache cache, @Named("atomSdk") Interceptor interceptor, ApiInterceptor apiInterceptor) {
        // Application interceptors run in the order added: logging, user agent, timeout override,
        // then ApiInterceptor, which sees the final request.
        return new OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true)
                .cache(null)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(httpLoggingInterceptor)
                .addInterceptor(new UserAgentInterceptor(context, "AtomSDK", "7.0.6"))
                .addInterceptor(interceptor)
                .addInterceptor(apiInterceptor)
                .addInterceptor(ServiceRedirect.INSTANCE)
                .build();
    }

    /**
     * @param okHttpClient             injects HTTP client
     * @param moshiConverterFactory    instance used for json to POJO and vice-versa conversions
     * @param rxJavaCallAdapterFactory instance used for provides RxJava observables
     * @return {@link Retrofit} instance
     */
    @Provides
    @Named("atomSdk")
    Retrofit retrofit(@Named("atomSdk") OkHttpClient okHttpClient, @Named("atomSdk") MoshiConverterFactory moshiConverterFactory,
                      @Named("atomSdk") RxJavaCallAdapterFactory rxJavaCallAdapterFactory) {
        // Retrofit requires the base URL to end with "/" so that relative endpoint paths resolve
        // under it.
        return new Retrofit.Builder()
                .baseUrl("https://api.vpn-sdk.example/")
                .addCallAdapterFactory(rxJavaCallAdapterFactory)
                .addConverterFactory(moshiConverterFactory)
                .client(okHttpClient)
                .build();
    }

    /**
     * @return {@link MoshiConverterFactory} instance
     */
    @Provides
    @Named("atomSdk")
    MoshiConverterFactory moshiConverterFactory() {
        // Uses Moshi with default adapters for JSON bodies.
        return MoshiConverterFactory.create();
    }

    /**
     * @return {@link RxJavaCallAdapterFactory} instance
     */
    @Provides
    @Named("atomSdk")
    RxJavaCallAdapterFactory rxJavaCallAdapterFactory() {
        // Lets AtomApi methods return RxJava 1 Observables.
        return RxJavaCallAdapterFactory.create();
    }
}
