/*
 * Sets a HomeFragment's gson and presenter fields from two providers. injectMembers pulls one
 * value from each provider, Gson first, and passes them to the static setters, which other
 * generated code can also call directly.
 */
package com.jalrotia.hypnetpro.ui.home;

import com.google.gson.Gson;
import com.jalrotia.hypnetpro.ping.dnschanger.DNSPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final Provider<Gson> gsonProvider;

  private final Provider<DNSPresenter> presenterProvider;

  public HomeFragment_MembersInjector(Provider<Gson> gsonProvider,
      Provider<DNSPresenter> presenterProvider) {
    this.gsonProvider = gsonProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<HomeFragment> create(Provider<Gson> gsonProvider,
      Provider<DNSPresenter> presenterProvider) {
    return new HomeFragment_MembersInjector(gsonProvider, presenterProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    // The providers are queried on every injection, not when the injector is built.
    injectGson(instance, gsonProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Writes the field directly, so it must not be private, since this class only shares its
   * package.
   */
  public static void injectGson(HomeFragment instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectPresenter(HomeFragment instance,
      DNSPresenter presenter) {
    instance.presenter = presenter;
  }
}
