/*
 * The builder must be given a module before build. initialize then wraps the module's bus factory
 * in a DoubleCheck provider. inject fills DNSService's three fields through the same accessors
 * other callers use, so the service sees exactly what they see.
 */
package com.jalrotia.hypnetpro.ping.di.component;

import android.content.Context;

import com.google.gson.Gson;
import com.jalrotia.hypnetpro.ping.di.module.ApplicationModule;
import com.jalrotia.hypnetpro.ping.di.module.ApplicationModule_RxBusFactory;
import com.jalrotia.hypnetpro.ping.dnschanger.DNSService;
import com.jalrotia.hypnetpro.ping.dnschanger.DNSService_MembersInjector;
import com.jalrotia.hypnetpro.ping.utils.RxBus;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Written by hand in the form Dagger generates. One bus is cached for the component's life, so
 * the presenter and the service meet on it; Gson and context are asked of the module each time.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  private ApplicationModule applicationModule;

  private Provider<RxBus> rxBusProvider;

  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.applicationModule = builder.applicationModule;
    // DoubleCheck calls the factory at most once, even under concurrent get calls, and returns
    // that instance from then on. Without it, each rxBus call would give a new bus, and a sender
    // and a subscriber would never hear each other.
    this.rxBusProvider =
        DoubleCheck.provider(ApplicationModule_RxBusFactory.create(builder.applicationModule));
  }

  @Override
  public Gson gson() {
    // checkNotNull throws NullPointerException with this message if the module ever returns null,
    // instead of handing null on.
    return Preconditions.checkNotNull(
        applicationModule.gson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public RxBus rxBus() {
    return rxBusProvider.get();
  }

  @Override
  public Context appContext() {
    return Preconditions.checkNotNull(
        applicationModule.appContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public void inject(DNSService service) {
    // The service receives the cached bus, not a new one.
    DNSService_MembersInjector.injectRxBus(service, rxBus());
    DNSService_MembersInjector.injectContext(service, appContext());
    DNSService_MembersInjector.injectGson(service, gson());
  }

  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {}

    public ApplicationComponent build() {
      // Fails at build time rather than producing a component whose accessors would hit a null
      // module.
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }
  }
}
