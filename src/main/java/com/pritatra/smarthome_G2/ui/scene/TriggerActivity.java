/*
 * Shows a list of devices that can serve as scene trigger conditions, lets the user filter it by
 * floor and room, and returns the chosen triggers with a pause-detect time in seconds. When the
 * starting intent carries a device list, that list is shown and the screen is in edit mode.
 * Otherwise the devices are read from the stored root config of the last connected host, walking
 * its buildings, floors and rooms. Devices are wrapped and tagged with a row layout by trigger
 * type, then handed to DevTriggerAdapter. The filter popups post floor and room events on the
 * shared bus, and the two subscriber methods apply them to the adapter.
 */
package com.pritatra.smarthome_G2.ui.scene;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.BuildingInfo;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.entities.FloorInfo;
import com.pritatra.smarthome_G2.data.entities.RoomInfo;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.global.event.SelectFloorEvent;
import com.pritatra.smarthome_G2.global.event.SelectRoomEvent;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.scene.adapter.DevTriggerAdapter;
import com.pritatra.smarthome_G2.ui.scene.util.DevConditionActionType;
import com.pritatra.smarthome_G2.ui.scene.util.WrappedSceneDeviceInfo;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.pritatra.smarthome_G2.utils.UiUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself on the DataManager bus for its whole lifetime, so the popup selections reach
 * onSelectFloor and onSelectRoom.
 */
