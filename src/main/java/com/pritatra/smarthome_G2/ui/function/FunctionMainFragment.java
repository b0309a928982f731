/*
 * Shows the devices of the last-connected host in five tabbed lists, lets the user filter them by
 * room, and opens a control or edit screen for a tapped device. initRecyclerView loads the saved
 * RootConfigInfo once and sorts every device into one category list plus an id-keyed map. Each
 * tab's adapter is built the first time that tab opens, over those shared lists. Requests go out
 * through the current Client as XML strings. Replies come back as Otto bus events, are posted to
 * the main thread, update the same DeviceInfo objects in place and refresh the visible tab. The
 * bus is registered in onCreateView before the first request, and onDestroyView unregisters it and
 * writes the config back to storage.
 */
package com.pritatra.smarthome_G2.ui.function;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.BuildingInfo;
import com.pritatra.smarthome_G2.data.entities.DeleteDeviceResult;
import com.pritatra.smarthome_G2.data.entities.DeviceFunc;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.entities.DeviceValueInfo;
import com.pritatra.smarthome_G2.data.entities.DeviceValueList;
import com.pritatra.smarthome_G2.data.entities.FloorInfo;
import com.pritatra.smarthome_G2.data.entities.RoomInfo;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.global.event.SetDeviceNameEvent;
import com.pritatra.smarthome_G2.global.event.SetDeviceRoomEvent;
import com.pritatra.smarthome_G2.protocol.Client;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.protocol.Message;
import com.pritatra.smarthome_G2.ui.BaseFragment;
import com.pritatra.smarthome_G2.ui.UiHelper;
import com.pritatra.smarthome_G2.ui.function.adapter.ElecAdapter;
import com.pritatra.smarthome_G2.ui.function.adapter.EnvironmentAdapter;
import com.pritatra.smarthome_G2.ui.function.adapter.LightAdapter;
import com.pritatra.smarthome_G2.ui.function.adapter.OnRecyclerViewItemClickListener;
import com.pritatra.smarthome_G2.ui.function.adapter.OtherDeviceAdapter;
import com.pritatra.smarthome_G2.ui.function.adapter.SecurityAdapter;
import com.pritatra.smarthome_G2.ui.function.elec.RelayActivity;
import com.pritatra.smarthome_G2.ui.function.elec.WindSpeedAdjustActivity;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.InfraredDeviceListActivity;
import com.pritatra.smarthome_G2.ui.function.elec.projection_485.Projection485ControlActivity;
import com.pritatra.smarthome_G2.ui.function.light.AdjustColorControlActivity;
import com.pritatra.smarthome_G2.ui.function.light.AdjustLightControlActivity;
import com.pritatra.smarthome_G2.ui.function.light.SwitchLightControlActivity;
import com.pritatra.smarthome_G2.ui.function.security.DoorLockActivity;
import com.pritatra.smarthome_G2.ui.function.security.DoorMagnetActivity;
import com.pritatra.smarthome_G2.ui.function.security.InfraredSensorActivity;
import com.pritatra.smarthome_G2.ui.function.security.SosActivity;
import com.pritatra.smarthome_G2.ui.function.security.SoundLightActivity;
import com.pritatra.smarthome_G2.ui.function.security.WindowMagnetActivity;
import com.pritatra.smarthome_G2.ui.scene.ScheduleRoomChooseDialog;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick handles both the five tab strips and the title area. The view id decides whether a
 * tab changes or the room chooser opens.
 */
