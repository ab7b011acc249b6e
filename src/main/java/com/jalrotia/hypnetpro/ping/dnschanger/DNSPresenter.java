/*
 * Drives DNSService without binding to it. Starting goes by intent with the two addresses, while
 * stop, status and the running pair travel on the shared bus. The constructor subscribes, so each
 * later StartEvent, StopEvent or DNSModel updates the view, and the latest model is kept in
 * serviceInfo.
 */
package com.jalrotia.hypnetpro.ping.dnschanger;

import android.content.Context;
import android.content.Intent;

import com.jalrotia.hypnetpro.ping.model.DNSModel;
import com.jalrotia.hypnetpro.ping.utils.RxBus;
import com.jalrotia.hypnetpro.ping.utils.event.GetServiceInfo;
import com.jalrotia.hypnetpro.ping.utils.event.StartEvent;
import com.jalrotia.hypnetpro.ping.utils.event.StopEvent;

import javax.inject.Inject;

/**
 * Starts and stops DNSService and hands what the service says on the bus to the view.
 */
public class DNSPresenter {
    public static final int SERVICE_STARTED = 1;
    public static final int SERVICE_STOPPED = 0;

    private final IDNSView view;
    private final RxBus rxBus;
    private final Context context;
    /**
     * Null until the service sends its model, and cleared by each isWorking call.
     */
    private DNSModel serviceInfo;

    @Inject
    public DNSPresenter(IDNSView view, RxBus rxBus, Context context) {
        this.view = view;
        this.rxBus = rxBus;
        this.context = context;
        rxBus.toObservable().subscribe(this::onEvent);
    }

    private void onEvent(Object event) {
        if (event instanceof StartEvent) {
            view.changeStatus(SERVICE_STARTED);
        } else if (event instanceof StopEvent) {
            view.changeStatus(SERVICE_STOPPED);
        } else if (event instanceof DNSModel) {
            serviceInfo = (DNSModel) event;
            view.setServiceInfo(serviceInfo);
        }
    }

    public void startService(DNSModel dnsModel) {
        // The name is not sent; the service rebuilds its model from these two extras only.
        context.startService(new Intent(context, DNSService.class)
                .putExtra(DNSService.EXTRA_FIRST_DNS, dnsModel.getFirstDns())
                .putExtra(DNSService.EXTRA_SECOND_DNS, dnsModel.getSecondDns()));
    }

    public void stopService() {
        rxBus.send(new StopEvent());
    }

    /**
     * A running DNSService answers GetServiceInfo with its DNSModel before send returns.
     */
    public boolean isWorking() {
        // Clearing first stops a stale model from an earlier run from making this true. A stopped
        // service has disposed its subscription and sends nothing back, so the field stays null.
        serviceInfo = null;
        rxBus.send(new GetServiceInfo());
        return serviceInfo != null;
    }
}
