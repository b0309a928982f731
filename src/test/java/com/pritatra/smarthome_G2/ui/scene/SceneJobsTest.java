package com.pritatra.smarthome_G2.ui.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import com.kyleduo.switchbutton.SwitchButton;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.entities.SceneIf;
import com.pritatra.smarthome_G2.data.entities.SceneInfo;
import com.pritatra.smarthome_G2.data.entities.SearchGateway;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.service.CoreService;
import com.pritatra.smarthome_G2.ui.scene.adapter.SceneGridAdapter;
import com.pritatra.smarthome_G2.ui.scene.util.WrappedSceneDeviceInfo;
import com.pritatra.standin.StandInGateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SceneJobsTest {
    private static final String ID = "00AABBCCDDEE";
    private Application app;
    private StandInGateway gateway;
    private ServiceController<CoreService> service;
    private FragmentActivity host;
    private ShadowActivity.IntentForResult started;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        gateway = new StandInGateway(System.getProperty("smarthome.host"), StandInGateway.class.getResourceAsStream("house.xml")).start();
        service = Robolectric.buildService(CoreService.class).create();
        SearchGateway g = new SearchGateway();
        g.setId(ID);
        g.setIp(System.getProperty("smarthome.host"));
        g.setPwd(gateway.getPassword());
        ClientManager.getInstance().connectInner(g);
        waitFor("config", () -> new DataSerializationManager(app).getRootConfigInfo(ID) != null);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SceneMainFragment()).commit();
        waitFor("fragment", () -> host.findViewById(R.id.RecyclerView_Scene) != null);
    }

    @After
    public void tearDown() {
        ClientManager.getInstance().stopSearchGateway();
        service.destroy();
        gateway.stop();
    }

    private RecyclerView grid(int id) {
        RecyclerView rv = host.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    @Test
    public void listsAreaAndIndependentScenes() throws Exception {
        assertEquals(2, grid(R.id.RecyclerView_Scene).getAdapter().getItemCount());
        assertEquals(1, grid(R.id.RecyclerView_Scene_Independent_Scene).getAdapter().getItemCount());
    }

    private SceneGridAdapter area() {
        return (SceneGridAdapter) grid(R.id.RecyclerView_Scene).getAdapter();
    }

    private View icon(int listId, int pos) {
        return grid(listId).findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.ImageView_Scene_Icon);
    }

    @Test
    public void filtersByFloorAndRoom() throws Exception {
        host.findViewById(R.id.RelativeLayout_Scene_Cate).performClick();
        RecyclerView floors = grid(R.id.RecyclerView_Scene_Floor);
        floors.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("3", area().getData().get(0).getId());
        floors.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(1, area().getItemCount());
        assertEquals("1", area().getData().get(0).getId());
        grid(R.id.RecyclerView_Scene_Room).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(0, area().getItemCount());
    }

    @Test
    public void runsAndClosesAScene() throws Exception {
        icon(R.id.RecyclerView_Scene, 0).performClick();
        waitFor("scene lit", () -> area().getData().get(0).isSelected());
        icon(R.id.RecyclerView_Scene, 0).performClick();
        waitFor("scene off", () -> !area().getData().get(0).isSelected());
    }

    @Test
    public void deletesASceneOnLongPress() throws Exception {
        icon(R.id.RecyclerView_Scene, 0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor("scene gone", () -> area().getItemCount() == 1);
        assertEquals(2, new DataSerializationManager(app).getRootConfigInfo(ID).getSceneList().size());
    }

    /** The activity that FROM started for a result, created and resumed. */
    private Activity child(Activity from) {
        started = shadowOf(from).getNextStartedActivityForResult();
        ActivityController<?> c = Robolectric.buildActivity(classOf(started.intent), started.intent).setup();
        return (Activity) c.get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands CHILD's result back to PARENT, as the system does when CHILD finishes. */
    private void back(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private View row(Activity a, int listId, int pos, int viewId) {
        RecyclerView rv = a.findViewById(listId);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(viewId);
    }

    @Test
    public void addsAnAreaSceneWithRoomScheduleAndActions() throws Exception {
        host.findViewById(R.id.Button_Scene_Add).performClick();
        Intent i = shadowOf(host).getNextStartedActivity();
        Activity add = Robolectric.buildActivity(AddSceneActivity.class, i).setup().get();
        row(add, R.id.RecyclerView_Scene_Icons, 1, R.id.ImageView_Scene_Icon).performClick();
        add.findViewById(R.id.RelativeLayout_Scene_Type).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        add.findViewById(R.id.RelativeLayout_Scene_Belong).performClick();
        Dialog rooms = ShadowDialog.getLatestDialog();
        ListView floors = rooms.findViewById(R.id.ListView_Scene_Floor);
        floors.performItemClick(null, 2, 0);
        rooms.findViewById(R.id.TextView_Schedule_Complete).performClick();
        add.findViewById(R.id.RelativeLayout_Scene_Schedule).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        ((SwitchButton) time.findViewById(R.id.SwitchButton_Schedule)).setChecked(true);
        time.findViewById(R.id.CheckableImageView_Schedule_Week1).performClick();
        time.findViewById(R.id.CheckableImageView_Schedule_Week3).performClick();
        TimePicker picker = time.findViewById(R.id.TimePicker_Schedule);
        picker.setHour(7);
        picker.setMinute(5);
        time.findViewById(R.id.TextView_Schedule_EndTime).performClick();
        picker.setHour(9);
        time.findViewById(R.id.TextView_Schedule_Complete).performClick();
        assertEquals("(" + app.getString(R.string.monday) + "," + app.getString(R.string.wednesday) + ")07:05-09:05",
                ((TextView) add.findViewById(R.id.TextView_Scene_Schedule)).getText().toString());

        add.findViewById(R.id.LinearLayout_Scene_Area_DevAction).performClick();
        Activity single = child(add);
        Intent toSingle = started.intent;
        single.findViewById(R.id.ImageView_Scene_AddAction).performClick();
        Activity pick = child(single);
        row(pick, R.id.RecyclerView_Scene_DeviceList, 0, R.id.ImageView_Action_Select).performClick();
        pick.findViewById(R.id.TextView_Scene_Complete).performClick();
        back(single, pick);
        single.findViewById(R.id.TextView_Scene_Complete).performClick();
        started = new ShadowActivity.IntentForResult(toSingle, 12, null);
        back(add, single);

        add.findViewById(R.id.TextView_Scene_Complete).performClick();
        waitFor("new scene listed", () -> area().getItemCount() == 3);
        assertTrue(add.isFinishing());
        assertEquals("5", area().getData().get(2).getScheduleList().get(0).getWeek());
        icon(R.id.RecyclerView_Scene, 2).performClick();
        waitFor("new scene run by the gateway", () -> area().getData().get(2).isSelected());
    }

    @Test
    public void editsASceneFromItsLongPressMenu() throws Exception {
        icon(R.id.RecyclerView_Scene, 0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Activity edit = Robolectric.buildActivity(AddSceneActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.EditText_Scene_Name)).setText("Evening");
        edit.findViewById(R.id.TextView_Scene_Complete).performClick();
        waitFor("scene renamed", () -> HexUtil.toHex("Evening").equalsIgnoreCase(area().getData().get(1).getName()));
        assertEquals("1", area().getData().get(1).getId());
        assertEquals(2, area().getItemCount());
    }

    @Test
    public void reordersByDragAndDeletesAreaActions() throws Exception {
        icon(R.id.RecyclerView_Scene, 0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Activity edit = Robolectric.buildActivity(AddSceneActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.LinearLayout_Scene_Area_DevAction).performClick();
        Activity single = child(edit);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = single.findViewById(R.id.RecyclerView_Scene_DeviceList);
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View to = list.getChildAt(1);
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, to.getTop() + to.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).findViewById(R.id.drag_list_item_delect).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        single.findViewById(R.id.TextView_Scene_Complete).performClick();
        ArrayList<WrappedSceneDeviceInfo> actions = shadowOf(single).getResultIntent().getParcelableArrayListExtra("dev_link");
        assertEquals(1, actions.size());
        assertEquals("13", actions.get(0).deviceInfo.getId());
    }

    @Test
    public void addsAnIndependentSceneWithALinkage() throws Exception {
        host.findViewById(R.id.Button_Scene_Add).performClick();
        Activity add = Robolectric.buildActivity(AddSceneActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        row(add, R.id.RecyclerView_Scene_Icons, 3, R.id.ImageView_Scene_Icon).performClick();
        add.findViewById(R.id.RelativeLayout_Scene_Type).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        add.findViewById(R.id.LinearLayout_Scene_Dev_Link).performClick();
        Activity link = child(add);
        ShadowActivity.IntentForResult toLink = started;

        link.findViewById(R.id.ImageView_Scene_AddTrigger).performClick();
        Activity trigger = child(link);
        row(trigger, R.id.RecyclerView_Scene_DeviceList, 1, R.id.ImageView_Trigger_Select).performClick();
        row(trigger, R.id.RecyclerView_Scene_DeviceList, 1, R.id.Button_Trigger_Compare).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ((EditText) row(trigger, R.id.RecyclerView_Scene_DeviceList, 1, R.id.EditText_Trigger_Value)).setText("50");
        ((EditText) trigger.findViewById(R.id.EditText_Trigger_Pause_Detect_Second)).setText("30");
        trigger.findViewById(R.id.TextView_Scene_Complete).performClick();
        back(link, trigger);

        link.findViewById(R.id.ImageView_Scene_AddAction).performClick();
        Activity action = child(link);
        row(action, R.id.RecyclerView_Scene_DeviceList, 0, R.id.ImageView_Action_Select).performClick();
        row(action, R.id.RecyclerView_Scene_DeviceList, 0, R.id.RadioButton_Action_Choice1).performClick();
        action.findViewById(R.id.TextView_Scene_Complete).performClick();
        back(link, action);
        link.findViewById(R.id.TextView_Scene_Complete).performClick();
        started = toLink;
        back(add, link);

        add.findViewById(R.id.TextView_Scene_Complete).performClick();
        RecyclerView drawer = grid(R.id.RecyclerView_Scene_Independent_Scene);
        waitFor("new scene listed", () -> drawer.getAdapter().getItemCount() == 2);
        SceneInfo scene = ((SceneGridAdapter) drawer.getAdapter()).getData().get(1);
        SceneIf when = scene.getIfList().get(0);
        assertEquals("11 L 50 30", when.getDeviceid() + " " + when.getOp() + " " + when.getValue() + " " + when.getTick());
        assertEquals("10 0", when.getSetList().get(0).getDeviceid() + " " + when.getSetList().get(0).getValue());
    }

    private void waitFor(String what, BooleanSupplier c) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!c.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
