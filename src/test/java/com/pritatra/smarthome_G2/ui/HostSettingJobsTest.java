/*
 * Tests for one saved host's settings list. openRow walks from a connected home through the
 * setting screen's first item to the host list, taps host HOST and then settings row ROW, and
 * keeps the host list and settings screens in fields. Rows 1, 2, 5, 6 and 7 are used for change
 * password, sync time, delete, update config and reset password. Outcomes are read from toasts,
 * HostInfoDao, the gateway's own password and ClientManager's current client.
 */
package com.pritatra.smarthome_G2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.pritatra.smarthome_G2.AppHarness;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.database.HostInfoDao;
import com.pritatra.smarthome_G2.protocol.ClientManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings of the connected host: home, drawer "setting", host management, the host's row. */
@RunWith(RobolectricTestRunner.class)
public class HostSettingJobsTest {
    private final AppHarness h = new AppHarness();
    /**
     * Set by openRow. waitToast reads strings from it, so waitToast may only run after openRow.
     */
    private Activity settings;

    @After
    public void tearDown() {
        h.stop();
    }

    /**
     * Kept so the delete test can check the host list's empty view after the settings screen acts.
     */
    private Activity hosts;

    private void openRow(int row) throws Exception {
        // Host 0 is the gateway when it is the only saved host.
        openRow(0, row);
    }

    /** Settings of saved host HOST (in the order saved; the stand-in is saved last), row ROW tapped. */
    private void openRow(int host, int row) throws Exception {
        Activity main = h.connectedHome();
        main.findViewById(R.id.LinearLayout_Main_Setting).performClick();
        h.clickRow(h.next(), R.id.RecyclerView_Setting_Item, 0);
        hosts = h.next();
        h.clickRow(hosts, R.id.RecyclerView_HostList, host);
        settings = h.next();
        h.clickRow(settings, R.id.RecyclerView_HostList, row);
    }

    private void waitToast(int text) throws Exception {
        // The toast text is looked up once, then the latest toast is polled until it matches.
        String s = settings.getString(text);
        h.waitFor(s, () -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String savedPwd() {
        return new HostInfoDao(h.app).isExists(h.gateway.getId()).getPassword();
    }

    @Test
    public void changePasswordSetsItOnTheHostAndSavesIt() throws Exception {
        openRow(1);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.EditText_Host_Old_Pwd)).setText("9" + savedPwd());
        ((EditText) d.findViewById(R.id.EditText_Host_New_Pwd)).setText("abcdef12");
        ((EditText) d.findViewById(R.id.EditText_Host_New_Pwd_Once)).setText("abcdef12");
        d.findViewById(R.id.TextView_AddHost_Ok).performClick();
        waitToast(R.string.host_modify_old_pwd_error);
        ((EditText) d.findViewById(R.id.EditText_Host_Old_Pwd)).setText(savedPwd());
        d.findViewById(R.id.TextView_AddHost_Ok).performClick();
        waitToast(R.string.host_modify_pwd_suc);
        // The new password must reach both the gateway and the local store.
        assertEquals("abcdef12", h.gateway.getPassword());
        assertEquals("abcdef12", savedPwd());
    }

    @Test
    public void resetPasswordSavesTheMacsLastSix() throws Exception {
        openRow(7);
        ShadowDialog.getLatestDialog().findViewById(R.id.TextView_Ok).performClick();
        waitToast(R.string.host_modify_pwd_suc);
        assertEquals("CCDDEE", savedPwd());
        // Reset writes the same value to the local store and to the gateway.
        assertEquals("CCDDEE", h.gateway.getPassword());
    }

    @Test
    public void syncTimeIsConfirmed() throws Exception {
        openRow(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.TextView_Ok).performClick();
        waitToast(R.string.sync_time_succ);
    }

    @Test
    public void updateConfigFindsItUpToDate() throws Exception {
        openRow(6);
        waitToast(R.string.config_new_version);
        // Lets pending dismissal work run before checking that the latest dialog is no longer
        // showing.
        h.idle();
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deleteHostRemovesItAndDisconnects() throws Exception {
        openRow(5);
        ShadowDialog.getLatestDialog().findViewById(R.id.TextView_Ok).performClick();
        // The stored row is gone as soon as OK is tapped, while the disconnect happens later and
        // is polled for.
        assertNull(new HostInfoDao(h.app).isExists(h.gateway.getId()));
        h.waitFor("disconnect", () -> ClientManager.getInstance().getCurrentClient() == null);
        h.idle();
        // With its only host deleted, the host list screen shows its empty layout.
        assertEquals(View.VISIBLE, hosts.findViewById(R.id.LinearLayout_HostManage_Empty).getVisibility());
    }

    @Test
    public void passwordRowsOfAHostNotConnectedAskToConnectFirst() throws Exception {
        // Saved before openRow connects, so by the order noted above this unconnected host is
        // index 0.
        new HostInfoDao(h.app).saveOrUpdate("001122334455", "123456");
        openRow(0, 1);
        assertEquals(settings.getString(R.string.pls_connect_host_first), ShadowToast.getTextOfLatestToast());
    }
}
