/*
 * Reads from the Client's receiver socket and passes complete text frames to the listener, one
 * read per execute(). TCP and plain UDP collect text in a buffer and cut it after each LUXCON_END.
 * Outer-network UDP expects 266-byte frames whose last byte gives the payload length.
 * Outer-network payloads without both markers wake any thread waiting on syncObj. They are then
 * either joined into a multi-packet warning reply or passed on as a root config packet. A failed
 * read pauses this thread and calls replay() on ConnectThread, whose disconnect() then shuts this
 * thread down.
 */
package com.pritatra.smarthome_G2.protocol;

import com.pritatra.smarthome_G2.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

public class ReceiverThread extends SafeThread {
    /**
     * Static, so shared by every ReceiverThread and by any thread waiting on syncObj. It is set
     * from each unmarked outer-network payload just before notify().
     */
    public static String syncPacket;
    public static Object syncObj = new Object();
    public static boolean isSyncReturn = false;

    /**
     * Static. It stays true while a GetWarning or GetDevicesValue reply is being collected across
     * several packets.
     */
    public static boolean isWarnData = false;
    private StringBuffer sb = new StringBuffer();
    /**
     * Collects the pieces of one multi-packet reply until a piece ends with LUXCON_END.
     */
    private StringBuffer warmBuffer = new StringBuffer();
    /**
     * Stateful decoder reused across reads. Malformed or unmappable bytes become replacement
     * characters instead of throwing.
     */
    private final CharsetDecoder decoder = Charset.defaultCharset().newDecoder()
            .onMalformedInput(CodingErrorAction.REPLACE)
            .onUnmappableCharacter(CodingErrorAction.REPLACE);
    /**
     * Bytes the last read left undecoded, such as the start of a multi-byte character cut at the
     * 128-byte boundary.
     */
    private ByteBuffer pending = ByteBuffer.allocate(0);
    private Client client;
    private WrappedSocket wrappedSocket;

    private ConnectThread connectThread;
    private OnEventListener onEventListener;

    public ReceiverThread(Client client) {
        this.client = client;
        // Socket, connectThread and listener are captured once; a reconnect creates a new
        // ReceiverThread rather than updating these.
        this.wrappedSocket = client.receiverSocket;
        this.connectThread = client.connectThread;
        this.onEventListener = client.onEventListener;
    }

    @Override
    public void execute() throws InterruptedException {
        // False means end of stream or an exception. Pausing before replay() keeps this thread
        // from reading again while ConnectThread tears the socket down.
        if (!reveiveMessgae()) {
            pause();
            Logger.d("ReceiverThread", "receive message error. reconnect...");
            if (connectThread != null) {
                connectThread.replay();
            }
        }
    }

