package com.pritatra.smarthome_G2.ui.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pritatra.smarthome_G2.ui.account.LoginActivity;

/**
 * The launcher: opens the login screen and finishes. Logout comes back here.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, LoginActivity.class));
        // Finished at once, so Back from login doesn't return to this empty screen.
        finish();
    }
}
