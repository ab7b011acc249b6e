/*
 * Dagger factory for the IDNSView binding. get() returns DNSModule.idnsView() and throws
 * NullPointerException if it is null, so a DNSModule built with a null view fails at the first
 * lookup rather than later.
 */
package com.jalrotia.hypnetpro.ping.dnschanger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DNSModule_IdnsViewFactory implements Factory<IDNSView> {
  private final DNSModule module;

  public DNSModule_IdnsViewFactory(DNSModule module) {
    this.module = module;
  }

  @Override
  public IDNSView get() {
    return Preconditions.checkNotNull(
        module.idnsView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IDNSView> create(DNSModule module) {
    return new DNSModule_IdnsViewFactory(module);
  }

  /** Proxies {@link DNSModule#idnsView()}. */
  public static IDNSView proxyIdnsView(DNSModule instance) {
    return instance.idnsView();
  }
}
