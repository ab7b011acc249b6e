/*
 * Dagger component for the DNS screen, assembled by its Builder from a DNSModule and an
 * ApplicationComponent. initialize caches the view binding once per component. inject fills a
 * HomeFragment with Gson from the application component and with a new DNSPresenter built from the
 * cached view, the RxBus and the app Context.
 */
package com.jalrotia.hypnetpro.ping.dnschanger;

import com.jalrotia.hypnetpro.ping.di.component.ApplicationComponent;
import com.jalrotia.hypnetpro.ui.home.HomeFragment;
import com.jalrotia.hypnetpro.ui.home.HomeFragment_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerDNSComponent implements DNSComponent {
  private ApplicationComponent applicationComponent;

  private Provider<IDNSView> idnsViewProvider;

  private DaggerDNSComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // DoubleCheck memoises the first view the module returns, so view() and every presenter built
    // here share it.
    this.idnsViewProvider =
        DoubleCheck.provider(DNSModule_IdnsViewFactory.create(builder.dNSModule));
    this.applicationComponent = builder.applicationComponent;
  }

  @Override
  public IDNSView view() {
    return idnsViewProvider.get();
  }

  @Override
  public void inject(HomeFragment fragment) {
    injectHomeFragment(fragment);
  }

  private HomeFragment injectHomeFragment(HomeFragment instance) {
    // A null Gson from the application component throws NullPointerException before any field of
    // the fragment is set.
    HomeFragment_MembersInjector.injectGson(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.gson(), "Cannot return null from a non-@Nullable component method"));
    // A new presenter is made on each inject call; only its view is shared across calls.
    HomeFragment_MembersInjector.injectPresenter(
        instance,
        new DNSPresenter(
            idnsViewProvider.get(),
            Preconditions.checkNotNull(
                applicationComponent.rxBus(),
                "Cannot return null from a non-@Nullable component method"),
            Preconditions.checkNotNull(
                applicationComponent.appContext(),
                "Cannot return null from a non-@Nullable component method")));
    return instance;
  }

  public static final class Builder {
    private DNSModule dNSModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Both pieces are required: a missing one throws IllegalStateException naming the class, and
     * passing null to a setter throws at once.
     */
    public DNSComponent build() {
      if (dNSModule == null) {
        throw new IllegalStateException(DNSModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerDNSComponent(this);
    }

    public Builder dNSModule(DNSModule dNSModule) {
      this.dNSModule = Preconditions.checkNotNull(dNSModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
