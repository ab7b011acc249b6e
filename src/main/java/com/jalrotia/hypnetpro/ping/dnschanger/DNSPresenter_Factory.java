/*
 * Dagger factory that builds a fresh DNSPresenter on every get(), pulling the view, RxBus and
 * Context from its three providers in that order.
 */
package com.jalrotia.hypnetpro.ping.dnschanger;

import android.content.Context;

import com.jalrotia.hypnetpro.ping.utils.RxBus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DNSPresenter_Factory implements Factory<DNSPresenter> {
  private final Provider<IDNSView> viewProvider;

  private final Provider<RxBus> rxBusProvider;

  private final Provider<Context> contextProvider;

  public DNSPresenter_Factory(
      Provider<IDNSView> viewProvider,
      Provider<RxBus> rxBusProvider,
      Provider<Context> contextProvider) {
    this.viewProvider = viewProvider;
    this.rxBusProvider = rxBusProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public DNSPresenter get() {
    // Nothing is cached here, so two calls give two presenters, although each provider may still
    // hand back a shared instance if it is scoped.
    return new DNSPresenter(viewProvider.get(), rxBusProvider.get(), contextProvider.get());
  }

  public static Factory<DNSPresenter> create(
      Provider<IDNSView> viewProvider,
      Provider<RxBus> rxBusProvider,
      Provider<Context> contextProvider) {
    return new DNSPresenter_Factory(viewProvider, rxBusProvider, contextProvider);
  }
}
