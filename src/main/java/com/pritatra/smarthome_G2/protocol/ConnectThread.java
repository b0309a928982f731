/*
 * Runs the connect loop for a Client. Each pass first tears down the previous heartbeat, sender
 * and receiver threads and their sockets. It then waits and checks the network, opens new sockets
 * and starts a HeartBeatThread. Once the heartbeat is out (waited for only in outer-network mode),
 * it starts a SenderThread and a ReceiverThread on those sockets, marks the client online and
 * suspends itself. Either worker calls replay() on this thread when a send or receive fails, which
 * wakes it for another pass. All connection state lives in the Client's public fields, which this
 * class both fills and clears.
 */
package com.pritatra.smarthome_G2.protocol;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.Socket;

public class ConnectThread extends SafeThread {
    private int maxSleep = 180000;
    private CheckNetHandler checkNetHandler = new CheckNetHandler();
    private ConnectHandler connectHandler = new ConnectHandler();
    private Client client;

    /**
     * Replaced on each successful connect; disconnect() shuts it down and sets it back to null.
     */
    private HeartBeatThread heartBeatThread = null;

    public ConnectThread(Client client) {
        this.client = client;
    }

    public void execute() throws InterruptedException {
        // Clears any suspension from an earlier pass so that run() calls execute() again after a
        // failure. Only a successful connect or six failed network checks set it again.
        suspended = false;
        // Tearing down first means that a replay() after a failed send or receive reconnects from
        // closed sockets with no workers running.
        disconnect();
        // An interrupt during the network-check sleep ends this pass quietly; run() then checks
        // stopped again.
        try {
            if (checkNetHandler.execute()) {
                connectHandler.execute();
            }
        } catch (InterruptedException ie) {
        }
    }

    protected void onShutdown() {
        super.onShutdown();
        // Runs on this thread after run()'s loop ends, so shutdown() leaves no worker threads or
        // open sockets behind.
        disconnect();
    }

    private void disconnect() {
        if (heartBeatThread != null) {
            heartBeatThread.shutdown();
            heartBeatThread = null;
        }
        /*BEGIN 发送线程*/
        if (client.senderThread != null) {
            client.senderThread.shutdown();
            client.senderThread = null;
        }
        /*BEGIN 接收线程*/
        if (client.receiverThread != null) {
            client.receiverThread.shutdown();
            client.receiverThread = null;
        }

        // In shared mode both fields hold the same WrappedSocket, so it is closed once rather than
        // twice.
        if (client.senderSocket == client.receiverSocket) {
            if (client.senderSocket != null) TcpUtils.close(client.senderSocket);
        } else {
            if (client.senderSocket != null) TcpUtils.close(client.senderSocket);
            if (client.receiverSocket != null) TcpUtils.close(client.receiverSocket);
        }
        // The fields are cleared even when closing fails, because TcpUtils.close swallows the
        // exception.
        client.senderSocket = null;
        client.receiverSocket = null;
        client.isOnline = false;
    }

    private int calcSleep(int count) {
        // The delay does not depend on count: every network check waits 3000 ms.
        int current = 3 * 1000;

        return current;
    }

    /**
     * Any IOException while opening either socket makes this return false. A sender socket that
     * was already opened in the same attempt is stored in client and closed by the next disconnect().
     */
    private boolean connect() {
        if (client.onEventListener != null) {
            client.onEventListener.onStartConnect(client);
        }
        try {
            HostInfo senderHost = client.senderHost;
            HostInfo receiverHost = client.receiverHost;
            // Shared mode opens one socket from senderHost and uses it for both directions. TCP
            // connects to the target host and port, while UDP only binds the local port and leaves
            // addressing to WrappedSocket.
            if (client.isShareSocket) {
                WrappedSocket socket;
                if (client.senderType == WrappedSocket.TYPE_SOCKET) {
                    Socket s = new Socket(senderHost.getTargetHost(), senderHost.getTargetPort());
                    socket = new WrappedSocket(s, null);
                } else {
                    DatagramSocket s = new DatagramSocket(senderHost.getLocalPort());
                    socket = new WrappedSocket(null, s);
                }
                client.senderSocket = socket;
                client.receiverSocket = socket;
            } else {
                WrappedSocket senderSocket, receiverSocket;
                if (client.senderType == WrappedSocket.TYPE_SOCKET) {
                    Socket s = new Socket(senderHost.getTargetHost(), senderHost.getTargetPort());
                    senderSocket = new WrappedSocket(s, null);
                } else {
                    DatagramSocket s = new DatagramSocket(senderHost.getLocalPort());
                    senderSocket = new WrappedSocket(null, s);
                }
                client.senderSocket = senderSocket;
                if (client.receiverType == WrappedSocket.TYPE_SOCKET) {
                    Socket s = new Socket(receiverHost.getTargetHost(), receiverHost.getTargetPort());
                    receiverSocket = new WrappedSocket(s, null);
                } else {
                    DatagramSocket s = new DatagramSocket(receiverHost.getLocalPort());
                    receiverSocket = new WrappedSocket(null, s);
                }
                client.receiverSocket = receiverSocket;
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Makes one connect attempt and, on success, hands the sockets to new heartbeat, sender and
     * receiver threads.
     */
    class ConnectHandler {
        private int count = 0;

        public boolean execute() throws InterruptedException {
            if (!connect()) {
                if (++count >= 6) {
                    count = 0;
                }
                if (client.onEventListener != null) {
                    client.onEventListener.onConnectFail(client);
                }
                return false;
            } else {
                // Set before the heartbeat starts, so that when this returns true, run() parks
                // this thread until a worker calls replay().
                suspended = true;
                heartBeatThread = new HeartBeatThread(client);
                heartBeatThread.startup();

                //心跳发送完成之后才启动发送和接收线程
                while (client.isOutNet && !heartBeatThread.hasSendHeartBeat) {
                    // A heartbeat that stopped unsent (bad MAC or serial) fails this attempt; a
                    // shutdown ends the wait.
                    if (stopped || heartBeatThread.stopped) {
                        // Clearing the suspension makes run() start a new pass instead of waiting.
                        suspended = false;
                        // No failure event is raised when this thread itself is being shut down.
                        if (!stopped && client.onEventListener != null) client.onEventListener.onConnectFail(client);
                        return false;
                    }
                    try {
                        // Polls every 100 ms. An interrupt here is only logged, and the loop
                        // checks stopped again.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // The workers read client.senderSocket, receiverSocket and connectThread in their
                // constructors, so the sockets must already be stored.
                client.senderThread = new SenderThread(client);
                client.receiverThread = new ReceiverThread(client);
                client.senderThread.startup();
                client.receiverThread.startup();

                // isOnline becomes true only after both workers have been started.
                client.isOnline = true;
                count = 0;
                if (client.onEventListener != null) {
                    client.onEventListener.onConnectSucc(client);
                }
                return true;
            }
        }
    }

    /**
     * Sleeps, then checks the network. After six unavailable results in a row it suspends this
     * thread until replay() is called, and the counter restarts.
     */
    class CheckNetHandler {
        private int count = 0;

        public boolean execute() throws InterruptedException {
            int sleep = calcSleep(count);
            Thread.sleep(sleep);
            if (!TcpUtils.isNetworkAvailable()) {
                if (client.onEventListener != null) {
                    client.onEventListener.onNetUnavailable(client);
                }
                if (++count >= 6) {
                    suspended = true;
                    count = 0;
                }
                return false;
            } else {
                count = 0;
                return true;
            }
        }
    }
}
