/*
 * Robolectric tests that drive the home screen's drawer through an AppHarness built fresh for each
 * test. Drawer rows are taken straight from the ExpandableListView's adapter and clicked. Child 0
 * of group 0 is a saved host, and groups 1, 2 and 3 act as the account, skin and log-out entries.
 * Results are read from toasts, the latest dialog, the HostInfoDao store, CommSpMgr preferences
 * and the next activity the harness hands out. The relay test also points the "account.server"
 * system property at a StandInAccount server and resets it in a finally block.
 */
package com.pritatra.smarthome_G2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galderel.encryption.Hash;
import com.pritatra.smarthome_G2.AppHarness;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.api.AccountApi;
import com.pritatra.smarthome_G2.data.database.HostInfoDao;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;

import com.pritatra.standin.StandInAccount;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen's drawer: saved hosts, connecting, the config fetch, a wrong password. */
@RunWith(RobolectricTestRunner.class)
public class DrawerJobsTest {
    /**
     * JUnit makes a new test instance per method, so each test gets its own harness.
     */
    private final AppHarness h = new AppHarness();

    @After
    public void tearDown() {
        // Runs after every test, passed or failed, so whatever the harness started is stopped
        // before the next test.
        h.stop();
    }

    @Test
    public void tappingSavedHostSearchesConnectsAndFetchesConfig() throws Exception {
        Activity main = h.connectedHome();
        // The gateway's id is what the home screen records as the last connected host's MAC, so
        // matching it shows the whole connect path finished.
        assertEquals(h.gateway.getId(), CommSpMgr.getLastConnectedHostMac(main));
    }

