/*
 * Builds the list of device actions for a scene and returns the user's selection to the calling
 * activity. When launched with a KEY_DEV_LIST extra, the incoming list is kept with its values and
 * only its row layouts are reassigned. Otherwise devices are read from the stored root config for
 * the last connected host, stamped with their floor and room ids, and given default values. Floor
 * and room popups post bus events that onSelectFloor and onSelectRoom turn into adapter filters.
 * On Complete, the adapter's selected rows and the edit flag go back through setResult.
 */
package com.pritatra.smarthome_G2.ui.scene;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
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
import com.pritatra.smarthome_G2.ui.scene.adapter.DevActionAdapter;
import com.pritatra.smarthome_G2.ui.scene.util.DevConditionActionType;
import com.pritatra.smarthome_G2.ui.scene.util.WrappedSceneDeviceInfo;
import com.pritatra.smarthome_G2.utils.Logger;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class DevActionActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "TriggerActivity";

    /**
     * Extra key used both for the incoming list to edit and for the returned list of selected
     * actions.
     */
    public static final String KEY_DEV_LIST = "dev";

    /**
     * Result extra telling the caller whether the screen was opened with an existing list.
     */
    public static final String KEY_IS_EDIT = "is_edit";

    /**
     * Set to true only when the launching intent carried a KEY_DEV_LIST extra.
     */
    private boolean mIsEdit = false;

    private RecyclerView mRecyclerViewDevList;

    /**
     * initData appends to this list and initWrappedData replaces it. The adapter is handed this
     * reference in initViews, so it must be fully built before then.
     */
    private List<WrappedSceneDeviceInfo> mActionDataList = new ArrayList<>();

    private DevActionAdapter mAdapter;

    private String mCurrHostMac;

    // --- filter
    private View mLayoutFilter;
    private TextView mTvFloor;
    private TextView mTvRoom;

    /**
     * Current filter selections; null means all floors or all rooms. The event handlers compare
     * them by reference.
     */
    private FloorInfo mSelectFloor;
    private RoomInfo mSelectRoom;

    private RootConfigInfo mRootConfigInfo;
    /**
     * Stays null in edit mode or when no root config is stored, and is then passed as null to the
     * floor popup.
     */
    private List<FloorInfo> mFloorList;

    /**
     * Both popups are created on first click and reused afterwards.
     */
    private FilterFloorPopWindow mFloorPopWindow;
    private FilterRoomPopWindow mRoomPopWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_action);
        setSkinBackground(R.id.RelativeLayout_Main_Content);

        // Registered before any selection event can be posted. It is paired with the unregister in
        // onDestroy.
        DataManager.getInstance().getBus().register(this);

        initTitle();
        findViews();

        // setupData must run before initViews, because the adapter captures mActionDataList when
        // it is constructed.
        setupData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataManager.getInstance().getBus().unregister(this);
    }

    private void initTitle() {
        Toolbar toolbar = findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.TextView_Scene_Complete).setOnClickListener(this);
    }

    private void findViews() {
        mRecyclerViewDevList = findViewById(R.id.RecyclerView_Scene_DeviceList);
        mLayoutFilter = findViewById(R.id.LinearLayout_Scene_Filter);
        mTvFloor = findViewById(R.id.TextView_Scene_Floor);
        mTvRoom = findViewById(R.id.TextView_Scene_Room);

    }

    private void setupData() {
        ArrayList<WrappedSceneDeviceInfo> extra = getIntent().getParcelableArrayListExtra(KEY_DEV_LIST);
        // A non-null extra means previously chosen actions are being edited, and their value and
        // tick are kept.
        if (extra != null) {
            mIsEdit = true;
            initWrappedData(extra);
        } else {
            DataSerializationManager manager = new DataSerializationManager(this);
            mCurrHostMac = CommSpMgr.getLastConnectedHostMac(this);
            mRootConfigInfo = manager.getRootConfigInfo(mCurrHostMac);
            // With no stored config, the action list stays empty and mFloorList stays null.
            if (mRootConfigInfo == null) {
                Logger.d(TAG, "root config info is null.");
                return;
            }

            List<BuildingInfo> buildingList = mRootConfigInfo.getBuildingList();
            mFloorList = new ArrayList<>();

            // Walks buildings, then floors, then rooms, then devices. Every floor of every
            // building is collected into mFloorList for the floor filter.
            if (buildingList != null && buildingList.size() > 0) {
                for (BuildingInfo buildingInfo : buildingList) {
                    List<FloorInfo> floorList = buildingInfo.getFloorList();
                    if (floorList != null && floorList.size() > 0) {
                        mFloorList.addAll(floorList);
                        for (FloorInfo floorInfo : floorList) {
                            List<RoomInfo> roomList = floorInfo.getRoomList();
                            if (roomList != null && roomList.size() > 0) {
                                for (RoomInfo roomInfo : roomList) {
                                    List<DeviceInfo> dList = roomInfo.getDiviceList();
                                    if (dList != null) {
                                        for (DeviceInfo deviceInfo : dList) {
                                            // Gives each device the ids of its containing room and
                                            // floor, the same kind of ids later passed to
                                            // filterByFloorId and filterByRoomId.
                                            deviceInfo.setRoomId(roomInfo.getId());
                                            deviceInfo.setFloorId(floorInfo.getId());
                                        }
                                    }

                                    // Called even when dList is null; initData simply does nothing
                                    // for null.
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
     * Reassigns only the row layout, keeping each item's value and tick. Types outside every
     * action set are dropped from the result.
     */
    private void initWrappedData(List<WrappedSceneDeviceInfo> list) {
        List<WrappedSceneDeviceInfo> retList = new ArrayList<>();
        for (WrappedSceneDeviceInfo dataInfo : list) {

            String type = dataInfo.deviceInfo.getType();

            // The sets are checked in order, so a type found in several gets the first match. All
            // three two-choice sets share one layout.
            if (DevConditionActionType.ACTION_TWO_CHOICE_SEC.contains(type)) {
                dataInfo.viewType = R.layout.list_item_scene_action_two_choice;
                retList.add(dataInfo);

            } else if (DevConditionActionType.ACTION_TWO_CHOICE_MUSIC.contains(type)) {
                dataInfo.viewType = R.layout.list_item_scene_action_two_choice;
                retList.add(dataInfo);

            } else if (DevConditionActionType.ACTION_TWO_CHOICE_SWITCH.contains(type)) {
                dataInfo.viewType = R.layout.list_item_scene_action_two_choice;
                retList.add(dataInfo);

            } else if (DevConditionActionType.ACTION_THREE_CHOICE.contains(type)) {
                dataInfo.viewType = R.layout.list_item_scene_action_three_choice;
                retList.add(dataInfo);

            } else if (DevConditionActionType.ACTION_FOUR_CHOICE_WIND_SPEED.contains(type)) {
                dataInfo.viewType = R.layout.list_item_scene_action_four_choice;
                retList.add(dataInfo);

            } else if (DevConditionActionType.ACTION_ADJUST_LIGHT.contains(type)) {
                dataInfo.viewType = R.layout.list_item_scene_action_adjust_light;
                retList.add(dataInfo);

            } else if (DevConditionActionType.ACTION_ADJUST_COLOR.contains(type)) {
                dataInfo.viewType = R.layout.list_item_scene_action_adjust_color;
                retList.add(dataInfo);
            }
        }
        mActionDataList = retList;
    }

    /**
     * Appends one wrapper per device whose type belongs to an action set. Each wrapper gets a row
     * layout and default value and tick strings.
     */
    private void initData(List<DeviceInfo> dList) {

        if (dList != null) {
            for (DeviceInfo deviceInfo : dList) {
                String type = deviceInfo.getType();

                if (DevConditionActionType.ACTION_TWO_CHOICE_SEC.contains(type)) {
                    WrappedSceneDeviceInfo dataInfo = new WrappedSceneDeviceInfo(deviceInfo);
                    dataInfo.viewType = R.layout.list_item_scene_action_two_choice;
                    dataInfo.value = "0";
                    dataInfo.tick = "0";
                    mActionDataList.add(dataInfo);

                } else if (DevConditionActionType.ACTION_TWO_CHOICE_MUSIC.contains(type)) {
                    WrappedSceneDeviceInfo dataInfo = new WrappedSceneDeviceInfo(deviceInfo);
                    dataInfo.viewType = R.layout.list_item_scene_action_two_choice;
                    dataInfo.value = "0";
                    dataInfo.tick = "0";
                    mActionDataList.add(dataInfo);

                } else if (DevConditionActionType.ACTION_TWO_CHOICE_SWITCH.contains(type)) {
                    WrappedSceneDeviceInfo dataInfo = new WrappedSceneDeviceInfo(deviceInfo);
                    dataInfo.viewType = R.layout.list_item_scene_action_two_choice;
                    // Switch defaults depend on the exact type. A three-character type starting
                    // with "60" (e.g. "601") gets isOpenState set and no value assigned here. A
                    // longer one such as "6012" falls through to value "1".
                    if("111".equals(type)) {
                        dataInfo.value = "101";
                    }else if("33".equals(type)) {
                        dataInfo.value = "16777216";
                    }else if("47".equals(type)) {
                        dataInfo.value = "33554432";
                    }else if(dataInfo.deviceInfo.getType().startsWith("60") && dataInfo.deviceInfo.getType().length() == 3) {
                        dataInfo.isOpenState = true;
                    }else {
                        dataInfo.value = "1";
                    }
                    dataInfo.tick = "0";
                    mActionDataList.add(dataInfo);
                } else if (DevConditionActionType.ACTION_THREE_CHOICE.contains(type)) {
                    WrappedSceneDeviceInfo dataInfo = new WrappedSceneDeviceInfo(deviceInfo);
                    dataInfo.viewType = R.layout.list_item_scene_action_three_choice;
                    // Three-choice rows start at "101" rather than "0".
                    dataInfo.value = "101";
                    dataInfo.tick = "0";
                    mActionDataList.add(dataInfo);

                } else if (DevConditionActionType.ACTION_FOUR_CHOICE_WIND_SPEED.contains(type)) {
                    WrappedSceneDeviceInfo dataInfo = new WrappedSceneDeviceInfo(deviceInfo);
                    dataInfo.viewType = R.layout.list_item_scene_action_four_choice;
                    dataInfo.value = "0";
                    dataInfo.tick = "0";
                    mActionDataList.add(dataInfo);

                } else if (DevConditionActionType.ACTION_ADJUST_LIGHT.contains(type)) {
                    WrappedSceneDeviceInfo dataInfo = new WrappedSceneDeviceInfo(deviceInfo);
                    dataInfo.viewType = R.layout.list_item_scene_action_adjust_light;
                    dataInfo.value = "0";
                    dataInfo.tick = "0";
                    mActionDataList.add(dataInfo);

                } else if (DevConditionActionType.ACTION_ADJUST_COLOR.contains(type)) {
                    WrappedSceneDeviceInfo dataInfo = new WrappedSceneDeviceInfo(deviceInfo);
                    dataInfo.viewType = R.layout.list_item_scene_action_adjust_color;
                    dataInfo.value = "0";
                    dataInfo.tick = "0";
                    mActionDataList.add(dataInfo);
                }
            }
        }
    }

    private void initViews() {
        // Both filter bars are routed to onClick.
        findViewById(R.id.RelativeLayout_Scene_Filter_Floor).setOnClickListener(this);
        findViewById(R.id.RelativeLayout_Scene_Filter_Room).setOnClickListener(this);

        mRecyclerViewDevList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DevActionAdapter(this, mActionDataList);
        mRecyclerViewDevList.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.TextView_Scene_Complete) {
            ArrayList<WrappedSceneDeviceInfo> list = mAdapter.getSelectedDataList();
            Intent data = new Intent();
            // A null selection simply leaves the list extra out, while the edit flag is always
            // sent.
            if (list != null) {
                data.putParcelableArrayListExtra(KEY_DEV_LIST, list);
            }
            data.putExtra(KEY_IS_EDIT, mIsEdit);
            setResult(RESULT_OK, data);
            finish();

        } else if (v.getId() == R.id.RelativeLayout_Scene_Filter_Room) {
            if (mRoomPopWindow == null) {
                mRoomPopWindow = new FilterRoomPopWindow(this);
                // Each popup is half the filter bar wide minus one pixel, and the room popup is
                // offset by half plus one pixel, so the two sit side by side. For example, a 720
                // px bar gives 359 px popups, with the room popup at x = 361. Widths are read only
                // on first creation.
                mRoomPopWindow.setWidth(mLayoutFilter.getWidth() / 2 - 1);
                mRoomPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            
            // The room popup lists the selected floor's rooms, or receives null when no floor is
            // selected.
            if(mSelectFloor != null) {
                mRoomPopWindow.changeRoomList(mSelectFloor.getRoomList());
            }else {
                mRoomPopWindow.changeRoomList(null);
            }
            mRoomPopWindow.showAsDropDown(mLayoutFilter, mLayoutFilter.getWidth() / 2 + 1, 0);
            
        } else if (v.getId() == R.id.RelativeLayout_Scene_Filter_Floor) {
            Logger.d(TAG,"click floor..");

            if (mFloorPopWindow == null) {
                mFloorPopWindow = new FilterFloorPopWindow(this, mFloorList);
                mFloorPopWindow.setWidth(mLayoutFilter.getWidth() / 2 - 1);
                mFloorPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // The floor popup anchors at the bar's left edge, matching the room popup's right-hand
            // offset.
            mFloorPopWindow.showAsDropDown(mLayoutFilter);
            
        }
    }

    @Subscribe
    public void onSelectFloor(final SelectFloorEvent event) {
        // Bus events may arrive off the UI thread, so the view and adapter updates are posted to
        // it. Reselecting the same floor object returns early and leaves the room filter intact.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mSelectFloor == event.data) {
                    return;
                }
                
                mSelectFloor = event.data;
                if (mSelectFloor == null) {
                    mTvFloor.setText(R.string.all_area);
                    // Clearing the floor also clears the room. Choosing any floor resets the room
                    // label and mSelectRoom.
                    mSelectRoom = null;
                    mAdapter.filterByFloorId(null);
                } else {
                    // Floor and room names are stored hex-encoded and decoded for display.
                    mTvFloor.setText(HexUtil.fromHex(mSelectFloor.getName()));
                    mSelectRoom = null;
                    mAdapter.filterByFloorId(mSelectFloor.getId());
                }

                // Runs on every real floor change, keeping the label in step with the cleared
                // mSelectRoom.
                mTvRoom.setText(R.string.all_room);
            }
        });
    }

    @Subscribe
    public void onSelectRoom(final SelectRoomEvent event) {
        // Same threading and same-object early return as onSelectFloor.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSelectRoom == event.data) {
                    return;
                }
                
                mSelectRoom = event.data;
                if (mSelectRoom == null) {
                    mTvRoom.setText(R.string.all_room);
                    // Clearing the room falls back to the selected floor's filter, or to no filter
                    // when no floor is chosen.
                    mAdapter.filterByFloorId(mSelectFloor != null ? mSelectFloor.getId() : null);
                } else {
                    mTvRoom.setText(HexUtil.fromHex(mSelectRoom.getName()));
                    // A room filter replaces the floor filter rather than narrowing it.
                    mAdapter.filterByRoomId(mSelectRoom.getId());
                }
            }
        });
    }
}
