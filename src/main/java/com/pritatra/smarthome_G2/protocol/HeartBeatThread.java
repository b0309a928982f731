/*
 * Sends a keep-alive for a Client every 15 seconds. In outer-network mode it first sends a binary
 * heartbeat frame, built from the host MAC and phone serial, over the receiver socket. It then
 * sets hasSendHeartBeat, which ConnectThread waits on before starting the sender and receiver, and
 * queues an XML HeartBeat read. Otherwise it only queues the XML read. Any exception during a pass
 * shuts the thread down.
 */
package com.pritatra.smarthome_G2.protocol;

import com.pritatra.smarthome_G2.utils.Logger;

public class HeartBeatThread extends SafeThread {
    private static final String TAG = "HeartBeatThread";
    /**
     * Each character is copied as one byte to the end of the heartbeat frame, so this string's
     * length sets the frame length.
     */
    public static String JPushAppId = "00000000000";
    private Client client;
    private byte[] outNetHeatBeatData;
    /**
     * Volatile because ConnectThread polls it from its own thread.
     */
    protected volatile boolean hasSendHeartBeat = false;

    public HeartBeatThread(Client client) {
        this.client = client;
    }

    public void execute() throws InterruptedException {
        try {
            if (client != null) {
                Logger.d(TAG, "Send heart beat pact...");

                if (client.isOutNet) {
                    Logger.d(TAG, "out net send heart beat.");
                    WrappedSocket receiverSocket = client.receiverSocket;

                    //发送心跳
                    if (outNetHeatBeatData == null) {
                        // Built once and cached. An invalid MAC or serial stops the heartbeat
                        // (below), which fails the connect attempt.
                        outNetHeatBeatData = heartBeatData(client.getHostMac(), client.getPhoneSerialNo());
                        if (outNetHeatBeatData == null) throw new IllegalArgumentException("host mac or phone serial");
                    }
                    if (outNetHeatBeatData != null) {
                        // Passing true makes a UDP socket address the packet to receiverHost
                        // rather than senderHost.
                        receiverSocket.sendMessage(client, outNetHeatBeatData, true);
                        hasSendHeartBeat = true;
                    }
                    client.send(new Message("<read func=\"HeartBeat\" os=\"android\" />"));
                } else {
                    client.send(new Message("<read func=\"HeartBeat\" os=\"android\" />"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // shutdown() sets stopped, which a waiting ConnectThread reads as a failed attempt.
            // Interrupting itself makes the following sleep throw at once, so run() exits without
            // the 15-second wait.
            shutdown();
        }
        // Sets the interval between heartbeats.
        Thread.sleep(15000);
    }

    /**
     * Returns null unless both strings are exactly 12 characters. Each pair of hex digits becomes
     * one byte, e.g. "A1B2C3D4E5F6" gives 0xA1 through 0xF6, and a non-hex character throws
     * NumberFormatException.
     */
    private byte[] heartBeatData(String targetHostMac, String phoneSerial) {
        if (targetHostMac == null || targetHostMac.length() != 12) {
            return null;
        }
        if (phoneSerial == null || phoneSerial.length() != 12) {
            return null;
        }

        byte[] heads = PacketUtils.convertTwoBytes(0xAA55);
        byte cmd = PacketUtils.convertOneBytes(1);
        byte cmdId = PacketUtils.convertOneBytes(0);
        byte[] reserve = PacketUtils.convertTwoBytes(0);

        //处理HostMac
        byte[] hostMac = new byte[6];
        for (int i = 0; i < 6; i++) {
            int s = i * 2;
            String str = targetHostMac.substring(s, s + 2);
            int tmp = Integer.parseInt(str, 16);
            hostMac[i] = PacketUtils.convertOneBytes(tmp);
        }

        //处理手机端SerialNo
        byte[] serial = new byte[6];
        for (int i = 0; i < 6; i++) {
            int s = i * 2;
            String str = phoneSerial.substring(s, s + 2);
            int tmp = Integer.parseInt(str, 16);
            serial[i] = PacketUtils.convertOneBytes(tmp);
        }

        byte[] appId = new byte[JPushAppId.length()];
        for (int i = 0; i < appId.length; i++) {
            char ch = JPushAppId.charAt(i);
            appId[i] = (byte) ch;
        }

        // Layout: bytes 0-1 header, 2 command, 3 command id, 4-5 reserved zeros, 6-11 serial,
        // 12-17 MAC, then the app id. Serial comes before MAC here, the reverse of
        // Message.toOutNetPacket.
        byte[] buffer = new byte[18 + appId.length];
        buffer[0] = heads[0];
        buffer[1] = heads[1];
        buffer[2] = cmd;
        buffer[3] = cmdId;
        buffer[4] = reserve[0];
        buffer[5] = reserve[1];
        System.arraycopy(serial, 0, buffer, 6, serial.length);
        System.arraycopy(hostMac, 0, buffer, 12, hostMac.length);
        System.arraycopy(appId, 0, buffer, 18, appId.length);

        return buffer;
    }
}
