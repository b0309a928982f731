/*
 * Shows the settings list in a vertical RecyclerView and turns a tap on a row into an action
 * chosen by the row's position. onCreate must run findViews before initViews, because initViews
 * hands the adapter to the RecyclerView found there. initViews then calls initEvent, which
 * attaches the click listener to that adapter. Most positions open another screen, while position
 * 5 clears the app's own cache directory instead.
 */
package com.pritatra.smarthome_G2.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.global.AppConfig;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.menu.host.HostManageActivity;
import com.pritatra.smarthome_G2.ui.setting.adapter.SettingAdapter;
import com.pritatra.smarthome_G2.utils.FileUtil;
import com.pritatra.smarthome_G2.utils.StorageUtils;

import java.io.File;

public class SettingActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private SettingAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViews();
        initViews();
    }

    private void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView_Setting_Item);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        // The toolbar's navigation button simply closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAdapter = new SettingAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        initEvent();
    }

    private void initEvent() {
        mAdapter.setOnItemClickListener(new SettingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions are tied to the adapter's row order: 0 HostManageActivity, 1
                // CreateFloorActivity, 2 RoomListActivity, 3 AllDeviceListActivity, 4
                // RemindActivity, 5 cache clearing, 6 AbounLuxconActivity. Any other position does
                // nothing.
                if(position == 0) {
                    Intent intent = new Intent(SettingActivity.this, HostManageActivity.class);
                    startActivity(intent);
                } else if(position == 1) {
                    Intent intent = new Intent(SettingActivity.this, CreateFloorActivity.class);
                    startActivity(intent);
                } else if(position == 2) {
                    Intent intent = new Intent(SettingActivity.this, RoomListActivity.class);
                    startActivity(intent);
                } else if(position == 3) {
                    Intent intent = new Intent(SettingActivity.this, AllDeviceListActivity.class);
                    startActivity(intent);
                } else if(position == 4) {
                    Intent intent = new Intent(SettingActivity.this, RemindActivity.class);
                    startActivity(intent);
                } else if(position == 5) {
                    // Clear the cache directory
                    if (getCacheSize() <= 0) {
                        toastMsg(R.string.setting_no_cache_to_clean);
                        return;
                    }
                    // The cleaning notice is shown before deletion runs, and the result of
                    // FileUtil.deleteFile is not checked.
                    toastMsg(R.string.setting_cache_clean);
                    File cacheDir = StorageUtils.getOwnCacheDirectory(SettingActivity.this,
                            AppConfig.CACHE_PATH);
                    FileUtil.deleteFile(cacheDir.getAbsolutePath());

                } else if(position == 6) {
                    Intent intent = new Intent(SettingActivity.this, AbounLuxconActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Resolves the same directory as the clearing branch, from StorageUtils and
     * AppConfig.CACHE_PATH, so the check and the delete act on one path. FileUtil.getFileDirSize
     * supplies the size.
     */
    private long getCacheSize(){
        File cacheDir = StorageUtils.getOwnCacheDirectory(this, AppConfig.CACHE_PATH);
        long size = FileUtil.getFileDirSize(cacheDir.getAbsolutePath());
        return size;
    }

}
