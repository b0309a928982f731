/*
 * Runs the scene tab end to end under Robolectric: setUp opens it from the connected home, and
 * each test works its grids, long-press menus, and the add or edit activity with its dialogs.
 * Child activities started for a result are created with child() and answered with back(), which
 * hands results to the parent by hand through the shared started field. That field has to hold the
 * request that launched the child being closed, so nested flows save it and put it back before
 * closing the outer child. Outcomes are read from the grid adapters' data, from result intents and
 * from the stored root config.
 */
package com.pritatra.smarthome_G2.ui.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galderel.encryption.HexUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.pritatra.smarthome_G2.AppHarness;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.SceneIf;
import com.pritatra.smarthome_G2.data.entities.SceneInfo;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.ui.scene.adapter.SceneGridAdapter;
import com.pritatra.smarthome_G2.ui.scene.util.SceneImageInfo;
import com.pritatra.smarthome_G2.ui.scene.util.SceneImageManager;
import com.pritatra.smarthome_G2.ui.scene.util.WrappedSceneDeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/** The scene tab, from the program's start against the stand-in gateway: list, filter, run, close, delete, add, edit. */
@RunWith(RobolectricTestRunner.class)
public class SceneJobsTest {
    private final AppHarness h = new AppHarness();
    private Activity host;
    /**
     * Set by child() to the last request started for a result; back() reads its intent, so it is
     * overwritten by each nested start.
     */
    private ShadowActivity.IntentForResult started;

    @Before
    public void setUp() throws Exception {
        h.connectedHome().findViewById(R.id.ImageView_Main_Scene).performClick();
        host = h.next();
    }

    @After
    public void tearDown() {
        h.stop();
    }

    /** The list LISTID of the scene tab, laid out. */
    private RecyclerView grid(int listId) {
        // Idles before the lookup so that pending adapter and layout work is applied. Because
        // waitFor lambdas call it, every poll idles as well.
        h.idle();
        return host.findViewById(listId);
    }

    @Test
    public void listsAreaScenesAndIndependentOnesInTheDrawer() throws Exception {
        // Two area scenes show in the grid, one independent scene is in the drawer, and the drawer
        // starts hidden.
        assertEquals(2, grid(R.id.RecyclerView_Scene).getAdapter().getItemCount());
        RecyclerView drawer = grid(R.id.RecyclerView_Scene_Independent_Scene);
        assertEquals(1, drawer.getAdapter().getItemCount());
        assertFalse(drawer.isShown());
        View handle = host.findViewById(R.id.ImageView_Scene_DrawerHandler);
        // A down and an up at (5, 5) on the handle open the drawer, and it is checked at once
        // without idling.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(drawer.isShown());
    }

    private SceneGridAdapter area() {
        return (SceneGridAdapter) grid(R.id.RecyclerView_Scene).getAdapter();
    }

