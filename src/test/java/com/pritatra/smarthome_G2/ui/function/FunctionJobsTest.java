package com.pritatra.smarthome_G2.ui.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.DeviceValueInfo;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.entities.SearchGateway;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.service.CoreService;
import com.pritatra.smarthome_G2.ui.function.elec.RelayActivity;
import com.pritatra.smarthome_G2.ui.function.elec.WindSpeedAdjustActivity;
import com.pritatra.smarthome_G2.ui.function.elec.center_air_condition.CenterConditionControlActivity;
import com.pritatra.smarthome_G2.ui.function.elec.curtain.CurtainCtrlActivity;
import com.pritatra.smarthome_G2.ui.function.elec.curtain.CurtainView;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.InfraredDeviceListActivity;
import com.pritatra.smarthome_G2.ui.function.elec.musicplayer.MusicCtrlActivity;
import com.pritatra.smarthome_G2.ui.function.elec.projection_485.Projection485ControlActivity;
import com.pritatra.smarthome_G2.ui.function.light.AdjustColorControlActivity;
import com.pritatra.smarthome_G2.ui.function.light.AdjustLightControlActivity;
import com.pritatra.smarthome_G2.ui.function.light.SwitchLightControlActivity;
import com.pritatra.smarthome_G2.ui.function.security.DoorLockActivity;
import com.pritatra.smarthome_G2.ui.function.security.DoorMagnetActivity;
import com.pritatra.smarthome_G2.ui.function.security.InfraredSensorActivity;
import com.pritatra.smarthome_G2.ui.function.security.SosActivity;
import com.pritatra.smarthome_G2.ui.function.security.SoundLightActivity;
import com.pritatra.smarthome_G2.ui.function.security.WindowMagnetActivity;
import com.pritatra.smarthome_G2.view.CheckableImageView;
import com.pritatra.smarthome_G2.view.MySwitchButton;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The function tab and device control jobs against the stand-in gateway on loopback; each screen opened with the extras its caller puts. */
@RunWith(RobolectricTestRunner.class)
public class FunctionJobsTest {
    private static final String ID = "00AABBCCDDEE";
    private Application app;
    private StandInGateway gateway;
    private ServiceController<CoreService> service;
    private final List<DeviceValueInfo> pushes = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        gateway = new StandInGateway("127.0.0.1", StandInGateway.class.getResourceAsStream("house.xml")).start();
        service = Robolectric.buildService(CoreService.class).create();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pushes.add((DeviceValueInfo) intent.getSerializableExtra("GetDeviceValue"));
            }
        }, new IntentFilter("com.luxcon.action.getdevicevalue"), Context.RECEIVER_NOT_EXPORTED);
        SearchGateway g = new SearchGateway();
        g.setId(ID);
        g.setIp("127.0.0.1");
        g.setPwd(gateway.getPassword());
        ClientManager.getInstance().connectInner(g);
        await("config", () -> config() != null);
    }

    @After
    public void tearDown() {
        service.destroy();
        gateway.stop();
    }

    // ---------------------------------------------------------------- function tab

    @Test
    public void tabsBrowseByCategoryWithLiveValues() throws Exception {
        View v = functionTab();
        await("security list", () -> row(v, "Door sensor") != null);
        click(v, R.id.LinearLayout_Function_Tab_Light);
        await("light list", () -> row(v, "Dimmer") != null);
        gateway.sense("26", "2");
        click(v, R.id.LinearLayout_Function_Tab_Electronic);
        await("fan at middle", () -> text(row(v, "Fan"), R.id.TextView_Elec_Value).equals(app.getString(R.string.middle)));
        assertNull(row(v, "TV"));
        click(v, R.id.LinearLayout_Function_Tab_Environment);
        await("humidity", () -> text(row(v, "Humidity"), R.id.TextView_Env_Value).equals("4.0℃"));
        click(v, R.id.LinearLayout_Function_Tab_More);
        await("panel", () -> row(v, "Switch panel") != null);
    }

    @Test
    public void titleFiltersByRoom() throws Exception {
        View v = functionTab();
        await("list", () -> row(v, "Door lock") != null);
        click(v, R.id.RelativeLayout_Function_Title);
        chooseFirstRoom(ShadowDialog.getLatestDialog());
        await("filtered", () -> row(v, "Door lock") == null && row(v, "Motion sensor") == null);
        assertEquals("Living room", text(v, R.id.TextView_Title));
    }

    @Test
    public void deleteIconDeletesTheDevice() throws Exception {
        View v = functionTab();
        click(v, R.id.LinearLayout_Function_Tab_Electronic);
        await("list", () -> row(v, "Socket") != null);
        click(row(v, "Socket"), R.id.ImageView_Delete);
        await("deleted", () -> row(v, "Socket") == null);
    }

    @Test
    public void editIconRenamesAndMovesTheDevice() throws Exception {
        View v = functionTab();
        await("list", () -> row(v, "Door lock") != null);
        click(row(v, "Door lock"), R.id.ImageView_Edit);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity edit = Robolectric.buildActivity(EditDeviceNameActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.EditText_Device_Name)).setText("Front door");
        click(edit.getWindow().getDecorView(), R.id.LinearLayout_Device_SetRoom);
        chooseFirstRoom(ShadowDialog.getLatestDialog());
        click(edit.getWindow().getDecorView(), R.id.TextView_Edit_Complete);
        await("renamed", () -> row(v, "Front door") != null);
        click(v, R.id.RelativeLayout_Function_Title);
        chooseFirstRoom(ShadowDialog.getLatestDialog());
        await("moved to the living room", () -> row(v, "Front door") != null && row(v, "Motion sensor") == null);
    }

    @Test
    public void rowTapOpensEachDeviceScreen() throws Exception {
        View v = functionTab();
        Object[][] tabs = {
            {R.id.LinearLayout_Function_Tab_Security, "Motion sensor", InfraredSensorActivity.class, "Door sensor", DoorMagnetActivity.class,
                "Window sensor", WindowMagnetActivity.class, "Door lock", DoorLockActivity.class, "Siren", SoundLightActivity.class, "SOS", SosActivity.class},
            {R.id.LinearLayout_Function_Tab_Light, "Light", SwitchLightControlActivity.class, "Dimmer", AdjustLightControlActivity.class,
                "Colour light", AdjustColorControlActivity.class},
            {R.id.LinearLayout_Function_Tab_Electronic, "Socket", RelayActivity.class, "Fan", WindSpeedAdjustActivity.class, "Curtain", CurtainCtrlActivity.class,
                "Music", MusicCtrlActivity.class, "Central AC", CenterConditionControlActivity.class, "Projector", Projection485ControlActivity.class,
                "IR hub", InfraredDeviceListActivity.class},
            {R.id.LinearLayout_Function_Tab_More, "Switch panel", ScenePanelControlActivity.class}};
        for (Object[] tab : tabs) {
            click(v, (Integer) tab[0]);
            for (int i = 1; i < tab.length; i += 2) {
                String name = (String) tab[i];
                await(name, () -> row(v, name) != null);
                row(v, name).performClick();
                Intent intent = shadowOf(app).getNextStartedActivity();
                assertEquals(name, ((Class<?>) tab[i + 1]).getName(), intent.getComponent().getClassName());
                assertTrue(name, intent.getParcelableExtra("device_info") != null);
            }
        }
    }

    // ---------------------------------------------------------------- row controls

    @Test
    public void lightRowSwitchTurnsTheLightOn() throws Exception {
        View v = functionTab();
        click(v, R.id.LinearLayout_Function_Tab_Light);
        await("list", () -> row(v, "Light") != null);
        MySwitchButton sb = row(v, "Light").findViewById(R.id.SwitchButton_Func_Light);
        sb.performClick();
        awaitPush("10", "1", null);
        assertTrue(sb.isChecked());
        MySwitchButton dimmer = row(v, "Dimmer").findViewById(R.id.SwitchButton_Func_Light);
        dimmer.performClick();
        awaitPush("11", "101", null);
        dimmer.performClick();
        awaitPush("11", "102", null);
        assertFalse(dimmer.isChecked());
    }

    @Test
    public void securityRowArmsAndTogglesTheSiren() throws Exception {
        View v = functionTab();
        await("list", () -> row(v, "Door sensor") != null);
        click(row(v, "Door sensor"), R.id.ImageView_Security_State);
        awaitPush("21", null, "1");
        click(row(v, "Siren"), R.id.ImageView_Security_State);
        awaitPush("23", "1", null);
    }

    @Test
    public void lockRowUnlocksWithThePassword() throws Exception {
        View v = functionTab();
        await("list", () -> row(v, "Door lock") != null);
        click(row(v, "Door lock"), R.id.ImageView_Security_State);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_Content)).setText("654321");
        d.findViewById(R.id.tv_Ok).performClick();
        awaitPush("27", "1", null);
    }

    // ---------------------------------------------------------------- light screens

    @Test
    public void switchLightTurnsOnAndShowsIt() throws Exception {
        Activity a = open(SwitchLightControlActivity.class, "10");
        click(a, R.id.ImageView_Light_State);
        awaitPush("10", "1", null);
        await("light on", () -> drawable(a, R.id.ImageView_Light_State) == R.drawable.light_on);
    }

    @Test
    public void dimmerStepsTheLevel() throws Exception {
        Activity a = open(AdjustLightControlActivity.class, "11");
        click(a, R.id.ImageView_Light_Up);
        awaitPush("11", "1", null);
        gateway.sense("11", "60");
        await("60%", () -> text(a, R.id.TextView_Light_Value).equals("60%"));
        click(a, R.id.ImageView_Light_Down);
        awaitPush("11", "59", null);
    }

    @Test
    public void colourLightSetsEffectAndShowsBrightness() throws Exception {
        Activity a = open(AdjustColorControlActivity.class, "12");
        click(a, R.id.ImageView_Light_Blink_Color);
        awaitPush("12", "4", null);
        gateway.sense("12", "80ff0000");
        await("brightness", () -> ((SeekBar) a.findViewById(R.id.SeekBar_Light)).getProgress() == 0x80);
    }

    // ---------------------------------------------------------------- electrical

    @Test
    public void relaySwitchesOnAndShowsIt() throws Exception {
        Activity a = open(RelayActivity.class, "24");
        click(a, R.id.ImageView_Relay_Switch);
        awaitPush("24", "1", null);
        assertEquals(R.drawable.relay_on, drawable(a, R.id.ImageView_Relay_State));
        gateway.sense("24", "0");
        await("off", () -> drawable(a, R.id.ImageView_Relay_State) == R.drawable.relay_off);
    }

    @Test
    public void windSpeedSetsHigh() throws Exception {
        Activity a = open(WindSpeedAdjustActivity.class, "26");
        click(a, R.id.ImageView_Wind_High);
        awaitPush("26", "3", null);
        await("high", () -> drawable(a, R.id.ImageView_Wind_High) == R.drawable.wind_high_selected);
    }

    // ---------------------------------------------------------------- security

    @Test
    public void doorMagnetArmsThenAlarms() throws Exception {
        Activity a = open(DoorMagnetActivity.class, "21");
        click(a, R.id.ImageView_Door_State);
        awaitPush("21", null, "1");
        await("armed", () -> text(a, R.id.TextView_Door_State).equals(app.getString(R.string.set_defend)));
        gateway.sense("21", "3");
        await("alarm", () -> ((TextView) a.findViewById(R.id.TextView_Security_Name)).getCurrentTextColor() == Color.RED);
    }

    @Test
    public void pirSensorDisarms() throws Exception {
        Activity a = open(InfraredSensorActivity.class, "20");
        click(a, R.id.ImageView_Door_State);
        awaitPush("20", null, "0");
        await("disarmed", () -> text(a, R.id.TextView_Door_State).equals(app.getString(R.string.withdraw_defend)));
    }

    @Test
    public void windowMagnetArms() throws Exception {
        Activity a = open(WindowMagnetActivity.class, "22");
        click(a, R.id.ImageView_Window_State);
        awaitPush("22", null, "1");
        await("armed", () -> text(a, R.id.TextView_Window_State).equals(app.getString(R.string.set_defend)));
    }

    @Test
    public void sosShowsAlarmAndNotOffline() throws Exception {
        Activity a = open(SosActivity.class, "28");
        gateway.sense("28", "-1");
        awaitPush("28", "-1", null);
        assertEquals(R.drawable.sos_alarm_default, drawable(a, R.id.ImageView_Sos_State));
        gateway.sense("28", "3");
        await("alarm", () -> drawable(a, R.id.ImageView_Sos_State) == R.drawable.sos_alarming);
    }

    @Test
    public void soundLightTurnsOn() throws Exception {
        Activity a = open(SoundLightActivity.class, "23");
        click(a, R.id.ImageView_SoundLight_Switch);
        awaitPush("23", "1", null);
        await("on", () -> drawable(a, R.id.ImageView_SoundLight_Switch) == R.drawable.relay_on_button);
    }

    @Test
    public void doorLockUnlocksClearsAndChangesPassword() throws Exception {
        Activity a = open(DoorLockActivity.class, "27");
        click(a, R.id.ImageView_Door_State);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_Content)).setText("654321");
        d.findViewById(R.id.tv_Ok).performClick();
        await("open", () -> text(a, R.id.TextView_Door_State).equals(app.getString(R.string.open_lock)));
        click(a, R.id.ImageView_Func_Setting);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await("locked", () -> text(a, R.id.TextView_Door_State).equals(app.getString(R.string.lock)));
        click(a, R.id.ImageView_Func_Setting);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Dialog p = ShadowDialog.getLatestDialog();
        ((EditText) p.findViewById(R.id.EditText_Host_Modify_Pwd_Old)).setText("654321");
        ((EditText) p.findViewById(R.id.EditText_Host_Modify_Pwd)).setText("11112222");
        ((EditText) p.findViewById(R.id.EditText_Host_Modify_Pwd_once)).setText("11112222");
        p.findViewById(R.id.TextView_AddHost_Ok).performClick();
        click(a, R.id.ImageView_Door_State);
        Dialog u = ShadowDialog.getLatestDialog();
        ((EditText) u.findViewById(R.id.et_Content)).setText("11112222");
        u.findViewById(R.id.tv_Ok).performClick();
        await("open with the new password", () -> text(a, R.id.TextView_Door_State).equals(app.getString(R.string.open_lock)));
    }

    @Test
    public void centralAcSetsPowerModeTemperatureAndTimer() throws Exception {
        Activity a = open(CenterConditionControlActivity.class, "15");
        await("state reply", () -> text(a, R.id.tv_temp).startsWith("26"));
        click(a, R.id.civ_power);
        click(a, R.id.civ_model_hot);
        click(a, R.id.civ_wind_high);
        click(a, R.id.iv_temp_max);
        await("heat 27", () -> text(a, R.id.tv_temp).startsWith("27"));
        click(a, R.id.iv_time_max);
        assertEquals("3", text(a, R.id.tv_time));
        a.findViewById(R.id.iv_func_setting).performClick();
        Thread.sleep(1000);
        idle();
        assertTrue(text(a, R.id.tv_temp) + "/" + text(a, R.id.tv_time), text(a, R.id.tv_temp).startsWith("27"));
        assertTrue(((CheckableImageView) a.findViewById(R.id.civ_power)).isChecked());
        assertTrue(((CheckableImageView) a.findViewById(R.id.civ_model_hot)).isChecked());
        assertTrue(((CheckableImageView) a.findViewById(R.id.civ_wind_high)).isChecked());
    }

    @Test
    public void curtainOpensPausesAndCloses() throws Exception {
        Activity a = open(CurtainCtrlActivity.class, "13");
        SeekBar bar = a.findViewById(R.id.sb_curtain_progress);
        click(a, R.id.iv_curtain_open);
        awaitPush("13", "103", null);
        assertEquals(0, bar.getProgress());
        a.findViewById(R.id.iv_curtain_close).performClick();
        a.findViewById(R.id.iv_curtain_pause).performClick();
        awaitPush("13", "101", null);
        assertEquals(0, bar.getProgress());
        click(a, R.id.iv_curtain_close);
        awaitPush("13", "102", null);
        assertEquals(100, bar.getProgress());
    }

    @Test
    public void musicPlayerPlaysSkipsAndPicksFromTheList() throws Exception {
        Activity a = open(MusicCtrlActivity.class, "14");
        await("track name", () -> text(a, R.id.tv_music_name).equals("Track one"));
        CheckableImageView play = a.findViewById(R.id.civ_music_play);
        click(a, R.id.civ_music_play);
        click(a, R.id.iv_music_next);
        await("next track", () -> text(a, R.id.tv_music_name).equals("Track two"));
        assertTrue(play.isChecked());
        click(a, R.id.iv_music_list);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_music_list);
        shadowOf(list).performItemClick(0);
        await("picked", () -> text(a, R.id.tv_music_name).equals("Track one"));
        click(a, R.id.civ_music_play);
        Thread.sleep(500);
        idle();
        assertFalse(play.isChecked());
    }

    @Test
    public void scenePanelLinksAScene() throws Exception {
        Activity a = open(ScenePanelControlActivity.class, "19");
        click(a, R.id.ImageView_Scene_Switch);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.ListView_Scene_List);
        shadowOf(list).performItemClick(0);
        awaitPush("19", "1", null);
        await("scene shown", () -> text(a, R.id.TextView_Scene_Name).equals("Coming home"));
    }

    // ---------------------------------------------------------------- helpers

    private View functionTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FunctionMainFragment()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return host.getWindow().getDecorView();
    }

    private static void chooseFirstRoom(Dialog d) {
        ListView floors = d.findViewById(R.id.ListView_Scene_Floor);
        shadowOf(floors).performItemClick(1);
        d.findViewById(R.id.TextView_Schedule_Complete).performClick();
    }

    /** The list row (RelativeLayout_Top) whose name reads NAME, or null. */
    private static View row(View root, String name) {
        if (root instanceof TextView && name.equals(((TextView) root).getText().toString()) && root.isShown()) {
            for (View p = root; p.getParent() instanceof View; p = (View) p.getParent()) {
                if (p.getId() == R.id.RelativeLayout_Top) {
                    return p;
                }
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View r = row(((ViewGroup) root).getChildAt(i), name);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private <T extends Activity> T open(Class<T> c, String deviceId) {
        Intent intent = new Intent(app, c).putExtra("device_info", (Parcelable) config().getDeviceMap().get(deviceId));
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    private void click(View v, int id) {
        v.findViewById(id).performClick();
        idle();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int drawable(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Waits for the gateway's push of device ID with that value and/or state. */
    private void awaitPush(String id, String value, String state) throws Exception {
        await("push " + id + " " + value + "/" + state, () -> pushes.stream().anyMatch(p -> id.equals(p.getDeviceid())
                && (value == null || value.equals(p.getValue())) && (state == null || state.equals(p.getState()))));
        idle();
    }

    private RootConfigInfo config() {
        return new DataSerializationManager(app).getRootConfigInfo(ID);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(String what, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            idle();
            Thread.sleep(50);
        }
    }
}
