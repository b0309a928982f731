package com.pritatra.smarthome_G2.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.entities.RoomInfo;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.entities.SearchGateway;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.service.CoreService;
import com.pritatra.smarthome_G2.ui.function.EditDeviceNameActivity;
import com.pritatra.standin.StandInGateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Settings jobs (floors, rooms, all devices, remind, cache, about) against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
    private static final String ID = "00AABBCCDDEE";
    private StandInGateway gateway;
    private ServiceController<CoreService> service;

    @Before
    public void setUp() throws Exception {
        gateway = new StandInGateway(System.getProperty("smarthome.host"), StandInGateway.class.getResourceAsStream("house.xml")).start();
        service = Robolectric.buildService(CoreService.class).create();
        SearchGateway g = new SearchGateway();
        g.setId(ID);
        g.setIp(System.getProperty("smarthome.host"));
        g.setPwd(gateway.getPassword());
        ClientManager.getInstance().connectInner(g);
        await(() -> config() != null);
    }

    @After
    public void tearDown() {
        service.destroy();
        gateway.stop();
    }

    @Test
    public void floorsAreCreatedRenamedAndDeleted() throws Exception {
        ActivityController<CreateFloorActivity> c = Robolectric.buildActivity(CreateFloorActivity.class).setup();
        RecyclerView list = c.get().findViewById(R.id.RecyclerView_Floor_List);
        assertEquals(2, list.getAdapter().getItemCount());
        c.get().findViewById(R.id.btn_Floor_Add).performClick();
        save("Attic");
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, c.get().findViewById(R.id.LinearLayout_Floor_Empty).getVisibility());
        row(list, 0).findViewById(R.id.img_Update).performClick();
        save("Ground");
        row(list, 2).findViewById(R.id.img_Delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.TextView_Ok).performClick();
        await(() -> list.getAdapter().getItemCount() == 2);
        c.pause().stop().destroy();
        assertEquals("Ground", HexUtil.fromHex(config().getFloorList().get(0).getName()));
        assertEquals(2, config().getFloorList().size());
    }

    @Test
    public void roomsAreAddedMovedAndDeleted() throws Exception {
        ActivityController<RoomListActivity> c = Robolectric.buildActivity(RoomListActivity.class).setup();
        RecyclerView list = c.get().findViewById(R.id.RecyclerView_Room_List);
        assertEquals(3, list.getAdapter().getItemCount());
        c.get().findViewById(R.id.btn_Room_Add).performClick();
        editRoom("Hall", 1);
        await(() -> list.getAdapter().getItemCount() == 4);
        row(list, 0).findViewById(R.id.img_Update).performClick();
        editRoom("Lounge", 1);
        await(() -> ((TextView) row(list, 0).findViewById(R.id.tv_Name)).getText().toString().startsWith("Lounge"));
        assertEquals(4, list.getAdapter().getItemCount());
        row(list, 1).findViewById(R.id.img_Delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.TextView_Ok).performClick();
        await(() -> list.getAdapter().getItemCount() == 3);
        c.pause().stop().destroy();
        RoomInfo lounge = config().getRoomInfoByRoomId("4");
        assertEquals("Lounge", HexUtil.fromHex(lounge.getName()));
        assertEquals(0, config().getFloorList().get(0).getRoomList().size());
        assertEquals(10, lounge.getDiviceList().size());
        assertEquals(3, config().getRoomList().size());
    }

    @Test
    public void devicesAreFilteredMovedAndDeletedButNotAnIrHubWithAppliances() throws Exception {
        ActivityController<AllDeviceListActivity> c = Robolectric.buildActivity(AllDeviceListActivity.class).setup();
        RecyclerView list = c.get().findViewById(R.id.RecyclerView_DevList);
        assertEquals(20, list.getAdapter().getItemCount());
        device(list, "16").findViewById(R.id.ImageView_Device_Delete).performClick();
        assertEquals("请先删除所有红外下的所有设备！", ShadowToast.getTextOfLatestToast());
        c.get().findViewById(R.id.RelativeLayout_Function_Title).performClick();
        chooseRoom(2);
        assertEquals(3, list.getAdapter().getItemCount());
        device(list, "27").findViewById(R.id.ImageView_Device_Find).performClick();
        device(list, "27").findViewById(R.id.ImageView_Device_Edit).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity edit = Robolectric.buildActivity(EditDeviceNameActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.EditText_Device_Name)).setText("Front lock");
        edit.findViewById(R.id.LinearLayout_Device_SetRoom).performClick();
        chooseRoom(1);
        edit.findViewById(R.id.TextView_Edit_Complete).performClick();
        await(() -> list.getAdapter().getItemCount() == 2);
        device(list, "29").findViewById(R.id.ImageView_Device_Delete).performClick();
        await(() -> list.getAdapter().getItemCount() == 1);
        c.pause().stop().destroy();
        RoomInfo living = config().getRoomInfoByRoomId("4");
        assertEquals("27", living.getDiviceList().get(living.getDiviceList().size() - 1).getId());
        assertEquals("Front lock", HexUtil.fromHex(config().getDeviceMap().get("27").getName()));
        assertEquals(19, config().getAllDeviceList().size());
    }

    /** In the open room chooser, takes the first room of the floor at that row (0 is all areas). */
    private static void chooseRoom(int floorRow) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView floors = d.findViewById(R.id.ListView_Scene_Floor);
        floors.performItemClick(floors.getAdapter().getView(floorRow, null, floors), floorRow, 0);
        d.findViewById(R.id.TextView_Schedule_Complete).performClick();
    }

    private static View device(RecyclerView list, String id) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View v = row(list, i);
            if (id.equals(((DeviceInfo) v.findViewById(R.id.ImageView_Device_Delete).getTag()).getId())) return v;
        }
        throw new AssertionError("no row for device " + id);
    }

    /** Fills the open AddRoomActivity: name, the floor at that position, then complete. */
    private void editRoom(String name, int floor) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AddRoomActivity a = Robolectric.buildActivity(AddRoomActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.EditText_Room_Name)).setText(name);
        a.findViewById(R.id.RelativeLayout_Room_Type).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView floors = d.findViewById(R.id.ListView_Device_List);
        floors.performItemClick(floors.getAdapter().getView(floor, null, floors), floor, 0);
        d.findViewById(R.id.TextView_AddFav_Complete).performClick();
        a.findViewById(R.id.TextView_Room_Complete).performClick();
        assertTrue(a.isFinishing());
    }

    private static void save(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_Content)).setText(text);
        d.findViewById(R.id.tv_Ok).performClick();
    }

    /** The row at that position once the list has been laid out again. */
    private static View row(RecyclerView list, int i) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private RootConfigInfo config() {
        return new DataSerializationManager(RuntimeEnvironment.getApplication()).getRootConfigInfo(ID);
    }

    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
