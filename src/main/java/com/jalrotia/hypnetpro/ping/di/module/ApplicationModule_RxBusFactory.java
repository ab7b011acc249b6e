/*
 * Dagger factory that supplies the RxBus from ApplicationModule. get() calls module.rxBus() on
 * each call and throws NullPointerException if it returns null. The static proxy calls the same
 * method without that check.
 */
package com.jalrotia.hypnetpro.ping.di.module;

import com.jalrotia.hypnetpro.ping.utils.RxBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_RxBusFactory implements Factory<RxBus> {
  private final ApplicationModule module;

  public ApplicationModule_RxBusFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public RxBus get() {
    return Preconditions.checkNotNull(
        module.rxBus(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RxBus> create(ApplicationModule module) {
    return new ApplicationModule_RxBusFactory(module);
  }

  /** Proxies {@link ApplicationModule#rxBus()}. */
  public static RxBus proxyRxBus(ApplicationModule instance) {
    return instance.rxBus();
  }
}
