/*
 * onCreate injects the fields and subscribes to the bus. onStartCommand builds a model from the
 * intent extras, establishes the interface and then sends StartEvent. On the bus the service
 * answers GetServiceInfo with its model and treats StopEvent as a stop request. close is the
 * single teardown path, reached from a failed start, a StopEvent or onDestroy.
 */
package com.jalrotia.hypnetpro.ping.dnschanger;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.google.gson.Gson;
import com.jalrotia.hypnetpro.App;
import com.jalrotia.hypnetpro.ping.model.DNSModel;
import com.jalrotia.hypnetpro.ping.utils.RxBus;
import com.jalrotia.hypnetpro.ping.utils.event.GetServiceInfo;
import com.jalrotia.hypnetpro.ping.utils.event.StartEvent;
import com.jalrotia.hypnetpro.ping.utils.event.StopEvent;

import java.io.IOException;
import java.net.InetAddress;

import javax.inject.Inject;

import io.reactivex.disposables.Disposable;

/**
 * Sets the DNS pair from its start intent as the device's DNS servers, through a VPN interface
 * that routes nothing else, until a StopEvent arrives on the bus.
 */
public class DNSService extends VpnService {
    public static final String EXTRA_FIRST_DNS = "FIRST_DNS";
    public static final String EXTRA_SECOND_DNS = "SECOND_DNS";

    @Inject RxBus rxBus;
    @Inject Context context;
    @Inject Gson gson;

    private DNSModel dnsModel;
    private ParcelFileDescriptor vpnInterface;
    private Disposable subscription;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before the subscription below, which uses the injected rxBus.
        App.getApplicationComponent().inject(this);
        subscription = rxBus.toObservable().subscribe(event -> {
            // The answer is sent while the presenter's own send is still running, since the bus
            // delivers synchronously. Before any start, or after close sets dnsModel to null,
            // nothing is sent, so isWorking reads false.
            if (event instanceof GetServiceInfo && dnsModel != null) {
                rxBus.send(dnsModel);
            } else if (event instanceof StopEvent) {
                close();
                stopSelf();
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        dnsModel = new DNSModel();
        // A missing extra gives null, and InetAddress.getByName(null) returns a loopback address
        // rather than failing.
        dnsModel.setFirstDns(intent.getStringExtra(EXTRA_FIRST_DNS));
        dnsModel.setSecondDns(intent.getStringExtra(EXTRA_SECOND_DNS));
        try {
            vpnInterface = new Builder()
                    .setSession("DNS")
                    .addAddress(InetAddress.getByName("10.211.1.1"), 32)
                    .addDnsServer(InetAddress.getByName(dnsModel.getFirstDns()))
                    .addDnsServer(InetAddress.getByName(dnsModel.getSecondDns()))
                    .establish();
        } catch (IOException | IllegalArgumentException e) {
            Log.e("DNSService", "establish: " + e);
            // START_NOT_STICKY keeps the system from restarting a service whose start failed.
            close();
            stopSelf();
            return START_NOT_STICKY;
        }
        rxBus.send(new StartEvent());
        // A service the system restarts gets the same intent again, and so the same pair.
        return START_REDELIVER_INTENT;
    }

    /**
     * Leaves the bus and closes the interface, so the device's own DNS servers apply again.
     */
    private void close() {
        // close can run twice, after a StopEvent and again in onDestroy. Disposing an already
        // disposed subscription does nothing, and the null check skips an interface that is
        // already closed.
        subscription.dispose();
        dnsModel = null;
        try {
            if (vpnInterface != null) {
                vpnInterface.close();
            }
        } catch (IOException ignored) {
        }
        vpnInterface = null;
    }

    @Override
    public void onDestroy() {
        close();
        super.onDestroy();
    }
}
