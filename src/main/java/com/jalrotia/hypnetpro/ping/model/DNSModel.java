/*
 * Holds a pair's name and two addresses. The name has no setter, so a model the service builds
 * from intent extras leaves the name null.
 */
package com.jalrotia.hypnetpro.ping.model;

/**
 * A named pair of DNS servers, as read from dns_servers.json.
 */
public class DNSModel {
    private String name;
    private String firstDns;
    private String secondDns;

    public String getName() {
        return name;
    }

    public String getFirstDns() {
        return firstDns;
    }

    public void setFirstDns(String firstDns) {
        this.firstDns = firstDns;
    }

    public String getSecondDns() {
        return secondDns;
    }

    public void setSecondDns(String secondDns) {
        this.secondDns = secondDns;
    }
}
