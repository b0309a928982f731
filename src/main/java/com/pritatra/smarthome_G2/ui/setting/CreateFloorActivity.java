/*
 * Lists the floors saved for the last connected host and adds new ones. A name typed in an edit
 * dialog is sent to the host as a SetFloorAttri write. The new floor appears in the list only when
 * the bus delivers an OK SetFloorAttriResult. Between the send and the reply, the name waits in
 * DataManager under the new id, and onReceiveUpdateName takes it back out. Delete results arrive
 * the same way. The config loaded in initViews is changed in memory along with the adapter and is
 * written back for the same host in onDestroy.
 */
package com.pritatra.smarthome_G2.ui.setting;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.DeleteFloorResult;
import com.pritatra.smarthome_G2.data.entities.FloorInfo;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.entities.SetFloorAttriResult;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.setting.adapter.FloorListAdapter;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.pritatra.smarthome_G2.utils.UiUtils;
import com.squareup.otto.Subscribe;

import java.util.List;

public class CreateFloorActivity extends BaseActivity {
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private static final String TAG = "CreateFloorActivity";

    private View mLayoutEmpty;
    private RecyclerView mRecyclerView;
    private FloorListAdapter mAdapter;

    private com.pritatra.smarthome_G2.ui.commdialog.CommEditDialog mAddDialog;

    /**
     * Loaded once in initViews and null when nothing is saved for the host. Each list change below
     * is repeated here so that onDestroy can save it.
     */
    private RootConfigInfo mRootConfig;

    /**
     * Id of the last floor sent successfully. It only drives id numbering when mRootConfig is
     * null.
     */
    private int mLastNewFloorId;

    /**
     * Bound to the looper of the thread that builds the activity. Bus callbacks post through it so
     * that adapter and view changes run on that thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_floor);

        // Registered here and unregistered in onDestroy, so host replies still reach the activity
        // while it is in the back stack.
        DataManager.getInstance().getBus().register(this);

        initTitle();
        findViews();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        DataManager.getInstance().getBus().unregister(this);

        // Saved under the same host key it was loaded from, so changes made by the bus handlers
        // outlive the activity.
        if (mRootConfig != null) {
            DataSerializationManager dsm = new DataSerializationManager(this);
            String host = CommSpMgr.getLastConnectedHostMac(this);
            dsm.saveRootConfigInfo(host, mRootConfig);
        }
    }

    private void initTitle() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_Floor_Add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog();
            }
        });
    }

    private void findViews() {
        mLayoutEmpty = findViewById(R.id.LinearLayout_Floor_Empty);
        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView_Floor_List);
    }

    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new FloorListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        mRootConfig = getRootConfigInfo();

        if (mRootConfig != null) {
            List<FloorInfo> floorInfoList = mRootConfig.getFloorList();
            mAdapter.setData(floorInfoList);
        }

        displayInfo();
    }

    private RootConfigInfo getRootConfigInfo() {
        DataSerializationManager dsm = new DataSerializationManager(this);
        String host = CommSpMgr.getLastConnectedHostMac(this);
        RootConfigInfo root = dsm.getRootConfigInfo(host);
        return root;
    }

    private void showAddDialog() {
        // The dialog and its listener are built once and reused on later taps.
        if (mAddDialog == null) {
            mAddDialog = new com.pritatra.smarthome_G2.ui.commdialog.CommEditDialog(this);
            mAddDialog.setOnEditListener(new com.pritatra.smarthome_G2.ui.commdialog.CommEditDialog.OnSaveContentListener() {
                @Override
                public void onSave(String content) {
                    if (StringUtils.isEmpty(content)) {
                        UiUtils.toast(CreateFloorActivity.this, false, getString(R.string.floor_pls_input_name));
                        return;
                    }

                    // New id is one above the largest existing floor id, e.g. floors 1 and 3 give
                    // 4; with no config ids count up from 1.
                    int id = mRootConfig != null ? mRootConfig.getBiggestFloorId() + 1 : mLastNewFloorId + 1;

                    // The id is sent as decimal text. The name is sent in HexUtil.toHex form,
                    // which FloorListDialog turns back with HexUtil.fromHex for display.
                    String sendId = id + "";

                    String name = HexUtil.toHex(content);

                    Logger.d("MaxId", "biggest id = " + sendId);

                    // Both placeholders are filled by plain text replacement. For example, id 4
                    // gives <write func="SetFloorAttri" id="4" name="..."/> with the hex name in
                    // place.
                    String sendModify = "<write func=\"SetFloorAttri\" id=\"${1}\" name=\"${2}\"/>"
                            .replace("${1}", sendId).replace("${2}", name);

                    // The name is parked in DataManager, and the id remembered, only when
                    // sendMessage reports success. The list itself stays unchanged until the reply
                    // arrives.
                    if (ClientManager.getInstance().sendMessage(CreateFloorActivity.this, sendModify)) {
                        DataManager.getInstance().setFloorName(sendId, name);
                        mLastNewFloorId = id;
                    }
                }
            });
        }
        mAddDialog.show();
    }

    private void displayInfo(){
        // Shows the empty-state layout whenever the adapter holds no rows. It is called after
        // every list change so the layout tracks the count.
        if (mAdapter.getItemCount() > 0) {
            mLayoutEmpty.setVisibility(View.GONE);
        } else {
            mLayoutEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onReceiveDeleteFloor(final DeleteFloorResult result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any result other than exactly "OK", including null, shows a toast and leaves the
                // list and config untouched.
                if (!"OK".equals(result.getResult())) {
                    toastMsg(getString(R.string.floor_delete_faile));
                    return;
                }

                mAdapter.deleteFloor(result.getId());

                if (mRootConfig != null) {
                    mRootConfig.deleteFloor(result.getId());
                }

                displayInfo();
            }
        });
    }

    @Subscribe
    public void onReceiveUpdateName(final SetFloorAttriResult result) {
        Logger.d("Floor", "onReceiveUpdate...." + result);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if ("OK".equals(result.getResult())) {
                    Logger.d("Floor", "update ok...");

                    String id = result.getFloorId();
                    // The name was parked under this id by showAddDialog. It is read and then
                    // cleared, so a later reply for the same id does not reuse it.
                    String newName = DataManager.getInstance().getFloorName(id);

                    DataManager.getInstance().setFloorName(id, null);

                    // When the adapter returns a FloorInfo, that same object is also added to the
                    // config so that onDestroy saves it.
                    FloorInfo temp = mAdapter.updateFloor(id, newName);
                    if (temp != null && mRootConfig != null) {
                        mRootConfig.addFloorInfo(temp);
                    }
                    displayInfo();
                } else {
                    toastMsg(getString(R.string.floor_name_modify_fail));
                }
            }
        });
    }
}
