/*
 * Lists a room's infrared devices in a RecyclerView and keeps the list in step with events from
 * the app's Otto bus. The room, the device list and one device arrive in the launching intent; the
 * room and list are restored from saved state. Deleting a row sends a DeleteDevice write message
 * and changes nothing until a DeleteDeviceResult event comes back. Editing opens the rename
 * screen, whose result comes back as a SetDeviceNameEvent. New devices arrive as DeviceInfo or
 * InfraredDeviceInfo events and are appended only when their type is three characters starting
 * with "60".
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.DeleteDeviceResult;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.entities.InfraredDeviceInfo;
import com.pritatra.smarthome_G2.data.entities.RoomInfo;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.global.event.SetDeviceNameEvent;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.UiHelper;
import com.pritatra.smarthome_G2.ui.function.EditDeviceNameActivity;
import com.pritatra.smarthome_G2.ui.function.adapter.InfraredListAdapter;
import com.pritatra.smarthome_G2.ui.function.adapter.OnRecyclerViewItemClickListener;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.match.SelectDeviceFragment;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * 红外设备列表界面
 */
public class InfraredDeviceListActivity extends BaseActivity {
    /**
     * Tag under which the device-selection dialog fragment is shown by addDevice.
     */
    private static final String TAG_FRAGMENT_SELECT_DEVICE = "SelectDevice";
    private static final String TAG = "InfraredDeviceListActivity";
    public static final String EXTRA_KEY_ROOM_INFO = "room_info";
    public static final String EXTRA_KEY_DEVICE_LIST = "device_list";

    private RecyclerView mRecyvlerView;
    private InfraredListAdapter mListAdapter;
    private RoomInfo mRoomInfo;
    private ArrayList<DeviceInfo> mDeviceList;
    private Handler mHandler = new Handler();
    /** 标记是否进入了添加设备流程 */
    private boolean isUpdataFlag = false;
    private DeviceInfo mDeviceInfo;

    /**
     * Row callbacks work from the adapter's DeviceInfo. Delete only sends the request, and
     * onDeleteDevice removes the row when the result arrives.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = new OnRecyclerViewItemClickListener() {

        @Override
        public void onItemClick(RecyclerView.Adapter aAdapter, int aPosition, DeviceInfo aInfo) {
            Logger.d(TAG, "item click : " + aPosition + ", " + aInfo);
            UiHelper.gotoSelectedDevice(InfraredDeviceListActivity.this, aInfo);
        }

        @Override
        public void onDelete(RecyclerView.Adapter aAdapter, int aPosition, DeviceInfo aInfo) {
            Logger.d(TAG, "item delete : " + aPosition + ", " + aInfo);
            // The device id is put into the id attribute, so id "12" gives <write
            // func="DeleteDevice" id="12"/>.
            String msg = "<write func=\"DeleteDevice\" id=\"${1}\"/>".replace("${1}", aInfo.getId());
            ClientManager.getInstance().sendMessage(InfraredDeviceListActivity.this, msg);
        }

        @Override
        public void onEdit(RecyclerView.Adapter aAdapter, int aPosition, DeviceInfo aInfo) {
            Logger.d(TAG, "item edit : " + aPosition + ", " + aInfo);
            // 跳到编辑界面
            Intent intent = new Intent(InfraredDeviceListActivity.this, EditDeviceNameActivity.class);
            // The cast selects the putExtra(String, Parcelable) overload, so the objects travel as
            // Parcelables under the keys the edit screen reads.
            intent.putExtra("device_name", (Parcelable) aInfo);
            intent.putExtra("room_info", (Parcelable) mRoomInfo);
            startActivity(intent);
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the add button is singled out; every other view using this listener, including
            // the toolbar navigation icon, finishes the activity.
            switch (v.getId()) {
                case R.id.ib_add_device:
                    addDevice();
                    break;
                default:
                    finish();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infrared_device_list);
        mRoomInfo = (RoomInfo) getIntent().getParcelableExtra(EXTRA_KEY_ROOM_INFO);
        mDeviceInfo = getIntent().getParcelableExtra("device_info");
        mDeviceList = getIntent().getParcelableArrayListExtra(EXTRA_KEY_DEVICE_LIST);
        // On recreation, the room and list from the bundle replace the intent's values. The device
        // info is read from the intent again because onSaveInstanceState does not store it.
        if (savedInstanceState != null) {
            mRoomInfo = savedInstanceState.getParcelable(EXTRA_KEY_ROOM_INFO);
            mDeviceList = savedInstanceState.getParcelableArrayList(EXTRA_KEY_DEVICE_LIST);
            mDeviceInfo = getIntent().getParcelableExtra("device_info");
        }

        super.findViewById(R.id.ib_add_device).setOnClickListener(mOnClickListener);
        Toolbar tb = (Toolbar) findViewById(R.id.Toolbar);
        tb.setNavigationOnClickListener(mOnClickListener);
        // Reset on each creation; addDevice sets it to true.
        isUpdataFlag = false;
        // With no room, the bus is not registered and the list is never set up; onDestroy then
        // skips unregistering.
        if (mRoomInfo == null) {
            return;
        }
        DataManager.getInstance().getBus().register(this);


        mRecyvlerView = (RecyclerView) findViewById(R.id.RecyclerView_Infrared_List);
        mListAdapter = new InfraredListAdapter(this, mDeviceList);
        mRecyvlerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyvlerView.setAdapter(mListAdapter);
        mListAdapter.setOnRecyclerViewItemClickListener(mOnItemClickListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_KEY_ROOM_INFO, mRoomInfo);
        // These keys match those read back in onCreate; mDeviceInfo is not stored here.
        outState.putParcelableArrayList(EXTRA_KEY_DEVICE_LIST, mDeviceList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRoomInfo != null) {
            DataManager.getInstance().getBus().unregister(this);
        }
    }

    /**
     * 添加设备
     */
    private void addDevice() {
        // The selection fragment receives the current device list along with mDeviceInfo.
        isUpdataFlag = true;
        SelectDeviceFragment tFragment = SelectDeviceFragment.newInsance(mDeviceInfo, mDeviceList);
        UiHelper.showDialogFragment(getSupportFragmentManager(), tFragment, TAG_FRAGMENT_SELECT_DEVICE);
    }

