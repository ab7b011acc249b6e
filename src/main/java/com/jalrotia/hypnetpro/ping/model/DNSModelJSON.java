/*
 * The list stays null when the key is absent from the parsed JSON.
 */
package com.jalrotia.hypnetpro.ping.model;

import java.util.List;

/**
 * The whole of dns_servers.json: {"modelList": [DNSModel, ...]}.
 */
public class DNSModelJSON {
    private List<DNSModel> modelList;

    public List<DNSModel> getModelList() {
        return modelList;
    }
}
