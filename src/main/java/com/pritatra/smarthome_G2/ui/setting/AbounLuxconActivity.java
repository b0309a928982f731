/*
 * About screen: reads the installed version name from the package manager and shows it through the
 * about_version format string; the toolbar's back arrow closes it.
 */
package com.pritatra.smarthome_G2.ui.setting;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.ui.BaseActivity;

/**
 * About screen: the app's name and version.
 */
public class AbounLuxconActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Stays empty if the lookup fails, so the text is still set, with a blank version.
        String version = "";
        try {
            // The checked NameNotFoundException must be caught even though the app is looking up
            // its own package.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.TextView_About_Version)).setText(getString(R.string.about_version, version));
    }
}
