package com.lorrovia.sdk.android.di.modules;

import com.lorrovia.sdk.android.data.AtomApi;
import com.lorrovia.sdk.android.data.remote.AtomApiDataSource;
import com.lorrovia.sdk.android.data.remote.AtomRemoteDataSourceImpl;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

import retrofit2.Retrofit;

@Module(includes = {AtomNetworkModule.class})
public class AtomApiModule {
    /**
     * {@link AtomApi} generator
     *
     * @param retrofit {@link Retrofit} instance
     * @return {@link AtomApi} instance
     */
    @Provides
    AtomApi atomApi(@Named("atomSdk") Retrofit retrofit) {
        // Retrofit builds the proxy from the annotated methods of AtomApi, so every call goes
        // through the "atomSdk" client, its base URL and its converters.
        return retrofit.create(AtomApi.class);
    }

    /**
     * {@link AtomApiDataSource} generator
     *
     * @param atomApi {@link AtomApi} instance
     * @return {@link AtomApiDataSource} instance
     */
    @Provides
    AtomApiDataSource atomApiDataSource(AtomApi atomApi) {
        // Callers get the interface type, so the implementation can change without touching the
        // classes that inject it.
        return new AtomRemoteDataSourceImpl(atomApi);
    }
}