public class FunctionMainFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "FunctionMainFragment";

    private View mContentView;
    private TextView mTvTitle;
    /**
     * Tab indexes are 0 security, 1 light, 2 electronic, 3 environment and 4 more. This array and
     * mRecyclerViewArr are parallel: index i of one belongs to index i of the other.
     */
    private LinearLayout[] mLayoutTab = new LinearLayout[5];
    private RecyclerView[] mRecyclerViewArr = new RecyclerView[5];

    /**
     * Starts at -1, so the first changeTab(0) is not skipped by the "already on this tab" guard.
     */
    private int mCurrTab = -1;

    /**
     * mDeviceList holds every device loaded from the config. mDeviceMap finds the same DeviceInfo
     * objects by id, so a value written through the map shows up in whichever category list and
     * adapter hold that object.
     */
    private List<DeviceInfo> mDeviceList = new ArrayList<>();
    private Map<String, DeviceInfo> mDeviceMap = new HashMap<>();
    /**
     * Category lists handed to the adapters. initRecyclerView and onReceiveNewDevice put each
     * device into exactly one of them, by the order of checks shown there.
     */
    private List<DeviceInfo> mLightList = new ArrayList<>();
    private List<DeviceInfo> mEnvList = new ArrayList<>();
    private List<DeviceInfo> mSecList = new ArrayList<>();
    private List<DeviceInfo> mOtherList = new ArrayList<>();
    private List<DeviceInfo> mElecList = new ArrayList<>();

    // 红外
    private List<DeviceInfo> mInfraredList = new ArrayList<>();

    private SecurityAdapter mSecAdapter;
    private LightAdapter mLightAdapter;
    private EnvironmentAdapter mEnvAdapter;
    private ElecAdapter mElecAdapter;
    private OtherDeviceAdapter mOtherAdapter;

    /**
     * Null when nothing has been saved for the current host MAC. When present, room moves,
     * deletions and new devices are applied to it and saved in onDestroyView.
     */
    private RootConfigInfo mRootConfigInfo;
    /**
     * Null means "all areas", and no room filter is applied.
     */
    private RoomInfo mRoomInfo;

    /**
     * Built on first use and reused afterwards, so its floor list is the one read from the config
     * at that moment.
     */
    private ScheduleRoomChooseDialog mRoomChooseDialog;

    /**
     * Created in onCreateView on the main thread, so runnables posted to it from bus callbacks run
     * on the main thread, where adapters and views may be touched.
     */
    private Handler mHandler;

    /**
     * Key under which the RootConfigInfo is loaded in initRecyclerView and saved in onDestroyView.
     */
    private String mCurrHostMac;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_function_main, null);
        mHandler = new Handler();
        // Registered before changeTab(0) sends the first request, so the reply can reach the
        // @Subscribe methods below.
        DataManager.getInstance().getBus().register(this);
        initTitle();
        intTab();
        // Fills the category lists before changeTab(0) builds the first adapter over them.
        initRecyclerView();
        changeTab(0);
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks again for the values of the visible tab, using the same type strings as changeTab.
        // Tab 4 and the initial -1 send no request.
        if (mCurrTab == 0) {
            getDevicesValue("3");
        } else if (mCurrTab == 1) {
            getDevicesValue("1");
        } else if (mCurrTab == 2) {
            getDevicesValue("50");
        } else if (mCurrTab == 3) {
            getDevicesValue("2");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DataManager.getInstance().getBus().unregister(this);
        // Saved only when both the host key and the config are known. Otherwise changes made
        // during this session are not stored.
        if (mCurrHostMac != null && mRootConfigInfo != null) {
            new DataSerializationManager(getActivity()).saveRootConfigInfo(mCurrHostMac, mRootConfigInfo);
        }
    }

    private void initTitle() {
        mTvTitle = (TextView) mContentView.findViewById(R.id.TextView_Title);
        Toolbar toolbar = (Toolbar) mContentView.findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Tapping the title area opens the room chooser. Its choice updates the title text and
        // filters every built adapter.
        mContentView.findViewById(R.id.RelativeLayout_Function_Title).setOnClickListener(this);
    }

    private void intTab() {
        mLayoutTab[0] = (LinearLayout) mContentView.findViewById(R.id.LinearLayout_Function_Tab_Security);
        mLayoutTab[1] = (LinearLayout) mContentView.findViewById(R.id.LinearLayout_Function_Tab_Light);
        mLayoutTab[2] = (LinearLayout) mContentView.findViewById(R.id.LinearLayout_Function_Tab_Electronic);
        mLayoutTab[3] = (LinearLayout) mContentView.findViewById(R.id.LinearLayout_Function_Tab_Environment);
        mLayoutTab[4] = (LinearLayout) mContentView.findViewById(R.id.LinearLayout_Function_Tab_More);

        mRecyclerViewArr[0] = (RecyclerView) mContentView.findViewById(R.id.RecyclerView_Func_Security);
        mRecyclerViewArr[1] = (RecyclerView) mContentView.findViewById(R.id.RecyclerView_Func_Light);
        mRecyclerViewArr[2] = (RecyclerView) mContentView.findViewById(R.id.RecyclerView_Func_Electronic);
        mRecyclerViewArr[3] = (RecyclerView) mContentView.findViewById(R.id.RecyclerView_Func_Environment);
        mRecyclerViewArr[4] = (RecyclerView) mContentView.findViewById(R.id.RecyclerView_Func_More);

        for (int i = 0; i < mLayoutTab.length; i++) {
            mLayoutTab[i].setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.LinearLayout_Function_Tab_Security) {
            changeTab(0);
        } else if (v.getId() == R.id.LinearLayout_Function_Tab_Light) {
            changeTab(1);
        } else if (v.getId() == R.id.LinearLayout_Function_Tab_Electronic) {
            changeTab(2);
        } else if (v.getId() == R.id.LinearLayout_Function_Tab_Environment) {
            changeTab(3);
        } else if (v.getId() == R.id.LinearLayout_Function_Tab_More) {
            changeTab(4);
        } else if (v.getId() == R.id.RelativeLayout_Function_Title) {
            showChooseRoomDialog();
        }
    }

    private void showChooseRoomDialog() {
        // The dialog and its listener are created only once. Later opens just show the same
        // instance.
        if (mRoomChooseDialog == null) {
            mRoomChooseDialog = new ScheduleRoomChooseDialog(getActivity());
            mRoomChooseDialog.setTitle(getActivity().getString(R.string.device_belong));
            mRoomChooseDialog.setFloorList(mRootConfigInfo != null ? mRootConfigInfo.getFloorList() : null);
            mRoomChooseDialog.setOnRoomChooseListener(new ScheduleRoomChooseDialog.OnRoomChooseListener() {
                @Override
                public void onChoose(RoomInfo roomInfo) {
                    mRoomInfo = roomInfo;
                    // A null choice means "all areas": the title is reset and the filter is
                    // cleared on every adapter.
                    if (mRoomInfo == null) {
                        mTvTitle.setText(R.string.all_area);
                        filterByRoomId(null);
                    } else {
                        // The stored room name goes through HexUtil.fromHex before it is shown as
                        // the title.
                        mTvTitle.setText(HexUtil.fromHex(mRoomInfo.getName()));
                        filterByRoomId(mRoomInfo.getId());
                    }
                }
            });
        }
        mRoomChooseDialog.show();
    }

    /**
     * Pushes the room id to every adapter built so far. Adapters built later get the same filter
     * from mRoomInfo in their init methods. A null id clears the filter.
     */
    private void filterByRoomId(String roomId) {
        if (mSecAdapter != null) {
            mSecAdapter.setSelRoomId(roomId);
        }
        if (mLightAdapter != null) {
            mLightAdapter.setSelRoomId(roomId);
        }
        if (mEnvAdapter != null) {
            mEnvAdapter.setSelRoomId(roomId);
        }
        if (mElecAdapter != null) {
            mElecAdapter.setSelRoomId(roomId);
        }

        if (mOtherAdapter != null) {
            mOtherAdapter.setSelRoomId(roomId);
        }


    }

    /**
     * Switches the visible tab, asks the host for that tab's device values, builds the adapter if
     * needed and refreshes it. For example, tab 2 sends type "50" and builds the ElecAdapter over
     * mElecList. Tab 4 only builds its adapter and sends nothing.
     */
    private void changeTab(int tabIndex) {
        // Tapping the tab that is already shown does nothing, so no request is sent again.
        if (tabIndex == mCurrTab) {
            return;
        }
        // Clears every tab's highlight and hides every list, so exactly one list is visible
        // afterwards.
        for (int i = 0; i < mLayoutTab.length; i++) {
            mLayoutTab[i].setBackgroundColor(Color.TRANSPARENT);
            mRecyclerViewArr[i].setVisibility(View.GONE);
        }
        // 高亮当前选中的标签
        mLayoutTab[tabIndex].setBackgroundColor(0xFF545454);
        mRecyclerViewArr[tabIndex].setVisibility(View.VISIBLE);

        mCurrTab = tabIndex;
        if (tabIndex == 0) {
            getDevicesValue("3");
            initSecurityList();
        } else if (tabIndex == 1) {
            getDevicesValue("1");
            initLightList();
        } else if (tabIndex == 2) {
            getDevicesValue("50");
            initElecList();
        }else if (tabIndex == 3){
            getDevicesValue("2");
            initEnvList();
        }else if (tabIndex == 4){
            initOtherList();
        }
        // The list was hidden while other tabs were shown, so values written into its devices
        // meanwhile are redrawn now.
        refreshCurrPage();
    }

    /**
     * Loads the config of the last-connected host and walks building, floor and room to collect
     * devices. If no config is stored it returns early, leaving every list empty, so each tab
     * shows nothing.
     */
    private void initRecyclerView() {
        DataSerializationManager dm = new DataSerializationManager(getActivity());
        mCurrHostMac = CommSpMgr.getLastConnectedHostMac(getActivity());
        mRootConfigInfo = dm.getRootConfigInfo(mCurrHostMac);
        if (mRootConfigInfo == null) {
            Logger.d(TAG, "rootconfig info is null.");
            return;
        }
        List<BuildingInfo> buildingList = mRootConfigInfo.getBuildingList();
        if (buildingList != null && buildingList.size() > 0) {
            for (BuildingInfo building : buildingList) {
                List<FloorInfo> floorList = building.getFloorList();
                if (floorList != null && floorList.size() > 0) {
                    for (FloorInfo floor : floorList) {
                        List<RoomInfo> roomList = floor.getRoomList();
                        if (roomList != null && roomList.size() > 0) {
                            for (RoomInfo room : roomList) {
                                List<DeviceInfo> dList = room.getDiviceList();
                                if (dList != null) {
                                    // All devices of the room are added before the loop, whatever
                                    // category each one falls into.
                                    mDeviceList.addAll(dList);
                                    for (DeviceInfo d : dList) {
                                        // Each device takes its enclosing room's id. The room
                                        // filter and findRoomByRoomId both rely on it.
                                        d.setRoomId(room.getId());
                                        // If two devices share an id, the later one replaces the
                                        // earlier in the map, but both stay in the lists.
                                        mDeviceMap.put(d.getId(), d);

                                        // 灯光设备
                                        if (isLight(d)) {
                                            mLightList.add(d);
                                        }else if(isEnv(d)){
                                            mEnvList.add(d);
                                        }
                                        // 安防设备
                                        else if (isSecurity(d)) {
                                            mSecList.add(d);
                                        }
                                        // 更多
                                        else if (isMore(d)) {
                                            mOtherList.add(d);
                                        }

                                        // 红外设备单独保存，其余设备归入电器
                                        else if (isInfrared(d)) {
                                            mInfraredList.add(d);
                                        } else {
                                            mElecList.add(d);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        Logger.d(TAG, "total device count = " + mDeviceList.size());
    }

    /**
     * Exact string matches on the type. A null type matches none of them and gives false here, and
     * likewise in isEnv, isSecurity and isMore.
     */
    private boolean isLight(DeviceInfo d){
        return "101".equals(d.getType()) ||"111".equals(d.getType()) || "121".equals(d.getType());
    }
    private boolean isEnv(DeviceInfo d){
        return "42".equals(d.getType()) || "43".equals(d.getType())|| "44".equals(d.getType()) || "45".equals(d.getType());
    }

    private boolean isSecurity(DeviceInfo d) {
        return "20".equals(d.getType())||"21".equals(d.getType()) ||"22".equals(d.getType()) || "24".equals(d.getType()) ||"25".equals(d.getType())
                || "26".equals(d.getType()) || "27".equals(d.getType()) || "46".equals(d.getType())
                || "491".equals(d.getType()) || "492".equals(d.getType()) || "493".equals(d.getType()) || "494".equals(d.getType())
                || "70".equals(d.getType());
    }

    private boolean isMore(DeviceInfo d){
        return "141".equals(d.getType()) || "511".equals(d.getType());
    }

    /**
     * True only for three-character types that begin with "60". For example, "603" matches, while
     * "60" and "6031" do not.
     */
    private boolean isInfrared(DeviceInfo d) {
        String type = StringUtils.getUnnullString(d.getType());
        return type.startsWith("60") && type.length() == 3;
    }

    /**
     * Maps a device to the index of the tab that lists it, so callers refresh only when that tab
     * is visible. The light, environment, security and more type sets share no value, so the order
     * of checks does not change the result. Every other type maps to 2.
     */
    private int getCurrPage(DeviceInfo d) {
        if (isSecurity(d)) {
            return 0;
        }else if (isLight(d)){
            return 1;
        }else if(isEnv(d)){
            return 3;
        }else if(isMore(d)){
            return 4;
        }
        return 2;
    }

    /**
     * Builds the security adapter once, over the shared mSecList. It uses a vertical linear
     * layout, the shared click listener and the current room filter. The four init methods below
     * follow the same pattern for their own tab index.
     */
    private void initSecurityList() {
        if (mSecAdapter != null) {
            return;
        }
        mSecAdapter = new SecurityAdapter(getActivity(), mSecList);
        mRecyclerViewArr[0].setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerViewArr[0].setAdapter(mSecAdapter);
        mSecAdapter.setOnRecyclerViewItemClickListener(mOnItemClickListener);
        mSecAdapter.setSelRoomId(mRoomInfo != null ? mRoomInfo.getId() : null);
    }

    private void initLightList() {
        if (mLightAdapter != null) {
            return;
        }
        mLightAdapter = new LightAdapter(getActivity(), mLightList);
        mRecyclerViewArr[1].setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerViewArr[1].setAdapter(mLightAdapter);
        mLightAdapter.setOnRecyclerViewItemClickListener(mOnItemClickListener);
        mLightAdapter.setSelRoomId(mRoomInfo != null ? mRoomInfo.getId() : null);
    }

    private void initElecList() {
        if (mElecAdapter != null) {
            return;
        }
        mElecAdapter = new ElecAdapter(getActivity(), mElecList);
        mRecyclerViewArr[2].setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerViewArr[2].setAdapter(mElecAdapter);
        mElecAdapter.setOnRecyclerViewItemClickListener(mOnItemClickListener);
        mElecAdapter.setSelRoomId(mRoomInfo != null ? mRoomInfo.getId() : null);
    }

    private void initOtherList(){
        if (mOtherAdapter != null) {
            return;
        }
        mOtherAdapter = new OtherDeviceAdapter(getActivity(), mOtherList);
        mRecyclerViewArr[4].setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerViewArr[4].setAdapter(mOtherAdapter);
        mOtherAdapter.setOnRecyclerViewItemClickListener(mOnItemClickListener);
        mOtherAdapter.setSelRoomId(mRoomInfo != null ? mRoomInfo.getId() : null);
    }

    private void initEnvList(){
        if(mEnvAdapter!=null){
            return;
        }
        mEnvAdapter=new EnvironmentAdapter(getActivity(),mEnvList);
        mRecyclerViewArr[3].setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerViewArr[3].setAdapter(mEnvAdapter);
        mEnvAdapter.setOnRecyclerViewItemClickListener(mOnItemClickListener);
        mEnvAdapter.setSelRoomId(mRoomInfo != null ? mRoomInfo.getId() : null);
    }

    /**
     * Only the visible tab's adapter is notified. Hidden tabs catch up when changeTab shows them.
     */
    private void refreshCurrPage() {
        if (mCurrTab == 0) {
            if (mSecAdapter != null) {
                mSecAdapter.notifyDataSetChanged();
            }
        } else if (mCurrTab == 1) {
            if (mLightAdapter != null) {
                mLightAdapter.notifyDataSetChanged();
            }
        } else if (mCurrTab == 2) {
            if (mElecAdapter != null) {
                mElecAdapter.notifyDataSetChanged();
            }
        }else if(mCurrTab==3){
            if(mEnvAdapter!=null){
                mEnvAdapter.notifyDataSetChanged();
            }
        }else if(mCurrTab==4){
            if(mOtherAdapter!=null){
                mOtherAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Asks the host for device values of one type. With no client, or an offline one, it shows the
     * disconnect toast and sends nothing. For type "3" the message becomes <read
     * func="GetDevicesValue" roomid="0" type="3"/>, so roomid is always "0".
     */
    private void getDevicesValue(String type) {
        Client client = ClientManager.getInstance().getCurrentClient();
        if (client == null || !client.isOnline()) {
            toastDisconnectHost();
            return;
        }

        String resp = "<read func=\"GetDevicesValue\" roomid=\"${1}\" type=\"${2}\"/>";
        resp = resp.replace("${1}", "0");
        resp = resp.replace("${2}", type);
        Message message = new Message(resp);
        client.send(message);
    }

    /**
     * Bulk reply to GetDevicesValue. The work is posted to mHandler, so the device objects and
     * adapters are changed on the main thread.
     */
    @Subscribe
    public void onReceivedDevicesValue(final DeviceValueList deviceValueList) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                List<DeviceFunc> list = deviceValueList.getFuncList();
                if (list != null && mDeviceList != null) {
                    for (DeviceFunc func : list) {
                        // Ids not in the map are skipped, so entries for unknown devices are
                        // ignored.
                        DeviceInfo d = mDeviceMap.get(func.getId());
                        if (d != null) {
                            // 红外设备不在这里更新
                            if(!isInfrared(d)) {
                                Logger.d(TAG, "devcice value : " + func.getValue() + ", state=" + func.getState());
                                d.setValue(func.getValue());
                                d.setState(func.getState());
                            }
                        }
                    }
                }
                // Runs even when the list is null, so the visible tab is redrawn after every bulk
                // reply.
                refreshCurrPage();
            }
        });
    }

    /**
     * Applies one device's value and state report. It runs on the caller's thread; the bus
     * subscriber below posts it to the main thread first. The redraw happens only if the device
     * belongs to the visible tab.
     */
    public void onDeviceValueReceived(DeviceValueInfo deviceValueInfo){
        DeviceInfo d = mDeviceMap.get(deviceValueInfo.getDeviceid());
        if (d != null) {
            // 红外设备的状态上报在这里不做处理
            if (isInfrared(d)) {
                return;
            }

            d.setValue(deviceValueInfo.getValue());
            d.setState(deviceValueInfo.getState());
            int page = getCurrPage(d);
            if (page == mCurrTab) {
                refreshCurrPage();
            }
        }
    }

    /**
     * Single-device report from the bus, moved to the main thread before being applied.
     */
    @Subscribe
    public void onReceivedDeviceValue(final DeviceValueInfo deviceValueInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onDeviceValueReceived(deviceValueInfo);
            }
        });
    }

    /**
     * After a rename succeeds, the new name is written into the shared DeviceInfo. The list is
     * redrawn only if the device's tab is visible.
     */
    @Subscribe
    public void onModifyDeviceNameSucc(final SetDeviceNameEvent event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String deviceId = event.getDeviceId();
                DeviceInfo d = mDeviceMap.get(deviceId);
                if (d != null) {
                    d.setName(event.getDeviceName());
                    int page = getCurrPage(d);
                    if (page == mCurrTab) {
                        refreshCurrPage();
                    }
                }
            }
        });
    }

    /**
     * After a room change succeeds, the device's room id is updated. In the config the device is
     * deleted and added again under the new room, so the move is saved in onDestroyView.
     */
    @Subscribe
    public void onModifyDeviceRoomSucc(final SetDeviceRoomEvent event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                DeviceInfo d = mDeviceMap.get(event.getDeviceId());
                if (d != null) {
                    d.setRoomId(event.getRoomId());
                    if (mRootConfigInfo != null) {
                        mRootConfigInfo.deleteDeviceInfo(d.getId());
                        mRootConfigInfo.addDevice(event.getRoomId(), d);
                    }
                    // Reapplies the current room filter to every built adapter, so the moved
                    // device appears in or leaves the filtered list.
                    filterByRoomId(mRoomInfo != null ? mRoomInfo.getId() : null);
                }
            }
        });
    }

    /**
     * Handles the host's answer to DeleteDevice. Only the result "OK" changes local state, and
     * that work is posted to the main thread.
     */
    @Subscribe
    public void onDeleteDevice(final DeleteDeviceResult result) {
        if ("OK".equals(result.getResult())) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String deviceId = StringUtils.getUnnullString(result.getId());
                    // The device is removed from the map and the full list first. For an unknown
                    // id, d is null, the list removal finds nothing and the method returns.
                    DeviceInfo d = mDeviceMap.remove(deviceId);
                    mDeviceList.remove(d);
                    if (d == null) {
                        return;
                    }

                    if (mRootConfigInfo != null) {
                        mRootConfigInfo.deleteDeviceInfo(deviceId);
                    }

                    // page holds the tab to redraw afterwards. Infrared devices set it to -1,
                    // which never equals mCurrTab after the first tab is shown, so no tab is
                    // redrawn for them.
                    int page = 0;
                    if (isSecurity(d)) {
                        page = 0;
                        mSecList.remove(d);
                        if (mSecAdapter != null) {
                            mSecAdapter.deleteDevice(d);
                        }
                    } else if (isLight(d)) {
                        page = 1;
                        mLightList.remove(d);
                        if (mLightAdapter != null) {
                            mLightAdapter.deleteDevice(d);
                        }
                    } else if(isEnv(d)){
                        page=3;
                        mEnvList.remove(d);
                        if(mEnvAdapter!=null){
                            mEnvAdapter.deleteDevice(d);
                        }
                    }
                    else if (isMore(d)) {
                        page = 4;
                        mOtherList.remove(d);
                        if (mOtherAdapter != null) {
                            mOtherAdapter.deleteDevice(d);
                        }
                    }else if (isInfrared(d)) {
                        page = -1;
                        mInfraredList.remove(d);
                    }else {
                        // The page is set to 2 only when the adapter exists, so the refresh below
                        // happens only if that tab is already built and showing.
                        mElecList.remove(d);
                        if (mElecAdapter != null) {
                            page = 2;
                            mElecAdapter.deleteDevice(d);
                        }
                    }

                    if (mCurrTab == page) {
                        refreshCurrPage();
                    }
                }
            });
        } else {
            // Any result other than "OK" only shows a toast. The device stays in every list and in
            // the config.
            Toast.makeText(getActivity(), "设备删除失败！", Toast.LENGTH_LONG).show();
        }
    }

    public void onNewDeviceReceived(DeviceInfo aDevice){

    }

    /**
     * Adds a device reported by the host. It is put into the map, one category list chosen in the
     * same order as initRecyclerView, and the config under its own room id.
     */
    @Subscribe
    public void onReceiveNewDevice(final DeviceInfo aDevice) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                aDevice.setRoomId(aDevice.getRoomId());
                mDeviceMap.put(aDevice.getId(), aDevice);

                if (isLight(aDevice)) {
                    mLightList.add(aDevice);
                }else if(isEnv(aDevice)){
                    mEnvList.add(aDevice);
                }
                // 安防设备
                else if (isSecurity(aDevice)) {
                    mSecList.add(aDevice);
                }
                // 更多
                else if (isMore(aDevice)) {
                    mOtherList.add(aDevice);
                }

                else if (isInfrared(aDevice)) {
                    mInfraredList.add(aDevice);
                } else {
                    mElecList.add(aDevice);
                }

                if (mRootConfigInfo != null) {
                    mRootConfigInfo.addDevice(aDevice.getRoomId(), aDevice);
                }
            }
        });
    }

    /**
     * One listener shared by all five adapters. The adapter that raised the event, compared by
     * identity, and the device type string pick the screen to open. Each screen gets the device
     * under the key "device_info".
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = new OnRecyclerViewItemClickListener() {
        @Override
        public void onItemClick(RecyclerView.Adapter adapter, int position, final DeviceInfo deviceInfo) {
            Logger.d(TAG, "item click : " + position + ", " + deviceInfo);
            if (adapter == mSecAdapter) {
                // Security types without a branch here, such as "25" or "27", open nothing when
                // tapped.
                if ("21".equals(deviceInfo.getType())) {
                    Intent intent = new Intent(getActivity(), DoorMagnetActivity.class);
                    intent.putExtra("device_info", (Parcelable) deviceInfo);
                    startActivity(intent);
                } else if ("20".equals(deviceInfo.getType())) {
                    Intent intent = new Intent(getActivity(), InfraredSensorActivity.class);
                    intent.putExtra("device_info", (Parcelable) deviceInfo);
                    startActivity(intent);
                } else if ("22".equals(deviceInfo.getType())) {
                    Intent intent = new Intent(getActivity(), WindowMagnetActivity.class);
                    intent.putExtra("device_info", (Parcelable) deviceInfo);
                    startActivity(intent);
                } else if ("24".equals(deviceInfo.getType())) {
                    Intent intent = new Intent(getActivity(), DoorLockActivity.class);
                    intent.putExtra("device_info", (Parcelable) deviceInfo);
                    startActivity(intent);
                }else if ("26".equals(deviceInfo.getType())) {
                    Intent intent = new Intent(getActivity(), SoundLightActivity.class);
                    intent.putExtra("device_info", (Parcelable) deviceInfo);
                    startActivity(intent);
                }  else if("70".equals(deviceInfo.getType())){
                    Intent intent = new Intent(getActivity(), SosActivity.class);
                    intent.putExtra("device_info", (Parcelable) deviceInfo);
                    startActivity(intent);
                }
            } else if (adapter == mLightAdapter) {
                if ("101".equals(deviceInfo.getType())) {
                    Intent intent = new Intent(getActivity(), SwitchLightControlActivity.class);
                    intent.putExtra("device_info", (Parcelable) deviceInfo);
                    startActivity(intent);
                } else if ("111".equals(deviceInfo.getType())) {
                    Intent intent = new Intent(getActivity(), AdjustLightControlActivity.class);
                    intent.putExtra("device_info", (Parcelable) deviceInfo);
                    startActivity(intent);
                } else if ("121".equals(deviceInfo.getType())) {
                    Intent intent = new Intent(getActivity(), AdjustColorControlActivity.class);
                    intent.putExtra("device_info", (Parcelable) deviceInfo);
                    startActivity(intent);
                }
            } else if (adapter == mElecAdapter) {
                // For type "31", the screen also gets the device's room and every infrared device
                // with the same MAC and endpoint. For example, an infrared device with the same
                // MAC but a different endpoint is left out.
                if ("31".equals(deviceInfo.getType())) {

                    Intent intent = new Intent(getActivity(), InfraredDeviceListActivity.class);
                    RoomInfo roomInfo = findRoomByRoomId(deviceInfo.getRoomId());
                    intent.putExtra("room_info", (Parcelable) roomInfo);
                    ArrayList<DeviceInfo> devicelist = new ArrayList<>();
                    if (mInfraredList != null && !mInfraredList.isEmpty()) {
                        for (DeviceInfo d : mInfraredList) {
                            String mac = StringUtils.getUnnullString(d.getMacaddress());
                            String endpoint = StringUtils.getUnnullString(d.getEndpoint());
                            // A null MAC or endpoint on a stored infrared device is compared as a
                            // string, while the tapped device's own values are compared as they
                            // are.
                            if (mac.equals(deviceInfo.getMacaddress()) && endpoint.equals(deviceInfo.getEndpoint())) {
                                devicelist.add(d);
                            }
                        }
                    }
                    intent.putParcelableArrayListExtra("device_list", devicelist);
                    intent.putExtra("device_info", (Parcelable) deviceInfo);
                    startActivity(intent);
                } else if ("60".equals(deviceInfo.getType())) {
                    Intent intent = new Intent(getActivity(), WindSpeedAdjustActivity.class);
                    intent.putExtra("device_info", (Parcelable) deviceInfo);
                    startActivity(intent);
                }else if("50".equals(deviceInfo.getType())){
                    Intent intent = new Intent(getActivity(), RelayActivity.class);
                    intent.putExtra("device_info", (Parcelable) deviceInfo);
                    startActivity(intent);
                } else if("33".equals(deviceInfo.getType())){
                    Intent intent = new Intent(getActivity(), Projection485ControlActivity.class);
                    intent.putExtra("device_info", (Parcelable) deviceInfo);
                    startActivity(intent);
                }else {
                   UiHelper.gotoSelectedDevice(getActivity(),deviceInfo);
                }
            }else if(adapter==mOtherAdapter){
                // Only type "511" opens a screen from the "more" tab. Type "141" devices do
                // nothing when tapped.
                if("511".equals(deviceInfo.getType())){
                    Intent intent = new Intent(getActivity(), ScenePanelControlActivity.class);
                    intent.putExtra("device_info", (Parcelable) deviceInfo);
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onDelete(RecyclerView.Adapter adapter, int position, DeviceInfo deviceInfo) {
            // A "31" device can't be deleted while any infrared device shares its MAC address;
            // only the MAC is compared here, not the endpoint. A null MAC on a stored infrared
            // device is compared as an empty string.
            if (deviceInfo.getType().equals("31")) {
                for (DeviceInfo d : mInfraredList) {
                    if (StringUtils.getUnnullString(d.getMacaddress()).equals(deviceInfo.getMacaddress())) {
                        Toast.makeText(getActivity(), "请先删除所有红外下的所有设备！", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }
            Logger.d(TAG, "item delete : " + position + ", " + deviceInfo);
            // Only sends the delete request. Local lists change later, when an "OK"
            // DeleteDeviceResult reaches onDeleteDevice.
            String resp = "<write func=\"DeleteDevice\" id=\"${1}\"/>";
            resp = resp.replace("${1}", deviceInfo.getId());
            ClientManager.getInstance().sendMessage(getActivity(), resp);
        }

        @Override
        public void onEdit(RecyclerView.Adapter adapter, int position, DeviceInfo deviceInfo) {
            Logger.d(TAG, "item edit : " + position + ", " + deviceInfo);
            Intent intent = new Intent(getActivity(), EditDeviceNameActivity.class);
            intent.putExtra("device_name", (Parcelable) deviceInfo);
            RoomInfo roomInfo = findRoomByRoomId(deviceInfo.getRoomId());
            intent.putExtra("room_info", (Parcelable) roomInfo);
            startActivity(intent);
        }
    };

    /**
     * Walks building, floor and room in order and returns the first room whose id equals roomId. A
     * null id, or no match, returns null, and callers put that null into the intent as it is.
     */
    private RoomInfo findRoomByRoomId(String roomId) {
        if (roomId == null) {
            return null;
        }
        List<BuildingInfo> buildingList = mRootConfigInfo.getBuildingList();
        if (buildingList != null && buildingList.size() > 0) {
            for (BuildingInfo building : buildingList) {
                List<FloorInfo> floorList = building.getFloorList();
                if (floorList != null && floorList.size() > 0) {
                    for (FloorInfo floor : floorList) {
                        List<RoomInfo> roomList = floor.getRoomList();
                        if (roomList != null && roomList.size() > 0) {
                            for (RoomInfo room : roomList) {
                                if (roomId.equals(room.getId())) {
                                    return room;
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
}
