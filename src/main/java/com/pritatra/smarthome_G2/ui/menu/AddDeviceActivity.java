/*
 * Lets the user name a newly reported device and choose its room, then sends an AddDevice write to
 * the host and waits for the answer. The device data comes from a NotifyDeviceResult in the intent
 * or in saved state, and the floor and room tree comes from the RootConfigInfo saved for the last
 * connected host. A tap on complete builds the XML, sends it through ClientManager, shows a
 * progress dialog and starts a 20-second timeout. An AddDeviceResult on the event bus cancels the
 * timeout and, when the result is OK, adds the device to the in-memory config, saves that config
 * and closes the screen.
 */
package com.pritatra.smarthome_G2.ui.menu;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.AddDeviceResult;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.entities.NotifyDeviceResult;
import com.pritatra.smarthome_G2.data.entities.RoomInfo;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.global.DeviceType;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.scene.ScheduleRoomChooseDialog;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.pritatra.smarthome_G2.utils.UiUtils;
import com.squareup.otto.Subscribe;

public class AddDeviceActivity extends BaseActivity implements View.OnClickListener {

    // time to wait for the add-device result, in milliseconds
    private static final int DeviceAddDelayedTimer = 20000;

    public static final String EXTRA_KEY_DEVICE = "device";

    private Handler mHandler = new Handler();

    /**
     * The device being added; saved in onSaveInstanceState so it survives recreation.
     */
    private NotifyDeviceResult mNotifyResult;

    private EditText mEtDeviceName;

    private TextView mTvRoomName;

    private ScheduleRoomChooseDialog mRoomChooseDialog;

    /**
     * Host configuration loaded once in initViews; it is null when nothing was saved for the host,
     * and it is updated and saved again on success.
     */
    private RootConfigInfo mRootConfig;

    /**
     * Room the device will be placed in; the complete button does nothing but show a message while
     * it is null.
     */
    private RoomInfo mRoomInfo;