    private boolean reveiveMessgae() {
        if (wrappedSocket.getType() == WrappedSocket.TYPE_SOCKET) {
            Socket socket = wrappedSocket.getSocket();
            try {
                InputStream is = socket.getInputStream();
                byte[] buffer = new byte[128];
                int len;
                Logger.d("ReceiverThread", "-------read message....--------");
                // Reads at most 128 bytes per pass. A frame ends at "LUXCON_END"; every complete
                // frame in sb is taken out, and a partial one waits for later reads.
                if ((len = is.read(buffer, 0, buffer.length)) != -1) {
                    String recvStr = decodeChunk(buffer, len);
                    Logger.d("ReceiverThread", "recv:" + recvStr);
                    sb.append(recvStr);
                    int index;
                    // For example, sb "AxLUXCON_ENDBy" yields "AxLUXCON_END" and keeps "By".
                    // Frames delivered here keep their end marker.
                    while ((index = sb.indexOf("LUXCON_END", 0)) != -1) {
                        index += "LUXCON_END".length();
                        String msg = sb.substring(0, index);
                        sb.replace(0, index, "");
                        if (onEventListener != null) {
                            onEventListener.onMessageReceived(client, msg);
                        }
                    }
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logger.d("ReceiverThread", "-------read message....--------");
            byte[] buffer = new byte[266];
            DatagramPacket inPacket = new DatagramPacket(buffer, buffer.length);
            DatagramSocket ds = wrappedSocket.getDatagramSocket();
            if (client.isOutNet) {
                try {
                    ds.receive(inPacket);
                    byte[] data = inPacket.getData();
                    int len = inPacket.getLength();
                    // Only full 266-byte frames are used. Any other length is logged and dropped
                    // but still counts as a successful read.
                    if (len == 266) {
                        // Byte 265 holds payload length plus 8, so 108 means 100 bytes starting at
                        // offset 18. The range check keeps the copy inside the packet.
                        int realLen = (data[265] & 0xff) - 8;
                        if (realLen < 0 || realLen > len - 18) {
                            Logger.d("ReceiverThread", "packet data len = " + realLen + ", error");
                            return true;
                        }
                        byte[] realData = new byte[realLen];
                        System.arraycopy(data, 18, realData, 0, realLen);
                        String msg = new String(realData);
                        System.out.println("udp msg : " + msg);
                        // A payload holding a whole marked frame is delivered with both markers
                        // removed.
                        if (msg.startsWith("LUXCON_START") && msg.endsWith("LUXCON_END")) {
                            msg = msg.replace("LUXCON_START", "").replace("LUXCON_END", "");
                            if (onEventListener != null) {
                                onEventListener.onMessageReceived(client, msg);
                            }
                        } else {
                                // Every payload that is not a whole marked frame is published in
                                // syncPacket and wakes one waiter on syncObj, before the warning
                                // and config handling below.
                                isSyncReturn = true;
                                syncPacket = msg;
                                synchronized (syncObj) {
                                    syncObj.notify();
                                }

                            // Reaching here with a start marker means the end is missing; a
                            // GetWarning or GetDevicesValue payload then begins a multi-packet
                            // reply.
                            if (msg.startsWith("LUXCON_START") && (msg.indexOf("GetWarning") >= 0 || msg.indexOf("GetDevicesValue") >= 0)) {
                                isWarnData = true;
                                warmBuffer.append(msg);
                            } else if (isWarnData) {

                                // Continuation pieces are appended until one ends with LUXCON_END.
                                // The joined text, markers removed, is then delivered and the
                                // collection state reset.
                                warmBuffer.append(msg);
                                if (msg.endsWith("LUXCON_END")) {
                                    String temp = warmBuffer.toString().replace("LUXCON_START", "").replace("LUXCON_END", "");
                                    isWarnData = false;
                                    warmBuffer.setLength(0);
                                    if (onEventListener != null) {
                                        onEventListener.onMessageReceived(client, temp);
                                    }
                                }
                            } else if (onEventListener != null) {
                                // Anything else outside a multi-packet reply is treated as a root
                                // config packet.
                                onEventListener.onGetRootConfigPacket(msg);
                            }
                        }
                    } else {
                        Logger.d("ReceiverThread", "packet len = " + len + ", error");
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    ds.receive(inPacket);
                    // Plain UDP decodes each datagram with the default charset and splits on the
                    // end marker the same way TCP does.
                    String d = new String(inPacket.getData(), 0, inPacket.getLength());
                    sb.append(d);
                    int index;
                    while ((index = sb.indexOf("LUXCON_END", 0)) != -1) {
                        index += "LUXCON_END".length();
                        String msg = sb.substring(0, index);
                        sb.replace(0, index, "");

                        if (onEventListener != null) {
                            onEventListener.onMessageReceived(client, msg);
                        }
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Prepends the leftover bytes to the new chunk and decodes with endOfInput false, so an
     * incomplete trailing sequence is kept for the next call. The output buffer is sized from
     * maxCharsPerByte to hold everything decodable in one call.
     */
    private String decodeChunk(byte[] buffer, int len) {
        ByteBuffer in = ByteBuffer.allocate(pending.remaining() + len);
        in.put(pending).put(buffer, 0, len);
        in.flip();
        CharBuffer out = CharBuffer.allocate((int) Math.ceil(in.remaining() * (double) decoder.maxCharsPerByte()) + 1);
        decoder.decode(in, out, false);
        // After decode, in's position marks the first undecoded byte, so keeping in as pending
        // carries exactly the bytes that remain.
        pending = in;
        out.flip();
        return out.toString();
    }
}
