/*
 * Shows the favorite devices saved for the last connected host and keeps their values up to date.
 * initViews loads the stored root configuration and walks its building, floor and room lists. It
 * collects every device except type "31" into mDeviceList and mDeviceMap and tags each with a
 * category. It then resolves the saved favorite IDs through mDeviceMap into the adapter's list.
 * Bus events are handled between onCreateView and onDestroyView; they are replayed on mHandler,
 * update the shared DeviceInfo objects and then refresh the adapter.
 */
package com.pritatra.smarthome_G2.ui.favorite;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.database.FavoriteDeviceDao;
import com.pritatra.smarthome_G2.data.database.table.FavoriteDevice;
import com.pritatra.smarthome_G2.data.entities.BuildingInfo;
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
import com.pritatra.smarthome_G2.global.event.FavEvent;
import com.pritatra.smarthome_G2.global.event.SetDeviceNameEvent;
import com.pritatra.smarthome_G2.protocol.Client;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.protocol.Message;
import com.pritatra.smarthome_G2.ui.BaseFragment;
import com.pritatra.smarthome_G2.ui.UiHelper;
import com.pritatra.smarthome_G2.ui.function.EditDeviceNameActivity;
import com.pritatra.smarthome_G2.ui.function.ScenePanelControlActivity;
import com.pritatra.smarthome_G2.ui.function.adapter.OnRecyclerViewItemClickListener;
import com.pritatra.smarthome_G2.ui.function.elec.RelayActivity;
import com.pritatra.smarthome_G2.ui.function.elec.WindSpeedAdjustActivity;
import com.pritatra.smarthome_G2.ui.function.light.AdjustColorControlActivity;
import com.pritatra.smarthome_G2.ui.function.light.AdjustLightControlActivity;
import com.pritatra.smarthome_G2.ui.function.light.SwitchLightControlActivity;
import com.pritatra.smarthome_G2.ui.function.security.DoorLockActivity;
import com.pritatra.smarthome_G2.ui.function.security.DoorMagnetActivity;
import com.pritatra.smarthome_G2.ui.function.security.InfraredSensorActivity;
import com.pritatra.smarthome_G2.ui.function.security.SoundLightActivity;
import com.pritatra.smarthome_G2.ui.function.security.WindowMagnetActivity;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Taps open a control screen chosen by category and type. A long press opens a popup to locate,
 * rename or unfavorite a device. The add button replaces the whole favorite set through
 * AddFavDialog.
 */
