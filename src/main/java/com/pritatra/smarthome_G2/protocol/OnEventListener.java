/*
 * Callbacks invoked on the ConnectThread, SenderThread and ReceiverThread threads. They report
 * connect progress, network loss, each send and each received frame.
 */
package com.pritatra.smarthome_G2.protocol;

public interface OnEventListener {
    void onGetRootConfigPacket(String packet);

    void onStartConnect(Client client);

    void onConnectSucc(Client client);

    void onConnectFail(Client client);

    void onNetUnavailable(Client client);

    void onStartSend(Client client, Message msg);

    void onSendFail(Client client, Message msg);

    void onAfterSend(Client client, Message msg);

    void onMessageReceived(Client client, String msg);
}
