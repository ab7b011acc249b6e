/*
 * Field injector for DNSService. injectMembers pulls one RxBus, one Context and one Gson from its
 * providers and writes them straight into the service's fields through the static inject methods.
 * Those fields must therefore be visible from this package. The static methods also let a caller
 * set a single field from a value it already holds.
 */
package com.jalrotia.hypnetpro.ping.dnschanger;

import android.content.Context;

import com.google.gson.Gson;
import com.jalrotia.hypnetpro.ping.utils.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DNSService_MembersInjector implements MembersInjector<DNSService> {
  private final Provider<RxBus> rxBusProvider;

  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  public DNSService_MembersInjector(
      Provider<RxBus> rxBusProvider,
      Provider<Context> contextProvider,
      Provider<Gson> gsonProvider) {
    this.rxBusProvider = rxBusProvider;
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<DNSService> create(
      Provider<RxBus> rxBusProvider,
      Provider<Context> contextProvider,
      Provider<Gson> gsonProvider) {
    return new DNSService_MembersInjector(rxBusProvider, contextProvider, gsonProvider);
  }

  @Override
  public void injectMembers(DNSService instance) {
    // Fields are set in this order, so a provider that throws leaves the later fields unset.
    injectRxBus(instance, rxBusProvider.get());
    injectContext(instance, contextProvider.get());
    injectGson(instance, gsonProvider.get());
  }

  public static void injectRxBus(DNSService instance, RxBus rxBus) {
    instance.rxBus = rxBus;
  }

  public static void injectContext(DNSService instance, Context context) {
    instance.context = context;
  }

  public static void injectGson(DNSService instance, Gson gson) {
    instance.gson = gson;
  }
}
