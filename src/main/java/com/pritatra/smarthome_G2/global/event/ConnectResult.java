/*
 * Connection outcome that ClientManager posts on the bus: on failure isSuccess is false and
 * gateway is null, on success gateway is the one connected.
 */
package com.pritatra.smarthome_G2.global.event;

import com.pritatra.smarthome_G2.data.entities.SearchGateway;
import com.pritatra.smarthome_G2.protocol.Client;

/**连接网关的结果
 *
 */

public class ConnectResult {

    public Client client;

    public boolean isSuccess;

    public SearchGateway gateway;

    public ConnectResult(Client client, boolean isSuccess, SearchGateway gateway) {
        this.client = client;
        this.isSuccess = isSuccess;
        this.gateway = gateway;
    }
}
