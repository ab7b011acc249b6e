/*
 * Supplies the Application as the context, a fresh Gson on each call, and a @Singleton-scoped bus
 * that the component caches.
 */
package com.jalrotia.hypnetpro.ping.di.module;

import android.content.Context;

import com.google.gson.Gson;
import com.jalrotia.hypnetpro.App;
import com.jalrotia.hypnetpro.ping.utils.RxBus;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class ApplicationModule {

    private final App app;

    public ApplicationModule(App app) {
        this.app = app;
    }

    /**
     * A new bus on each call; the component keeps the first.
     */
    @Singleton
    @Provides
    public RxBus rxBus() {
        return new RxBus();
    }

    @Provides
    public Gson gson() {
        return new Gson();
    }

    @Provides
    public Context appContext() {
        // The Application outlives every activity, so holding it keeps no screen alive.
        return app;
    }
}
