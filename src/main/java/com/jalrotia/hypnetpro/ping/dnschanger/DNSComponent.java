/*
 * Dagger component for the DNS screen, built from DNSModule plus an ApplicationComponent; it
 * exposes the IDNSView and injects HomeFragment.
 */
package com.jalrotia.hypnetpro.ping.dnschanger;

import com.jalrotia.hypnetpro.ping.di.component.ApplicationComponent;
import com.jalrotia.hypnetpro.ping.di.scope.ActivityScope;
import com.jalrotia.hypnetpro.ui.home.HomeFragment;

import dagger.Component;

@ActivityScope
@Component(modules = DNSModule.class, dependencies = ApplicationComponent.class)
public interface DNSComponent {

    IDNSView view();

    void inject(HomeFragment fragment);
}
