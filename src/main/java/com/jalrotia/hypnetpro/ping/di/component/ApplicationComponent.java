/*
 * Declares what the app-wide graph exposes: provision methods for the bus, Gson and context, and a
 * members-injection method that fills DNSService's fields.
 */
package com.jalrotia.hypnetpro.ping.di.component;

import android.content.Context;

import com.google.gson.Gson;
import com.jalrotia.hypnetpro.ping.di.module.ApplicationModule;
import com.jalrotia.hypnetpro.ping.dnschanger.DNSService;
import com.jalrotia.hypnetpro.ping.utils.RxBus;

import javax.inject.Singleton;

import dagger.Component;

/**
 * The objects shared for the app's whole life. DNSComponent depends on it.
 */
@Singleton
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {

    Gson gson();

    RxBus rxBus();

    Context appContext();

    void inject(DNSService service);
}
