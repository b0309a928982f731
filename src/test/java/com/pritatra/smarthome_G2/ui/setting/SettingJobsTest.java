/*
 * Robolectric tests that start the app through AppHarness on a connected home screen and drive the
 * settings screens with clicks, typed text and the dialog last shown (ShadowDialog). open() moves
 * from home to the settings menu and then to one of its rows. Each test waits on adapter item
 * counts with h.waitFor after each change. After h.close, it reads the saved RootConfigInfo back
 * through config() to check what was stored.
 */
package com.pritatra.smarthome_G2.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.AppHarness;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.entities.RoomInfo;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.AppConfig;
import com.pritatra.smarthome_G2.utils.StorageUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The settings menu's jobs, from the program's start, against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
    /**
     * JUnit builds a new instance of the class for each test method, so each test gets its own
     * harness, and tearDown stops it.
     */
    private final AppHarness h = new AppHarness();
    /**
     * Set by open() to the settings menu activity. The cache test clicks rows on it while the
     * about screen opened from it is still up.
     */
    private Activity settings;

    @After
    public void tearDown() {
        // Runs after every test, passed or failed, so the harness is stopped even when an
        // assertion throws.
        h.stop();
    }

    /** Home connected, then the settings menu, then the screen of that row. */
    private Activity open(int row) throws Exception {
        h.connectedHome().findViewById(R.id.LinearLayout_Main_Setting).performClick();
        settings = h.next();
        // The rows used are 1 floors, 2 rooms, 3 devices, 4 reminders and 6 about. Row 5, the
        // cache row, is clicked in place by the cache test.
        row(settings.findViewById(R.id.RecyclerView_Setting_Item), row).performClick();
        return h.next();
    }

    @Test
    public void floorsAreCreatedRenamedAndDeleted() throws Exception {
        Activity a = open(1);
        RecyclerView list = a.findViewById(R.id.RecyclerView_Floor_List);
        // The configuration starts with 2 floors. Adding Attic makes 3, and deleting the row at
        // position 2 brings the count back to 2.
        assertEquals(2, list.getAdapter().getItemCount());
        a.findViewById(R.id.btn_Floor_Add).performClick();
        save("Attic");
        h.waitFor("new floor", () -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, a.findViewById(R.id.LinearLayout_Floor_Empty).getVisibility());
        row(list, 0).findViewById(R.id.img_Update).performClick();
        save("Ground");
        row(list, 2).findViewById(R.id.img_Delete).performClick();
        // Delete asks first, and the OK of the confirmation dialog carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.TextView_Ok).performClick();
        h.waitFor("floor deleted", () -> list.getAdapter().getItemCount() == 2);
        // The screen is closed before config() reads the saved data. Names are stored hex-encoded,
        // hence HexUtil.fromHex.
        h.close(a);
        assertEquals("Ground", HexUtil.fromHex(config().getFloorList().get(0).getName()));
        assertEquals(2, config().getFloorList().size());
    }

    @Test
    public void roomsAreAddedMovedAndDeleted() throws Exception {
        Activity a = open(2);
        RecyclerView list = a.findViewById(R.id.RecyclerView_Room_List);
        // There are 3 rooms at first. Hall makes 4, editing row 0 keeps 4, and only deleting row 1
        // brings the count back to 3.
        assertEquals(3, list.getAdapter().getItemCount());
        a.findViewById(R.id.btn_Room_Add).performClick();
        editRoom("Hall", 1);
        h.waitFor("new room", () -> list.getAdapter().getItemCount() == 4);
        row(list, 0).findViewById(R.id.img_Update).performClick();
        editRoom("Lounge", 1);
        // The wait ends once row 0's name begins with Lounge, and startsWith lets the cell hold
        // more text after the name.
        h.waitFor("room moved", () -> ((TextView) row(list, 0).findViewById(R.id.tv_Name)).getText().toString().startsWith("Lounge"));
        assertEquals(4, list.getAdapter().getItemCount());
        row(list, 1).findViewById(R.id.img_Delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.TextView_Ok).performClick();
        h.waitFor("room deleted", () -> list.getAdapter().getItemCount() == 3);
        h.close(a);
        // Room id 4 is checked as Lounge holding 10 devices, while floor 0 ends with no rooms.
        RoomInfo lounge = config().getRoomInfoByRoomId("4");
        assertEquals("Lounge", HexUtil.fromHex(lounge.getName()));
        assertEquals(0, config().getFloorList().get(0).getRoomList().size());
        assertEquals(10, lounge.getDiviceList().size());
        assertEquals(3, config().getRoomList().size());
    }

    /** Fills the room screen just opened: name, the floor at that row, then complete. */
    private void editRoom(String name, int floor) throws Exception {
        // This is the room screen that the add or edit click has just started.
        Activity a = h.next();
        ((EditText) a.findViewById(R.id.EditText_Room_Name)).setText(name);
        a.findViewById(R.id.RelativeLayout_Room_Type).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView floors = d.findViewById(R.id.ListView_Device_List);
        // The clicked view is a fresh one built by the adapter for that row, so no laid-out child
        // of the ListView is needed.
        floors.performItemClick(floors.getAdapter().getView(floor, null, floors), floor, 0);
        d.findViewById(R.id.TextView_AddFav_Complete).performClick();
        a.findViewById(R.id.TextView_Room_Complete).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void devicesAreFilteredMovedAndDeletedButNotAnIrHubWithAppliances() throws Exception {
        Activity a = open(3);
        RecyclerView list = a.findViewById(R.id.RecyclerView_DevList);
        // All 20 devices are listed at first. Device 16 has appliances under it, so its delete is
        // refused with a toast asking to delete those first.
        assertEquals(20, list.getAdapter().getItemCount());
        device(list, "16").findViewById(R.id.ImageView_Device_Delete).performClick();
        assertEquals("请先删除所有红外下的所有设备！", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.RelativeLayout_Function_Title).performClick();
        // Filtering to the first room of the floor at chooser row 2 leaves 3 devices.
        chooseRoom(2);
        assertEquals(3, list.getAdapter().getItemCount());
        device(list, "27").findViewById(R.id.ImageView_Device_Find).performClick();
        device(list, "27").findViewById(R.id.ImageView_Device_Edit).performClick();
        Activity edit = h.next();
        ((EditText) edit.findViewById(R.id.EditText_Device_Name)).setText("Front lock");
        edit.findViewById(R.id.LinearLayout_Device_SetRoom).performClick();
        chooseRoom(1);
        edit.findViewById(R.id.TextView_Edit_Complete).performClick();
        // Device 27 now belongs to the first room of floor row 1, so it leaves the filtered list
        // and the count goes from 3 to 2.
        h.waitFor("device moved out of the room shown", () -> list.getAdapter().getItemCount() == 2);
        View delete = device(list, "29").findViewById(R.id.ImageView_Device_Delete);
        delete.performClick();
        // The first click removes device 29 (2 to 1). The second click on the same row is answered
        // with the delete-failed toast.
        delete.performClick();
        h.waitFor("device deleted", () -> list.getAdapter().getItemCount() == 1);
        h.waitFor("second delete refused", () -> "设备删除失败！".equals(ShadowToast.getTextOfLatestToast()));
        h.close(a);
        RoomInfo living = config().getRoomInfoByRoomId("4");
        // Device 27 is appended at the end of room 4's list, and only device 29 is gone, leaving
        // 19 of 20.
        assertEquals("27", living.getDiviceList().get(living.getDiviceList().size() - 1).getId());
        assertEquals("Front lock", HexUtil.fromHex(config().getDeviceMap().get("27").getName()));
        assertEquals(19, config().getAllDeviceList().size());
    }

    /** In the room chooser just opened, takes the first room of the floor at that row (0 is all areas). */
    private static void chooseRoom(int floorRow) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView floors = d.findViewById(R.id.ListView_Scene_Floor);
        floors.performItemClick(floors.getAdapter().getView(floorRow, null, floors), floorRow, 0);
        d.findViewById(R.id.TextView_Schedule_Complete).performClick();
    }

    private static View device(RecyclerView list, String id) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View v = row(list, i);
            // Each row's delete image carries its DeviceInfo as its tag, and that is how a row is
            // matched to a device id.
            if (id.equals(((DeviceInfo) v.findViewById(R.id.ImageView_Device_Delete).getTag()).getId())) return v;
        }
        throw new AssertionError("no row for device " + id);
    }

    @Test
    public void remindPreferencesAreStored() throws Exception {
        Activity a = open(4);
        // The starting values are read first, so the test holds whatever they are. Each click must
        // flip and store its own preference.
        boolean instant = CommSpMgr.isReceiveInstantMsg(a), offline = CommSpMgr.isReceiveOfflineMsg(a), vibrate = CommSpMgr.isVibrate(a);
        a.findViewById(R.id.RelativeLayout_Remind_Real).performClick();
        a.findViewById(R.id.RelativeLayout_Remind_Offline).performClick();
        a.findViewById(R.id.RelativeLayout_Remind_Vibrate).performClick();
        assertEquals(!instant, CommSpMgr.isReceiveInstantMsg(a));
        assertEquals(!offline, CommSpMgr.isReceiveOfflineMsg(a));
        assertEquals(!vibrate, CommSpMgr.isVibrate(a));
    }

    @Test
    public void cacheIsClearedAndAboutShowsTheVersion() throws Exception {
        Activity about = open(6);
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.TextView_About_Version)).getText().toString());
        // A 100-byte file goes into the app's own cache folder, so the first clean has something
        // to remove.
        File cache = StorageUtils.getOwnCacheDirectory(settings, AppConfig.CACHE_PATH);
        try (FileOutputStream out = new FileOutputStream(new File(cache, "old.jpg"))) {
            out.write(new byte[100]);
        }
        View cacheRow = row(settings.findViewById(R.id.RecyclerView_Setting_Item), 5);
        cacheRow.performClick();
        // The first click removes the file and reports cleaning. The second finds nothing and
        // shows the no-cache message.
        assertEquals(settings.getString(R.string.setting_cache_clean), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(cache, "old.jpg").exists());
        cacheRow.performClick();
        assertEquals(settings.getString(R.string.setting_no_cache_to_clean), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatFromTheMoreTabSendsTextAndTakesAPhoto() throws Exception {
        h.connectedHome().findViewById(R.id.ImageView_Main_More).performClick();
        h.next().findViewById(R.id.TextView_More_Chat).performClick();
        Activity chat = h.next();
        ((EditText) chat.findViewById(R.id.et_Content)).setText("Hello");
        chat.findViewById(R.id.tv_Send).performClick();
        // Sending adds one message to the chat list, which hides the empty view.
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.RecyclerView_Floor_List)).getAdapter().getItemCount());
        assertEquals(View.GONE, chat.findViewById(R.id.LinearLayout_Chat_Empty).getVisibility());
        chat.findViewById(R.id.img_Photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_from_album).performClick();
        File photo = new File(chat.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Choosing the album starts a pick activity for result. Its intent is answered with
        // RESULT_OK and the Uri of the PNG written above, and the chat screen is expected to save
        // that picture as photo_select.jpg in the image cache.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(new File(StorageUtils.getOwnCacheDirectory(chat, AppConfig.IMAGE_CACHE_PATH), "photo_select.jpg").exists());
    }

    private static void save(String text) {
        // This is the text-input dialog last shown, used both to add and to rename a floor.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_Content)).setText(text);
        d.findViewById(R.id.tv_Ok).performClick();
    }

    /** The row at that position once the list has been laid out again. */
    static View row(RecyclerView list, int i) {
        // Running main-looper tasks for 100 ms lets a pending measure and layout run, which
        // rebinds the changed items.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Throws NullPointerException when no holder is bound at that position.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private RootConfigInfo config() {
        // A new manager is built on each call, so each check reads what is stored for the harness
        // gateway's id at that moment.
        return new DataSerializationManager(h.app).getRootConfigInfo(h.gateway.getId());
    }
}
