/*
 * Runs the Monitor tab's camera work from the program's home screen against a local P2P camera on
 * loopback, with AppHarness opening screens and polling for results. Cameras are seeded through
 * CameraInfoDao and checked there afterwards by device id, so each test shows both the UI path and
 * what was persisted. Small helpers click entries of the latest alert dialog, fill and confirm the
 * camera dialog, and read row texts. The live-view tests share a path that stores a wrong password
 * first, so the app must re-prompt before the player starts. The cloud-camera test uses a local
 * account server and cloud SDK server, whose addresses are passed through system properties.
 */
package com.pritatra.smarthome_G2.ui.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.pritatra.smarthome_G2.AppHarness;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.database.CameraInfoDao;
import com.pritatra.smarthome_G2.data.database.table.CameraInfo;
import com.pritatra.smarthome_G2.data.sp.AccountKeeper;
import com.pritatra.smarthome_G2.global.AppConfig;
import com.pritatra.smarthome_G2.ui.menu.host.ScanHostActivity;
import com.pritatra.smarthome_G2.utils.StorageUtils;
import com.oblatix.sdk.CloudSdkTest;
import com.galderel.encryption.Aes;
import com.galderel.encryption.Hash;
import com.pritatra.smarthome_G2.api.AccountApi;
import com.pritatra.standin.StandInAccount;
import com.pritatra.standin.StandInCamera;
import com.pritatra.standin.StandInEzviz;
import com.videogo.openapi.EZOpenSDK;
import com.pritatra.standin.StandInDoorbellCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The Monitor tab's camera jobs, from the program's start, against a stand-in P2P camera on loopback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraJobsTest {
    /**
     * This is the device id the local camera answers to; the add test also types TYPED1 and scans
     * SCANNED1, which no camera answers.
     */
    private static final String DID = "VSTC123456ABCDE";
    /**
     * This is the camera's real password; liveView first stores a different one so the re-prompt
     * appears.
     */
    private static final String PWD = "cam-pwd";
    private final AppHarness h = new AppHarness();
    /**
     * A new camera is created in each setUp and stopped in tearDown after the harness.
     */
    private StandInCamera camera;
    private CameraInfoDao dao;

    @Before
    public void setUp() throws Exception {
        // Puts AWT into headless mode for this JVM before any image code in the run uses it.
        System.setProperty("java.awt.headless", "true");
        camera = new StandInCamera("127.0.0.1", DID, "Porch", "00:11:22:33:44:55", PWD);
        dao = new CameraInfoDao(h.app);
        // storage mounted and allowed: the cache folders are then on it, one per kind
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(h.app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        h.stop();
        camera.stop();
    }

    /**
     * Clicking the home screen's Monitor icon starts the Control screen, and next() returns that
     * started activity.
     */
    private Activity monitorTab() throws Exception {
        h.home().findViewById(R.id.ImageView_Main_Monitor).performClick();
        return h.next();
    }

    /**
     * Saves a camera row with only an id and a password and no name, as if it had been added
     * earlier.
     */
    private void store(String pwd) {
        CameraInfo info = new CameraInfo();
        info.setDeviceId(DID);
        info.setPwd(pwd);
        dao.saveCarmera(info);
    }

    /**
     * Searches every stored row and returns null when the id is absent, which the delete checks
     * rely on.
     */
    private CameraInfo stored(String did) throws Exception {
        for (CameraInfo c : dao.queryAll()) {
            if (c.getDeviceId().equals(did)) {
                return c;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * findViewHolderForAdapterPosition returns null for positions not laid out, so callers wait
     * for the adapter count first.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks entry which of the most recently shown alert dialog, so successive calls act on
     * whichever menu the previous click opened.
     */
    private static void item(int which) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    /** Fills the camera dialog (id unless null, password) and confirms it. */
    private static void confirm(String did, String pwd) {
        // A null id leaves the id field as the app filled it, which the search and barcode paths
        // rely on before confirming.
        Dialog d = ShadowDialog.getLatestDialog();
        if (did != null) {
            ((EditText) d.findViewById(R.id.EditText_AddHost_HostMac)).setText(did);
        }
        ((EditText) d.findViewById(R.id.EditText_AddHost_Pwd)).setText(pwd);
        d.findViewById(R.id.TextView_AddHost_Ok).performClick();
    }

    @Test
    public void monitorTabListsStoredCamerasAndDoorbells() throws Exception {
        StandInDoorbellCloud cloud = null;
        // The doorbell cloud needs port 8360; a BindException means another run holds it, so
        // creation is retried every 500 ms until 120000 ms have passed, then the test fails.
        for (long end = System.currentTimeMillis() + 120000; cloud == null; Thread.sleep(500)) {
            try {
                cloud = new StandInDoorbellCloud("127.0.0.1", 8360, "smarthome-g2", "standin-sign-key").start();
            } catch (java.net.BindException e) {
                assertTrue("doorbell cloud port busy", System.currentTimeMillis() < end);
            }
        }
        try {
            // Adds a user and a ring that user owns, and saves the same credentials so the Monitor
            // tab signs in with them.
            cloud.addUser("13800000000", "secret1");
            cloud.addRing("RING01", "13800000000");
            AccountKeeper.saveLoginName(h.app, "13800000000");
            AccountKeeper.savePwd(h.app, "secret1");
            store(PWD);
            Activity control = monitorTab();
            RecyclerView list = control.findViewById(R.id.RecyclerView_Monitor);
            // Two items are expected: the stored camera and the doorbell bound to the saved user.
            h.waitFor("camera and doorbell", () -> list.getAdapter().getItemCount() == 2);
            h.screenshot(control, "monitor-tab");
            // The camera is listed first, and since it was stored without a name it shows its
            // device id; the doorbell shows its serial and an online state.
            assertEquals(DID, text(row(list, 0), R.id.TextView_Monitor_Name));
            assertEquals("RING01", text(row(list, 1), R.id.TextView_Monitor_Name));
            assertEquals(h.app.getString(R.string.online), text(row(list, 1), R.id.TextView_Monitor_State));
        } finally {
            // The cloud is stopped in finally, so the port is freed even when an assertion fails.
            cloud.stop();
        }
    }

    @Test
    public void addCameraByIdBySearchAndByBarcode() throws Exception {
        Activity control = monitorTab();
        control.findViewById(R.id.Button_Monitor_Add).performClick();
        // Add menu entry 2 and then entry 0 open the camera dialog with an empty id field, which
        // confirm fills with the typed id.
        item(2);
        item(0);
        confirm("TYPED1", "p1");
        assertEquals("p1", stored("TYPED1").getPwd());

        control.findViewById(R.id.Button_Monitor_Add).performClick();
        item(2);
        // Entry 1 starts a search; the real one-second sleep gives the camera time to answer off
        // the main thread, and five seconds of looper time then let the result list appear.
        item(1);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Choosing the first found camera opens the dialog already holding its name, Porch, and
        // its id, so confirm passes null to keep that id.
        item(0);
        assertEquals("Porch", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.EditText_AddHost_Name)).getText().toString());
        confirm(null, PWD);
        assertEquals("Porch", stored(DID).getName());

        control.findViewById(R.id.Button_Monitor_Add).performClick();
        item(2);
        // Entry 2 opens ScanHostActivity for a barcode.
        item(2);
        ScanHostActivity scan = h.next();
        // Passing a decoded QR result to handleResult bypasses the real scanner; the app must
        // carry SCANNED1 into the camera dialog's id field.
        scan.handleResult(new Result("SCANNED1", null, null, BarcodeFormat.QR_CODE));
        h.waitFor("camera dialog", () -> "SCANNED1".equals(((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.EditText_AddHost_HostMac)).getText().toString()));
        confirm(null, "p3");
        assertEquals("p3", stored("SCANNED1").getPwd());
        // The list now holds the three cameras added in this test.
        assertEquals(3, ((RecyclerView) control.findViewById(R.id.RecyclerView_Monitor)).getAdapter().getItemCount());
    }

    @Test
    public void renameAndDeleteByLongPress() throws Exception {
        store(PWD);
        RecyclerView list = monitorTab().findViewById(R.id.RecyclerView_Monitor);
        // The long-press menu's entry 0 renames and entry 1 deletes.
        row(list, 0).performLongClick();
        item(0);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_Content)).setText("Garage");
        edit.findViewById(R.id.tv_Ok).performClick();
        assertEquals("Garage", stored(DID).getName());
        row(list, 0).performLongClick();
        item(1);
        // The delete removes the database row at once, but the list shrinks only after the looper
        // runs.
        assertNull(stored(DID));
        h.idle();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** Connects (a wrong stored password re-prompts), then the live view and its snapshot and recording. */
    private Activity liveView() throws Exception {
        // Storing a wrong password makes the first connect fail, so the app shows the old-password
        // prompt; the right one then connects and must replace the stored value.
        store("wrong");
        RecyclerView list = monitorTab().findViewById(R.id.RecyclerView_Monitor);
        row(list, 0).performClick();
        h.waitFor("password prompt", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.EditText_Host_Old_Pwd) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.EditText_Host_Old_Pwd)).setText(PWD);
        prompt.findViewById(R.id.TextView_AddHost_Ok).performClick();
        // Polls until the app has queued the player activity's start.
        h.waitFor("live view", () -> shadowOf(h.app).peekNextStartedActivity() != null);
        assertEquals(PWD, stored(DID).getPwd());
        return h.next();
    }

    /**
     * Returns the file whose name sorts last; the folder must hold at least one file, since an
     * empty list has no index -1 and a missing folder gives null.
     */
    private static File newest(File dir) {
        String[] names = dir.list();
        java.util.Arrays.sort(names);
        return new File(dir, names[names.length - 1]);
    }

    @Test
    public void liveViewTakesSnapshotsAndRecords() throws Exception {
        Activity play = liveView();
        ImageView video = play.findViewById(R.id.ImageView_Play_Video);
        // Waits until a decoded frame has been set on the video view before taking the snapshot.
        h.waitFor("frame", () -> video.getDrawable() != null);
        File imageDir = StorageUtils.getOwnCacheDirectory(h.app, AppConfig.CAMERA_IMAGE_CACHE_PATH);
        // Counts the files already present, or zero when the folder does not exist yet, so the
        // snapshot must add exactly one.
        int before = imageDir.exists() ? imageDir.list().length : 0;
        play.findViewById(R.id.TextView_Play_Snapshot).performClick();
        assertEquals(before + 1, imageDir.list().length);
        // The snapshot's size serves as the yardstick for the recording's growth.
        long image = newest(imageDir).length();
        play.findViewById(R.id.TextView_Play_Record).performClick();
        // The recording's file exists once recording starts, so the newest file in the video
        // folder is the one being written.
        File recorded = newest(StorageUtils.getOwnCacheDirectory(h.app, AppConfig.CAMERA_VIDEO_CACHE_PATH));
        h.waitFor("frames recorded", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Each poll first runs 200 ms of looper time, then checks whether the recording has
            // grown past twice the snapshot's size.
            return recorded.length() > 2 * image;
        });
        play.findViewById(R.id.TextView_Play_Record).performClick();
        h.screenshot(play, "camera-live");

        play.findViewById(R.id.TextView_Play_Setting).performClick();
        ListView rows = ((Activity) h.next()).findViewById(R.id.ListView_Camera);
        // Settings row 4 opens the local image list, which must show just the one snapshot.
        rows.performItemClick(null, 4, 0);
        RecyclerView images = ((Activity) h.next()).findViewById(R.id.RecyclerView_Ring);
        assertEquals(1, images.getAdapter().getItemCount());
        rows.performItemClick(null, 6, 0);
        ListView videos = ((Activity) h.next()).findViewById(R.id.ListView_Video);
        // Row 6 opens the video list, whose first entry must begin with the recorded file's name.
        assertTrue(((String) videos.getItemAtPosition(0)).startsWith(recorded.getName()));
    }

    @Test
    public void cameraSettings() throws Exception {
        Activity play = liveView();
        play.findViewById(R.id.TextView_Play_Setting).performClick();
        Activity settings = h.next();
        // Row positions used below: 0 camera info, 1 Wi-Fi, 2 password, 3 SD card, 5 delete.
        ListView rows = settings.findViewById(R.id.ListView_Camera);

        rows.performItemClick(null, 0, 0);
        assertEquals(PWD, text((Activity) h.next(), R.id.camera_info_pwd));
        rows.performItemClick(null, 1, 0);
        Activity wifi = h.next();
        ((EditText) wifi.findViewById(R.id.EditText_Wifi_Ssid)).setText("Barn 5G");
        ((EditText) wifi.findViewById(R.id.EditText_Wifi_Pwd)).setText("wifi-key");
        wifi.findViewById(R.id.TextView_Wifi_Save).performClick();
        // Waits until the screen's current-network label reads the SSID just saved.
        h.waitFor("camera on Barn 5G", () -> text(wifi, R.id.TextView_Wifi_Current).equals("Barn 5G"));
        h.screenshot(wifi, "camera-wifi");
        h.screenshot(settings, "camera-settings");
        rows.performItemClick(null, 3, 0);
        Activity sd = h.next();
        // The card first shows 5210 MB free and, after Format, 7580 MB, both as the local camera
        // reports them.
        h.waitFor("sd card", () -> text(sd, R.id.TextView_SD_Free).equals("5210 MB"));
        sd.findViewById(R.id.TextView_SD_Format).performClick();
        h.waitFor("formatted", () -> text(sd, R.id.TextView_SD_Free).equals("7580 MB"));

        rows.performItemClick(null, 2, 0);
        Dialog modify = ShadowDialog.getLatestDialog();
        ((EditText) modify.findViewById(R.id.EditText_Host_New_Pwd)).setText("newpwd1");
        ((EditText) modify.findViewById(R.id.EditText_Host_New_Pwd_Once)).setText("newpwd1");
        modify.findViewById(R.id.TextView_AddHost_Ok).performClick();
        // The new password is written to the stored row as soon as the dialog is confirmed.
        assertEquals("newpwd1", stored(DID).getPwd());

        rows.performItemClick(null, 5, 0);
        // The delete row removes the camera from the database and finishes the settings screen.
        assertNull(stored(DID));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void cloudCamerasSignInWithTheAccountTokenListAndPlay() throws Exception {
        StandInEzviz cloud = CloudSdkTest.startCloud();
        StandInAccount account = new StandInAccount();
        try {
            System.setProperty("account.server", account.start(0));
            // Gives the account server the cloud SDK server's address and app key, read from the
            // ezviz.server and ezviz.appkey properties, along with a secret.
            account.setCameraCloud(System.getProperty("ezviz.server"), System.getProperty("ezviz.appkey"), "standin-app-secret");
            // Clearing the SDK's access token makes the app obtain a new one through the account
            // server.
            EZOpenSDK.getInstance().setAccessToken(null);
            AccountKeeper.saveLoginName(h.app, "13800000000");
            Activity control = monitorTab();
            control.findViewById(R.id.Button_Monitor_Add).performClick();
            // Menu entry 0 is the cloud-camera path; while the account server does not know the
            // user, the app shows the refusal toast and starts no screen.
            item(0);
            h.waitFor("refusal", () -> "No such account".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(h.app).peekNextStartedActivity());

            // Sends the account server a type 1 message for the user and expects OK, so the next
            // attempt finds the account; the login name is space-padded from 11 to 16 characters
            // because the CBC call adds no padding.
            assertEquals("OK", AccountApi.doRequest("<xml><msg_type>1</msg_type><user_id>" + Aes.encryptCBCNoPadding(
                    "13800000000     ", "AES_KEY_PLACEHLD", "0000000000000000").toLowerCase() + "</user_id><user_pwd>"
                    + Hash.getMD5("secret1") + "</user_pwd><msg_seq>1</msg_seq></xml>").getMsgRsp());
            control.findViewById(R.id.Button_Monitor_Add).performClick();
            item(0);
            h.waitFor("camera list", () -> shadowOf(h.app).peekNextStartedActivity() != null);
            Activity list = h.next();
            ListView cameras = list.findViewById(R.id.ListView_EZCamera);
            h.waitFor("cameras", () -> cameras.getCount() == 1);
            assertTrue(((String) cameras.getItemAtPosition(0)).startsWith("Hall"));
            cameras.performItemClick(null, 0, 0);
            // Clicking the first camera starts its stream, and the status label is polled until it
            // ends with the expected text.
            h.waitFor("live stream", () -> text(list, R.id.TextView_EZCamera_Status).endsWith("C1: 3"));
            h.screenshot(list, "cloud-cameras");
        } finally {
            // After the run, account.server names loopback port 1 instead of this run's server
            // address.
            System.setProperty("account.server", "http://127.0.0.1:1");
            account.stop();
            cloud.stop();
        }
    }
}
