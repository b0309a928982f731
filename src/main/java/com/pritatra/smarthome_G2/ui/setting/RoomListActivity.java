/*
 * Lists the rooms saved for the last connected host and opens AddRoomActivity to add one. It also
 * applies room add, edit and delete results that arrive on the event bus. For a
 * SetRoomAttriResult, the room's floor id and name are read from DataManager under the room id,
 * then cleared, then used to update both the adapter and the in-memory config. The config is
 * loaded once in initViews and written back for the same host in onDestroy.
 */
package com.pritatra.smarthome_G2.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.DeleteRoomResult;
import com.pritatra.smarthome_G2.data.entities.RoomInfo;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.entities.SetRoomAttriResult;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.setting.adapter.RoomListAdapter;
import com.pritatra.smarthome_G2.utils.Logger;
import com.squareup.otto.Subscribe;

import java.util.List;

public class RoomListActivity extends BaseActivity {
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    private static final String TAG = "RoomListActivity";

    private View mLayoutEmpty;
    private RecyclerView mRecyclerView;
    private RoomListAdapter mAdapter;

    /**
     * Null when nothing is saved for the host, and every config step below checks for that case.
     * Changes made here persist only through the save in onDestroy.
     */
    private RootConfigInfo mRootConfig;

    /**
     * Bound to the thread that builds the activity. Bus callbacks post through it so that adapter
     * and view changes run there.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_room_list);

        // Registered here and unregistered in onDestroy, so results still arrive while
        // AddRoomActivity is on top.
        DataManager.getInstance().getBus().register(this);

        initTitle();
        findViews();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        DataManager.getInstance().getBus().unregister(this);

        // Written under the same host key used to load it, so deletes and adds from the bus
        // handlers are kept.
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

        findViewById(R.id.btn_Room_Add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RoomListActivity.this, AddRoomActivity.class);

                // The extra carries the value from getBiggestFloorId as it is, not plus one. With
                // no config it is 0.
                int biggestRoomId = mRootConfig != null ? mRootConfig.getBiggestFloorId() : 0;

                Logger.d("MaxId", "biggest id = " + (biggestRoomId + 1));

                intent.putExtra("max_room_id", biggestRoomId);
                startActivity(intent);
            }
        });
    }

    private void findViews() {
        mLayoutEmpty = findViewById(R.id.LinearLayout_Room_Empty);
        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView_Room_List);
    }

    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new RoomListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        // Must run before displayInfo and before any bus result is applied, since the handlers
        // read mRootConfig.
        mRootConfig = getRootConfigInfo();

        if (mRootConfig != null) {
            List<RoomInfo> roomInfoList = mRootConfig.getRoomList();
            mAdapter.setData(roomInfoList);
        }

        displayInfo();
    }

    private RootConfigInfo getRootConfigInfo() {
        DataSerializationManager dsm = new DataSerializationManager(this);
        String host = CommSpMgr.getLastConnectedHostMac(this);
        RootConfigInfo root = dsm.getRootConfigInfo(host);
        return root;
    }

    private void displayInfo(){
        // Shows the empty-state layout whenever the adapter has no rows.
        if (mAdapter.getItemCount() > 0) {
            mLayoutEmpty.setVisibility(View.GONE);
        } else {
            mLayoutEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onReceiveDeleteRoom(final DeleteRoomResult result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Anything other than exactly "OK", including null, shows a toast and changes
                // nothing.
                if (!"OK".equals(result.getResult())) {
                    toastMsg(getString(R.string.room_delete_fail));
                    return;
                }

                // The adapter and the config are both updated, so the screen and the saved list
                // stay in step.
                mAdapter.deleteRoom(result.getId());

                if (mRootConfig != null) {
                    mRootConfig.deleteRoom(result.getId());
                }

                displayInfo();
            }
        });
    }

    @Subscribe
    public void onReceiveAddOrEditRoomInfo(final SetRoomAttriResult result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if ("OK".equals(result.getResult())) {
                    Logger.d("Room", "update ok...");

                    String roomId = result.getRoomId();

                    // The floor id and name waiting under this room id are read first and cleared
                    // right after, so a later result for the same room cannot pick them up again.
                    String floorId = DataManager.getInstance().getRoomFloorId(roomId);

                    String roomName = DataManager.getInstance().getRoomName(roomId);

                    DataManager.getInstance().setRoomFloorId(roomId, null);
                    DataManager.getInstance().setRoomName(roomId, null);

                    // Stays an empty string when no config is loaded. Otherwise it is whatever
                    // getFloorNameById returns for the floor id.
                    String floorName = "";

                    if (mRootConfig != null) {
                        floorName = mRootConfig.getFloorNameById(floorId);
                    }

                    // The adapter is updated with the floor and room details. A null return means
                    // the config lookup below must supply the RoomInfo.
                    RoomInfo room = mAdapter.updateRoom(floorId, floorName, roomId, roomName);

                    // An edited room is taken out of the config and put back under its floor.
                    if (room == null && mRootConfig != null) {
                        room = mRootConfig.getRoomInfoByRoomId(roomId);
                        mRootConfig.deleteRoom(roomId);
                    }
                    // A new or edited room is saved under its floor in the config.
                    if (room != null && mRootConfig != null) {
                        Logger.d("Room", "add new room info");
                        mRootConfig.addRoomInfo(room, floorId);
                    }
                }
            }
        });
    }
}
