/*
 * Edits a scene's list of device links, each pairing trigger devices (with a pause-detect seconds
 * value) with action devices, and returns the list to the caller. The list arrives in an intent
 * extra and is shown through DevLinkAdapter. Picker screens started for a result change it:
 * TriggerActivity for triggers and DevActionActivity for actions. mTmpLinkActionInfo carries the
 * link a picker works on from its launch to onActivityResult, so each launch sets or clears it
 * first. After each change the adapter is refreshed and the empty-state guide is checked again.
 */
package com.pritatra.smarthome_G2.ui.scene;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.scene.adapter.DevLinkAdapter;
import com.pritatra.smarthome_G2.ui.scene.util.DevLinkActionInfo;
import com.pritatra.smarthome_G2.ui.scene.util.WrappedSceneDeviceInfo;
import com.pritatra.smarthome_G2.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class DevLinkActionActivity extends BaseActivity implements OnClickListener {
    /**
     * Key used both to read the incoming link list and to return the edited list when Complete is
     * tapped.
     */
    public static final String EXTRA_KEY_DEV_LIKN_LIST = "dev_link";
    /**
     * Request codes that tell onActivityResult which picker replied; the top buttons, onAdd and
     * onEdit each launch a picker with its matching code.
     */
    public static final int REQ_ADD_TRIGGER = 10;
    public static final int REQ_ADD_ACTION = 11;

    private View mLayoutStep1, mLayoutStep2;
    private RecyclerView mRecycleViewDevList;
    private ArrayList<DevLinkActionInfo> mDevLinkList;
    private DevLinkAdapter mAdapter;
    /**
     * Link the open picker works on: the row's link when launched from onAdd or onEdit, or null
     * when launched from the top buttons. With null, a trigger result makes a new link and an
     * action result goes to the last link.
     */
    private DevLinkActionInfo mTmpLinkActionInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_link);

        setSkinBackground(R.id.RelativeLayout_Main_Content);

        initTitle();

        // Views must be found and the list set up before initViews, which binds the list to the
        // RecyclerView and toggles the guide layouts.
        findViews();

        setupData();

        initViews();
    }

    private void initTitle() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Complete is handled in onClick, which returns the list; the navigation arrow finishes
        // without setResult, so the caller gets RESULT_CANCELED and no list.
        findViewById(R.id.TextView_Scene_Complete).setOnClickListener(this);
    }

    private void findViews() {
        mLayoutStep1 = findViewById(R.id.LinearLayout_Scene_Step1);
        mLayoutStep2 = findViewById(R.id.LinearLayout_Scene_Step2);

        mRecycleViewDevList = (RecyclerView) findViewById(R.id.RecyclerView_Scene_DeviceList);

        findViewById(R.id.ImageView_Scene_AddTrigger).setOnClickListener(this);
        findViewById(R.id.ImageView_Scene_AddAction).setOnClickListener(this);
    }

    private void setupData() {
        mDevLinkList = getIntent().getParcelableArrayListExtra(EXTRA_KEY_DEV_LIKN_LIST);
        // A missing extra gives an empty list, so later add and remove calls always have a list to
        // work on.
        if (mDevLinkList == null) {
            mDevLinkList = new ArrayList<>();
        }
    }

    private void initViews() {
        mRecycleViewDevList.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new DevLinkAdapter(this);
        mRecycleViewDevList.setAdapter(mAdapter);

        mAdapter.setData(mDevLinkList);

        // The guide check must follow setData because it reads the adapter's item count, not
        // mDevLinkList.
        checkIfShowGuideStep();

        mAdapter.setOnDevLinkEditListener(new DevLinkAdapter.OnDevLinkEditListener() {
            @Override
            public void onDelete(DevLinkActionInfo data, int positionInGroup) {
                // When delete returns true the whole link is removed from the list; otherwise only
                // the row at positionInGroup goes.
                boolean isTriggerListEmpty = data.delete(positionInGroup);
                if (isTriggerListEmpty) {
                    mDevLinkList.remove(data);
                }
                mAdapter.updateData();
                checkIfShowGuideStep();
            }

            @Override
            public void onAdd(DevLinkActionInfo data, int type) {
                // Type 0 opens the trigger picker and any other value opens the action picker;
                // remembering data makes the result extend this link.
                mTmpLinkActionInfo = data;
                if (type == 0) {
                    Intent intent = new Intent(DevLinkActionActivity.this, TriggerActivity.class);
                    startActivityForResult(intent, REQ_ADD_TRIGGER);
                } else {
                    Intent intent = new Intent(DevLinkActionActivity.this, DevActionActivity.class);
                    startActivityForResult(intent, REQ_ADD_ACTION);
                }
            }

            @Override
            public void onEdit(DevLinkActionInfo data, int type) {
                mTmpLinkActionInfo = data;
                if (type == 0) {
                    Intent intent = new Intent(DevLinkActionActivity.this, TriggerActivity.class);

                    // The link's current devices are flagged selected and passed under "dev", with
                    // its pause seconds for triggers, so the picker starts from the link's present
                    // content. A result with is_edit true then replaces them in onActivityResult.
                    List<WrappedSceneDeviceInfo> list = data.getTriggerDevList();
                    ArrayList<WrappedSceneDeviceInfo> triggerList = new ArrayList<>();
                    // A null device list sends an empty list rather than none.
                    if (list != null) {
                        for (WrappedSceneDeviceInfo deviceInfo : list) {
                            deviceInfo.selected = true;
                            triggerList.add(deviceInfo);
                        }
                    }
                    intent.putExtra("pause_detect", data.getPauseDetectSec());
                    intent.putParcelableArrayListExtra("dev", triggerList);
                    startActivityForResult(intent, REQ_ADD_TRIGGER);
                } else {
                    Intent intent = new Intent(DevLinkActionActivity.this, DevActionActivity.class);
                    List<WrappedSceneDeviceInfo> list = data.getActionDevList();
                    ArrayList<WrappedSceneDeviceInfo> actionList = new ArrayList<>();
                    if (list != null) {
                        for (WrappedSceneDeviceInfo deviceInfo : list) {
                            deviceInfo.selected = true;
                            actionList.add(deviceInfo);
                        }
                    }
                    intent.putParcelableArrayListExtra("dev", actionList);
                    startActivityForResult(intent, REQ_ADD_ACTION);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.TextView_Scene_Complete) {
            Intent data = new Intent();
            // Returns the list as it stands now, with every change made on this screen, under the
            // key it arrived with.
            data.putParcelableArrayListExtra(EXTRA_KEY_DEV_LIKN_LIST, mDevLinkList);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (v.getId() == R.id.ImageView_Scene_AddTrigger) {
            // Clearing the target makes a trigger result start a new link.
            mTmpLinkActionInfo = null;
            Intent intent = new Intent(this, TriggerActivity.class);
            startActivityForResult(intent, REQ_ADD_TRIGGER);
        } else if (v.getId() == R.id.ImageView_Scene_AddAction) {
            // Clearing the target sends an action result to the last link in the list.
            mTmpLinkActionInfo = null;
            Intent intent = new Intent(this, DevActionActivity.class);
            startActivityForResult(intent, REQ_ADD_ACTION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQ_ADD_TRIGGER) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<WrappedSceneDeviceInfo> list = data.getParcelableArrayListExtra("dev");
                // A missing is_edit counts as an add, and a missing pause_detect counts as 0
                // seconds.
                boolean isEdit = data.getBooleanExtra("is_edit", false);
                int sec = data.getIntExtra("pause_detect", 0);
                // An edit replaces the target's triggers and seconds, and if no triggers remain
                // the whole link is dropped; with no target, only the refresh happens.
                if (isEdit) {
                    if (mTmpLinkActionInfo != null) {
                        mTmpLinkActionInfo.setTriggerDevList(list);
                        mTmpLinkActionInfo.setPauseDetectSec(sec);
                        if (list == null || list.isEmpty()) {
                            mDevLinkList.remove(mTmpLinkActionInfo);
                        }
                    }
                    mAdapter.updateData();
                    checkIfShowGuideStep();
                } else {
                    // Empty or missing results add nothing. Example: with links [A, B], a result
                    // from the top add-trigger button appends a new link C, while one from row A's
                    // add button appends the devices to A.
                    if (list != null && !list.isEmpty()) {
                        if (mTmpLinkActionInfo == null) {
                            DevLinkActionInfo devLink = new DevLinkActionInfo();
                            devLink.setTriggerDevList(list);
                            devLink.setPauseDetectSec(sec);
                            mDevLinkList.add(devLink);
                        } else {
                            mTmpLinkActionInfo.addTriggerList(list);
                        }
                        mAdapter.setData(mDevLinkList);
                        checkIfShowGuideStep();
                    }
                }
            }
        } else if (requestCode == REQ_ADD_ACTION) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<WrappedSceneDeviceInfo> list = data.getParcelableArrayListExtra("dev");
                boolean isEdit = data.getBooleanExtra("is_edit", false);

                if (isEdit) {
                    if (mTmpLinkActionInfo != null) {
                        // Clearing every action keeps the link and its triggers, as deleting its
                        // last action row does.
                        mTmpLinkActionInfo.setActionDevList(list);
                    }
                    mAdapter.updateData();
                    checkIfShowGuideStep();
                } else {
                    // As with triggers, empty results are ignored. An action needs a link to join,
                    // so with no links the user is told to add a trigger first and nothing
                    // changes.
                    if (list != null && !list.isEmpty()) {
                        if (mDevLinkList.isEmpty()) {
                            UiUtils.toast(this, false, getString(R.string.pls_add_scene_trigger));
                            return;
                        }
                        if (mTmpLinkActionInfo == null) {
                            // Example: with links [A, B], an action added from the top button
                            // joins B, the last link.
                            DevLinkActionInfo devLink = mDevLinkList.get(mDevLinkList.size() - 1);
                            devLink.addActionList(list);
                        } else {
                            mTmpLinkActionInfo.addActionList(list);
                        }
                        mAdapter.setData(mDevLinkList);
                        checkIfShowGuideStep();
                    }
                }
            }
        }
    }

    /**
     * The step guides show only while the adapter has no rows, so this runs after every adapter
     * update.
     */
    private void checkIfShowGuideStep() {
        if (mAdapter.getItemCount() == 0) {
            mLayoutStep1.setVisibility(View.VISIBLE);
            mLayoutStep2.setVisibility(View.VISIBLE);
        } else {
            mLayoutStep1.setVisibility(View.GONE);
            mLayoutStep2.setVisibility(View.GONE);
        }
    }
}
