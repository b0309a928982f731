/*
 * Holds an editable list of device actions for a scene, received and returned through
 * EXTRA_KEY_DEV_ACTION_LIST. The list is shown in a RecyclerView. Adding or editing actions opens
 * DevActionActivity for a result, and the "dev" extra in its reply is appended to or replaces the
 * list. The guide view shows only while the adapter is empty, and Complete returns the current
 * list with RESULT_OK.
 */
package com.pritatra.smarthome_G2.ui.scene;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.scene.adapter.SceneSingleActionAdapter;
import com.pritatra.smarthome_G2.ui.scene.util.WrappedSceneDeviceInfo;

import java.util.ArrayList;

public class SingleActionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The two request codes let onActivityResult tell an add, which appends, from an edit, which
     * replaces the list.
     */
    public static final int REQ_ADD_ACTION = 11;
    public static final int REQ_EDIT_ACTION = 12;

    /**
     * 设备联动列表
     */
    public static final String EXTRA_KEY_DEV_ACTION_LIST = "dev_link";

    private View mLayoutGuide;
    private RecyclerView mRecycleViewDevList;
    private SceneSingleActionAdapter mAdapter;
    /**
     * Never null after setupData. This is the list that Complete sends back to the caller.
     */
    private ArrayList<WrappedSceneDeviceInfo> mDevList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_action);
        setSkinBackground(R.id.RelativeLayout_Main_Content);
        initTitle();
        findViews();
        // setupData must run before initViews, because initViews hands mDevList to the adapter.
        setupData();
        initViews();

    }

    private void initTitle() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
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
        mRecycleViewDevList = (RecyclerView) findViewById(R.id.RecyclerView_Scene_DeviceList);

        findViewById(R.id.ImageView_Scene_Edit).setOnClickListener(this);
        findViewById(R.id.ImageView_Scene_AddAction).setOnClickListener(this);
    }

    private void setupData() {
        // A missing extra falls back to an empty list, so later addAll calls and loops never meet
        // null.
        mDevList = getIntent().getParcelableArrayListExtra(EXTRA_KEY_DEV_ACTION_LIST);
        if(mDevList == null) {
            mDevList = new ArrayList<>();
        }
    }

    private void initViews() {
        mRecycleViewDevList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SceneSingleActionAdapter(this);
        mRecycleViewDevList.setAdapter(mAdapter);
        mAdapter.setData(mDevList);

        checkIfShowGuideStep();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.TextView_Scene_Complete) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra(EXTRA_KEY_DEV_ACTION_LIST, mDevList);
            setResult(RESULT_OK, intent);
            finish();

        } else if(v.getId() == R.id.ImageView_Scene_Edit) {
            Intent intent = new Intent(this, DevActionActivity.class);
            // Marks every current action as selected before sending, so the edit screen opens with
            // all existing actions checked.
            for (WrappedSceneDeviceInfo device : mDevList) {
                device.selected = true;
            }
            intent.putParcelableArrayListExtra("dev", mDevList);
            startActivityForResult(intent, REQ_EDIT_ACTION);

        } else if(v.getId() == R.id.ImageView_Scene_AddAction) {
            Intent intent = new Intent(this, DevActionActivity.class);
            startActivityForResult(intent, REQ_ADD_ACTION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQ_ADD_ACTION) {
            if(resultCode == RESULT_OK) {
                ArrayList<WrappedSceneDeviceInfo> devList = data.getParcelableArrayListExtra("dev");
                if(devList != null) {
                    // Returned actions are appended as they are; no duplicates are filtered out.
                    mDevList.addAll(devList);
                }
                mAdapter.notifyDataSetChanged();
                checkIfShowGuideStep();
            }
        } else if(requestCode == REQ_EDIT_ACTION) {
            if(resultCode == RESULT_OK) {
                ArrayList<WrappedSceneDeviceInfo> devList = data.getParcelableArrayListExtra("dev");
                // An edit replaces the whole list. A null result becomes an empty list, which is
                // then handed to the adapter again.
                mDevList = devList;
                if(mDevList == null) {
                    mDevList = new ArrayList<>();
                }
                mAdapter.setData(mDevList);
                checkIfShowGuideStep();
            }
        }
    }

    private void checkIfShowGuideStep() {
        // The guide shows only when the adapter reports no items.
        if(mAdapter.getItemCount() == 0) {
            mLayoutGuide.setVisibility(View.VISIBLE);
        } else {
            mLayoutGuide.setVisibility(View.GONE);
        }
    }
}
