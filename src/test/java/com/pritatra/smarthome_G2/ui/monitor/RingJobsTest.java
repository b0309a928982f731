/*
 * Drives the doorbell features from the home screen's Monitor tab against a local doorbell cloud
 * bound to the host and port of the app's configured URL. The account credentials are saved before
 * each test. Every test signs in with those credentials, waits for the ring list, and opens
 * screens through AppHarness; checks then read cloud-side state such as owners and request counts.
 * RingMonitorActivity leads to snapshots, recording, talk, the linked lock, messages, alarms and
 * settings, and the settings screen's local image and video lists read the external cache folders
 * that cache() empties once per test. waitFor mixes real sleeps with main-looper idles because the
 * cloud answers on other threads.
 */
package com.pritatra.smarthome_G2.ui.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatra.smarthome_G2.AppHarness;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.data.entities.DeviceValueInfo;
import com.pritatra.smarthome_G2.data.entities.SearchGateway;
import com.pritatra.smarthome_G2.data.sp.AccountKeeper;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.AppConfig;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.ui.monitor.ring.RingLocalImageActivity;
import com.pritatra.smarthome_G2.ui.monitor.ring.RingLocalVideoActivity;
import com.pritatra.smarthome_G2.ui.monitor.ring.RingMessageActivity;
import com.pritatra.smarthome_G2.ui.monitor.ring.RingMonitorActivity;
import com.pritatra.smarthome_G2.ui.monitor.ring.RingNewsActivity;
import com.pritatra.smarthome_G2.ui.monitor.ring.RingSettingActivity;
import com.pritatra.smarthome_G2.ui.monitor.ring.ViewImageActivity;
import com.pritatra.smarthome_G2.utils.DateUtils;
import com.pritatra.smarthome_G2.utils.StorageUtils;
import com.pritatra.standin.StandInDoorbellCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The doorbell jobs against the doorbell cloud stand-in (the address of configs.xml), the account and gateway stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RingJobsTest {
    /**
     * This is the mobile number under which the cloud user is created and the app signs in.
     */
    private static final String MOBILE = "13800138000";
    private static final String PWD = "secret1";
    private final AppHarness h = new AppHarness();
    private final Context app = h.app;
    private StandInDoorbellCloud cloud;
    private View monitorList;
    /**
     * Holds the paths whose folders this test has already emptied, so later cache calls keep the
     * files the test made.
     */
    private final java.util.Set<String> cleared = new java.util.HashSet<>();

    @Before
    public void setUp() throws Exception {
        // The cloud must listen on the host and port of the app's configured URL, since that is
        // where the app connects.
        URI url = URI.create(com.selbenix.pocketdisk.util.AppConfig.URL_APP);
        // The cloud's port is fixed by configs.xml: wait while another run on this machine holds it.
        for (long end = System.currentTimeMillis() + 120000; cloud == null; Thread.sleep(500)) {
            try {
                cloud = new StandInDoorbellCloud(url.getHost(), url.getPort(), com.selbenix.pocketdisk.util.AppConfig.appid,
                        com.selbenix.pocketdisk.util.AppConfig.apikey).start();
            } catch (BindException e) {
                assertTrue("doorbell cloud port busy", System.currentTimeMillis() < end);
            }
        }
        // RING0001 is bound to the user, and RING0002 has no owner and is free to bind.
        cloud.addUser(MOBILE, PWD);
        cloud.addRing("RING0001", MOBILE);
        cloud.addRing("RING0002", null);
        AccountKeeper.saveLoginName(app, MOBILE);
        AccountKeeper.savePwd(app, PWD);
        // Snapshots and videos go to their own folders on the external storage (else all into the app's cache).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        h.stop();
        cloud.stop();
    }

    @Test
    public void signInListsTheUsersRingsWithTheirState() throws Exception {
        openMonitorTab();
        // Only rings bound to the user are listed, so the unowned RING0002 must be absent.
        waitFor(() -> row("RING0001") != null);
        assertEquals(app.getString(R.string.online), ((TextView) row("RING0001").findViewById(R.id.TextView_Monitor_State)).getText().toString());
        assertNull(row("RING0002"));
    }

    @Test
    public void aWrongPasswordSignsNoOneIn() throws Exception {
        AccountKeeper.savePwd(app, "wrong");
        openMonitorTab();
        // A refused sign-in must not be retried: after the first request, 300 ms of real time and
        // an idle pass, the cloud still counts one.
        waitFor(() -> cloud.requests >= 1);
        Thread.sleep(300);
        idle();
        assertEquals(1, cloud.requests);
        assertNull(row("RING0001"));
    }

    @Test
    public void addingARingChecksItThenBindsIt() throws Exception {
        Activity add = addRing("RING0002");
        waitFor(add::isFinishing);
        // Binding records the signed-in mobile as the ring's owner in the cloud.
        assertEquals(MOBILE, cloud.rings.get("RING0002").owner);
        waitFor(() -> row("RING0002") != null);
    }

    @Test
    public void aRingBoundToAnotherUserIsNotBound() throws Exception {
        cloud.addRing("RING0003", "13900000000");
        Activity add = addRing("RING0003");
        // Waits for at least four cloud requests and then lets late replies land, before checking
        // that the owner is unchanged, the add screen is still open, and the toast is shown.
        waitFor(() -> cloud.requests >= 4);
        Thread.sleep(300);
        idle();
        assertEquals("13900000000", cloud.rings.get("RING0003").owner);
        assertFalse(add.isFinishing());
        assertEquals("The doorbell is bound already", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveMonitorSnapsRecordsAndTalks() throws Exception {
        // Both folders are emptied first, so the counts below include only this test's files.
        cache(AppConfig.RING_IMGAGE_CACHE_PATH);
        cache(AppConfig.RING_VIDEO_CACHE_PATH);
        Activity monitor = openRing();
        monitor.findViewById(R.id.ImageView_Ring_Camera).performClick();
        File[] snaps = cache(AppConfig.RING_IMGAGE_CACHE_PATH).listFiles();
        assertEquals(1, snaps.length);
        // The snapshot's first byte is 0xFF, which is how a JPEG file begins.
        assertEquals((byte) 0xFF, Files.readAllBytes(snaps[0].toPath())[0]);
        View record = monitor.findViewById(R.id.ImageView_Ring_Video);
        record.performClick();
        // The two clicks start and stop recording, leaving one finished file.
        record.performClick();
        File[] videos = cache(AppConfig.RING_VIDEO_CACHE_PATH).listFiles();
        assertEquals(1, videos.length);
        // Bytes 4 to 7 read ftyp, the box type that opens an MP4-family file.
        assertEquals("ftyp", new String(Files.readAllBytes(videos[0].toPath()), 4, 4));
        View mic = monitor.findViewById(R.id.ImageView_Ring_Mic);
        mic.performClick();
        assertTrue(((Checkable) mic).isChecked());
    }

    @Test
    public void theLinkedLockOpensWithItsPassword() throws Exception {
        Activity monitor = openRing();
        SearchGateway host = new SearchGateway();
        host.setId("00AABBCCDDEE");
        host.setIp("127.0.0.1");
        // Connects the app to the harness's gateway on loopback with its password, so the lock
        // dialog has devices to offer.
        host.setPwd(h.gateway.getPassword());
        ClientManager.getInstance().connectInner(host);
        // Waits until the connection is recorded and the host's root config has been saved for
        // this MAC.
        waitFor(() -> CommSpMgr.getLastConnectedHostMac(app) != null
                && new DataSerializationManager(app).getRootConfigInfo("00AABBCCDDEE") != null);
        // The receiver is registered before the unlock, so the device-value broadcast the app
        // sends is captured.
        List<Intent> values = receive("com.luxcon.action.getdevicevalue");
        Activity setting = settingsOf(monitor);
        setting.findViewById(R.id.RelativeLayout_Ring_LockSetting).performClick();
        ListView locks = ShadowDialog.getLatestDialog().findViewById(R.id.ListView_Device_List);
        // Picks the first lock in the dialog and confirms it as the ring's linked lock.
        locks.performItemClick(locks.getAdapter().getView(0, null, locks), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.TextView_AddFav_Complete).performClick();
        monitor.findViewById(R.id.ImageView_Ring_Lock).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_Content)).setText("654321");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_Ok).performClick();
        waitFor(() -> !values.isEmpty());
        // The first captured broadcast carries a DeviceValueInfo whose device id and value are
        // checked.
        DeviceValueInfo value = (DeviceValueInfo) values.get(0).getSerializableExtra("GetDeviceValue");
        assertEquals("27", value.getDeviceid());
        assertEquals("1", value.getValue());
    }

    @Test
    public void videoMessagesAreGroupedByDayForTheChosenSpan() throws Exception {
        // Adds four messages at days 0, 0, -1 and -20 as DateUtils computes them, each an hour
        // past that value.
        for (int day : new int[] { 0, 0, -1, -20 }) {
            cloud.addMessage("RING0001", DateUtils.getTimeBeforeDays(day) + 3600 * 1000L);
        }
        Activity monitor = openRing();
        monitor.findViewById(R.id.ImageView_Ring_Message).performClick();
        Activity messages = next(RingMessageActivity.class);
        ListView list = messages.findViewById(R.id.PinnedHeaderListView_Ring_Msg);
        waitFor(() -> list.getAdapter().getCount() == 4);
        messages.findViewById(R.id.TextView_Ring_MsgOneMonth).performClick();
        // Switching to the one-month span adds two entries to the default span's four.
        waitFor(() -> list.getAdapter().getCount() == 6);
    }

    @Test
    public void alarmsLoadPageByPage() throws Exception {
        for (int i = 0; i < 12; i++) {
            // Adds twelve alarms one minute apart, the newest a minute ago, with the third
            // argument cycling through 0 to 4.
            cloud.addAlarm("RING0001", System.currentTimeMillis() - (12 - i) * 60000L, i % 5);
        }
        Activity monitor = openRing();
        monitor.findViewById(R.id.ImageView_Ring_News).performClick();
        Activity news = next(RingNewsActivity.class);
        ViewGroup list = news.findViewById(R.id.RecyclerView_Ring_News);
        // The low-battery text among the rows shows that the first page has loaded.
        waitFor(() -> texts(list).contains(app.getString(R.string.ring_low_battery)));
        // Scrolling the first child far down makes the list load further pages, until the entry
        // text is counted twelve times, once per alarm.
        list.getChildAt(0).scrollTo(0, 100000);
        waitFor(() -> count(list, app.getString(R.string.enter_door_ring)) == 12);
    }

    @Test
    public void settingsAreReadFromTheNvrAndChanged() throws Exception {
        Activity setting = settingsOf(openRing());
        Checkable tenSec = setting.findViewById(R.id.TextView_Ring_Induction_10Sec);
        // Both timings read from the device start checked: 10 seconds for induction and 20 seconds
        // for messages.
        waitFor(tenSec::isChecked);
        assertTrue(((Checkable) setting.findViewById(R.id.TextView_Ring_Msg_20Sec)).isChecked());
        View push = setting.findViewById(R.id.CheckableImageView_Ring_Push);
        assertTrue(((Checkable) push).isChecked());
        push.performClick();
        // The push switch flips as soon as it is clicked, without waiting for a reply.
        assertFalse(((Checkable) push).isChecked());
        setting.findViewById(R.id.TextView_Ring_Induction_20Sec).performClick();
        // Choosing 20 seconds unchecks the 10-second option, so the two act as one choice.
        assertFalse(tenSec.isChecked());
    }

    @Test
    public void unbindingFromTheSettingsDropsTheRing() throws Exception {
        Activity setting = settingsOf(openRing());
        setting.findViewById(R.id.RelativeLayout_Ring_Unbind).performClick();
        waitFor(setting::isFinishing);
        // Unbinding clears the ring's owner in the cloud, and the ring then leaves the Monitor
        // list.
        assertNull(cloud.rings.get("RING0001").owner);
        waitFor(() -> row("RING0001") == null);
    }

    @Test
    public void localImagesOpenAndAreDeletedAfterSelectAll() throws Exception {
        File dir = cache(AppConfig.RING_IMGAGE_CACHE_PATH);
        for (String name : new String[] { "1.jpg", "2.jpg" }) {
            // Two empty files are enough for the image list to show two rows.
            new FileOutputStream(new File(dir, name)).close();
        }
        Activity setting = settingsOf(openRing());
        setting.findViewById(R.id.RelativeLayout_Ring_Image).performClick();
        Activity images = next(RingLocalImageActivity.class);
        ViewGroup list = images.findViewById(R.id.RecyclerView_Ring);
        rows(list).get(0).performClick();
        Intent view = shadowOf(images).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), view.getComponent().getClassName());
        assertTrue(view.getStringExtra("url").startsWith("file://" + dir.getAbsolutePath()));
        images.findViewById(R.id.TextView_Ring_Edit).performClick();
        images.findViewById(R.id.TextView_Ring_SelectAll).performClick();
        // Edit, select all and delete remove the files at once, but the rows go only after the
        // looper idles.
        images.findViewById(R.id.TextView_Ring_Delete).performClick();
        assertEquals(0, dir.listFiles().length);
        idle();
        assertEquals(0, rows(list).size());
    }

    @Test
    public void aLocalVideoOpensInAPlayer() throws Exception {
        File video = new File(cache(AppConfig.RING_VIDEO_CACHE_PATH), "2026-01-05_14-30-00.mp4");
        // An empty file is enough for the video list to show a row.
        new FileOutputStream(video).close();
        Activity setting = settingsOf(openRing());
        setting.findViewById(R.id.RelativeLayout_Ring_Video).performClick();
        Activity videos = next(RingLocalVideoActivity.class);
        rows(videos.findViewById(R.id.RecyclerView_Ring)).get(0).performClick();
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals(video.getAbsolutePath(), play.getData().getPath());
    }

    // --- the program's way in: the Monitor tab's fragment, as ControlActivity adds it ---

    /** From the program's start: home, then its Monitor button (the Control screen's Monitor tab). */
    private void openMonitorTab() throws Exception {
        h.home().findViewById(R.id.ImageView_Main_Monitor).performClick();
        // Keeps the Control screen's RecyclerView, which row() and addRing search.
        monitorList = h.next().findViewById(R.id.RecyclerView_Monitor);
    }

    private View row(String serialNo) {
        // Matches rows by the name text and returns null when no row shows that serial.
        for (View r : rows((ViewGroup) monitorList)) {
            if (serialNo.equals(((TextView) r.findViewById(R.id.TextView_Monitor_Name)).getText().toString())) {
                return r;
            }
        }
        return null;
    }

    private Activity addRing(String serialNo) throws Exception {
        openMonitorTab();
        waitFor(() -> row("RING0001") != null);
        // The add button lives in the Control screen, so it is found from the list's root view;
        // menu entry 1 opens AddMonitorActivity.
        monitorList.getRootView().findViewById(R.id.Button_Monitor_Add).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(1);
        Activity add = next(AddMonitorActivity.class);
        ((EditText) add.findViewById(R.id.EditText_Monitor_SerialNo)).setText(serialNo);
        add.findViewById(R.id.TextView_Monitor_Complete).performClick();
        return add;
    }

    private Activity openRing() throws Exception {
        openMonitorTab();
        waitFor(() -> row("RING0001") != null);
        row("RING0001").performClick();
        return next(RingMonitorActivity.class);
    }

    private Activity settingsOf(Activity monitor) throws Exception {
        monitor.findViewById(R.id.ImageView_Func_Setting).performClick();
        return next(RingSettingActivity.class);
    }

    private Activity next(Class<? extends Activity> expected) throws Exception {
        Activity next = h.next();
        // Fails at once if the started activity is not the expected class, before any view
        // lookups.
        assertEquals(expected, next.getClass());
        return next;
    }

    /** The app's cache folder, emptied first on each test's first call. */
    private File cache(String path) {
        File dir = StorageUtils.getOwnCacheDirectory(app, path);
        // mkdirs comes first, so listFiles does not return null on a folder that did not exist.
        dir.mkdirs();
        // A set add returning false means this path was already cleared in this test, so its files
        // are kept; only direct files are deleted.
        if (cleared.add(path)) {
            for (File f : dir.listFiles()) {
                f.delete();
            }
        }
        return dir;
    }

    /** The item views a RecyclerView stand-in holds (in its scrolling LinearLayout). */
    private static List<View> rows(ViewGroup recycler) {
        // The item container is the first child of the first child.
        ViewGroup content = (ViewGroup) ((ViewGroup) recycler.getChildAt(0)).getChildAt(0);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            // Children with neither a plain tag nor a tag under app_name are skipped, so only item
            // views count as rows.
            if (content.getChildAt(i).getTag() != null || content.getChildAt(i).getTag(R.string.app_name) != null) {
                rows.add(content.getChildAt(i));
            }
        }
        return rows;
    }

    /**
     * Collects the texts of every TextView under v, depth-first in child order.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private static int count(View v, String text) {
        int n = 0;
        for (String t : texts(v)) {
            // Only exact matches are counted.
            n += t.equals(text) ? 1 : 0;
        }
        return n;
    }

    private List<Intent> receive(String action) {
        // The list can be read by waitFor while the receiver adds to it.
        List<Intent> got = new CopyOnWriteArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        return got;
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Polls every 50 ms of real time and idles the main looper each round so posted replies
        // run; it fails with "timed out" after 15000 ms.
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }
}
