/*
 * Host management tests, reached by clicking drawer group 0 of an empty home and then pressing
 * add. The resulting dialog offers three ways to add a host. confirmHost fills and confirms
 * whichever host dialog is latest, and savedPwd reads the stored password back through
 * HostInfoDao. NATIVE graphics mode gives real Bitmap pixels and PNG encoding, which the generated
 * QR image relies on to be decodable.
 */
package com.pritatra.smarthome_G2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pritatra.smarthome_G2.AppHarness;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.database.HostInfoDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Host management, reached from the drawer's empty host group: adding a host three ways. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostJobsTest {
    /**
     * A fresh harness per test method, stopped in tearDown.
     */
    private final AppHarness h = new AppHarness();

    @After
    public void tearDown() {
        h.stop();
    }

    /**
     * Leaves the add-host dialog open as the latest dialog, so each test picks its entry from
     * there.
     */
    private Activity hostManage() throws Exception {
        Activity main = h.home();
        ExpandableListView list = main.findViewById(R.id.ExpandableListView);
        list.getExpandableListAdapter().getGroupView(0, false, null, list).performClick();
        Activity hosts = h.next();
        hosts.findViewById(R.id.Button_HostManage_Add).performClick();
        return hosts;
    }

    /** Types into the host dialog on screen and confirms it. */
    private void confirmHost(String mac, String pwd) {
        Dialog d = ShadowDialog.getLatestDialog();
        // A null mac leaves the MAC field as search or scan filled it.
        if (mac != null) {
            ((EditText) d.findViewById(R.id.EditText_AddHost_HostMac)).setText(mac);
        }
        ((EditText) d.findViewById(R.id.EditText_AddHost_Pwd)).setText(pwd);
        d.findViewById(R.id.TextView_AddHost_Ok).performClick();
    }

    private String savedPwd(String mac) {
        return new HostInfoDao(h.app).isExists(mac).getPassword();
    }

    @Test
    public void addByMacChecksPasswordLengthAndDuplicates() throws Exception {
        Activity hosts = hostManage();
        // Chooses the by-MAC entry of the add dialog before the MAC field is typed into.
        ShadowDialog.getLatestDialog().findViewById(R.id.TextView_AddHost_HostMac).performClick();
        confirmHost("00aabbccddee", "12345");
        // Five digits fail the length rule and give the password-condition toast. Six digits are
        // accepted in the next attempt.
        assertEquals(hosts.getString(R.string.host_input_pwd_condition), ShadowToast.getTextOfLatestToast());
        // Each attempt presses add again, so every confirmation goes to a fresh dialog.
        hosts.findViewById(R.id.Button_HostManage_Add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.TextView_AddHost_HostMac).performClick();
        confirmHost("00aabbccddee", "123456");
        // The lowercase MAC typed as "00aabbccddee" is found stored under "00AABBCCDDEE", so MACs
        // are kept in upper case.
        assertEquals("123456", savedPwd("00AABBCCDDEE"));
        hosts.findViewById(R.id.Button_HostManage_Add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.TextView_AddHost_HostMac).performClick();
        confirmHost("00AABBCCDDEE", "654321");
        // Entering the same MAC again, even with another password, is refused as an existing host.
        assertEquals(hosts.getString(R.string.host_exists), ShadowToast.getTextOfLatestToast());
        h.screenshot(hosts, "hosts");
    }

    @Test
    public void addBySearchListsTheGatewayFound() throws Exception {
        hostManage();
        ShadowDialog.getLatestDialog().findViewById(R.id.TextView_AddHost_Search).performClick();
        // The search result list replaces the add dialog as the latest dialog, so the test polls
        // until that is an AlertDialog with a list view.
        h.waitFor("search list", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Selects the first gateway found, at position 0 with id 0, using a row view built from
        // the list's adapter.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Choosing a search result fills the MAC, so only the password is typed.
        confirmHost(null, h.gateway.getPassword());
        assertEquals(h.gateway.getPassword(), savedPwd(h.gateway.getId()));
    }

    @Test
    public void addByBarcodeDecodesAPickedImage() throws Exception {
        hostManage();
        ShadowDialog.getLatestDialog().findViewById(R.id.TextView_AddHost_Scan).performClick();
        Activity scan = h.next();
        // The gallery button's id comes from the barscanner library's own R class.
        scan.findViewById(com.galderel.barscanner.zxing.R.id.Button_Scanner_Gallery).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        // Answers the scanner's gallery request with a file URI to a generated QR image, as if the
        // user had picked it.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qrCode("00AABBCCDDEE"))));
        // Decoding finishes asynchronously, so the test polls until the host dialog shows the
        // decoded MAC in its MAC field.
        h.waitFor("host dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.EditText_AddHost_Pwd) != null
                && "00AABBCCDDEE".equals(((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.EditText_AddHost_HostMac)).getText().toString()));
        confirmHost(null, "123456");
        assertNotNull(new HostInfoDao(h.app).isExists("00AABBCCDDEE"));
    }

    private File qrCode(String text) throws Exception {
        // Encodes text as a 200 by 200 QR module matrix. Each set module is painted opaque black
        // and every other pixel opaque white, then the bitmap is written as PNG to qr.png in the
        // cache directory, overwriting any earlier copy.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                bmp.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        File f = new File(h.app.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
