package com.lorrovia.sdk.android.di.modules;

import android.app.Application;
import android.content.Context;

import dagger.Module;
import dagger.Provides;

/**
 * Supplies the application and its context to the SDK's graph.
 */
@Module
public class AtomApplicationModule {
    private final Application application;

    public AtomApplicationModule(Application application) {
        this.application = application;
    }

    @Provides
    Context context() {
        return application.getApplicationContext();
    }

    @Provides
    Application application() {
        return application;
    }
}