    /**
     * Device built after a successful send and held until the result arrives; a result with no
     * pending device is treated as a failure.
     */
    private DeviceInfo mAddedDevInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_device_name);

        // Registered before the null check below, so even an activity that finishes at once is
        // unregistered in onDestroy.
        DataManager.getInstance().getBus().register(this);

        mNotifyResult = getIntent().getParcelableExtra(EXTRA_KEY_DEVICE);
        // A saved bundle takes precedence over the intent extra when the activity is recreated.
        if(savedInstanceState != null)
        {
            mNotifyResult = savedInstanceState.getParcelable(EXTRA_KEY_DEVICE);
        }

        View view = findViewById(R.id.RelativeLayout_Main_Content);
        view.setBackgroundResource(getSkinBigResId());

        if(mNotifyResult == null)
        {
            finish();
            return;
        }

        initTitle();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        DataManager.getInstance().getBus().unregister(this);
        // Drops a pending timeout so it cannot show a toast after the screen is gone.
        mHandler.removeCallbacks(mPendingCHeckResultTask);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_KEY_DEVICE, mNotifyResult);
    }

    private void initTitle() {
        Toolbar bar = (Toolbar) findViewById(R.id.Toolbar);
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        mEtDeviceName = (EditText) findViewById(R.id.EditText_Device_Name);
        mTvRoomName = (TextView) findViewById(R.id.TextView_Room_Name);
        findViewById(R.id.TextView_Edit_Complete).setOnClickListener(AddDeviceActivity.this);
        findViewById(R.id.LinearLayout_Device_SetRoom).setOnClickListener(this);

        // The default name is the string resource of the device type; an unknown type leaves the
        // field empty.
        DeviceType devType = DeviceType.getDeviceTypeById(mNotifyResult.getType());
        int strResId = devType != null ? devType.getName() : 0;
        String devName = strResId != 0 ?  getString(strResId) : "";
        mEtDeviceName.setText(devName);
        mEtDeviceName.setSelection(devName.length());

        mRootConfig = getRootConfigInfo();
        if(mRootConfig != null)
        {
            // Room choice order: the room already holding this device id when the host reports it
            // as existing, otherwise the room used for the last add, otherwise the first room. If
            // the last-used room lookup finds no room, the field stays null and no room name is
            // shown.
            if("true".equals(mNotifyResult.getExist()) && !StringUtils.isEmpty(mNotifyResult.getDeviceid()))
            {
                mRoomInfo = mRootConfig.findRoomByDeviceId(mNotifyResult.getDeviceid());
            }

            if(mRoomInfo == null)
            {
                String lastRoomId = CommSpMgr.getLastAddDeviceRoomId(this);
                if(lastRoomId != null)
                {
                    mRoomInfo = mRootConfig.getRoomInfoByRoomId(lastRoomId);
                }
                else
                {
                    mRoomInfo = mRootConfig.getFirstRoomInfo();
                }
            }
        }

        if(mRoomInfo != null)
        {
            // Room names are stored hex-encoded and decoded here for display.
            mTvRoomName.setText(HexUtil.fromHex(mRoomInfo.getName()));
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.TextView_Edit_Complete)
        {
            String devName = mEtDeviceName.getText().toString();
            // An empty name is ignored without any message.
            if(StringUtils.isEmpty(devName))
            {
                return;
            }
            
            if(mRoomInfo == null)
            {
                toastMsg(getString(R.string.acc_info_pls_sel_dev_room));
                return;
            }

            String devId;
            // A device without an id gets one more than the largest id in the config, for example
            // 7 gives "8"; with no config it becomes "1".
            if(StringUtils.isEmpty(mNotifyResult.getDeviceid()))
            {
                int biggestDeviceId = mRootConfig != null ? mRootConfig.getBiggestDeviceId() : 0;
                devId = (biggestDeviceId + 1) + "";
            }
            else
            {
                devId = mNotifyResult.getDeviceid();
            }

            // The ${n} placeholders are filled in by the replace chain below; endpoint and type
            // each appear twice, in the device and in its fun element.
            String addXml = "<write func=\"AddDevice\" floorid=\"${1}\" roomid=\"${2}\">" +
                        "<device id=\"${3}\" name=\"${4}\" type=\"${5}\" macaddress=\"${6}\" endpoint=\"${7}\" value=\"0\">" +
                            "<fun id=\"0\" endpoint=\"${8}\" type=\"${9}\" ></fun>" +
                        "</device>" +
                    "</write>";
            addXml = addXml.replace("${1}", mRoomInfo.getFloorId())
                    .replace("${2}", mRoomInfo.getId())
                    .replace("${3}", devId)
                    .replace("${4}", HexUtil.toHex(devName))
                    .replace("${5}", mNotifyResult.getType())
                    .replace("${6}", mNotifyResult.getMacaddress())
                    .replace("${7}", mNotifyResult.getEndpoint())
                    .replace("${8}", mNotifyResult.getEndpoint())
                    .replace("${9}", mNotifyResult.getType());
            Logger.d("AddDevice", "add dev: " + addXml);

            isDeviceAddFail = false;
            // The progress dialog, the pending device and the timeout are set up only when the
            // send reports success; a failed send leaves the screen unchanged.
            if(ClientManager.getInstance().sendMessage(this, addXml))
            {
                mAddedDevInfo = new DeviceInfo();
                mAddedDevInfo.setId(devId);
                mAddedDevInfo.setName(HexUtil.toHex(devName));
                mAddedDevInfo.setType(mNotifyResult.getType());
                mAddedDevInfo.setEndpoint(mNotifyResult.getEndpoint());
                mAddedDevInfo.setMacaddress(mNotifyResult.getMacaddress());

                mAddingDeviceDialog = UiUtils.buildProgressDialog(this, null, getString(R.string.acc_info_adding_dev));
                // Remembered so the next add on this host preselects the same room.
                CommSpMgr.saveLastAddDeviceRoomId(this, mRoomInfo.getId());
                mHandler.postDelayed(mPendingCHeckResultTask, DeviceAddDelayedTimer);
            }
        }
        else if(v.getId() == R.id.LinearLayout_Device_SetRoom)
        {
            // The dialog is built once, so the floor list it gets is the one loaded when it is
            // first opened.
            if(mRoomChooseDialog == null)
            {
                mRoomChooseDialog = new ScheduleRoomChooseDialog(this);
                mRoomChooseDialog.setTitle(getString(R.string.add_dev_device_belong));
                mRoomChooseDialog.setFloorList(mRootConfig != null ? mRootConfig.getFloorList() : null);
                mRoomChooseDialog.setOnRoomChooseListener(new ScheduleRoomChooseDialog.OnRoomChooseListener() {
                    @Override
                    public void onChoose(RoomInfo roomInfo) {
                        mRoomInfo = roomInfo;
                        // A null choice clears the shown name and makes the complete button ask
                        // for a room again.
                        if(mRoomInfo == null)
                        {
                            mTvRoomName.setText("");
                        }
                        else
                        {
                            mTvRoomName.setText(HexUtil.fromHex(mRoomInfo.getName()));
                        }
                    }
                });
            }
            mRoomChooseDialog.show();
        }
    }

    private RootConfigInfo getRootConfigInfo() {
        DataSerializationManager serializationManager = new DataSerializationManager(this);
        String mac = CommSpMgr.getLastConnectedHostMac(this);
        RootConfigInfo data = serializationManager.getRootConfigInfo(mac);
        return data;
    }

    private boolean isDeviceAddFail = false;

    /**
     * Runs DeviceAddDelayedTimer ms after a successful send unless a result arrives first, and
     * reports failure.
     */
    Runnable mPendingCHeckResultTask = new Runnable() {
        @Override
        public void run() {
            isDeviceAddFail = true;
            dismissDialog();
            toastMsg(getString(R.string.add_dev_device_added_fail));
        }
    };

    private Dialog mAddingDeviceDialog;

    /**
     * Safe to call when no dialog is showing; it always clears the reference.
     */
    private void dismissDialog() {
        if(mAddingDeviceDialog != null)
        {
            mAddingDeviceDialog.dismiss();
        }

        mAddingDeviceDialog = null;
    }

    @Subscribe
    public void onReceiveAddDeviceResult(final AddDeviceResult result) {
        // Cancels the timeout at once, so a result arriving after it has fired only repeats the
        // dismiss and toast.
        mHandler.removeCallbacks(mPendingCHeckResultTask);
        // The UI work is posted to mHandler, which belongs to the thread that created the
        // activity, rather than run on the thread that delivered the event.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any result other than "OK", or one that arrives with no room or pending device,
                // ends the wait with the failure toast.
                if(!"OK".equals(result.getResult()) || mRoomInfo == null || mAddedDevInfo == null)
                {
                    dismissDialog();
                    toastMsg(getString(R.string.add_dev_device_added_fail));
                    return;
                }

                if(mRootConfig != null)
                {
                    // The device is added to the cached config and written back under the same
                    // host MAC it was loaded from, so later screens see it.
                    mRootConfig.addDevice(mRoomInfo.getFloorId(), mRoomInfo.getId(), mAddedDevInfo);
                    DataSerializationManager serializationManager = new DataSerializationManager(AddDeviceActivity.this);
                    String mac = CommSpMgr.getLastConnectedHostMac(AddDeviceActivity.this);
                    serializationManager.saveRootConfigInfo(mac, mRootConfig);
                }

                dismissDialog();
                toastMsg(getString(R.string.add_dev_device_added_succ));
                finish();
            }
        });
    }
}
