/*
 * Creates the injection component in onCreate and keeps it in a static field, so any code, even
 * without the Application at hand, can reach the shared bus, Gson and context through the static
 * getter.
 */
package com.jalrotia.hypnetpro;

import android.app.Application;

import com.jalrotia.hypnetpro.ping.di.component.ApplicationComponent;
import com.jalrotia.hypnetpro.ping.di.component.DaggerApplicationComponent;
import com.jalrotia.hypnetpro.ping.di.module.ApplicationModule;

/**
 * Builds the application component once, when the app starts; HomeFragment and DNSService take
 * their shared objects from it.
 */
public class App extends Application {
    /**
     * Null until onCreate runs, so the getter returns null before then.
     */
    private static ApplicationComponent applicationComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();
    }

    public static ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }
}
