/*
 * Shows a camera's SD card size and lets the user format the card, talking to the camera through
 * NativeCaller CGI requests whose replies come back through BridgeService. onCreate builds the
 * login query once, registers the activity as BridgeService's message callback and asks for
 * get_record. CallBackGetStatus parses each reply on the UI thread. A reply carrying "sdtotal"
 * fills both labels, while a reply without it whose result is "ok" sends get_record again so the
 * sizes refresh. onDestroy clears the callback so later replies no longer reach this screen.
 */
package com.pritatra.smarthome_G2.ui.monitor.camera;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ipcamera.demo.BridgeService;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.ui.BaseActivity;

import vstc2.nativecaller.NativeCaller;

/**
 * The camera's SD card (extras "cameraid", "camera_pwd"): total and free space in MB, and formatting, by CGI.
 */
public class SettingSDCardActivity extends BaseActivity implements BridgeService.CallBackMessageInterface {
    /**
     * Camera id from the "cameraid" extra; every TransferMessage here is addressed to it.
     */
    private String mDid;
    /**
     * Query prefix appended after the "?" of each CGI name.
     */
    private String mLogin;
    private TextView mTvTotal;
    private TextView mTvFree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_sdcard);
        mDid = getIntent().getStringExtra("cameraid");
        // Built once; a missing "camera_pwd" extra is concatenated as the text "null".
        mLogin = "loginuse=admin&loginpas=" + getIntent().getStringExtra("camera_pwd");
        ((Toolbar) findViewById(R.id.Toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvTotal = (TextView) findViewById(R.id.TextView_SD_Total);
        mTvFree = (TextView) findViewById(R.id.TextView_SD_Free);
        findViewById(R.id.TextView_SD_Format).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sizes refresh only when a reply with result "ok" and no "sdtotal" comes back
                // to CallBackGetStatus.
                NativeCaller.TransferMessage(mDid, "set_formatsd.cgi?" + mLogin, 1);
            }
        });
        // Registered before the first request is sent, so its reply has a receiver.
        BridgeService.setCallBackMessage(this);
        // Initial query; its reply is expected to carry the sdtotal/sdfree vars.
        NativeCaller.TransferMessage(mDid, "get_record.cgi?" + mLogin, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so replies arriving after destruction don't touch this activity's views.
        BridgeService.setCallBackMessage(null);
    }

    @Override
    public void CallBackGetStatus(String did, final String resultPbuf, int cmd) {
        // The labels are updated through runOnUiThread because views may only change on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reuses SettingWifiActivity's regex parser; null means this reply has no sdtotal
                // var.
                String total = SettingWifiActivity.value(resultPbuf, "sdtotal");
                if (total != null) {
                    mTvTotal.setText(total + " MB");
                    // Parsed separately, so a reply with sdtotal but no sdfree shows "null MB".
                    mTvFree.setText(SettingWifiActivity.value(resultPbuf, "sdfree") + " MB");
                } else if ("ok".equals(SettingWifiActivity.value(resultPbuf, "result"))) {
                    // Re-reads the sizes after a successful command such as the format.
                    NativeCaller.TransferMessage(mDid, "get_record.cgi?" + mLogin, 1);
                }
            }
        });
    }
}
