/*
 * Wraps a string command and turns it into bytes. It can produce the bytes as they are, or a fixed
 * 266-byte outer-network frame addressed by host MAC and phone serial. A static counter numbers
 * these frames across all instances.
 */
package com.pritatra.smarthome_G2.protocol;

import com.pritatra.smarthome_G2.utils.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public class Message {
    private static final String TAG = "Message";

    /**
     * Shared by all messages and incremented atomically. It goes back to 0 after 65535 has been
     * handed out, so sequence numbers cycle from 0 to 65535.
     */
    private static AtomicInteger SEQ = new AtomicInteger(0);
    private String data;

    public Message(String data) {
        super();
        this.data = data;
    }

    //普通数据报文
    public byte[] toPacket() {
        return PacketUtils.stringToBytes(data);
    }

    //外网数据报文
    public byte[] toOutNetPacket(String targetHostMac, String phoneSerial) {
        // Returns null for a MAC or serial that is not 12 characters, or for a payload over 247
        // bytes. SenderThread reports null through onSendFail.
        if (targetHostMac == null || targetHostMac.length() != 12) {
            return null;
        }
        if (phoneSerial == null || phoneSerial.length() != 12) {
            return null;
        }

        byte[] cmdData = toPacket();
        if (cmdData.length > 247) {
            Logger.d(TAG, "error : message length > 247");
            return null;
        }

        // Layout: 0-1 header, 2 command, 3 command id, 4-9 MAC, 10-15 serial, 16-17 sequence,
        // 18-264 payload padded with zeros, 265 length byte.
        byte[] buffer = new byte[266];
        byte[] heads = PacketUtils.convertTwoBytes(0x51A1);
        byte cmd = PacketUtils.convertOneBytes(1);
        byte cmdId = PacketUtils.convertOneBytes(0);

        byte[] hostMac = new byte[6];
        for (int i = 0; i < 6; i++) {
            int s = i * 2;
            String str = targetHostMac.substring(s, s + 2);
            int tmp = Integer.parseInt(str, 16);
            hostMac[i] = PacketUtils.convertOneBytes(tmp);
        }

        byte[] serial = new byte[6];
        for (int i = 0; i < 6; i++) {
            int s = i * 2;
            String str = phoneSerial.substring(s, s + 2);
            int tmp = Integer.parseInt(str, 16);
            serial[i] = PacketUtils.convertOneBytes(tmp);
        }

        int sn = SEQ.getAndIncrement();
        byte[] seq = PacketUtils.convertTwoBytes(sn);
        if (sn >= 65535) {
            SEQ.set(0);
        }

        byte[] data = new byte[247];
        System.arraycopy(cmdData, 0, data, 0, cmdData.length);
        for (int i = cmdData.length; i < data.length; i++) {
            data[i] = 0;
        }

        // Stores the payload length plus 8, which is at most 255. ReceiverThread subtracts 8 from
        // byte 265 to recover it, e.g. a 100-byte payload is stored as 108.
        byte cmdLen = PacketUtils.convertOneBytes(8 + cmdData.length);

        buffer[0] = heads[0];
        buffer[1] = heads[1];
        buffer[2] = cmd;
        buffer[3] = cmdId;
        System.arraycopy(hostMac, 0, buffer, 4, hostMac.length);
        System.arraycopy(serial, 0, buffer, 10, serial.length);
        System.arraycopy(seq, 0, buffer, 16, seq.length);
        System.arraycopy(data, 0, buffer, 18, data.length);
        buffer[265] = cmdLen;

        return buffer;
    }

    @Override
    public String toString() {
        return "Message{" +
                "data='" + data + '\'' +
                '}';
    }
}
