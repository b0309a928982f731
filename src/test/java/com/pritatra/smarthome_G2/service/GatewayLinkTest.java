package com.pritatra.smarthome_G2.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.pritatra.smarthome_G2.data.database.DeviceWarningDao;
import com.pritatra.smarthome_G2.data.entities.DeviceValueInfo;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.entities.SearchGateway;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.global.event.AlarmEvent;
import com.pritatra.smarthome_G2.global.event.DismissDialogEvent;
import com.pritatra.smarthome_G2.global.event.PwdErrResult;
import com.pritatra.smarthome_G2.protocol.Client;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.standin.StandInGateway;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** The gateway jobs (search, connect, password, config, warnings, pushes, heartbeat) against the stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class GatewayLinkTest {
    private static final String ID = "00AABBCCDDEE";
    /**
     * Written from bus callbacks and read by the polling test thread, hence the copy-on-write
     * list.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private final Object subscriber = new Object() {
        @Subscribe public void on(PwdErrResult e) { events.add(e); }
        @Subscribe public void on(DismissDialogEvent e) { events.add(e); }
        @Subscribe public void on(AlarmEvent e) { events.add(e); }
    };
    private Application app;
    private StandInGateway gateway;
    private ServiceController<CoreService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // ClientManager is a singleton shared across tests, so any search left running is stopped
        // before the new gateway starts.
        ClientManager.getInstance().stopSearchGateway();
        gateway = new StandInGateway("127.0.0.1", StandInGateway.class.getResourceAsStream("house.xml")).start();
        service = Robolectric.buildService(CoreService.class).create();
        DataManager.getInstance().getBus().register(subscriber);
    }

    @After
    public void tearDown() {
        DataManager.getInstance().getBus().unregister(subscriber);
        ClientManager.getInstance().stopSearchGateway();
        service.destroy();
        gateway.stop();
    }

    @Test
    public void searchFindsTheGatewayAmongAllAndById() throws Exception {
        ClientManager.getInstance().startSearchGateway(null);
        await(() -> found());
        // The lowercase id must still match, because found compares against the uppercase ID.
        ClientManager.getInstance().startSearchGateway(ID.toLowerCase());
        await(() -> found());
    }

    @Test
    public void lanConnectFetchesTheConfigAndCachesItForTheHost() throws Exception {
        connectLan(gateway.getPassword());
        await(() -> config() != null);
        assertEquals(20, config().getAllDeviceList().size());
        assertEquals(ID, CommSpMgr.getLastConnectedHostMac(app));
    }

    @Test
    public void relayConnectFetchesTheConfigInChunks() throws Exception {
        List<Intent> finished = receive("com.luxcon.action.rootconfig.finished");
        ClientManager.getInstance().connectOutNet(app, host(gateway.getPassword()));
        // Waits for both the cached config and the rootconfig finished broadcast; the current
        // client must then report isOutNet.
        await(() -> config() != null && !finished.isEmpty());
        assertEquals(20, config().getAllDeviceList().size());
        assertTrue(ClientManager.getInstance().getCurrentClient().isOutNet());
    }

    @Test
    public void wrongPasswordGivesThePasswordError() throws Exception {
        connectLan("000000");
        await(() -> events.stream().anyMatch(e -> e instanceof PwdErrResult));
        assertNull(config());
    }

    @Test
    public void unchangedVersionSkipsTheFetch() throws Exception {
        // A cache entry with version 1 and no buildings is saved first. Once the dismiss-dialog
        // event arrives, the entry must still have a null building list, so no config was written
        // over it.
        RootConfigInfo cached = new RootConfigInfo();
        cached.setVersion("1");
        new DataSerializationManager(app).saveRootConfigInfo(ID, cached);
        connectLan(gateway.getPassword());
        await(() -> events.stream().anyMatch(e -> e instanceof DismissDialogEvent));
        assertNull(config().getBuildingList());
    }

    @Test
    public void warningsAreFetchedAndStored() throws Exception {
        connectLan(gateway.getPassword());
        // Two warnings must be stored under the host ID, and then an AlarmEvent must be posted.
        await(() -> new DeviceWarningDao(app).queryAllWarningList(ID).size() == 2);
        await(() -> events.stream().anyMatch(e -> e instanceof AlarmEvent));
    }

    @Test
    public void deviceValuePushReachesTheApp() throws Exception {
        List<Intent> values = receive("com.luxcon.action.getdevicevalue");
        connectLan(gateway.getPassword());
        await(() -> ClientManager.getInstance().getCurrentClient() != null);
        // A write for device 10 must come back as a getdevicevalue broadcast whose extra holds
        // device 10 at value 1.
        ClientManager.getInstance().sendMessage("<write func=\"SetDeviceValue\" deviceid=\"10\" value=\"1\" />");
        await(() -> !values.isEmpty());
        DeviceValueInfo info = (DeviceValueInfo) values.get(0).getSerializableExtra("GetDeviceValue");
        assertEquals("10", info.getDeviceid());
        assertEquals("1", info.getValue());
    }

    @Test
    public void heartbeatKeepsTheLink() throws Exception {
        connectLan(gateway.getPassword());
        await(() -> ClientManager.getInstance().getCurrentClient() != null);
        Client client = ClientManager.getInstance().getCurrentClient();
        await(() -> gateway.heartbeats >= 2);
        assertSame(client, ClientManager.getInstance().getCurrentClient());
        assertTrue(client.isOnline());
    }

    /**
     * True only when the first listed gateway has the expected id and address.
     */
    private boolean found() {
        List<SearchGateway> list = ClientManager.getInstance().getGatewayList();
        return !list.isEmpty() && ID.equals(list.get(0).getId()) && "127.0.0.1".equals(list.get(0).getIp());
    }

    private void connectLan(String pwd) {
        ClientManager.getInstance().connectInner(host(pwd));
    }

    private static SearchGateway host(String pwd) {
        SearchGateway g = new SearchGateway();
        g.setId(ID);
        g.setIp("127.0.0.1");
        g.setPwd(pwd);
        return g;
    }

    private RootConfigInfo config() {
        return new DataSerializationManager(app).getRootConfigInfo(ID);
    }

    /**
     * Collects every intent for the action through a receiver that is not exported; delivery
     * happens on the main looper, which await idles.
     */
    private List<Intent> receive(String action) {
        final List<Intent> got = new CopyOnWriteArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        return got;
    }

    /**
     * Polls the condition every 50 ms for up to 30 seconds and fails with "timed out" after that.
     * Each round idles the main looper so that queued broadcasts and posted work run before the
     * next check.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
