/*
 * Drives the protocol client over real loopback sockets, with no Android runtime. One test feeds a
 * ReceiverThread two frames in a single write and checks that both reach the listener. The other
 * starts an out-of-network client with a malformed host MAC and expects a connect failure.
 * Recorder's latches let the test thread block until the background threads report.
 */
package com.pritatra.smarthome_G2.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ClientTest {

    /** Listener that records what the client hands on. */
    static class Recorder implements OnEventListener {
        /**
         * A thread-safe list, because callbacks arrive on the client's threads while the test
         * thread reads.
         */
        final List<String> messages = new CopyOnWriteArrayList<>();
        /**
         * Counts down once per received message, so awaiting it waits for both frames.
         */
        final CountDownLatch received = new CountDownLatch(2);
        final CountDownLatch failed = new CountDownLatch(1);
        public void onNetUnavailable(Client c) { }
        public void onStartConnect(Client c) { }
        public void onConnectFail(Client c) { failed.countDown(); }
        public void onConnectSucc(Client c) { }
        public void onStartSend(Client c, Message m) { }
        public void onAfterSend(Client c, Message m) { }
        public void onSendFail(Client c, Message m) { }
        public void onMessageReceived(Client c, String msg) { messages.add(msg); received.countDown(); }
        public void onGetRootConfigPacket(String data) { }
    }

    @Test
    public void twoFramesInOneReadAreBothHandedOn() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
             Socket peer = server.accept()) {
            Client client = new Client(0, new HostInfo(0, "127.0.0.1", server.getLocalPort()));
            Recorder recorder = new Recorder();
            client.setOnEventListener(recorder);
            // The receiver socket is assigned directly, skipping the connect path, so only the
            // splitting of frames is under test.
            client.receiverSocket = new WrappedSocket(socket, null);
            ReceiverThread receiver = new ReceiverThread(client);
            receiver.startup();
            peer.getOutputStream().write("LUXCON_START<a/>LUXCON_ENDLUXCON_START<b/>LUXCON_END".getBytes());
            assertTrue(recorder.received.await(5, TimeUnit.SECONDS));
            // Each handed-on message keeps its LUXCON_START and LUXCON_END markers.
            assertEquals("LUXCON_START<b/>LUXCON_END", recorder.messages.get(1));
            receiver.shutdown();
        }
    }

    @Test
    public void outNetConnectWithABadHostIdFailsInsteadOfWaiting() throws Exception {
        try (ServerSocket relay = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            HostInfo sender = new HostInfo(0, "127.0.0.1", relay.getLocalPort());
            // Nothing ever accepts on the relay socket; the test passes only if onConnectFail
            // fires within 10 seconds despite the unusable host MAC.
            Client client = new Client(0, sender, 1, new HostInfo(0, "127.0.0.1", 9));
            client.isOutNet = true;
            client.setHostMac("not-a-mac");
            client.setPhoneSerialNo("0102030405A6");
            Recorder recorder = new Recorder();
            client.setOnEventListener(recorder);
            client.startup();
            assertTrue(recorder.failed.await(10, TimeUnit.SECONDS));
            client.shutdown();
        }
    }
}
