/*
 * Shows and edits the ordered list of device actions for one scene. The list arrives in the
 * launching intent under EXTRA_KEY_DEV_ACTION_LIST. It can be reordered by dragging, replaced
 * through the edit screen or extended through the add screen. Tapping complete returns it with
 * RESULT_OK under the same key. A guide view is shown whenever the adapter holds no rows.
 */
package com.pritatra.smarthome_G2.ui.scene;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.scene.adapter.SceneSingleBaseAdapter;
import com.pritatra.smarthome_G2.ui.scene.util.DeviceDragListView;
import com.pritatra.smarthome_G2.ui.scene.util.WrappedSceneDeviceInfo;

import java.util.ArrayList;

/**
 * 意图：场景中动作部分的主界面显示每个情景下的进行的动作。
 * 主要功能：
 * 1.显示此场景动作详情
 * 2.编辑具体动作
 * 3.为此情景增加其他动作
 *
 */
public class SceneSingleActionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key used both for the incoming action list and for the list handed back to the caller.
     */
    public static final String EXTRA_KEY_DEV_ACTION_LIST = "dev_link";

    /**
     * Request codes that let onActivityResult tell whether returned actions are appended to the
     * list or replace it.
     */
    public static final int REQ_ADD_ACTION = 11;
    public static final int REQ_EDIT_ACTION = 12;

    private View mLayoutGuide;
    private DeviceDragListView mRecycleViewDevList;
    private ArrayList<WrappedSceneDeviceInfo> mDevList;

    private SceneSingleBaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_single_action);
        setSkinBackground(R.id.RelativeLayout_Main_Content);
        initTitle();
        findViews();
        // setupData must run before initViews, because initViews fills the adapter from mDevList.
        setupData();
        initViews();

    }

    private void initTitle() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	finish();
            }
        });
        findViewById(R.id.TextView_Scene_Complete).setOnClickListener(this);
    }

    private void findViews() {
        mLayoutGuide = findViewById(R.id.TextView_Scene_Guide);
        mRecycleViewDevList = (DeviceDragListView) findViewById(R.id.RecyclerView_Scene_DeviceList);

        findViewById(R.id.ImageView_Scene_Edit).setOnClickListener(this);
        findViewById(R.id.ImageView_Scene_AddAction).setOnClickListener(this);
    }

    private void setupData() {
        // A missing extra yields an empty list, so later add, remove and iteration never meet
        // null.
        mDevList = getIntent().getParcelableArrayListExtra(EXTRA_KEY_DEV_ACTION_LIST);
        if (mDevList == null) {
            mDevList = new ArrayList<WrappedSceneDeviceInfo>();
        }
    }

    private void initViews() {
        mAdapter = new SceneSingleBaseAdapter(this);
        mRecycleViewDevList.setAdapter(mAdapter);
        mRecycleViewDevList.setOnDragItemListener(new DeviceDragListView.OnDragItemListener() {
            // 拖动结束后，把被拖动的动作移到新位置。
            @Override
            public void onItemClick(int delete, int add) {
                // Removes the item the adapter reports at position delete and reinserts it at
                // index add; with [A,B,C], delete 0 and add 2, removal leaves [B,C] and insertion
                // gives [B,C,A].
                WrappedSceneDeviceInfo model = (WrappedSceneDeviceInfo) mAdapter.getItem(delete);
                mDevList.remove(model);
                mDevList.add(add, model);
                mAdapter.setData(mDevList);
            }
        });
        mAdapter.setData(mDevList);
        checkIfShowGuideStep();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.TextView_Scene_Complete) {// 完成当前设置。
            Intent data = new Intent();
            data.putParcelableArrayListExtra(EXTRA_KEY_DEV_ACTION_LIST, mDevList);
            setResult(RESULT_OK, data);
            finish();
        } else if (v.getId() == R.id.ImageView_Scene_Edit) {
            Intent intent = new Intent(this, DevActionActivity.class);
            // Every current action is marked selected so the edit screen starts with the whole
            // list checked; the list goes out under "dev", the same key read back in
            // onActivityResult.
            for (WrappedSceneDeviceInfo model : mDevList) {
                model.selected = true;
            }
            intent.putParcelableArrayListExtra("dev", mDevList);
            startActivityForResult(intent, REQ_EDIT_ACTION);
        } else if (v.getId() == R.id.ImageView_Scene_AddAction) {
            // No current actions are passed here; whatever comes back under "dev" is appended to
            // the list.
            Intent intent = new Intent(this, DevActionActivity.class);
            startActivityForResult(intent, REQ_ADD_ACTION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves the list untouched.
        if (requestCode == REQ_ADD_ACTION) {
            if (resultCode == RESULT_OK) {
                ArrayList<WrappedSceneDeviceInfo> addList = data.getParcelableArrayListExtra("dev");
                if (addList != null) {
                    mDevList.addAll(addList);
                }
                mAdapter.notifyDataSetChanged();
                checkIfShowGuideStep();
            }
        } else if (requestCode == REQ_EDIT_ACTION) {
            if (resultCode == RESULT_OK) {
                ArrayList<WrappedSceneDeviceInfo> mSelectedDevList = data.getParcelableArrayListExtra("dev");
                // An edit result replaces the list wholesale instead of merging, and the adapter
                // is pointed at the new list.
                mDevList = mSelectedDevList;
                if (mDevList == null) {
                    mDevList = new ArrayList<WrappedSceneDeviceInfo>();
                }
                mAdapter.setData(mDevList);
                checkIfShowGuideStep();
            }
        }
    }

    /**
     * Reads the adapter's count, so it must run after the adapter has received the current list.
     */
    private void checkIfShowGuideStep() {
        if (mAdapter.getCount() == 0) {
            mLayoutGuide.setVisibility(View.VISIBLE);
        } else {
            mLayoutGuide.setVisibility(View.GONE);
        }
    }
}
