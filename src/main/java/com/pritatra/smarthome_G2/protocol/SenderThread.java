/*
 * Sends the Client's queued messages over the sender socket, one per pass. On an empty queue it
 * pauses itself. A message is removed only after it is sent, so a message whose send fails stays
 * at the head. On a socket failure it wakes ConnectThread and pauses; the reconnect shuts this
 * thread down and starts a new one.
 */
package com.pritatra.smarthome_G2.protocol;

import com.pritatra.smarthome_G2.utils.Logger;

public class SenderThread extends SafeThread {
    private static final String TAG = "SenderThread";
    private WrappedSocket socket;
    private Client client;
    private ConnectThread connectThread;
    private SafeMessageQueue sendQueue;

    public SenderThread(Client client) {
        this.client = client;
        this.socket = client.senderSocket;
        this.connectThread = client.connectThread;
        this.sendQueue = client.sendQueue;
    }

    @Override
    public void execute() throws InterruptedException {
        if (sendQueue == null) {
            pause();
            return;
        }
        Message msg = sendQueue.first();
        if (msg == null) {
            pause();
            return;
        }

        if (client.onEventListener != null) {
            client.onEventListener.onStartSend(client, msg);
        }

        boolean ret = sendMessage(msg);
        if (ret) {
            if (client.onEventListener != null) {
                client.onEventListener.onAfterSend(client, msg);
            }
            sendQueue.removeFirst();
        } else {
            if (connectThread != null) {
                connectThread.replay();
            }
            pause();
        }
    }

    private boolean sendMessage(Message m) {
        if (client.isOutNet) {
            Logger.d(TAG, "out net send message...." + m);
            byte[] data = m.toOutNetPacket(client.getHostMac(), client.getPhoneSerialNo());
            // A frame that cannot be built (bad MAC or serial, or a payload over 247 bytes) is
            // reported through onSendFail. Returning true makes execute() remove it instead of
            // retrying.
            if (data == null) {
                if (client.onEventListener != null) {
                    client.onEventListener.onSendFail(client, m);
                }
                return true;
            }
            // isOutNet is true here, so a UDP socket addresses this frame to receiverHost.
            return socket.sendMessage(client, data, client.isOutNet);
        } else {
            return socket.sendMessage(client, m);
        }
    }
}