public class TriggerActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "TriggerActivity";

    /**
     * The same keys are read from the starting intent and written into the result intent.
     */
    public static final String KEY_DEV_LIST = "dev";
    public static final String KEY_IS_EDIT = "is_edit";
    public static final String KEY_PAUSE_DETECT_SEC = "pause_detect";

    private EditText mEtPauseDetectSec;

    private RecyclerView mRecyclerViewDevList;

    /**
     * Filled by setupData before initViews builds the adapter from it, which is why onCreate calls
     * setupData before initViews.
     */
    private ArrayList<WrappedSceneDeviceInfo> mTriggerDataList = new ArrayList<>();
    private DevTriggerAdapter mAdapter;
    private boolean mIsEdit = false;

    /**
     * The floor, host and root config fields are set only on the non-edit path; in edit mode they
     * stay null.
     */
    private String mCurrHostMac;
    private RootConfigInfo mRootConfigInfo;
    private List<FloorInfo> mFloorList;
    private FloorInfo mSelectFloor;
    private RoomInfo mSelectRoom;
    private View mLayoutFilter;
    private TextView mTvFloor, mTvRoom;
    private FilterFloorPopWindow mFloorPopWindow;
    private FilterRoomPopWindow mRoomPopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_trigger);
        setSkinBackground(R.id.RelativeLayout_Main_Content);
        DataManager.getInstance().getBus().register(this);
        initTitle();
        findViews();
        setupData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataManager.getInstance().getBus().unregister(this);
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
        mLayoutFilter = findViewById(R.id.LinearLayout_Scene_Filter);
        mTvFloor = (TextView) findViewById(R.id.TextView_Scene_Floor);
        mTvRoom = (TextView) findViewById(R.id.TextView_Scene_Room);
        mRecyclerViewDevList = (RecyclerView) findViewById(R.id.RecyclerView_Scene_DeviceList);
        mEtPauseDetectSec = (EditText) findViewById(R.id.EditText_Trigger_Pause_Detect_Second);
    }

    /**
     * An incoming list switches to edit mode and skips the stored config entirely. A missing root
     * config returns early, leaving the trigger list empty and mFloorList null.
     */
    private void setupData() {
        Intent intent = getIntent();
        ArrayList<WrappedSceneDeviceInfo> data = intent.getParcelableArrayListExtra(KEY_DEV_LIST);
        if (data != null) {
            mIsEdit = true;
            initWrappedData(data);
        } else {
            DataSerializationManager dsm = new DataSerializationManager(this);
            mCurrHostMac = CommSpMgr.getLastConnectedHostMac(this);
            mRootConfigInfo = dsm.getRootConfigInfo(mCurrHostMac);
            if (mRootConfigInfo == null) {
                Logger.d(TAG, "root config info is null.");
                return;
            }
            List<BuildingInfo> buildingList = mRootConfigInfo.getBuildingList();
            // Flattens the floors of every building into one list, which later feeds the floor
            // popup.
            mFloorList = new ArrayList<>();
            if (buildingList != null && buildingList.size() > 0) {
                for (BuildingInfo buildingInfo : buildingList) {
                    List<FloorInfo> floorList = buildingInfo.getFloorList();
                    if (floorList != null && floorList.size() > 0) {
                        mFloorList.addAll(floorList);
                        for (FloorInfo floorInfo : floorList) {
                            List<RoomInfo> roomList = floorInfo.getRoomList();
                            if (roomList != null && roomList.size() > 0) {
                                for (RoomInfo room : roomList) {
                                    List<DeviceInfo> dList = room.getDiviceList();
                                    if (dList != null) {
                                        for (DeviceInfo d : dList) {
                                            // Stamps each device with its room and floor ids,
                                            // which are the ids the floor and room filters hand to
                                            // the adapter.
                                            d.setRoomId(room.getId());
                                            d.setFloorId(floorInfo.getId());
                                        }
                                    }
                                    // May receive a null list, which initData ignores.
                                    initData(dList);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reuses the passed wrappers, so their existing value, tick and op are kept and only viewType
     * is set. The sets are checked in order and the first match wins. A device whose type is in
     * none of the four sets is dropped.
     */
    private void initWrappedData(List<WrappedSceneDeviceInfo> dList) {
        for (WrappedSceneDeviceInfo d : dList) {
            String type = d.deviceInfo.getType();
            if (DevConditionActionType.DEV_CONDITION_TYPE1.contains(type)) {
                d.viewType = R.layout.list_item_scene_trigger_security;
                mTriggerDataList.add(d);
            } else if (DevConditionActionType.DEV_CONDITION_TYPE2.contains(type)) {
                d.viewType = R.layout.list_item_scene_trigger_doorlcok;
                mTriggerDataList.add(d);
            } else if (DevConditionActionType.DEV_CONDITION_TYPE3.contains(type)) {
                d.viewType = R.layout.list_item_scene_trigger_switch;
                mTriggerDataList.add(d);
            } else if (DevConditionActionType.DEV_CONDITION_TYPE4.contains(type)) {
                d.viewType = R.layout.list_item_scene_trigger_compare;
                mTriggerDataList.add(d);
            }
        }
    }

    /**
     * Builds new wrappers with default settings, checking the type sets in the same order as
     * initWrappedData. For example, a device in DEV_CONDITION_TYPE4 becomes a compare row with op
     * "E", value "0" and tick "0". A device in TYPE1 gets the same zeros but no op. Types in no
     * set are skipped.
     */
    private void initData(List<DeviceInfo> dList) {
        if (dList == null) {
            return;
        }
        for (DeviceInfo d : dList) {
            String type = d.getType();
            if (DevConditionActionType.DEV_CONDITION_TYPE1.contains(type)) {
                WrappedSceneDeviceInfo wrap = new WrappedSceneDeviceInfo(d);
                wrap.viewType = R.layout.list_item_scene_trigger_security;
                wrap.value = "0";
                wrap.tick = "0";
                mTriggerDataList.add(wrap);
            } else if (DevConditionActionType.DEV_CONDITION_TYPE2.contains(type)) {
                WrappedSceneDeviceInfo wrap = new WrappedSceneDeviceInfo(d);
                wrap.viewType = R.layout.list_item_scene_trigger_doorlcok;
                wrap.value = "0";
                wrap.tick = "0";
                mTriggerDataList.add(wrap);
            } else if (DevConditionActionType.DEV_CONDITION_TYPE3.contains(type)) {
                WrappedSceneDeviceInfo wrap = new WrappedSceneDeviceInfo(d);
                wrap.viewType = R.layout.list_item_scene_trigger_switch;
                wrap.value = "0";
                wrap.tick = "0";
                mTriggerDataList.add(wrap);
            } else if (DevConditionActionType.DEV_CONDITION_TYPE4.contains(type)) {
                WrappedSceneDeviceInfo wrap = new WrappedSceneDeviceInfo(d);
                wrap.viewType = R.layout.list_item_scene_trigger_compare;
                wrap.op = "E";
                wrap.value = "0";
                wrap.tick = "0";
                mTriggerDataList.add(wrap);
            }
        }
    }

    private void initViews() {
        findViewById(R.id.RelativeLayout_Scene_Filter_Floor).setOnClickListener(this);
        findViewById(R.id.RelativeLayout_Scene_Filter_Room).setOnClickListener(this);
        mRecyclerViewDevList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DevTriggerAdapter(this, mTriggerDataList);
        mRecyclerViewDevList.setAdapter(mAdapter);
        // A stored value of 30 shows "30". A missing value, 0 or a negative number shows an empty
        // field, which the Complete button then rejects until the user types a number.
        int ds = getIntent().getIntExtra(KEY_PAUSE_DETECT_SEC, 0);
        mEtPauseDetectSec.setText(ds > 0 ? ds + "" : "");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.TextView_Scene_Complete) {
            // An empty field, or text that Integer.valueOf cannot parse, shows the invalid toast
            // and keeps the screen open. Too-large input such as "99999999999" counts as
            // unparseable. Any integer that parses, including 0 or a negative one, is accepted.
            String ds = mEtPauseDetectSec.getText().toString();
            int dss = 0;
            if (StringUtils.isEmpty(ds)) {
                UiUtils.toast(this, false, R.string.pause_detect_invalid);
                return;
            }
            try {
                dss = Integer.valueOf(ds);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                UiUtils.toast(this, false, R.string.pause_detect_invalid);
                return;
            }

            ArrayList<WrappedSceneDeviceInfo> data = mAdapter.getSelectedDataList();
            Intent intent = new Intent();
            // With no selected list, neither the list nor the seconds are put in the result. The
            // edit flag is always returned.
            if (data != null) {
                intent.putParcelableArrayListExtra(KEY_DEV_LIST, data);
                intent.putExtra(KEY_PAUSE_DETECT_SEC, dss);
            }
            intent.putExtra(KEY_IS_EDIT, mIsEdit);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.RelativeLayout_Scene_Filter_Room) {
            // The popup is created once and reused, so its width is taken from the filter bar's
            // width at the first click.
            if (mRoomPopWindow == null) {
                mRoomPopWindow = new FilterRoomPopWindow(this);
                // Each popup is half the filter bar minus one pixel wide. The room popup is offset
                // by half plus one pixel, so both sit side by side under the bar with a small gap.
                mRoomPopWindow.setWidth(mLayoutFilter.getWidth() / 2 - 1);
                mRoomPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // The room choices come from the currently selected floor. With no floor chosen, null
            // is passed.
            if (mSelectFloor != null) {
                mRoomPopWindow.changeRoomList(mSelectFloor.getRoomList());
            } else {
                mRoomPopWindow.changeRoomList(null);
            }

            mRoomPopWindow.showAsDropDown(mLayoutFilter, mLayoutFilter.getWidth() / 2 + 1, 0);
        } else if (v.getId() == R.id.RelativeLayout_Scene_Filter_Floor) {
            Logger.d(TAG, "click floor..");
            if (mFloorPopWindow == null) {
                // The floor list is captured once at creation; in edit mode it is null.
                mFloorPopWindow = new FilterFloorPopWindow(this, mFloorList);
                mFloorPopWindow.setWidth(mLayoutFilter.getWidth() / 2 - 1);
                mFloorPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            mFloorPopWindow.showAsDropDown(mLayoutFilter);
        }
    }

    /**
     * Does its work inside runOnUiThread, so the view and adapter updates happen on the main
     * thread whichever thread posted the event.
     */
    @Subscribe
    public void onSelectFloor(final SelectFloorEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Compares by reference, so choosing the same floor object again does nothing. A
                // null event data means all areas.
                if (mSelectFloor == event.data) {
                    return;
                }
                mSelectFloor = event.data;
                // Changing the floor always resets the room label. Choosing "all areas" also
                // clears the room and removes the floor filter. Choosing a specific floor also
                // clears mSelectRoom.
                if (mSelectFloor == null) {
                    mTvFloor.setText(R.string.all_area);
                    mSelectRoom = null;
                    mAdapter.filterByFloorId(null);
                } else {
                    // The floor name is converted with HexUtil.fromHex before it is shown.
                    mTvFloor.setText(HexUtil.fromHex(mSelectFloor.getName()));
                    mSelectRoom = null;
                    mAdapter.filterByFloorId(mSelectFloor.getId());
                }
                mTvRoom.setText(R.string.all_room);
            }
        });
    }

    /**
     * Compares by reference like onSelectFloor. Picking all rooms falls back to the current floor
     * filter, or to no filter when no floor is selected. Picking a specific room filters by its
     * room id alone.
     */
    @Subscribe
    public void onSelectRoom(final SelectRoomEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSelectRoom == event.data) {
                    return;
                }
                mSelectRoom = event.data;
                if (mSelectRoom == null) {
                    mTvRoom.setText(R.string.all_room);
                    mAdapter.filterByFloorId(mSelectFloor != null ? mSelectFloor.getId() : null);
                } else {
                    mTvRoom.setText(HexUtil.fromHex(mSelectRoom.getName()));
                    mAdapter.filterByRoomId(mSelectRoom.getId());
                }
            }
        });
    }
}