    @Subscribe
    public void onModifyDeviceNameSucc(final SetDeviceNameEvent aEvent) {

        // 切换到主线程再操作UI
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // An empty string replaces a null id, so the equals checks below cannot be called
                // on null; only the first device with a matching id is renamed.
                String deviceId = StringUtils.getUnnullString(aEvent.getDeviceId());

                if (mDeviceList == null || mDeviceList.isEmpty()) {
                    return;
                }

                boolean hit = false;
                for (DeviceInfo info : mDeviceList) {
                    if (deviceId.equals(info.getId())) {
                        info.setName(aEvent.getDeviceName());
                        hit = true;
                        break;
                    }
                }

                if (hit && mListAdapter != null) {
                    mListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Subscribe
    public void onDeleteDevice(final DeleteDeviceResult aResult) {

        // Only a result of exactly "OK" removes anything; any other result leaves the list and the
        // stored config untouched.
        if (!"OK".equals(aResult.getResult())) {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String deviceId = StringUtils.getUnnullString(aResult.getId());

                if (mDeviceList == null || mDeviceList.isEmpty()) {
                    return;
                }

                boolean hit = false;
                for (DeviceInfo info : mDeviceList) {
                    if (deviceId.equals(info.getId())) {
                        // The loop breaks right after removing, so the for-each iterator never
                        // advances over the changed list and no ConcurrentModificationException is
                        // thrown.
                        mDeviceList.remove(info);
                        hit = true;
                        break;
                    }
                }

                if (hit && mListAdapter != null) {
                    mListAdapter.notifyDataSetChanged();

                    // The saved config is updated only when the deleted device was in this
                    // screen's list.
                    delectDeviceRootConfigInfo(deviceId);
                }
            }
        });
    }

    private void delectDeviceRootConfigInfo(String aId) {
        DataSerializationManager dataSerializationManager = new DataSerializationManager(this);
        // Stored configuration is keyed by the MAC of the host last connected to, so the deletion
        // applies to that host's saved file only.
        String currHostMac = CommSpMgr.getLastConnectedHostMac(this);
        // If no config has been saved for this host, this may be null and there is nothing to
        // delete.
        final RootConfigInfo tRootConfig = dataSerializationManager.getRootConfigInfo(currHostMac);
        if (tRootConfig == null) {
            return;
        }
        // The config is changed in memory and then written back whole with saveRootConfigInfo.
        tRootConfig.deleteDeviceInfo(aId);
        // 写入文件
        dataSerializationManager.saveRootConfigInfo(currHostMac, tRootConfig);
    }

    @Subscribe
    public void onReceiveNewDevice(final DeviceInfo aDevice) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A device whose id is already listed is ignored, so repeated events for the same
                // device add it only once.
                for (DeviceInfo info : mDeviceList) {
                    if (info.getId().equals(aDevice.getId())) {
                        return;
                    }
                }
                DeviceInfo info = aDevice;
                info.setRoomId(info.getRoomId());
                String type = aDevice.getType();
                // The type must be three characters starting with "60": "602" is added, while
                // "60", "6021" and "702" are skipped.
                if (type.startsWith("60") && type.length() == 3) {
                    mDeviceList.add(aDevice);
                    mListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Subscribe
    public void onReceiveNewInfrareDevice(final InfraredDeviceInfo mDevice) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The wrapped DeviceInfo goes through the same duplicate check and type filter as
                // in onReceiveNewDevice.
                DeviceInfo aDevice = mDevice.getInfo();
                for (DeviceInfo info : mDeviceList) {
                    if (info.getId().equals(aDevice.getId())) {
                        return;
                    }
                }
                aDevice.setRoomId(aDevice.getRoomId());
                String type = aDevice.getType();
                if (type.startsWith("60") && type.length() == 3) {
                    mDeviceList.add(aDevice);
                    mListAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
