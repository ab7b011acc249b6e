/*
 * Holds the IDNSView passed to its constructor and offers that same reference to Dagger as an
 * ActivityScope binding.
 */
package com.jalrotia.hypnetpro.ping.dnschanger;

import com.jalrotia.hypnetpro.ping.di.scope.ActivityScope;

import dagger.Module;
import dagger.Provides;

@ActivityScope
@Module
public class DNSModule {

    private IDNSView idnsView;

    public DNSModule(IDNSView idnsView) {
        this.idnsView = idnsView;
    }

    @ActivityScope
    @Provides
    IDNSView idnsView() {
        return idnsView;
    }
}