public class FavoriteMainFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "FavoriteMainFragment";

    private View mContentView;
    private RecyclerView mRecyclerView;
    private View mViewEmpty;

    // adapter
    private FavoriteAdapter mAdapter;

    // 数据
    private String mCurrHostMac;
    /**
     * Configuration tree for mCurrHostMac. It stays null when nothing is stored for that host, and
     * then initViews returns before the adapter and DAO are created.
     */
    private RootConfigInfo mRootConfigInfo;
    /**
     * Favorites are read and written per host MAC, so each host keeps its own favorite list.
     */
    private FavoriteDeviceDao mFavDeviceDao;
    /**
     * Every device in the configuration except type "31", in building, floor and room order. It is
     * handed to AddFavDialog as the list to choose from.
     */
    private List<DeviceInfo> mDeviceList = new ArrayList<>();
    /**
     * Device lookup by ID, shared by the favorite list and every bus handler. If two rooms hold
     * the same device ID, the later one replaces the earlier one here, but both stay in
     * mDeviceList.
     */
    private Map<String, DeviceInfo> mDeviceMap = new HashMap<>();
    /**
     * Built from the same DeviceInfo instances stored in mDeviceMap, so value, state and name
     * changes made through the map show up in the list after a notify.
     */
    private List<DeviceInfo> mFavList;

    /**
     * Bound to the looper of the thread that creates the fragment. Bus handlers post through it so
     * that lists and adapter are only touched on that thread.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_favorite, null);
        // Registering before initViews and the value requests means replies to those requests
        // already reach the @Subscribe methods below.
        DataManager.getInstance().getBus().register(this);

        initTitle();
        initViews();

        getAllDevicesValue();

        return mContentView;
    }

    /**
     * Sends four separate GetDevicesValue reads for types "1", "2", "3" and "50", spaced 0, 50,
     * 100 and 150 ms apart. Each call checks the connection on its own, so an offline host can
     * produce one disconnect toast per call.
     */
    private void getAllDevicesValue() {
        getDevicesValue("1");


        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getDevicesValue("2");
            }
        }, 50);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getDevicesValue("3");
            }
        }, 100);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getDevicesValue("50");
            }
        }, 150);
    }

    /**
     * Builds the request by filling the template placeholders. For example, type "2" gives <read
     * func="GetDevicesValue" roomid="0" type="2"/>. The reply arrives later as a DeviceValueList
     * bus event.
     */
    private void getDevicesValue(String type) {
        Client client = ClientManager.getInstance().getCurrentClient();
        if (client == null || !client.isOnline()) {
            toastDisconnectHost();
            return;
        }

        String msg = "<read func=\"GetDevicesValue\" roomid=\"${1}\" type=\"${2}\"/>".replace("${1}", "0").replace("${2}", type);
        client.send(new Message(msg));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onCreateView, so the bus stops calling into a fragment
        // whose views are gone.
        DataManager.getInstance().getBus().unregister(this);
    }

    private void initTitle() {
        Toolbar toolbar = (Toolbar) mContentView.findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        mContentView.findViewById(R.id.Button_Favorite_Add).setOnClickListener(this);
    }

    /**
     * Must run before any bus event or click can act, because it fills mDeviceMap, mDeviceList,
     * mFavDeviceDao and mAdapter, which the rest of the class reads.
     */
    private void initViews() {
        DataSerializationManager dataSerializationMgr = new DataSerializationManager(getActivity());
        mCurrHostMac = CommSpMgr.getLastConnectedHostMac(getActivity());
        mRootConfigInfo = dataSerializationMgr.getRootConfigInfo(mCurrHostMac);
        if (mRootConfigInfo == null) {
            Logger.d(TAG, "root config info is null.");
            return;
        }

        mFavDeviceDao = new FavoriteDeviceDao(getActivity());

        // 所有设备
        List<BuildingInfo> buildings = mRootConfigInfo.getBuildingList();
        if (buildings != null && buildings.size() > 0) {
            for (BuildingInfo building : buildings) {
                List<FloorInfo> floors = building.getFloorList();
                if (floors != null && floors.size() > 0) {
                    for (FloorInfo floor : floors) {
                        List<RoomInfo> rooms = floor.getRoomList();
                        if (rooms != null && rooms.size() > 0) {
                            for (RoomInfo room : rooms) {
                                List<DeviceInfo> dList = room.getDiviceList();
                                if (dList != null && dList.size() > 0) {
                                    for (DeviceInfo device : dList) {
                                        // Type "31" devices are left out of both collections.
                                        // Favorites pointing at them are therefore dropped below,
                                        // and they never appear in the add dialog.
                                        if ("31".equals(device.getType())) {
                                            continue;
                                        }
                                        mDeviceList.add(device);
                                        // Stores the room ID on the device so that the rename
                                        // popup can later find its RoomInfo through
                                        // findRoomByRoomId.
                                        device.setRoomId(room.getId());
                                        mDeviceMap.put(device.getId(), device);
                                        // 设置设备分类
                                        if (isLight(device)) {
                                            device.setCategory(2);
                                        } else if (isEnv(device)) {
                                            device.setCategory(4);
                                        } else if (isSecurity(device)) {
                                            device.setCategory(1);
                                        } else if (isMore(device)) {
                                            device.setCategory(5);
                                        } else {
                                            device.setCategory(3);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // 收藏的设备列表
        mFavList = new ArrayList<>();
        // Stored IDs with no entry in mDeviceMap are skipped, so the list keeps the DAO order
        // minus unknown devices.
        List<FavoriteDevice> favoriteDevices = mFavDeviceDao.getFavDeviceList(mCurrHostMac);
        if (favoriteDevices != null && !favoriteDevices.isEmpty()) {
            for (FavoriteDevice favoriteDevice : favoriteDevices) {
                DeviceInfo deviceInfo = mDeviceMap.get(favoriteDevice.getDeviceId());
                if (deviceInfo != null) {
                    mFavList.add(deviceInfo);
                }
            }
        }

        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.RecyclerView_Favorite);
        mViewEmpty = mContentView.findViewById(R.id.TextView_Favorite_Empty);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new FavoriteAdapter(getActivity());
        mAdapter.setData(mFavList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnRecyclerViewItemClickListener(mOnItemClickListener);
        mAdapter.setOnFavoriteDevLongClickListener(mLongClickListener);

        // The empty-state text shows only when the adapter has no items. The same check is
        // repeated after every add or remove below.
        mViewEmpty.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private FavoriteAdapter.OnFavoriteDevLongClickListener mLongClickListener = new FavoriteAdapter.OnFavoriteDevLongClickListener() {
        @Override
        public void onLongClick(DeviceInfo deviceInfo) {
            showEditPopupWindow(deviceInfo);
        }
    };

    /**
     * Opens a full-width popup at the bottom of the list with three actions for the long-pressed
     * device. Each action dismisses the popup first.
     */
    private void showEditPopupWindow(final DeviceInfo deviceInfo) {
        final PopupWindow pw = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.layout_edit_fav_device, null);
        pw.setContentView(contentView);
        // A non-null background together with outside-touchable lets a touch outside the popup
        // close it.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);
        pw.showAtLocation(mRecyclerView, Gravity.BOTTOM, 0, 0);

        contentView.findViewById(R.id.ImageView_EditFav_Find).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw.dismiss();
                // Fills the device ID into the SelectDevice write and sends it to the host, for
                // example deviceid="12" for a device with ID 12.
                String msg = "<write func=\"SelectDevice\" deviceid=\"${1}\" />".replace("${1}", deviceInfo.getId());
                ClientManager.getInstance().sendMessage(getActivity(), msg);
            }
        });

        contentView.findViewById(R.id.ImageView_EditFav_Edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw.dismiss();
                Intent intent = new Intent(getActivity(), EditDeviceNameActivity.class);
                // The device travels under the "device_name" key and its room under "room_info".
                // The room comes from the room ID stored during initViews and is null when no room
                // matches.
                intent.putExtra("device_name", (Parcelable) deviceInfo);
                RoomInfo roomInfo = findRoomByRoomId(deviceInfo.getRoomId());
                intent.putExtra("room_info", (Parcelable) roomInfo);
                startActivity(intent);
            }
        });

        contentView.findViewById(R.id.ImageView_EditFav_Delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw.dismiss();
                // Removes the favorite both from storage for this host and from the adapter, so
                // the list and the database stay in step.
                mFavDeviceDao.deleteFavriteDevice(deviceInfo.getId(), mCurrHostMac);
                mAdapter.deleteData(deviceInfo);
                mViewEmpty.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Walks the same building, floor and room tree as initViews and returns the first room whose
     * ID equals roomId. It returns null for a null roomId or when nothing matches.
     */
    private RoomInfo findRoomByRoomId(String roomId) {
        if (roomId == null) {
            return null;
        }

        List<BuildingInfo> buildings = mRootConfigInfo.getBuildingList();
        if (buildings != null && buildings.size() > 0) {
            for (BuildingInfo building : buildings) {
                List<FloorInfo> floors = building.getFloorList();
                if (floors != null && floors.size() > 0) {
                    for (FloorInfo floor : floors) {
                        List<RoomInfo> rooms = floor.getRoomList();
                        if (rooms != null && rooms.size() > 0) {
                            for (RoomInfo room : rooms) {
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

    private OnRecyclerViewItemClickListener mOnItemClickListener = new OnRecyclerViewItemClickListener() {
        @Override
        public void onItemClick(RecyclerView.Adapter adapter, int position, DeviceInfo deviceInfo) {
            // Dispatch uses the category set in initViews first and the type string second. Every
            // screen started here receives the device as the "device_info" Parcelable extra.
            int cate = deviceInfo.getCategory();
            if (cate == 3) {//电气设备
                if ("60".equals(deviceInfo.getType())) { //风速
                    Intent intent = new Intent(getActivity(), WindSpeedAdjustActivity.class);
                    intent.putExtra("device_info", (Parcelable) deviceInfo);
                    startActivity(intent);
                } else if("50".equals(deviceInfo.getType())){//继电器
                    Intent intent = new Intent(getActivity(), RelayActivity.class);
                    intent.putExtra("device_info", (Parcelable) deviceInfo);
                    startActivity(intent);
                }else{
                    // Category 3 types other than "60" and "50" are handed to
                    // UiHelper.gotoSelectedDevice instead of a dedicated screen.
                    UiHelper.gotoSelectedDevice(getActivity(), deviceInfo);
                }

            } else if (cate == 2) {// 灯光设备
                if ("101".equals(deviceInfo.getType())) {//开关灯
                    Intent intent = new Intent(getActivity(), SwitchLightControlActivity.class);
                    intent.putExtra("device_info", (Parcelable) deviceInfo);
                    startActivity(intent);
                } else if ("111".equals(deviceInfo.getType())) {//调光灯
                    Intent intent = new Intent(getActivity(), AdjustLightControlActivity.class);
                    intent.putExtra("device_info", (Parcelable) deviceInfo);
                    startActivity(intent);
                } else if ("121".equals(deviceInfo.getType())) {//调色灯
                    Intent intent = new Intent(getActivity(), AdjustColorControlActivity.class);
                    intent.putExtra("device_info", (Parcelable) deviceInfo);
                    startActivity(intent);
                }

            } else if (cate == 1) {//安防设备
                if ("21".equals(deviceInfo.getType())) {
                    Intent intent = new Intent(getActivity(), DoorMagnetActivity.class);
                    intent.putExtra("device_info", (Parcelable) deviceInfo);
                    startActivity(intent);
                }else if ("20".equals(deviceInfo.getType())) {//人体红外传感器
                    Intent intent = new Intent(getActivity(), InfraredSensorActivity.class);
                    intent.putExtra("device_info", (Parcelable) deviceInfo);
                    startActivity(intent);
                    //窗磁
                } else if ("22".equals(deviceInfo.getType())) {
                    Intent intent = new Intent(getActivity(), WindowMagnetActivity.class);
                    intent.putExtra("device_info", (Parcelable) deviceInfo);
                    startActivity(intent);
                    // 门锁
                } else if ("24".equals(deviceInfo.getType())) {
                    Intent intent = new Intent(getActivity(), DoorLockActivity.class);
                    intent.putExtra("device_info", (Parcelable) deviceInfo);
                    startActivity(intent);
                    // 声光报警
                } else if ("26".equals(deviceInfo.getType())) {
                    Intent intent = new Intent(getActivity(), SoundLightActivity.class);
                    intent.putExtra("device_info", (Parcelable) deviceInfo);
                    startActivity(intent);
                }
            } else if (cate == 5) {//更多设备
                if ("511".equals(deviceInfo.getType())) {
                    Intent intent = new Intent(getActivity(), ScenePanelControlActivity.class);
                    intent.putExtra("device_info", (Parcelable) deviceInfo);
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onEdit(RecyclerView.Adapter adapter, int position, DeviceInfo deviceInfo) {

        }

        @Override
        public void onDelete(RecyclerView.Adapter adapter, int position, DeviceInfo deviceInfo) {

        }
    };

    private boolean isLight(DeviceInfo deviceInfo) {
        return "101".equals(deviceInfo.getType())
                || "111".equals(deviceInfo.getType())
                || "121".equals(deviceInfo.getType());
    }

    private boolean isEnv(DeviceInfo deviceInfo) {
        return "42".equals(deviceInfo.getType())
                || "43".equals(deviceInfo.getType())
                || "44".equals(deviceInfo.getType())
                || "45".equals(deviceInfo.getType());
    }

    private boolean isSecurity(DeviceInfo deviceInfo) {
        return "20".equals(deviceInfo.getType())
                || "21".equals(deviceInfo.getType())
                || "22".equals(deviceInfo.getType())
                || "24".equals(deviceInfo.getType())
                || "25".equals(deviceInfo.getType())
                || "26".equals(deviceInfo.getType())
                || "27".equals(deviceInfo.getType())
                || "46".equals(deviceInfo.getType())
                || "491".equals(deviceInfo.getType())
                || "492".equals(deviceInfo.getType())
                || "493".equals(deviceInfo.getType());
    }

    private boolean isMore(DeviceInfo deviceInfo) {
        return "141".equals(deviceInfo.getType())
                || "511".equals(deviceInfo.getType());
    }

    /**
     * A match needs a three-character type starting with "60", so "601" matches but "60" and
     * "6012" do not. A null type is first turned into a non-null string by StringUtils.
     */
    private boolean isInfrared(DeviceInfo deviceInfo) {
        String type = StringUtils.getUnnullString(deviceInfo.getType());
        return (type.startsWith("60") && type.length() == 3);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Button_Favorite_Add:
                if (mAdapter != null) {
                    // The IDs already in the list are passed to the dialog so that it can start
                    // with them selected.
                    List<String> selIdList = mAdapter.getSelectedDeviceIds();

                    AddFavDialog dialog = new AddFavDialog(getActivity(), mDeviceList, selIdList);
                    dialog.setOnDeviceSelectListener(new AddFavDialog.OnDeviceSelectListener() {
                        @Override
                        public void onSelect(List<String> devIdList) {
                            List<DeviceInfo> devList = new ArrayList<>();
                            for (String devId : devIdList) {
                                // Each returned ID is mapped back to the shared DeviceInfo
                                // instance, so later value events still update the items shown.
                                devList.add(mDeviceMap.get(devId));
                            }
                            // Deleting every stored favorite for this host and then saving the new
                            // list makes the dialog result replace the old set rather than merge
                            // into it.
                            mFavDeviceDao.deleteAll(mCurrHostMac);
                            mFavDeviceDao.saveList(mCurrHostMac, devList);

                            mAdapter.setData(devList);

                            mViewEmpty.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                        }
                    });
                    dialog.show();
                }
                break;
        }
    }

    @Subscribe
    public void onReceivedDevicesValue(final DeviceValueList deviceValueList) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                List<DeviceFunc> list = deviceValueList.getFuncList();

                if (list != null && mDeviceList != null) {
                    for (DeviceFunc deviceFunc : list) {
                        DeviceInfo deviceInfo = mDeviceMap.get(deviceFunc.getId());
                        // Devices whose type starts with "60" keep their current value and state,
                        // and IDs not found in mDeviceMap are ignored.
                        if (deviceInfo == null || deviceInfo.getType().startsWith("60")) {
                            continue;
                        }
                        Logger.d(TAG, "devcice value : " + deviceFunc.getValue() + ", state=" + deviceFunc.getState());
                        deviceInfo.setValue(deviceFunc.getValue());
                        deviceInfo.setState(deviceFunc.getState());
                    }

                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Subscribe
    public void onReceivedDeviceValue(final DeviceValueInfo deviceValueInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                DeviceInfo deviceInfo = mDeviceMap.get(deviceValueInfo.getDeviceid());
                if (deviceInfo == null || deviceInfo.getType().startsWith("60")) {
                    return;
                }
                deviceInfo.setValue(deviceValueInfo.getValue());
                deviceInfo.setState(deviceValueInfo.getState());

                // 如果在收藏列表中才需要更新
                if (mAdapter != null && mAdapter.contains(deviceInfo)) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Subscribe
    public void onReceiveFavUpdate(final FavEvent event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String devId = event.devId;
                DeviceInfo deviceInfo = mDeviceMap.get(devId);
                if (deviceInfo == null) {
                    return;
                }
                if (event.isFav) {
                    if (mAdapter != null) {
                        mAdapter.addData(deviceInfo);
                    }
                } else {
                    if (mAdapter != null) {
                        mAdapter.deleteData(deviceInfo);
                    }
                }
                if (mAdapter != null) {
                    mViewEmpty.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Subscribe
    public void onModifyDeviceNameSucc(final SetDeviceNameEvent event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String deviceId = event.getDeviceId();
                DeviceInfo deviceInfo = mDeviceMap.get(deviceId);
                if (deviceInfo != null) {
                    deviceInfo.setName(event.getDeviceName());
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
