/*
 * Reads the recorded video files once, in onCreate, and lists them as plain text rows. The list is
 * not refreshed while the screen stays open, and tapping a row does nothing.
 */
package com.pritatra.smarthome_G2.ui.monitor.camera;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.global.AppConfig;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.utils.FileUtil;
import com.pritatra.smarthome_G2.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera videos recorded by PlayActivity (CAMERA_VIDEO_CACHE_PATH): name and size of each.
 */
public class LocalVideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_local_video);
        ((Toolbar) findViewById(R.id.Toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        List<String> items = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, and the check below
        // turns that into an empty list. The order follows the file system and is not sorted.
        File[] files = StorageUtils.getOwnCacheDirectory(this, AppConfig.CAMERA_VIDEO_CACHE_PATH).listFiles();
        if (files != null) {
            for (File file : files) {
                // Two spaces separate the file name from its formatted size in each row.
                items.add(file.getName() + "  " + FileUtil.formatFileSize(file.length()));
            }
        }
        ((ListView) findViewById(R.id.ListView_Video)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
    }
}
