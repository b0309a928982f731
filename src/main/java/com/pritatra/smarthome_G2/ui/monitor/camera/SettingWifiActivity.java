/*
 * Shows the Wi-Fi network a camera has joined and sends it a new SSID and key, using NativeCaller
 * CGI commands whose replies arrive through BridgeService's callback. onCreate registers the
 * activity as the callback and requests get_params. CallBackGetStatus parses each reply on the UI
 * thread with value(): when wifi_ssid is present it is shown, and when result is "ok" a toast is
 * shown and get_params is sent again so the displayed network updates. value() is static and
 * package-visible, and SettingSDCardActivity parses its replies with it too. onDestroy unregisters
 * the callback.
 */
package com.pritatra.smarthome_G2.ui.monitor.camera;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ipcamera.demo.BridgeService;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.ui.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vstc2.nativecaller.NativeCaller;

/**
 * The camera's Wi-Fi (extras "cameraid", "camera_pwd"): shows the network it joins and sets a new one by CGI.
 */
public class SettingWifiActivity extends BaseActivity implements BridgeService.CallBackMessageInterface {
    private String mDid;
    private String mLogin;
    private TextView mTvCurrent;
    private EditText mEtSsid;
    private EditText mEtPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_wifi);
        mDid = getIntent().getStringExtra("cameraid");
        // Login query reused by every request; a missing password extra becomes the text "null".
        mLogin = "loginuse=admin&loginpas=" + getIntent().getStringExtra("camera_pwd");
        ((Toolbar) findViewById(R.id.Toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvCurrent = (TextView) findViewById(R.id.TextView_Wifi_Current);
        mEtSsid = (EditText) findViewById(R.id.EditText_Wifi_Ssid);
        mEtPwd = (EditText) findViewById(R.id.EditText_Wifi_Pwd);
        findViewById(R.id.TextView_Wifi_Save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uri.encode percent-escapes both fields so spaces or "&" can't split the query,
                // e.g. "My Net" is sent as "My%20Net".
                NativeCaller.TransferMessage(mDid, "set_wifi.cgi?" + mLogin + "&ssid=" + Uri.encode(mEtSsid.getText().toString())
                        + "&wifikey=" + Uri.encode(mEtPwd.getText().toString()), 1);
            }
        });
        // Registered before get_params goes out so its reply is delivered here.
        BridgeService.setCallBackMessage(this);
        NativeCaller.TransferMessage(mDid, "get_params.cgi?" + mLogin, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops replies from reaching this activity after it is gone.
        BridgeService.setCallBackMessage(null);
    }

    /** The value of "var key=value;" (quotes taken off) in a CGI reply, or null. */
    static String value(String reply, String key) {
        // The key is put into the regex unescaped, so it must hold no regex metacharacters. The
        // captured value stops at the first quote or semicolon: `var wifi_ssid="home";` gives
        // home, `var sdtotal=7580;` gives 7580, and `var x="";` gives an empty string.
        Matcher m = Pattern.compile("var " + key + "=\"?([^\";]*)\"?;").matcher(reply);
        // Only the first occurrence of the key in the reply is returned.
        return m.find() ? m.group(1) : null;
    }

    @Override
    public void CallBackGetStatus(String did, final String resultPbuf, int cmd) {
        // The view update and toast are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A reply holding wifi_ssid is treated as the get_params answer.
                String ssid = value(resultPbuf, "wifi_ssid");
                if (ssid != null) {
                    mTvCurrent.setText(ssid);
                } else if ("ok".equals(value(resultPbuf, "result"))) {
                    toastMsg(R.string.ok);
                    // Re-reads the parameters so the label shows the network just set.
                    NativeCaller.TransferMessage(mDid, "get_params.cgi?" + mLogin, 1);
                }
            }
        });
    }
}
