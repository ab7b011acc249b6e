/*
 * Callbacks through which a view receives an integer status and a DNSModel.
 */
package com.jalrotia.hypnetpro.ping.dnschanger;

import com.jalrotia.hypnetpro.ping.model.DNSModel;

public interface IDNSView {
    void changeStatus(int status);
    void setServiceInfo(DNSModel dnsModel);
}
