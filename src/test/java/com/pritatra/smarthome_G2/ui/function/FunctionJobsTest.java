/*
 * End-to-end checks of the function tab and of each device screen reachable from it, each test
 * starting from the connected home that setUp provides. Actions go through click(), which idles
 * the main looper afterwards. Results are observed three ways: device-value broadcasts that the
 * receiver registered in setUp collects into pushes (awaitPush), message text recorded in
 * gateway.received (awaitSent), and screen state polled with await. gateway.sense feeds a value
 * from the gateway side, after which the test waits for the screen to react. row() finds a list
 * row by its visible name, so tests address devices by label rather than by position.
 */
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pritatra.smarthome_G2.AppHarness;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.DeviceValueInfo;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The function tab and device control jobs, from the program's start (home, connected to the stand-in gateway on loopback, function button). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FunctionJobsTest {
    private final AppHarness h = new AppHarness();
    /**
     * Every device-value broadcast since setUp, appended by the receiver and scanned by awaitPush;
     * being copy-on-write, it lets a stream read it while the receiver appends.
     */
    private final List<DeviceValueInfo> pushes = new CopyOnWriteArrayList<>();
    private Application app;
    private StandInGateway gateway;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        main = h.connectedHome();
        app = h.app;
        gateway = h.gateway;
        // Registered after the home is connected, so broadcasts sent before this line are not
        // collected; the receiver casts the GetDeviceValue extra to DeviceValueInfo and keeps it.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pushes.add((DeviceValueInfo) intent.getSerializableExtra("GetDeviceValue"));
            }
        }, new IntentFilter("com.luxcon.action.getdevicevalue"), Context.RECEIVER_NOT_EXPORTED);
    }

    @After
    public void tearDown() {
        h.stop();
    }

    // ---------------------------------------------------------------- function tab

    @Test
    public void tabsBrowseByCategoryWithLiveValues() throws Exception {
        View v = functionTab();
        await("security list", () -> row(v, "Door sensor") != null);
        click(v, R.id.LinearLayout_Function_Tab_Light);
        await("light list", () -> row(v, "Dimmer") != null);
        // The fan's value is sensed before its tab opens, so the Electronic list must already show
        // it as the middle-speed label.
        gateway.sense("26", "2");
        click(v, R.id.LinearLayout_Function_Tab_Electronic);
        await("fan at middle", () -> text(row(v, "Fan"), R.id.TextView_Elec_Value).equals(app.getString(R.string.middle)));
        // No shown row may be named TV in the electronic list.
        assertNull(row(v, "TV"));
        click(v, R.id.LinearLayout_Function_Tab_Environment);
        await("humidity", () -> text(row(v, "Humidity"), R.id.TextView_Env_Value).equals("4.0℃"));
        click(v, R.id.LinearLayout_Function_Tab_More);
        await("panel", () -> row(v, "Switch panel") != null);
        // The toolbar's context is the activity hosting the tab, so the screenshot is taken of
        // that activity.
        h.screenshot((Activity) v.findViewById(R.id.Toolbar).getContext(), "function_tab");
    }

    @Test
    public void titleFiltersByRoom() throws Exception {
        View v = functionTab();
        await("list", () -> row(v, "Door lock") != null);
        click(v, R.id.RelativeLayout_Function_Title);
        // After the room pick, Door lock and Motion sensor must leave the list and the title must
        // read Living room.
        chooseFirstRoom(ShadowDialog.getLatestDialog());
        await("filtered", () -> row(v, "Door lock") == null && row(v, "Motion sensor") == null);
        assertEquals("Living room", text(v, R.id.TextView_Title));
    }

    @Test
    public void deleteIconDeletesTheDevice() throws Exception {
        View v = functionTab();
        click(v, R.id.LinearLayout_Function_Tab_Electronic);
        await("list", () -> row(v, "Curtain") != null);
        click(v, R.id.RelativeLayout_Function_Title);
        chooseFirstRoom(ShadowDialog.getLatestDialog());
        // The delete targets the Curtain row inside the filtered list; Music still showing
        // afterwards proves that only that device went.
        click(row(v, "Curtain"), R.id.ImageView_Delete);
        await("deleted", () -> row(v, "Curtain") == null && row(v, "Music") != null);
    }

    @Test
    public void editIconRenamesAndMovesTheDevice() throws Exception {
        View v = functionTab();
        await("list", () -> row(v, "Door lock") != null);
        click(row(v, "Door lock"), R.id.ImageView_Edit);
        Activity edit = h.next();
        ((EditText) edit.findViewById(R.id.EditText_Device_Name)).setText("Front door");
        // The edit screen's room picker uses the same floor dialog as the title, so
        // chooseFirstRoom moves the lock into the room that the title filter picks next.
        click(edit.getWindow().getDecorView(), R.id.LinearLayout_Device_SetRoom);
        chooseFirstRoom(ShadowDialog.getLatestDialog());
        click(edit.getWindow().getDecorView(), R.id.TextView_Edit_Complete);
        await("renamed", () -> row(v, "Front door") != null);
        click(v, R.id.RelativeLayout_Function_Title);
        chooseFirstRoom(ShadowDialog.getLatestDialog());
        // Motion sensor being absent confirms the list is filtered, so Front door being present
        // means the lock was moved into that room.
        await("moved to the living room", () -> row(v, "Front door") != null && row(v, "Motion sensor") == null);
    }

    @Test
    public void rowTapOpensEachDeviceScreen() throws Exception {
        View v = functionTab();
        // Each row holds a tab id, then names and expected activity classes in pairs; Electronic
        // has 7 pairs, so i runs 1, 3, ..., 13 with the class at i + 1.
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
                // Copied into a local so that the lambda captures an effectively final value on
                // each pass.
                String name = (String) tab[i];
                await(name, () -> row(v, name) != null);
                row(v, name).performClick();
                // Reads the started intent from the shadow application instead of calling
                // h.next(), then checks the target class name and that a device_info parcelable is
                // attached.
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
        // The dimmer switch sends level 100 when turned on and 0 when turned off, unlike the plain
        // light's 1.
        awaitPush("11", "100", null);
        dimmer.performClick();
        assertFalse(dimmer.isChecked());
        // pushes keeps every broadcast, so this needs some push with value 0 for id 11; one
        // received earlier in the test would also satisfy it.
        awaitPush("11", "0", null);
    }

    @Test
    public void securityRowArmsAndTogglesTheSiren() throws Exception {
        View v = functionTab();
        await("list", () -> row(v, "Door sensor") != null);
        click(row(v, "Door sensor"), R.id.ImageView_Security_State);
        // Arming is matched on the state field only, with the value ignored; the siren toggle is
        // matched on the value.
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
        // The test expects 654321 to unlock, shown by a push of value 1 for id 27.
        awaitPush("27", "1", null);
    }

    // ---------------------------------------------------------------- light screens

    @Test
    public void switchLightTurnsOnAndShowsIt() throws Exception {
        Activity a = open(R.id.LinearLayout_Function_Tab_Light, "Light");
        click(a, R.id.ImageView_Light_State);
        awaitPush("10", "1", null);
        // Drawable checks compare the resource id the image was loaded from, not the pixels.
        await("light on", () -> drawable(a, R.id.ImageView_Light_State) == R.drawable.light_on);
        h.screenshot(a, "switch_light_on");
    }

    @Test
    public void dimmerStepsTheLevel() throws Exception {
        Activity a = open(R.id.LinearLayout_Function_Tab_Light, "Dimmer");
        click(a, R.id.ImageView_Light_Up);
        // Up pushes 1 first; after the gateway senses 60 the label reads 60%, and Down then pushes
        // 59, one step below that.
        awaitPush("11", "1", null);
        gateway.sense("11", "60");
        await("60%", () -> text(a, R.id.TextView_Light_Value).equals("60%"));
        h.screenshot(a, "dimmer");
        click(a, R.id.ImageView_Light_Down);
        awaitPush("11", "59", null);
    }

    @Test
    public void colourLightSetsEffectAndShowsBrightness() throws Exception {
        Activity a = open(R.id.LinearLayout_Function_Tab_Light, "Colour light");
        click(a, R.id.ImageView_Light_Blink_Color);
        awaitPush("12", "4", null);
        View wheel = a.findViewById(R.id.ColorPickView_Light);
        // An ACTION_UP at the wheel's right edge, halfway down, picks a colour; the test expects a
        // push of 00ff0000 for id 12.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, wheel.getWidth() - 1, wheel.getHeight() / 2f, 0));
        awaitPush("12", "00ff0000", null);
        gateway.sense("12", "80ff0000");
        // After sensing 80ff0000, the brightness bar must read 0x80, that is 128.
        await("brightness", () -> ((SeekBar) a.findViewById(R.id.SeekBar_Light)).getProgress() == 0x80);
        h.screenshot(a, "colour_light");
    }

    // ---------------------------------------------------------------- electrical

    @Test
    public void relaySwitchesOnAndShowsIt() throws Exception {
        Activity a = open(R.id.LinearLayout_Function_Tab_Electronic, "Socket");
        click(a, R.id.ImageView_Relay_Switch);
        awaitPush("24", "1", null);
        // Checked straight after the push with no await, since awaitPush has already idled the
        // main looper.
        assertEquals(R.drawable.relay_on, drawable(a, R.id.ImageView_Relay_State));
        gateway.sense("24", "0");
        // Sensing 0 from the gateway must switch the icon back with no user action.
        await("off", () -> drawable(a, R.id.ImageView_Relay_State) == R.drawable.relay_off);
        h.screenshot(a, "relay");
    }

    @Test
    public void windSpeedSetsHigh() throws Exception {
        Activity a = open(R.id.LinearLayout_Function_Tab_Electronic, "Fan");
        click(a, R.id.ImageView_Wind_High);
        awaitPush("26", "3", null);
        // Selection is shown by swapping the button's own drawable for its selected version.
        await("high", () -> drawable(a, R.id.ImageView_Wind_High) == R.drawable.wind_high_selected);
        h.screenshot(a, "wind_speed");
    }

    // ---------------------------------------------------------------- security

    @Test
    public void doorMagnetArmsThenAlarms() throws Exception {
        Activity a = open(R.id.LinearLayout_Function_Tab_Security, "Door sensor");
        click(a, R.id.ImageView_Door_State);
        awaitPush("21", null, "1");
        await("armed", () -> text(a, R.id.TextView_Door_State).equals(app.getString(R.string.set_defend)));
        gateway.sense("21", "3");
        // Sensing 3 on the armed sensor must turn its name text red.
        await("alarm", () -> ((TextView) a.findViewById(R.id.TextView_Security_Name)).getCurrentTextColor() == Color.RED);
        h.screenshot(a, "door_magnet_alarm");
    }

    @Test
    public void pirSensorDisarms() throws Exception {
        Activity a = open(R.id.LinearLayout_Function_Tab_Security, "Motion sensor");
        click(a, R.id.ImageView_Door_State);
        // The motion sensor starts armed, so the same state icon disarms it, shown by a push with
        // state 0.
        awaitPush("20", null, "0");
        await("disarmed", () -> text(a, R.id.TextView_Door_State).equals(app.getString(R.string.withdraw_defend)));
    }

    @Test
    public void windowMagnetArms() throws Exception {
        Activity a = open(R.id.LinearLayout_Function_Tab_Security, "Window sensor");
        click(a, R.id.ImageView_Window_State);
        awaitPush("22", null, "1");
        await("armed", () -> text(a, R.id.TextView_Window_State).equals(app.getString(R.string.set_defend)));
    }

    @Test
    public void sosShowsAlarmAndNotOffline() throws Exception {
        Activity a = open(R.id.LinearLayout_Function_Tab_Security, "SOS");
        gateway.sense("28", "-1");
        // The sensed -1 must arrive as a push and still leave the default SOS image, not an
        // offline one; sensing 3 then switches to the alarming image.
        awaitPush("28", "-1", null);
        assertEquals(R.drawable.sos_alarm_default, drawable(a, R.id.ImageView_Sos_State));
        gateway.sense("28", "3");
        await("alarm", () -> drawable(a, R.id.ImageView_Sos_State) == R.drawable.sos_alarming);
        h.screenshot(a, "sos_alarm");
    }

    @Test
    public void soundLightTurnsOn() throws Exception {
        Activity a = open(R.id.LinearLayout_Function_Tab_Security, "Siren");
        click(a, R.id.ImageView_SoundLight_Switch);
        awaitPush("23", "1", null);
        await("on", () -> drawable(a, R.id.ImageView_SoundLight_Switch) == R.drawable.relay_on_button);
        h.screenshot(a, "sound_light_on");
    }

    @Test
    public void doorLockUnlocksClearsAndChangesPassword() throws Exception {
        Activity a = open(R.id.LinearLayout_Function_Tab_Security, "Door lock");
        click(a, R.id.ImageView_Door_State);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_Content)).setText("654321");
        d.findViewById(R.id.tv_Ok).performClick();
        await("open", () -> text(a, R.id.TextView_Door_State).equals(app.getString(R.string.open_lock)));
        click(a, R.id.ImageView_Func_Setting);
        // The settings dialog's item 0 locks the door again; item 1 opens the password change
        // form.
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
        h.screenshot(a, "door_lock_open");
    }

    @Test
    public void centralAcSetsPowerModeTemperatureAndTimer() throws Exception {
        Activity a = open(R.id.LinearLayout_Function_Tab_Electronic, "Central AC");
        // Waits for the AC's state reply, which shows 26, before touching any control.
        await("state reply", () -> text(a, R.id.tv_temp).startsWith("26"));
        click(a, R.id.civ_power);
        click(a, R.id.civ_model_hot);
        click(a, R.id.civ_wind_high);
        click(a, R.id.iv_temp_max);
        // One step up from 26 gives 27.
        await("heat 27", () -> text(a, R.id.tv_temp).startsWith("27"));
        click(a, R.id.iv_time_max);
        // The timer field is read straight after the click, expecting 3.
        assertEquals("3", text(a, R.id.tv_time));
        awaitSent("id=\"15\" data=\"021203\"");
        a.findViewById(R.id.iv_func_setting).performClick();
        // Waits a fixed second after the setting tap, idles once, and then checks that the screen
        // still holds 27, power on, heat and high wind.
        Thread.sleep(1000);
        idle();
        assertTrue(text(a, R.id.tv_temp) + "/" + text(a, R.id.tv_time), text(a, R.id.tv_temp).startsWith("27"));
        assertTrue(((CheckableImageView) a.findViewById(R.id.civ_power)).isChecked());
        assertTrue(((CheckableImageView) a.findViewById(R.id.civ_model_hot)).isChecked());
        assertTrue(((CheckableImageView) a.findViewById(R.id.civ_wind_high)).isChecked());
        h.screenshot(a, "central_ac");
    }

    @Test
    public void curtainOpensPausesAndCloses() throws Exception {
        Activity a = open(R.id.LinearLayout_Function_Tab_Electronic, "Curtain");
        SeekBar bar = a.findViewById(R.id.sb_curtain_progress);
        click(a, R.id.iv_curtain_open);
        // Opening leaves the progress bar at 0, and closing fills it to 100.
        awaitPush("13", "103", null);
        assertEquals(0, bar.getProgress());
        // These two clicks skip click(), so no idle runs between them; only the pause frame 101 is
        // awaited, and the bar stays at 0.
        a.findViewById(R.id.iv_curtain_close).performClick();
        a.findViewById(R.id.iv_curtain_pause).performClick();
        awaitPush("13", "101", null);
        assertEquals(0, bar.getProgress());
        click(a, R.id.iv_curtain_close);
        awaitPush("13", "102", null);
        assertEquals(100, bar.getProgress());
        h.screenshot(a, "curtain_closed");
    }

    @Test
    public void musicPlayerPlaysSkipsAndPicksFromTheList() throws Exception {
        Activity a = open(R.id.LinearLayout_Function_Tab_Electronic, "Music");
        // The first track name comes from the gateway and is awaited before any control is used.
        await("track name", () -> text(a, R.id.tv_music_name).equals("Track one"));
        CheckableImageView play = a.findViewById(R.id.civ_music_play);
        click(a, R.id.civ_music_play);
        click(a, R.id.iv_music_next);
        await("next track", () -> text(a, R.id.tv_music_name).equals("Track two"));
        // Skipping to the next track keeps play checked.
        assertTrue(play.isChecked());
        click(a, R.id.iv_music_volume_max);
        awaitSent("id=\"14\" data=\"0005\"");
        click(a, R.id.iv_music_repeat_model);
        awaitSent("id=\"14\" data=\"000a\"");
        View volume = a.findViewById(R.id.vsb_music_volume);
        volume.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 0, 0));
        // A touch-down near the left of the volume bar is expected to send a frame starting with
        // 0007; with no closing quote in the pattern, any further digits still match.
        awaitSent("id=\"14\" data=\"0007");
        click(a, R.id.iv_music_list);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_music_list);
        // The track list dialog holds 3 entries; picking item 0 returns to Track one.
        assertEquals(3, list.getCount());
        shadowOf(list).performItemClick(0);
        await("picked", () -> text(a, R.id.tv_music_name).equals("Track one"));
        h.screenshot(a, "music");
        click(a, R.id.civ_music_play);
        // The second play click toggles it off; after half a second and an idle, its check must be
        // cleared.
        Thread.sleep(500);
        idle();
        assertFalse(play.isChecked());
        assertEquals(R.drawable.selector_music_repeat_list, drawable(a, R.id.iv_music_repeat_model));
        assertEquals(30, ((SeekBar) volume).getMax());
        click(a, R.id.civ_music_play);
        click(a, R.id.civ_music_power);
        assertEquals(R.drawable.wind_power_on, drawable(a, R.id.civ_music_power));
        click(a, R.id.civ_music_power);
        // Powering on and then off must uncheck play, which was turned on again just before.
        await("powered off", () -> !play.isChecked());
    }

    @Test
    public void projectorKeysAndPadSendTheirFrames() throws Exception {
        Activity a = open(R.id.LinearLayout_Function_Tab_Electronic, "Projector");
        int[] keys = {R.id.civ_power, R.id.iv_hdmi, R.id.iv_vga, R.id.iv_auto, R.id.iv_menu, R.id.iv_setting, R.id.iv_back,
                R.id.iv_volume_up, R.id.iv_volume_down, R.id.iv_mute};
        // keys and frames are parallel arrays of 10: key i must send frames[i] for id 25, for
        // example index 4, iv_menu, sends 010c.
        String[] frames = {"0100", "0102", "0103", "0106", "010c", "0112", "010e", "010f", "0110", "0111"};
        for (int i = 0; i < keys.length; i++) {
            click(a, keys[i]);
            awaitSent("id=\"25\" data=\"" + frames[i] + "\"");
        }
        View pad = a.findViewById(R.id.rbsv_projection);
        // Pad coordinates are given in dp and scaled by density to pixels; at density 2, 100 dp
        // becomes 200 px.
        float d = a.getResources().getDisplayMetrics().density;
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100 * d, 100 * d, 0));
        // A down and an up at the same point 50 ms apart make a tap, which is expected to send
        // 0107.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100 * d, 100 * d, 0));
        awaitSent("id=\"25\" data=\"0107\"");
        h.screenshot(a, "projector_485");
    }

    @Test
    public void scenePanelLinksAScene() throws Exception {
        Activity a = open(R.id.LinearLayout_Function_Tab_More, "Switch panel");
        click(a, R.id.ImageView_Scene_Switch);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.ListView_Scene_List);
        shadowOf(list).performItemClick(0);
        // Linking scene list item 0 must push value 1 for id 19 and show the scene's name.
        awaitPush("19", "1", null);
        await("scene shown", () -> text(a, R.id.TextView_Scene_Name).equals("Coming home"));
        h.screenshot(a, "scene_panel");
    }

    // ---------------------------------------------------------------- helpers

    /** The home screen's function button: the function tab of ControlActivity. */
    private View functionTab() throws Exception {
        main.findViewById(R.id.ImageView_Main_Function).performClick();
        // Returns the new activity's decor view, so that later findViewById calls search the whole
        // window.
        return h.next().getWindow().getDecorView();
    }

    /** The device screen that a tap on the row NAME of TAB opens. */
    private Activity open(int tab, String name) throws Exception {
        View v = functionTab();
        click(v, tab);
        // Waits for the row because the list fills only after the tab switch.
        await(name, () -> row(v, name) != null);
        row(v, name).performClick();
        return h.next();
    }

    private static void chooseFirstRoom(Dialog d) {
        ListView floors = d.findViewById(R.id.ListView_Scene_Floor);
        // Picks floor list position 1, not 0, then confirms with the dialog's complete button.
        shadowOf(floors).performItemClick(1);
        d.findViewById(R.id.TextView_Schedule_Complete).performClick();
    }

    /** The list row (RelativeLayout_Top) whose name reads NAME, or null. */
    private static View row(View root, String name) {
        // Matches only a shown TextView whose whole text equals NAME, so rows hidden in other
        // tabs, or a name inside longer text, never match.
        if (root instanceof TextView && name.equals(((TextView) root).getText().toString()) && root.isShown()) {
            // Walks up the parents to the first ancestor with id RelativeLayout_Top; a matching
            // text outside such a row yields nothing here, and the search goes on.
            for (View p = root; p.getParent() instanceof View; p = (View) p.getParent()) {
                if (p.getId() == R.id.RelativeLayout_Top) {
                    return p;
                }
            }
        }
        // Depth-first over the children in order, so the first matching row wins.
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

    private void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    private void click(View v, int id) {
        // Idling after each click runs the handlers and posted work the click queued, before the
        // next step reads the screen.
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
        // getCreatedFromResId gives the resource id the drawable was loaded from, which the tests
        // compare with R.drawable ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Waits for the gateway's push of device ID with that value and/or state. */
    private void awaitPush(String id, String value, String state) throws Exception {
        // A null value or state acts as a wildcard: awaitPush("21", null, "1") matches any push
        // for id 21 with state 1, whatever its value.
        await("push " + id + " " + value + "/" + state, () -> pushes.stream().anyMatch(p -> id.equals(p.getDeviceid())
                && (value == null || value.equals(p.getValue())) && (state == null || state.equals(p.getState()))));
        // Idles once more after the match, so the UI handling of that broadcast runs before the
        // caller's asserts.
        idle();
    }

    private void awaitSent(String part) throws Exception {
        // Substring match against each recorded message, so a prefix of a frame is enough.
        await("sent " + part, () -> gateway.received.stream().anyMatch(m -> m.contains(part)));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(String what, BooleanSupplier done) throws Exception {
        // With a 10 s budget, each round checks the condition, idles the main looper and sleeps 50
        // ms, so about 200 rounds pass before the assertion fails with "timed out: " and the
        // label; a condition already true returns at once without idling.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            idle();
            Thread.sleep(50);
        }
    }
}