    private View icon(int listId, int pos) {
        // A null view holder here means the position has not been laid out.
        return grid(listId).findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.ImageView_Scene_Icon);
    }

    @Test
    public void filtersByFloorAndRoom() throws Exception {
        host.findViewById(R.id.RelativeLayout_Scene_Cate).performClick();
        RecyclerView floors = grid(R.id.RecyclerView_Scene_Floor);
        // Floor position 1 puts scene 3 first; floor position 2 leaves only scene 1; room position
        // 1 then leaves none.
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
        // A click runs the scene and a second click closes it, each waited on through the selected
        // flag in the adapter data.
        icon(R.id.RecyclerView_Scene, 0).performClick();
        h.waitFor("scene lit", () -> area().getData().get(0).isSelected());
        icon(R.id.RecyclerView_Scene, 0).performClick();
        h.waitFor("scene off", () -> !area().getData().get(0).isSelected());
    }

    @Test
    public void deletesASceneOnLongPress() throws Exception {
        icon(R.id.RecyclerView_Scene, 0).performLongClick();
        // Menu item 0 deletes. The grid drops from 2 to 1, while storage holds 2 because its list
        // also keeps the independent scene: 3 minus 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        h.waitFor("scene gone", () -> area().getItemCount() == 1);
        assertEquals(2, new DataSerializationManager(h.app).getRootConfigInfo(h.gateway.getId()).getSceneList().size());
    }

    /** The activity that FROM started for a result, created and resumed. */
    private Activity child(Activity from) throws Exception {
        // Takes the pending request off the shadow so a later call sees the next one, and h.next()
        // creates and resumes the child.
        started = shadowOf(from).getNextStartedActivityForResult();
        return h.next();
    }

    /** Hands CHILD's result back to PARENT, as the system does when CHILD finishes. */
    private void back(Activity parent, Activity child) {
        // The child must have called finish. receiveResult then delivers its result code and
        // intent to the parent's onActivityResult, matched by the launching intent.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** View VIEWID of row POS of the list LISTID on A. */
    private View row(Activity a, int listId, int pos, int viewId) {
        h.idle();
        return ((RecyclerView) a.findViewById(listId)).findViewHolderForAdapterPosition(pos).itemView.findViewById(viewId);
    }

    @Test
    public void addsAnAreaSceneWithRoomScheduleAndActions() throws Exception {
        host.findViewById(R.id.Button_Scene_Add).performClick();
        Activity add = h.next();
        // Icon position 1 and type item 1 make an area scene, which the later checks find in the
        // main grid.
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
        picker.setMinute(4);
        picker.setHour(7);
        picker.setMinute(5);
        // After switching to the end time, only the hour changes, so the end keeps minute 05, as
        // the expected "07:05-09:05" shows.
        time.findViewById(R.id.TextView_Schedule_EndTime).performClick();
        picker.setHour(9);
        time.findViewById(R.id.TextView_Schedule_Complete).performClick();
        assertEquals("(" + h.app.getString(R.string.monday) + "," + h.app.getString(R.string.wednesday) + ")07:05-09:05",
                ((TextView) add.findViewById(R.id.TextView_Scene_Schedule)).getText().toString());

        add.findViewById(R.id.LinearLayout_Scene_Area_DevAction).performClick();
        Activity single = child(add);
        // child(single) below overwrites started, so the request that opened single is kept here
        // and restored before back(add, single).
        ShadowActivity.IntentForResult toSingle = started;
        single.findViewById(R.id.ImageView_Scene_AddAction).performClick();
        Activity pick = child(single);
        row(pick, R.id.RecyclerView_Scene_DeviceList, 0, R.id.ImageView_Action_Select).performClick();
        pick.findViewById(R.id.TextView_Scene_Complete).performClick();
        back(single, pick);
        single.findViewById(R.id.TextView_Scene_Complete).performClick();
        started = toSingle;
        back(add, single);

        add.findViewById(R.id.TextView_Scene_Complete).performClick();
        // 2 existing area scenes plus the new one make 3, and the new one is at position 2.
        h.waitFor("new scene listed", () -> area().getItemCount() == 3);
        assertTrue(add.isFinishing());
        SceneInfo added = area().getData().get(2);
        // The room id and the first schedule's week value are compared together as one string.
        assertEquals("6 5", added.getRoomid() + " " + added.getScheduleList().get(0).getWeek());
        SceneImageInfo icon = SceneImageManager.getInstance(h.app).getImageList().get(1);
        // The scene name is stored hex-encoded, so it is decoded before being compared with the
        // chosen icon's name and key.
        assertEquals(icon.name + " " + icon.key, HexUtil.fromHex(added.getName()) + " " + added.getImage());
        icon(R.id.RecyclerView_Scene, 2).performClick();
        h.waitFor("new scene run by the gateway", () -> area().getData().get(2).isSelected());
    }

    @Test
    public void editsASceneFromItsLongPressMenu() throws Exception {
        icon(R.id.RecyclerView_Scene, 0).performLongClick();
        // Menu item 1 opens the edit screen for the long-pressed scene.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Activity edit = h.next();
        ((EditText) edit.findViewById(R.id.EditText_Scene_Name)).setText("Evening");
        edit.findViewById(R.id.TextView_Scene_Complete).performClick();
        // The name is compared as hex ignoring case, and afterwards the renamed scene, id 1, is
        // found at position 1 while the count stays 2.
        h.waitFor("scene renamed", () -> HexUtil.toHex("Evening").equalsIgnoreCase(area().getData().get(1).getName()));
        assertEquals("1", area().getData().get(1).getId());
        assertEquals(2, area().getItemCount());
    }

    @Test
    public void reordersByDragAndDeletesAreaActions() throws Exception {
        icon(R.id.RecyclerView_Scene, 0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Activity edit = h.next();
        edit.findViewById(R.id.LinearLayout_Scene_Area_DevAction).performClick();
        Activity single = child(edit);
        h.idle();
        // In this screen the id RecyclerView_Scene_DeviceList belongs to a ListView.
        ListView list = single.findViewById(R.id.RecyclerView_Scene_DeviceList);
        // Pressing over the first row and idling one second lets the press turn into a drag.
        // Releasing at the middle of the second child drops the row there.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View to = list.getChildAt(1);
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, to.getTop() + to.getHeight() / 2f, 0));
        h.idle();
        // Deletes the row now second, and confirms with item 0.
        list.getChildAt(1).findViewById(R.id.drag_list_item_delect).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        single.findViewById(R.id.TextView_Scene_Complete).performClick();
        // The result intent is read straight from the finished child, so no back() call is needed.
        // One action is left, device 13.
        ArrayList<WrappedSceneDeviceInfo> actions = shadowOf(single).getResultIntent().getParcelableArrayListExtra("dev_link");
        assertEquals(1, actions.size());
        assertEquals("13", actions.get(0).deviceInfo.getId());
    }

    @Test
    public void addsAnIndependentSceneWithALinkage() throws Exception {
        host.findViewById(R.id.Button_Scene_Add).performClick();
        Activity add = h.next();
        // Type item 0 makes an independent scene, which lands in the drawer rather than the area
        // grid.
        row(add, R.id.RecyclerView_Scene_Icons, 3, R.id.ImageView_Scene_Icon).performClick();
        add.findViewById(R.id.RelativeLayout_Scene_Type).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        add.findViewById(R.id.LinearLayout_Scene_Dev_Link).performClick();
        Activity link = child(add);
        // Kept because the trigger and action children below overwrite started before link is
        // closed.
        ShadowActivity.IntentForResult toLink = started;

        link.findViewById(R.id.ImageView_Scene_AddTrigger).performClick();
        Activity trigger = child(link);
        row(trigger, R.id.RecyclerView_Scene_DeviceList, 1, R.id.ImageView_Trigger_Select).performClick();
        row(trigger, R.id.RecyclerView_Scene_DeviceList, 1, R.id.Button_Trigger_Compare).performClick();
        // Compare option 2 together with value 50 and a 30-second pause come back as op L, value
        // 50 and tick 30 on device 11.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ((EditText) row(trigger, R.id.RecyclerView_Scene_DeviceList, 1, R.id.EditText_Trigger_Value)).setText("50");
        ((EditText) trigger.findViewById(R.id.EditText_Trigger_Pause_Detect_Second)).setText("30");
        trigger.findViewById(R.id.TextView_Scene_Complete).performClick();
        back(link, trigger);

        link.findViewById(R.id.ImageView_Scene_AddAction).performClick();
        Activity action = child(link);
        row(action, R.id.RecyclerView_Scene_DeviceList, 0, R.id.ImageView_Action_Select).performClick();
        row(action, R.id.RecyclerView_Scene_DeviceList, 0, R.id.RadioButton_Action_Choice1).performClick();
        int ac = 0;
        while (!"Central AC".equals(((TextView) row(action, R.id.RecyclerView_Scene_DeviceList, ac, R.id.TextView_Action_Name)).getText().toString())) ac++;
        row(action, R.id.RecyclerView_Scene_DeviceList, ac, R.id.ImageView_Action_Select).performClick();
        row(action, R.id.RecyclerView_Scene_DeviceList, ac, R.id.RadioButton_Action_Choice1).performClick();
        action.findViewById(R.id.TextView_Scene_Complete).performClick();
        back(link, action);
        link.findViewById(R.id.TextView_Scene_Complete).performClick();
        started = toLink;
        back(add, link);

        add.findViewById(R.id.TextView_Scene_Complete).performClick();
        RecyclerView drawer = grid(R.id.RecyclerView_Scene_Independent_Scene);
        // The drawer grows from 1 to 2, and the new independent scene is the second item.
        h.waitFor("new scene listed", () -> drawer.getAdapter().getItemCount() == 2);
        SceneInfo scene = ((SceneGridAdapter) drawer.getAdapter()).getData().get(1);
        SceneIf when = scene.getIfList().get(0);
        assertEquals("11 L 50 30", when.getDeviceid() + " " + when.getOp() + " " + when.getValue() + " " + when.getTick());
        assertEquals("10 0", when.getSetList().get(0).getDeviceid() + " " + when.getSetList().get(0).getValue());
        // The second action on device 15 carries the value 33619968, compared exactly as stored.
        assertEquals("15 33619968", when.getSetList().get(1).getDeviceid() + " " + when.getSetList().get(1).getValue());
    }

    @Test
    public void clearingALinksActionsKeepsItsTriggers() throws Exception {
        // Edits the scene at position 1 and opens the action list of the second link row from its
        // popup.
        icon(R.id.RecyclerView_Scene, 1).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Activity edit = h.next();
        edit.findViewById(R.id.LinearLayout_Scene_Area_DevLink).performClick();
        Activity link = child(edit);
        row(link, R.id.RecyclerView_Scene_DeviceList, 1, R.id.ImageView_Scene_Edit).performClick();
        shadowOf(h.app).getLatestPopupWindow().getContentView().findViewById(R.id.LinearLayout_Scene_Edit).performClick();
        Activity action = child(link);
        row(action, R.id.RecyclerView_Scene_DeviceList, 0, R.id.ImageView_Action_Select).performClick();
        action.findViewById(R.id.TextView_Scene_Complete).performClick();
        back(link, action);
        // Deselecting the only action still leaves one entry in the link list, because the trigger
        // stays.
        assertEquals(1, ((RecyclerView) link.findViewById(R.id.RecyclerView_Scene_DeviceList)).getAdapter().getItemCount());
    }

    @Test
    public void actionsPickedUnderAnotherFilterAreKept() throws Exception {
        host.findViewById(R.id.Button_Scene_Add).performClick();
        Activity add = h.next();
        add.findViewById(R.id.RelativeLayout_Scene_Type).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        add.findViewById(R.id.LinearLayout_Scene_Area_DevAction).performClick();
        Activity single = child(add);
        single.findViewById(R.id.ImageView_Scene_AddAction).performClick();
        Activity pick = child(single);
        // Row 0 is picked under the default filter and row 0 again under floor 1 and room 2. The
        // result must hold both picks, ids 10 and 20, in that order.
        row(pick, R.id.RecyclerView_Scene_DeviceList, 0, R.id.ImageView_Action_Select).performClick();
        pick.findViewById(R.id.RelativeLayout_Scene_Filter_Floor).performClick();
        pickFilter(1);
        pick.findViewById(R.id.RelativeLayout_Scene_Filter_Room).performClick();
        pickFilter(2);
        row(pick, R.id.RecyclerView_Scene_DeviceList, 0, R.id.ImageView_Action_Select).performClick();
        pick.findViewById(R.id.TextView_Scene_Complete).performClick();
        ArrayList<WrappedSceneDeviceInfo> picked = shadowOf(pick).getResultIntent().getParcelableArrayListExtra("dev");
        assertEquals("10 20", picked.get(0).deviceInfo.getId() + " " + picked.get(1).deviceInfo.getId());
    }

    private void pickFilter(int pos) {
        // The filter list belongs to the latest popup window shown by the app, not to the
        // activity.
        ListView list = shadowOf(h.app).getLatestPopupWindow().getContentView().findViewById(R.id.ListView_Scene_Filter);
        list.performItemClick(null, pos, 0);
        h.idle();
    }

    @Test
    public void schedulesADateWithZeroPaddedFields() throws Exception {
        host.findViewById(R.id.Button_Scene_Add).performClick();
        Activity add = h.next();
        add.findViewById(R.id.RelativeLayout_Scene_Type).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        add.findViewById(R.id.RelativeLayout_Scene_Schedule).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        ((SwitchButton) time.findViewById(R.id.SwitchButton_Schedule)).setChecked(true);
        time.findViewById(R.id.RelativeLayout_Schedule_Type).performClick();
        time.findViewById(R.id.TextView_Schedule_SpecificDate).performClick();
        time.findViewById(R.id.LinearLayout_Schedule_Date).performClick();
        ((DatePicker) time.findViewById(R.id.DatePicker_Schedule)).updateDate(2024, 2, 5);
        time.findViewById(R.id.TextView_Schedule_Date_Complete).performClick();
        TimePicker picker = time.findViewById(R.id.TimePicker_Schedule);
        picker.setMinute(4);
        picker.setHour(7);
        picker.setMinute(5);
        time.findViewById(R.id.TextView_Schedule_EndTime).performClick();
        picker.setHour(9);
        time.findViewById(R.id.TextView_Schedule_Complete).performClick();
        assertEquals("2024-03-05 07:05-09:05", ((TextView) add.findViewById(R.id.TextView_Scene_Schedule)).getText().toString());
    }
}
