/*
 * Drives the infrared appliance screens end to end under Robolectric and checks both the gateway
 * traffic and the stored configuration. Each test first calls hub(), which walks from the
 * connected home through the function tab and the electronics tab to the IR hub's list, and stores
 * that activity in list. rows(), row(), step() and add() all read list, so hub() must run before
 * any of them. Sent messages are checked with sent() and expect(), which scan h.gateway.received.
 * Saved state is read back from storage with config().
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.pritatra.smarthome_G2.AppHarness;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.AddDeviceResult;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.ui.UiHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The infrared remote jobs, from the IR hub's appliance list, against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfraredJobsTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own harness, and
     * tearDown stops it.
     */
    private final AppHarness h = new AppHarness();
    /**
     * Set only by hub(); helpers that use it throw NullPointerException if hub() has not run.
     */
    private InfraredDeviceListActivity list;

    @After
    public void tearDown() {
        h.stop();
    }

    /** From the program's start: home connected to the stand-in, function tab, electronics, the IR hub's row. */
    private InfraredDeviceListActivity hub() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        h.connectedHome().findViewById(R.id.ImageView_Main_Function).performClick();
        // The tab's decor view is captured once, and named() searches it again on each waitFor
        // poll until the IR hub row has been added.
        View tab = h.next().getWindow().getDecorView();
        tab.findViewById(R.id.LinearLayout_Function_Tab_Electronic).performClick();
        h.waitFor("IR hub", () -> named(tab, "IR hub") != null);
        named(tab, "IR hub").performClick();
        // Assigning list here is what makes the later helpers work.
        return list = h.next();
    }

    /** The shown row (RelativeLayout_Top) holding a text NAME. */
    private static View named(View v, String name) {
        if (v instanceof TextView && v.isShown() && name.equals(((TextView) v).getText().toString())) {
            // Climbs while the parent is still a View, so the walk stops at the root of the window
            // instead of casting a non-View parent.
            for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
                if (p.getId() == R.id.RelativeLayout_Top) return p;
            }
        }
        // The instanceof test is part of the loop condition, so a leaf view runs no iterations and
        // falls through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = named(((ViewGroup) v).getChildAt(i), name);
            if (r != null) return r;
        }
        return null;
    }

    private RootConfigInfo config() {
        // Reads the configuration from storage on each call, so assertions see what the app has
        // persisted after gateway replies.
        return new DataSerializationManager(h.app).getRootConfigInfo(h.gateway.getId());
    }

    private RecyclerView rows() {
        return list.findViewById(R.id.RecyclerView_Infrared_List);
    }

    private View row(int pos, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out. The tests
        // therefore rebind and idle before using row(1, ...).
        return rows().findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    /** The view of the wizard's dialog fragment shown under this tag. */
    private View step(String tag) {
        FragmentManager fm = list.getSupportFragmentManager();
        // Commits dialog fragments shown with a plain commit, and the idle then runs posted
        // main-thread work, so the fragment's view exists before it is looked up by tag.
        fm.executePendingTransactions();
        h.idle();
        assertNotNull("no " + tag, fm.findFragmentByTag(tag));
        return fm.findFragmentByTag(tag).getView();
    }

    private void pick(AbsListView v, int pos) {
        // Passes no view and uses pos as both position and id, so a listener that reads either one
        // sees the same index.
        v.performItemClick(null, pos, pos);
        h.idle();
    }

    private void wait(int ms) {
        // Advances the main looper's clock by ms and runs every delayed message that falls due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps the direction pad at a point of its 330x330 reference frame. */
    private void tap(View pad, int x, int y) {
        // Converts reference units to pixels. With density 1, f is 0.6, so the point (165, 300)
        // becomes (99, 180) px, and the whole 330-unit frame spans 198 dp.
        float f = pad.getResources().getDisplayMetrics().density * 0.6f;
        // Down and up share one timestamp, so the pad gets a tap rather than a long press.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x * f, y * f, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x * f, y * f, 0));
        h.idle();
    }

    private void name(Dialog d, String name) {
        ((EditText) d.findViewById(R.id.et_Content)).setText(name);
        d.findViewById(R.id.tv_Ok).performClick();
    }

    /**
     * True only if some single message contains every part. Parts spread over different messages
     * do not match. With no parts, any message matches; with nothing received, the result is
     * false.
     */
    private boolean sent(String... parts) {
        for (String m : h.gateway.received) {
            boolean all = true;
            for (String p : parts) all &= m.contains(p);
            if (all) return true;
        }
        return false;
    }

    private void expect(String... parts) throws Exception {
        // Polls sent() through the harness. The joined parts serve as the label if the wait fails.
        h.waitFor(String.join(" ", parts), () -> sent(parts));
    }

    /** Add device, the type at that position of the list, then code library (0) or learning (1). */
    private void add(int type, int method) {
        // Order matters: the SelectDevice fragment picks the type, and then the AlertDialog it
        // opens picks the method.
        list.findViewById(R.id.ib_add_device).performClick();
        pick(step("SelectDevice").findViewById(R.id.lv_device_types), type);
        pick(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), method);
    }

    /** Code-library TV of the brand at that grid position, simple (0) or complex (1) matching started. */
    private View matchTv(int brand, int model) {
        // Type position 2 is the one that addPicksTheTypeThenLearning shows arriving as
        // device_type 602.
        add(2, 0);
        pick(step("fragment_select_brand").findViewById(R.id.gv_brands), brand);
        step("fragment_device_ready").findViewById(model == 0 ? R.id.tv_simple_type : R.id.tv_complex_type).performClick();
        return step("fragment_device_match");
    }

    private DeviceInfo saved(String value) {
        // Returns the first device whose value matches, or null. Callers chain a getter on the
        // result, so no match surfaces as a NullPointerException.
        for (DeviceInfo d : config().getAllDeviceList()) if (value.equals(d.getValue())) return d;
        return null;
    }

    @Test
    public void hubListsItsAppliancesAndDeletesOne() throws Exception {
        hub();
        // The hub starts with exactly one appliance; the add tests expect the count to reach 2.
        assertEquals(1, rows().getAdapter().getItemCount());
        h.screenshot(list, "ir_hub");
        row(0, R.id.ImageView_Delete).performClick();
        h.waitFor("deleted", () -> rows().getAdapter().getItemCount() == 0);
        // Deleting row 0 must send DeleteDevice for id 17 and also remove key "17" from the stored
        // device map.
        expect("func=\"DeleteDevice\" id=\"17\"");
        assertEquals(null, config().getDeviceMap().get("17"));
    }

    @Test
    public void renameShowsTheNewNameInTheList() throws Exception {
        hub();
        row(0, R.id.ImageView_Edit).performClick();
        Activity edit = h.next();
        ((EditText) edit.findViewById(R.id.EditText_Device_Name)).setText("Lounge TV");
        edit.findViewById(R.id.TextView_Edit_Complete).performClick();
        h.waitFor("renamed", () -> "Lounge TV".equals(((TextView) row(0, R.id.TextView_Infrared_Name)).getText().toString()));
    }

    @Test
    public void addPicksTheTypeThenLearning() throws Exception {
        hub();
        add(2, 1);
        // peekNextStartedActivity inspects the launch without consuming it, so no study activity
        // is created here.
        Intent i = shadowOf(h.app).peekNextStartedActivity();
        // The regex strips everything up to the last dot, leaving the bare class name whatever the
        // package.
        assertEquals("TvStudyActivity", i.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // The defaults 0 and -1 differ from the expected 602 and 0, so a missing extra fails
        // instead of passing.
        assertEquals(602, i.getIntExtra("device_type", 0));
        assertEquals(0, i.getIntExtra("study_state", -1));
    }

    @Test
    public void matchByBrandConfirmsTheLastCandidateAndSavesIt() throws Exception {
        hub();
        View match = matchTv(1, 0); // Konka: rows 1, 2, 3
        expect("TransparentData", "id=\"16\"", "3000014f50112233447a");
        // Two 3000 ms steps move matching on. The next expectation is a different payload to id
        // 16, and the saved value later is 3.
        wait(3000);
        wait(3000);
        expect("id=\"16\"", "300001cfd0112233447a");
        // (165, 300) is centred horizontally near the bottom of the 330-unit frame; this tap leads
        // to the fragment_test_func step.
        tap(match.findViewById(R.id.rbsv_match_control), 165, 300);
        View test = step("fragment_test_func");
        test.findViewById(R.id.tv_next_step).performClick();
        View confirm = step("fragment_confirm_func");
        confirm.findViewById(R.id.iv_power).performClick();
        expect("id=\"16\"", "300001c1c2112233445e");
        confirm.findViewById(R.id.tv_result_ok).performClick();
        // The centre of the result pad, (165, 165), opens the naming dialog that name() fills in.
        tap(step("fragment_result_ok").findViewById(R.id.rbsv), 165, 165);
        name(ShadowDialog.getLatestDialog(), "Bedroom TV");
        h.waitFor("listed", () -> rows().getAdapter().getItemCount() == 2);
        expect("func=\"AddDevice\"", "type=\"602\"", "value=\"3\"");
        assertEquals("602", saved("3").getType());
        // The test ends on this post without an assertion, so it passes as long as delivering the
        // extra reply throws nothing.
        AddDeviceResult again = new AddDeviceResult();
        again.setResult("OK");
        DataManager.getInstance().getBus().post(again); // a late second reply finds the closed wizard gone from the bus
    }

    @Test
    public void matchWithNoMoreRowsShowsTheErrorAndRetryStartsOver() throws Exception {
        hub();
        matchTv(1, 0);
        // 9000 ms with no tap lets matching run past its candidates, which brings up
        // fragment_result_error.
        wait(3000 * 3);
        step("fragment_result_error").findViewById(R.id.tv_retry).performClick();
        // Retry returns to the type list under the tag fragment_select_device, not SelectDevice,
        // and choosing learning there starts TvStudyActivity again.
        pick(step("fragment_select_device").findViewById(R.id.lv_device_types), 2);
        pick(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 1);
        assertTrue(shadowOf(h.app).peekNextStartedActivity().getComponent().getClassName().endsWith("TvStudyActivity"));
    }

    @Test
    public void matchAllKeysSavesPerKeyCodesThatControlTheAppliance() throws Exception {
        hub();
        // Brand 0 with complex matching (1). After the test step, this path opens a per-key
        // activity instead of the confirm fragment.
        tap(matchTv(0, 1).findViewById(R.id.rbsv_match_control), 165, 300); // Changhong: rows 0, 1, 2
        step("fragment_test_func").findViewById(R.id.tv_next_step).performClick();
        Activity keys = h.next();
        // A long press on power sends one payload to id 16, and after 3000 ms a second one; the OK
        // dialog then accepts the current code.
        keys.findViewById(R.id.iv_power).performLongClick();
        expect("id=\"16\"", "300001010211223344de");
        wait(3000);
        expect("id=\"16\"", "3000014142112233445e");
        ShadowDialog.getLatestDialog().findViewById(R.id.TextView_Ok).performClick();
        keys.findViewById(R.id.bt_title_edit).performClick();
        name(ShadowDialog.getLatestDialog(), "Den TV");
        h.waitFor("listed", () -> rows().getAdapter().getItemCount() == 2);
        // The per-key appliance is stored with value -1, which saved() uses to find its generated
        // id.
        expect("func=\"AddDevice\"", "type=\"602\"", "value=\"-1\"");
        String id = saved("-1").getId();
        // Rebinding and idling makes sure row 1 has a bound view holder before row() reads it.
        rows().getAdapter().notifyDataSetChanged();
        h.idle();
        row(1, R.id.RelativeLayout_Top).performClick();
        Activity tv = h.next();
        tv.findViewById(R.id.iv_power).performClick();
        // Playback from the saved appliance uses its own id rather than 16, with the last payload
        // matched during setup.
        expect("id=\"" + id + "\"", "3000014142112233445e");
    }

    @Test
    public void learningTakesKeysFromTheRemoteAndSavesALearnedRemote() throws Exception {
        hub();
        add(2, 1);
        Activity study = h.next();
        h.screenshot(study, "ir_study_tv");
        // A long press starts learning with a dialog showing, and the request names button 6 with
        // value 1.
        study.findViewById(R.id.iv_power).performLongClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        expect("func=\"Infrared\" deviceid=\"16\" button=\"6\" value=\"1\"");
        h.waitFor("learned", () -> study.getString(R.string.study_sucess).equals(ShadowToast.getTextOfLatestToast()));
        // A long press on menu followed by Cancel in its dialog sends value 2 for that key.
        study.findViewById(R.id.iv_menu).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.TextView_Cancel).performClick();
        expect("func=\"Infrared\" deviceid=\"16\"", "value=\"2\"");
        // A short press on the learned key plays it with value 3.
        study.findViewById(R.id.iv_power).performClick();
        expect("func=\"Infrared\" deviceid=\"16\" button=\"6\" value=\"3\"");
        study.findViewById(R.id.bt_title_edit).performClick();
        name(ShadowDialog.getLatestDialog(), "Old TV");
        h.waitFor("listed", () -> rows().getAdapter().getItemCount() == 2);
        // The learned remote is stored with value -2.
        String id = saved("-2").getId();
        rows().getAdapter().notifyDataSetChanged();
        h.idle();
        row(1, R.id.RelativeLayout_Top).performClick();
        h.next().findViewById(R.id.iv_power).performClick();
        expect("func=\"Infrared\" deviceid=\"" + id + "\" button=\"6\" value=\"3\"");
    }

    @Test
    public void eachApplianceTypeIsControlledFromItsScreenByItsTableRow() throws Exception {
        hub();
        // Each row holds a type, a view id name and the expected prefix of the data attribute. Ids
        // are "4" plus the type's third character, so "600" gets "40" and "606" gets "46", giving
        // every screen a distinct id.
        String[][] keys = {{"600", "civ_power", "30010001"}, {"601", "civ_power", "300007"}, {"602", "iv_power", "300001"},
                {"603", "iv_power", "300005"}, {"604", "iv_standby", "300002"}, {"605", "iv_power", "300006"}, {"606", "iv_power", "300004"}};
        for (String[] k : keys) {
            DeviceInfo d = new DeviceInfo();
            d.setId("4" + k[0].charAt(2));
            d.setType(k[0]);
            d.setValue("1");
            d.setName("5456");
            // Opens the screen for the type directly from the activity, without going through a
            // list row.
            UiHelper.gotoSelectedDevice(list, d);
            Activity a = h.next();
            h.screenshot(a, "ir_control_" + k[0]);
            // The table holds id names as strings, so getIdentifier resolves each one at runtime.
            a.findViewById(a.getResources().getIdentifier(k[1], "id", a.getPackageName())).performClick();
            expect("TransparentData", "id=\"" + d.getId() + "\"", "data=\"" + k[2]);
            // Only the type-600 screen is also checked for its cool mode being checked after
            // power.
            if (k[0].equals("600")) assertTrue("power on shows cool", ((Checkable) a.findViewById(R.id.civ_model_cool)).isChecked());
        }
    }

    @Test
    public void eachTypesLearnedRemotePlaysItsKeysFromTheThirdSlot() throws Exception {
        hub();
        // Each row holds a type, a view id name and the expected button number. Ids are "5" plus
        // the type's third character, and every device is given value -3.
        String[][] keys = {{"600", "temp_up", "38"}, {"601", "iv_menu", "40"}, {"602", "iv_power", "36"}, {"603", "iv_menu", "48"},
                {"604", "iv_menu", "53"}, {"605", "imageView_up", "37"}, {"606", "iv_cool", "48"}};
        for (String[] k : keys) {
            DeviceInfo d = new DeviceInfo();
            d.setId("5" + k[0].charAt(2));
            d.setType(k[0]);
            d.setValue("-3");
            d.setName("5456");
            UiHelper.gotoSelectedDevice(list, d);
            Activity a = h.next();
            a.findViewById(a.getResources().getIdentifier(k[1], "id", a.getPackageName())).performClick();
            // Every key press must send value 3 for its own button number and device id.
            expect("func=\"Infrared\" deviceid=\"" + d.getId() + "\" button=\"" + k[2] + "\" value=\"3\"");
        }
    }
}