    @Test
    public void hostWithoutPasswordAsksForOneThenConnects() throws Exception {
        // Saving the host with an empty password makes home open the add-host dialog for one,
        // which is taken as the latest dialog.
        Activity main = h.homeWithHost("");
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.EditText_AddHost_Pwd)).setText(h.gateway.getPassword());
        d.findViewById(R.id.TextView_AddHost_Ok).performClick();
        String done = main.getString(R.string.get_config_succese);
        // The config success is only visible as a toast, so the test polls until the latest toast
        // carries that string, read from the activity's resources.
        h.waitFor("config", () -> done.equals(ShadowToast.getTextOfLatestToast()));
        // The password typed into the dialog must have replaced the empty one in the host's stored
        // row.
        assertEquals(h.gateway.getPassword(), new HostInfoDao(main).isExists(h.gateway.getId()).getPassword());
    }

    @Test
    public void signedInUserConnectsThroughTheRelay() throws Exception {
        StandInAccount account = new StandInAccount();
        // The address returned by start is used as the account server for every account request
        // made in this test.
        System.setProperty("account.server", account.start(0));
        try {
            // Creates the mail account directly with message type 8, sending the password as its
            // MD5 hash, as AccountJobsTest.account does for ids containing "@".
            AccountApi.doRequest("<xml><msg_type>8</msg_type><user_id>me@home.example</user_id><user_pwd>"
                    + Hash.getMD5("secret1") + "</user_pwd><msg_seq>1</msg_seq></xml>");
            h.launch();
            // Saved after launch and before login, so the home screen that opens after login lists
            // the gateway as the drawer's first host.
            new HostInfoDao(h.app).saveOrUpdate(h.gateway.getId(), h.gateway.getPassword());
            Activity login = h.next();
            ((EditText) login.findViewById(R.id.EditText_Mobile)).setText("me@home.example");
            ((EditText) login.findViewById(R.id.EditText_Login_Pwd)).setText("secret1");
            login.findViewById(R.id.Button_Login).performClick();
            // A successful login finishes the login screen, so home is only taken once that has
            // happened.
            h.waitFor("home", () -> login.isFinishing());
            Activity main = h.next();
            clickHost(main);
            String done = main.getString(R.string.get_config_succese);
            h.waitFor("config through the relay", () -> done.equals(ShadowToast.getTextOfLatestToast()));
            // A false inner-net flag shows the config came through the relay and not over the
            // local network.
            assertFalse(CommSpMgr.isConnectInnerNet(main));
        } finally {
            account.stop();
            // Puts the property back to a fixed local address so later tests do not keep using
            // this test's server address.
            System.setProperty("account.server", "http://127.0.0.1:1");
        }
    }

    @Test
    public void wrongPasswordAsksAgainAndSavesTheNewOne() throws Exception {
        // "999999" is not the gateway's password, so connecting fails and home shows the password
        // error toast before re-asking.
        Activity main = h.homeWithHost("999999");
        String err = main.getString(R.string.host_pwd_error);
        h.waitFor("password error", () -> err.equals(ShadowToast.getTextOfLatestToast()));
        // The re-entry dialog uses the old-password field id, not the add-host password field.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.EditText_Host_Old_Pwd)).setText(h.gateway.getPassword());
        d.findViewById(R.id.TextView_AddHost_Ok).performClick();
        // The corrected password must be stored for the gateway's id.
        assertEquals(h.gateway.getPassword(), new HostInfoDao(main).isExists(h.gateway.getId()).getPassword());
    }

    @Test
    public void tappingTheCurrentHostReadsItsConfigAgain() throws Exception {
        Activity main = h.connectedHome();
        // Tapping the host that is already connected starts another config read, and the gateway
        // reports the config as current.
        clickHost(main);
        String same = main.getString(R.string.config_new_version);
        h.waitFor("version check", () -> same.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void accountEntryAsksToRegisterWhenNotLoggedIn() throws Exception {
        Activity main = h.home();
        // Group 1 is the account entry. Without a login it shows a dialog whose text asks the user
        // to register.
        clickGroup(main, 1);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.pls_register_user), ((TextView) d.findViewById(R.id.TextView_Dialog_Content)).getText().toString());
        d.findViewById(R.id.TextView_Ok).performClick();
        // Confirming that dialog must start RegisterActivity.
        assertEquals("RegisterActivity", h.next().getClass().getSimpleName());
    }

    @Test
    public void changingSkinReskinsHome() throws Exception {
        Activity main = h.home();
        // Kept so the later check can compare Drawable identity.
        Drawable before = main.findViewById(R.id.RelativeLayout_Main_Content).getBackground();
        clickGroup(main, 2);
        Activity skins = h.next();
        ((RecyclerView) skins.findViewById(R.id.RecyclerView_Skin)).findViewHolderForAdapterPosition(3)
                .itemView.findViewById(R.id.ImageView_Skin_Thumb).performClick();
        // Lets queued main-thread work run so home has applied the new background before it is
        // read.
        h.idle();
        // assertNotSame only checks identity, so any newly set Drawable object passes.
        assertNotSame(before, main.findViewById(R.id.RelativeLayout_Main_Content).getBackground());
        assertEquals("sand_bg", CommSpMgr.getSkinBg(main));
    }

    @Test
    public void logOutReturnsToTheLauncher() throws Exception {
        Activity main = h.home();
        // Group 3 logs out: home finishes at once and SplashActivity is the next activity.
        clickGroup(main, 3);
        assertTrue(main.isFinishing());
        assertEquals("SplashActivity", h.next().getClass().getSimpleName());
    }

    private static void clickGroup(Activity main, int group) {
        ExpandableListView list = main.findViewById(R.id.ExpandableListView);
        // The row is built anew with a null convertView, and performClick only fires a listener
        // set on that view. These tests therefore rely on the adapter attaching click listeners to
        // its rows, not on ExpandableListView's own group-click handling.
        list.getExpandableListAdapter().getGroupView(group, false, null, list).performClick();
    }

    private static void clickHost(Activity main) {
        ExpandableListView list = main.findViewById(R.id.ExpandableListView);
        // Clicks child 0 of group 0, built as the last child, with a new view.
        list.getExpandableListAdapter().getChildView(0, 0, true, null, list).performClick();
    }
}
