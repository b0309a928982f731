package com.pritatra.smarthome_G2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.pritatra.smarthome_G2.AppHarness;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.database.HostInfoDao;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen's drawer: saved hosts, connecting, the config fetch, a wrong password. */
@RunWith(RobolectricTestRunner.class)
public class DrawerJobsTest {
    private final AppHarness h = new AppHarness();

    @After
    public void tearDown() {
        h.stop();
    }

    /** Home with the stand-in saved as a host (its own password when pwd is null), its drawer entry tapped. */
    private Activity homeWithHost(String pwd) throws Exception {
        h.launch();
        new HostInfoDao(h.app).saveOrUpdate(h.gateway.getId(), pwd != null ? pwd : h.gateway.getPassword());
        Activity login = h.next();
        login.findViewById(R.id.TextView_Non_Device).performClick();
        Activity main = h.next();
        ExpandableListView list = main.findViewById(R.id.ExpandableListView);
        list.expandGroup(0);
        list.getExpandableListAdapter().getChildView(0, 0, true, null, list).performClick();
        return main;
    }

    @Test
    public void tappingSavedHostSearchesConnectsAndFetchesConfig() throws Exception {
        Activity main = homeWithHost(null);
        String done = main.getString(R.string.get_config_succese);
        h.waitFor("config", () -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(h.gateway.getId(), CommSpMgr.getLastConnectedHostMac(main));
    }

    @Test
    public void wrongPasswordAsksAgainAndSavesTheNewOne() throws Exception {
        Activity main = homeWithHost("999999");
        String err = main.getString(R.string.host_pwd_error);
        h.waitFor("password error", () -> err.equals(ShadowToast.getTextOfLatestToast()));
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.EditText_Host_Old_Pwd)).setText(h.gateway.getPassword());
        d.findViewById(R.id.TextView_AddHost_Ok).performClick();
        assertEquals(h.gateway.getPassword(), new HostInfoDao(main).isExists(h.gateway.getId()).getPassword());
    }
}
