/*
 * Full-screen viewer for one image: the "url" extra is handed to Universal Image Loader, which
 * loads it into the image view, and the toolbar's back arrow closes the screen.
 */
package com.pritatra.smarthome_G2.ui.monitor.ring;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.ui.BaseActivity;

/**
 * Shows one image whole; the extra "url" is its address (file://... for a local snapshot).
 */
public class ViewImageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView image = (ImageView) findViewById(R.id.ImageView_View_Image);
        // Relies on the ImageLoader singleton having been configured with init before this screen
        // opens; the image is loaded asynchronously and appears once ready.
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("url"), image);
    }
}
