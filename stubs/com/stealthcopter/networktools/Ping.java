/*
 * Stand-in for the networktools library's Ping, which no registry here serves: only the members
 * this app calls, written from its callers. It really probes the address within the timeout
 * (InetAddress.isReachable), times the probe and tells whether it was answered. When the system
 * property networktools.host is set, every probe goes to that host instead; the build sets it to
 * 127.0.0.1.
 */
package com.stealthcopter.networktools;

import com.stealthcopter.networktools.ping.PingResult;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class Ping {
    private final InetAddress address;
    private int timeOutMillis = 1000;

    private Ping(InetAddress address) {
        this.address = address;
    }

    public static Ping onAddress(String address) throws UnknownHostException {
        return new Ping(InetAddress.getByName(System.getProperty("networktools.host", address)));
    }

    public Ping setTimeOutMillis(int timeOutMillis) {
        this.timeOutMillis = timeOutMillis;
        return this;
    }

    /**
     * Blocks for the probe, at most the timeout; a probe that fails is not reachable.
     */
    public PingResult doPing() {
        long start = System.nanoTime();
        boolean reachable = false;
        try {
            reachable = address.isReachable(timeOutMillis);
        } catch (IOException ignored) {
        }
        return new PingResult(reachable, (System.nanoTime() - start) / 1_000_000f);
    }
}
