/*
 * Keeps one process-wide manager that finds gateways on the LAN by UDP broadcast, connects to one
 * directly over TCP or through the cloud host, and routes what comes back. startSearchGateway runs
 * a thread that fills mGatewayList and posts each new gateway on the DataManager bus; the caller
 * then calls connectInner or connectOutNet, each of which first shuts down both existing clients.
 * Each client's listener posts a ConnectResult and hands parsed replies to
 * dispatchReceivedMessage, which broadcasts an Intent via myHandler or posts on the bus.
 * sendMessage uses whichever client getCurrentClient picks.
 */
package com.pritatra.smarthome_G2.protocol;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.BaseReceivedInfo;
import com.pritatra.smarthome_G2.data.entities.DeviceValueInfo;
import com.pritatra.smarthome_G2.data.entities.NotifyDeviceResult;
import com.pritatra.smarthome_G2.data.entities.SearchGateway;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.global.event.ConnectResult;
import com.pritatra.smarthome_G2.global.event.RootConfigPacketEvent;
import com.pritatra.smarthome_G2.protocol.parser.SearchGatewayParser;
import com.pritatra.smarthome_G2.protocol.parser.XmlParser;
import com.pritatra.smarthome_G2.ui.OblatixApplication;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.UiUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class ClientManager {

    private static final String TAG = "ClientManager";

    /**
     * The instance is built on the first getInstance call, on that caller's thread; myHandler uses
     * the no-arg Handler constructor, which binds to the current thread's Looper, so that first
     * call must come from a thread that has one.
     */
    private static class SingletonHolder {
        private static ClientManager INSTANE = new ClientManager();
    }

    public static ClientManager getInstance( ) {
        return SingletonHolder.INSTANE;
    }

    /**
     * getCurrentClient prefers this LAN client over outNetClient when both are online.
     */
    private Client inNetClient;

    private Client outNetClient;

    /**
     * startSearchGateway stops the thread held here before replacing it, but does not wait for it
     * to exit.
     */
    private SearchGatewaryThread searchGatewaryThread;

    /**网关列表
     *
     */
    private List<SearchGateway> mGatewayList = new ArrayList<>();

    public Client getInNetClient() {
        return inNetClient;
    }

    public void setInNetClient(Client inNetClient) {
        this.inNetClient = inNetClient;
    }

    public Client getOutNetClient() {
        return outNetClient;
    }

    public void setOutNetClient(Client outNetClient) {
        this.outNetClient = outNetClient;
    }

    private ClientManager() { }

    /**
     * Client.shutdown blocks, polling every 30 ms, until its connect thread stops, and reports
     * each still-queued message through onSendFail; afterwards getCurrentClient returns null until
     * a new connect call.
     */
    public void shutdown() {
        if (inNetClient != null) {
            inNetClient.shutdown();
            inNetClient = null;
        }
        if (outNetClient != null) {
            outNetClient.shutdown();
            outNetClient = null;
        }
    }

    /**搜索网关
     *
     */
    public void startSearchGateway(String mac) {
        // Stopping first closes the old socket, which matters because every search binds the same
        // fixed local port.
        stopSearchGateway();
        searchGatewaryThread = new SearchGatewaryThread(mac);
        searchGatewaryThread.start();
    }

    /**
     * Sets the stop flag and closes the socket so a blocked receive returns at once; the thread is
     * not joined.
     */
    public void stopSearchGateway(){
        if (searchGatewaryThread != null){
            searchGatewaryThread.shutdown();
            searchGatewaryThread = null;
        }
    }

    /**
     * get the searched gateway list
     * @return  gateway list
     */
    public List<SearchGateway> getGatewayList(){
        // Returns the live list, not a copy: each search clears it and the search thread appends
        // to it, so its contents change while a search runs.
        return mGatewayList;
    }

    /**
     * 连接局域网内的网关
     * @param gateway
     */
    public void connectInner(final SearchGateway gateway) {
        // Both clients are torn down so only the new LAN client remains; their unsent messages are
        // reported through onSendFail.
        if (inNetClient != null) {
            inNetClient.shutdown();
            inNetClient = null;
        }
        if (outNetClient != null) {
            outNetClient.shutdown();
            outNetClient = null;
        }

        // The two-argument Client constructor shares one socket for sending and receiving, at the
        // gateway's IP on IN_TCP_PORT.
        HostInfo hostInfo = new HostInfo(0, gateway.getIp(), CmdConsts.IN_TCP_PORT);
        Client client = new Client(0, hostInfo);
        inNetClient = client;
        client.setOnEventListener(new OnEventListener() {
            @Override
            public void onNetUnavailable(Client c) {
            }
            @Override
            public void onStartConnect(Client c) {
                Logger.d(TAG, "onStartConnect...");
            }
            @Override
            public void onConnectFail(Client c) {
                Logger.d(TAG, "onConnectFail...");
                // Failure results carry a null gateway, so subscribers must check isSuccess before
                // reading it.
                DataManager.getInstance().getBus().post(new ConnectResult(c, false, null));
            }
            @Override
            public void onConnectSucc(Client c) {
                Logger.d(TAG, "onConnectSucc");
                DataManager.getInstance().getBus().post(new ConnectResult(c, true, gateway));
            }
            @Override
            public void onStartSend(Client c, Message m) {
                Logger.d(TAG, "onStartSend...");
            }
            @Override
            public void onAfterSend(Client c, Message m) {
                Logger.d(TAG, "onAfterSend...");
            }
            @Override
            public void onSendFail(Client c, Message m) {
                Logger.d(TAG, "onSendFail...");
            }
            // Parse errors are caught and printed so they do not escape the callback; a null parse
            // result is dropped.
            @Override
            public void onMessageReceived(Client c, String msg) {
                if (msg != null) {
                    Logger.d(TAG, "receive msg : " + msg);
                    try {
                        BaseReceivedInfo data = XmlParser.parse(msg);
                        if (data != null) {
                            dispatchReceivedMessage(data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Root-config packets are ignored on the LAN connection; only the cloud listener
            // forwards them.
            @Override
            public void onGetRootConfigPacket(String data) {

            }
        });
        client.startup();
    }

    /**
     * Like connectInner, but the sender and receiver use different ports on OUT_NET_HOST, and the
     * client is given the gateway id as host MAC and this phone's serial number before startup.
     */
    public void connectOutNet(Context cotext, final SearchGateway gateway) {
        if (inNetClient != null) {
            inNetClient.shutdown();
            inNetClient = null;
        }
        if (outNetClient != null) {
            outNetClient.shutdown();
            outNetClient = null;
        }

        HostInfo senderHostInfo = new HostInfo(0, CmdConsts.OUT_NET_HOST, CmdConsts.OUT_TCP_SNED_PORT);
        HostInfo receiveHostInfo = new HostInfo(0, CmdConsts.OUT_NET_HOST, CmdConsts.OUT_UDP_RECEIVE_PORT);
        // The four-argument constructor sets isShareSocket to false, so sender and receiver do not
        // share a socket.
        Client client = new Client(0, senderHostInfo, 1, receiveHostInfo);
        client.isOutNet = true;//设置为外网模式
        client.setHostMac(gateway.getId());
        String serialNo = DataManager.getSerialNo(cotext);
        Logger.d(TAG, "serial no = " + serialNo);

        client.setPhoneSerialNo(serialNo);

        outNetClient = client;
        client.setOnEventListener(new OnEventListener() {
            @Override
            public void onNetUnavailable(Client c) {
            }
            @Override
            public void onStartConnect(Client c) {
                Logger.d(TAG, "onStartConnect...");
            }
            @Override
            public void onConnectFail(Client c) {
                Logger.d(TAG, "onConnectFail...");
                DataManager.getInstance().getBus().post(new ConnectResult(c, false, null));
            }
            @Override
            public void onConnectSucc(Client c) {
                Logger.d(TAG, "onConnectSucc");
                DataManager.getInstance().getBus().post(new ConnectResult(c, true, gateway));
            }
            @Override
            public void onStartSend(Client c, Message m) {
                Logger.d(TAG, "onStartSend...");
            }
            @Override
            public void onAfterSend(Client c, Message m) {
                Logger.d(TAG, "onAfterSend...");
            }
            @Override
            public void onSendFail(Client c, Message m) {
                Logger.d(TAG, "onSendFail...");
            }
            @Override
            public void onMessageReceived(Client c, String msg) {
                if (msg != null) {
                    Logger.d(TAG, "receive msg : " + msg);
                    try {
                        BaseReceivedInfo data = XmlParser.parse(msg);
                        if (data != null) {
                            dispatchReceivedMessage(data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onGetRootConfigPacket(String data) {
                // Forwarded through myHandler as what 3, so handleMessage broadcasts it under the
                // rootconfig action with extra key RootConfig.
                android.os.Message message = new android.os.Message();
                message.what = 3;
                RootConfigPacketEvent event = new RootConfigPacketEvent(data);
                message.obj = event;
                myHandler.sendMessage(message);
            }
        });
        client.startup();
    }

    /**
     * Reads the isOnline field, LAN first. Example: both online gives inNetClient; LAN offline and
     * cloud online gives outNetClient; neither online gives null.
     */
    public Client getCurrentClient() {
        if (inNetClient != null && inNetClient.isOnline) {
            return inNetClient;
        }

        if (outNetClient != null && outNetClient.isOnline) {
            return outNetClient;
        }
        return null;
    }

    /**
     * Depends only on which references are set, not on online state: right after connectOutNet it
     * is true even while the cloud client is still connecting.
     */
    public boolean isUseOutnet() {
        if (outNetClient != null && inNetClient == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Routes by func: GetDeviceValue goes to myHandler as what 1, NewDevice as what 2, anything
     * else, including a null func, to the bus. handleMessage casts those two to DeviceValueInfo
     * and NotifyDeviceResult, so the parser must return those types for them.
     */
    private void dispatchReceivedMessage(BaseReceivedInfo data) {
        if (data.getFunc() != null && data.getFunc().equals("GetDeviceValue")) {
            android.os.Message message = new android.os.Message();
            message.what = 1;
            message.obj = data;
            myHandler.sendMessage(message);
        } else if (data.getFunc() != null && data.getFunc().equals("NewDevice")) {
            android.os.Message message = new android.os.Message();
            message.what = 2;
            message.obj = data;
            myHandler.sendMessage(message);
        } else {
            DataManager.getInstance().getBus().post(data);
        }
    }

    //handle message
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // What code 1 maps to the getdevicevalue action with extra GetDeviceValue, 2 to
            // newdevice with NewDevice, 3 to rootconfig.getting with RootConfig; the intent goes
            // out through the application context.
            super.handleMessage(msg);
            Intent i = new Intent();
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (msg.what == 1) {
                i.setAction("com.luxcon.action.getdevicevalue");
                DeviceValueInfo deviceinfo = (DeviceValueInfo) msg.obj;
                i.putExtra("GetDeviceValue", deviceinfo);
            } else if(msg.what == 2) {
                i.setAction("com.luxcon.action.newdevice");
                NotifyDeviceResult device = (NotifyDeviceResult) msg.obj;
                i.putExtra("NewDevice", device);
            } else if(msg.what == 3){
                i.setAction("com.luxcon.action.rootconfig.getting");
                RootConfigPacketEvent device = (RootConfigPacketEvent) msg.obj;
                i.putExtra("RootConfig", device);
            }
            OblatixApplication.App.sendBroadcast(i);
        }

    };

    /**
     * Returns false and shows a toast only when no client is online; otherwise queues the text
     * through Client.send and returns true.
     */
    public boolean sendMessage(Context context, String messgae) {
        Client client = getCurrentClient();
        if (client != null && client.isOnline()) {
            client.send(new Message(messgae));
        } else {
            showDisconnectToast(context);
            return false;
        }
        return true;
    }

    public boolean sendMessage(String messgae) {
        Client client = getCurrentClient();
        if (client != null && client.isOnline()) {
            client.send(new Message(messgae));
            return true;
        }
        return false;
    }

    protected void showDisconnectToast(Context context) {
        UiUtils.toast(context, false, context.getString(R.string.disconnect_to_host));
    }

    /**搜索网关信息的thread
     *
     */
    private class SearchGatewaryThread extends Thread{

        /**
         * Read by the receive loop; shutdown also closes the socket because a thread blocked in
         * receive would not see the flag.
         */
        private boolean stopped = false;

        private String mac;

        /**
         * Volatile because it is assigned on the search thread and read by shutdown on the
         * caller's thread.
         */
        private volatile DatagramSocket ds;

        public SearchGatewaryThread(String mac){
            this.mac = mac;
        }

        @Override
        public void run() {
            super.run();
            try {
                searchGateway(mac);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (ds != null) {
                    ds.close();
                }
            }
        }

        /**
         * If called before searchGateway creates the socket, only the flag takes effect: the
         * request is still sent three times but no receive is attempted.
         */
        public void shutdown(){
            this.stopped = true;
            if (ds != null){
                ds.close();
            }
        }

        /**
         * 查找网关设备
         * @param mac 指定网关的mac地址
         * @throws IOException
         */
        private void searchGateway(String mac) throws IOException {
            ds = new DatagramSocket(CmdConsts.IN_SEARCH_BIND_PORT);
            // After 500 ms without a datagram, receive throws a timeout, an IOException, which
            // ends the current round.
            ds.setSoTimeout(500);//设置接收超时
            byte[] data;
            if (mac == null) {
                data = CmdConsts.CMD_SEARCH_GATEWAY.getBytes();
            } else {
                String strData = CmdConsts.CMD_SEARCH_GATEWAY_BY_ID.replace("${1}", mac);
                data = strData.getBytes();
            }

            DatagramPacket packet = new DatagramPacket(data,
                    data.length, InetAddress.getByName(CmdConsts.IN_SEARCH_BROADCAST_HOST), CmdConsts.IN_SEARCH_BROADCAST_PORT);

            // Datagrams longer than 1024 bytes are truncated; getLength gives the bytes actually
            // received.
            DatagramPacket inPacket = new DatagramPacket(new byte[1024], 1024);
            // Accumulates text so a reply split over several datagrams is joined before SUFFIX is
            // searched for.
            StringBuffer sb = new StringBuffer();

            mGatewayList.clear();

            // Up to three rounds, each sending the request and listening until a timeout or error.
            // Example: a reply arrives in round one, 500 ms of silence ends it, and round two
            // breaks at the size check; with no replies the request goes out three times and the
            // search ends after about 1.5 s.
            for (int i = 0; i < 3; i++) {

                if (mGatewayList.size() > 0) {
                    break;
                }

                //发送
                ds.send(packet);

                while (!stopped) {
                    //接收
                    try {
                        ds.receive(inPacket);
                        String d = new String(inPacket.getData(), 0, inPacket.getLength());
                        sb.append(d);
                        Logger.d(TAG, "read data");
                        // One message is everything up to and including the first SUFFIX. Example:
                        // SUFFIX at index 40 with length 10 gives index1 50, so characters 0 to 49
                        // are parsed and then removed; only one message is taken per receive, and
                        // the rest waits.
                        int index = sb.indexOf(CmdConsts.SUFFIX, 0);
                        //找到一个数据包，就进行解析等后继处理
                        if (index != -1) {
                            int index1 = index + CmdConsts.SUFFIX.length();
                            String msg = sb.substring(0, index1);
                            Logger.d(TAG, "msg:" + msg);
                            SearchGateway gateData = null;
                            try {
                                gateData = SearchGatewayParser.parse(msg);
                                gateData.setIsInner(true);

                                // Deduplicated by id, so repeated replies from one gateway across
                                // rounds are added and posted once.
                                boolean existed = false;
                                for (SearchGateway gateway : mGatewayList) {
                                    if (gateway.getId().equals(gateData.getId())) {
                                        existed = true;
                                        break;
                                    }
                                }

                                if (!existed) {
                                    synchronized (mGatewayList) {
                                        mGatewayList.add(gateData);
                                    }

                                    if (gateData != null) {
                                        DataManager.getInstance().getBus().post(gateData);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Logger.d(TAG, " " + gateData);
                            // The consumed text is removed even when parsing failed, so a bad
                            // reply does not block later ones.
                            sb.replace(0, index1, "");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Any IOException, including the timeout and the one raised when shutdown
                        // closes the socket, ends the current round; after shutdown the next send
                        // on the closed socket throws and ends the search.
                        break;
                    }
                }
            }
        }

    }

}
