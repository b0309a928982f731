/*
 * Holds either a TCP Socket or a UDP DatagramSocket behind one send and close interface. The type
 * is fixed at construction by which argument is non-null. TCP sends write to the connected stream.
 * UDP sends resolve a host from the Client for each packet: senderHost by default, and
 * receiverHost for outer-network byte sends.
 */
package com.pritatra.smarthome_G2.protocol;

import com.pritatra.smarthome_G2.utils.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;

public class WrappedSocket {
    public static final int TYPE_SOCKET = 0;
    public static final int TYPE_DATAGRAM_SOCKET = 1;
    private Socket socket;
    private DatagramSocket datagramSocket;
    private int type;

    public WrappedSocket(Socket socket, DatagramSocket datagramSocket) {
        this.socket = socket;
        this.datagramSocket = datagramSocket;

        // If both sockets are given, the TCP socket decides the type and the datagram socket is
        // ignored.
        if (this.socket != null) {
            type = TYPE_SOCKET;
        } else {
            type = TYPE_DATAGRAM_SOCKET;
        }
    }

    public int getType() {
        return type;
    }

    public void close() throws IOException {
        if (type == TYPE_SOCKET) {
            socket.getInputStream().close();
            socket.getOutputStream().close();
            socket.close();
        } else {
            datagramSocket.close();
        }
    }

    public DatagramSocket getDatagramSocket() {
        return datagramSocket;
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * Returns false only when the write or send throws IOException. Over UDP the text always goes
     * to senderHost's target, with the host name resolved on every send.
     */
    public boolean sendMessage(Client client, Message msg) {
        if (type == TYPE_SOCKET) {
            try {
                OutputStream os = socket.getOutputStream();
                os.write(msg.toPacket());
                os.flush();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            byte[] data = msg.toPacket();
            try {
                DatagramPacket packet = new DatagramPacket(data, data.length, InetAddress.getByName(client.senderHost.getTargetHost()), client.senderHost.getTargetPort());
                datagramSocket.send(packet);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * isOutNet matters only for UDP: true sends to receiverHost, false to senderHost. TCP writes
     * to whatever the socket is connected to.
     */
    public boolean sendMessage(Client client, byte[] data, boolean isOutNet) {
        if (type == TYPE_SOCKET) {
            try {
                OutputStream os = socket.getOutputStream();
                os.write(data);
                os.flush();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                Logger.d("WrappedSocket", "len = " + data.length + ",");
                DatagramPacket packet;
                if (!isOutNet) {
                    packet = new DatagramPacket(data, data.length, InetAddress.getByName(client.senderHost.getTargetHost()), client.senderHost.getTargetPort());
                    datagramSocket.send(packet);
                } else {
                    packet = new DatagramPacket(data, data.length, InetAddress.getByName(client.receiverHost.getTargetHost()), client.receiverHost.getTargetPort());
                    datagramSocket.send(packet);
                }
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
