/*
 * Lets the user teach an IPTV remote one key at a time and then register it as a new device under
 * an infrared parent device. A long press records a key type index (0–23) and starts a
 * DeviceMatcher that cycles candidate codes while a GuideDialog is shown; confirming the dialog
 * copies the code being sent into that key's KeyInfo in mInfrareConfig. Short presses send the
 * key's current code through IptvController. Saving asks for a name, sends an AddDevice XML write
 * through ClientManager and starts a 10-second timer. The AddDeviceResult then arrives on the bus,
 * and on "OK" the key config list and the room config are stored, the activity finishes and the
 * new DeviceInfo is posted.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.iptv;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.AddDeviceResult;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.entities.RoomInfo;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.commdialog.CommEditDialog;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.GuideDialog;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.InfraredCmdProvider;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.InfraredCmdProviderFactory;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.InfraredConstants;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.config.InfrareCmdInfo;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.config.InfrareCmdStorage;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.config.KeyInfo;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.match.DeviceMatcher;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.pritatra.smarthome_G2.utils.UiUtils;
import com.pritatra.smarthome_G2.view.CheckableImageView;
import com.pritatra.smarthome_G2.view.RoundButnSetView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The t-prefixed fields form shared state between saveDevice, which fills them before sending, and
 * onReceiveAddDeviceResult, which reads them to store and post the new device.
 */
public class IptvMatchAllKeyActivity extends BaseActivity {

    private TextView mTvDeviceName;

    private CheckableImageView mCivFavorite;

    /**
     * Sends codes for short presses, using the device id of mDeviceInfo and the provider set up in
     * setupController.
     */
    private IptvController mController;

    /**
     * Device that key codes are sent to; it starts as the parent device from the intent and is
     * replaced by the one saved in the instance state on recreation.
     */
    private DeviceInfo mDeviceInfo;

    private String mHostId;

    /**
     * From the "device_type" extra (0 if absent); used to pick the matcher's provider, stored in
     * the key config and sent as the new device's type.
     */
    private int mDeviceType;

    /**
     * From the "cmd_row_number" extra; passed to both the matcher's provider and the controller's
     * provider.
     */
    private int mCmdRowNumber;

    private int mCurrentCmdRowNumber = 0;

    /**
     * Infrared host taken from the intent; its id drives the matcher, and its room, MAC address
     * and endpoint become those of the added device.
     */
    private DeviceInfo mParentDeviceInfo;

    private InfraredCmdProvider mCmdProvider;

    private String mBrandName;

    private DeviceMatcher mDeviceMatcher;

    /**
     * Config being built, holding one KeyInfo per key type 0–23; its key list is saved to and
     * restored from the instance state as JSON.
     */
    private InfrareCmdInfo mInfrareConfig;

    /**
     * Every stored key config, read from storage in initInfrareInfo; the new config is appended in
     * saveDevice and the whole list is written back only after an "OK" reply.
     */
    private List<InfrareCmdInfo> mDeviceInfrareList;
    private InfrareCmdStorage mInfrareCmdStorage;

    /**
     * Progress dialog created only after a successful send; both the timer and the result handler
     * dismiss it.
     */
    private ProgressDialog mAddingDeviceDialog;
    private String tDeviceName;
    private String tDeviceId;
    private String tType;
    private String tMacAddress;
    private String tEndPoint;
    private String tFloorId;
    private String tRoomId;
    private DeviceInfo tAddedDeviceInfo;
    private RootConfigInfo tRootConfig;

    private DeviceMatcher.DeviceMatcherListener mMatchListener = new DeviceMatcher.DeviceMatcherListener() {
        @Override
        public void onStart(int deviceId) {
        }

        @Override
        public void onMatch(int rowNumber, int matched, int sum) {
            getString(R.string.dev_matching, matched, sum, rowNumber);
            // Records the row the matcher reports as currently being tried.
            mCurrentCmdRowNumber = rowNumber;
        }

        @Override
        public void onStop(int rowNumber, int sum) {
            // The failure toast appears only when every row was tried (rowNumber == sum).
            if (rowNumber == sum) {
                UiUtils.toast(getApplication(), false, getString(R.string.infraredMatchKeyFailTip));
            }
        }
    };

    /**
     * Short press: each remote button sends its current code; the confirm image opens the save
     * dialog; the toolbar navigation button falls to default and finishes the activity.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_title_edit:
                    saveDevice();
                    break;
                case R.id.iv_power:
                    mController.keyOfPower();
                    break;
                case R.id.iv_mute:
                    mController.keyOfMute();
                    break;
                case R.id.iv_0:
                    mController.keyOfZero();
                    break;
                case R.id.iv_1:
                    mController.keyOfOne();
                    break;
                case R.id.iv_2:
                    mController.keyOfTwo();
                    break;
                case R.id.iv_3:
                    mController.keyOfThree();
                    break;
                case R.id.iv_4:
                    mController.keyOfFour();
                    break;
                case R.id.iv_5:
                    mController.keyOfFive();
                    break;
                case R.id.iv_6:
                    mController.keyOfSix();
                    break;
                case R.id.iv_7:
                    mController.keyOfSeven();
                    break;
                case R.id.iv_8:
                    mController.keyOfEight();
                    break;
                case R.id.iv_9:
                    mController.keyOfNine();
                    break;
                case R.id.iv_back:
                    mController.keyOfBack();
                    break;
                case R.id.iv_vol_up:
                    mController.keyOfVolUp();
                    break;
                case R.id.iv_vol_down:
                    mController.keyOfVolDown();
                    break;
                case R.id.iv_ch_up:
                    mController.keyOfChUp();
                    break;
                case R.id.iv_ch_down:
                    mController.keyOfChDown();
                    break;
                case R.id.iv_menu:
                    mController.keyOfBack();
                    break;
                case R.id.iv_home:
                    mController.keyOfChUp();
                    break;
                case R.id.iv_guide:
                    mController.keyOfGuide();
                    break;

                // Any view id not listed above, including the navigation button, closes the
                // screen.
                default:
                    finish();
                    break;
            }
        }
    };

    // Long press starts matching for the key type index of the pressed button
    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Each index is a key type that must match an entry in the 24-item list built in
            // initInfrareInfo. Example: a long press on iv_vol_up calls doKeyMatch(7),
            // curButtonType becomes 7, and on confirmation the KeyInfo whose type is 7 gets the
            // matched code.
            switch (v.getId()) {
                case R.id.iv_power:
                    doKeyMatch(0);
                    break;
                case R.id.iv_mute:
                    doKeyMatch(2);
                    break;
                case R.id.iv_0:
                    doKeyMatch(9);
                    break;
                case R.id.iv_1:
                    doKeyMatch(10);
                    break;
                case R.id.iv_2:
                    doKeyMatch(11);
                    break;
                case R.id.iv_3:
                    doKeyMatch(12);
                    break;
                case R.id.iv_4:
                    doKeyMatch(13);
                    break;
                case R.id.iv_5:
                    doKeyMatch(14);
                    break;
                case R.id.iv_6:
                    doKeyMatch(15);
                    break;
                case R.id.iv_7:
                    doKeyMatch(16);
                    break;
                case R.id.iv_8:
                    doKeyMatch(17);
                    break;
                case R.id.iv_9:
                    doKeyMatch(18);
                    break;
                case R.id.iv_back:
                    doKeyMatch(4);
                    break;
                case R.id.iv_vol_up:
                    doKeyMatch(7);
                    break;
                case R.id.iv_vol_down:
                    doKeyMatch(8);
                    break;
                case R.id.iv_ch_up:
                    doKeyMatch(5);
                    break;
                case R.id.iv_ch_down:
                    doKeyMatch(6);
                    break;
                case R.id.iv_menu:
                    doKeyMatch(6);
                    break;
                case R.id.iv_home:
                    doKeyMatch(5);
                    break;
                case R.id.iv_guide:
                    doKeyMatch(1);
                    break;

                case R.id.civ_play:
                    doKeyMatch(3);
                    break;

                default:
                    finish();
                    break;
            }
            // Returning true consumes the long press, so the short-click listener does not also
            // send a code.
            return true;
        }
    };

    /**
     * Play is a checkable view; every check change, on or off, sends the play code.
     */
    private CheckableImageView.OnCheckedChangeListener mOnCheckedChangeListener = new CheckableImageView.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CheckableImageView imageView, boolean checked) {
            switch (imageView.getId()) {
                case R.id.civ_play:
                    mController.keyOfPlay();
                    break;
            }
        }
    };

    /**
     * The directional pad: arrows and the centre OK send their current codes through the
     * controller.
     */
    private RoundButnSetView.OnRoundButnClickListener mOnRoundButnClickListener = new RoundButnSetView.OnRoundButnClickListener() {
        @Override
        public void onLeftClicked() {
            mController.keyOfArrowLeft();
        }

        @Override
        public void onTopClicked() {
            mController.keyOfArrowUp();
        }

        @Override
        public void onRightClicked() {
            mController.keyOfArrowRight();

        }

        @Override
        public void onBottomClicked() {
            mController.keyOfArrowDown();

        }

        @Override
        public void onCenterClicked() {
            mController.keyOfOk();
        }
    };

    /**
     * Long presses on the directional pad match key types 19–22 for left, up, right and down, and
     * 23 for the centre.
     */
    private RoundButnSetView.OnRoundButnLongClickListener mOnLongRoundButnClickListener = new RoundButnSetView.OnRoundButnLongClickListener() {
        @Override
        public void onLeftLongClicked() {
            doKeyMatch(19);
        }

        @Override
        public void onTopLongClicked() {
            doKeyMatch(20);

        }

        @Override
        public void onRightLongClicked() {
            doKeyMatch(21);
        }

        @Override
        public void onBottomLongClicked() {
            doKeyMatch(22);
        }

        @Override
        public void onCenterLongClicked() {
            doKeyMatch(23);

        }
    };

    /**
     * Shown by doKeyMatch while candidates are sent; its OK button keeps the current candidate for
     * curButtonType.
     */
    private GuideDialog guideDialog;

    /**
     * Key type of the most recent long press; saveKeyGuideCmd reads it to find which KeyInfo to
     * update.
     */
    private int curButtonType;

    /**
     * The order of steps matters: setupData fills mParentDeviceInfo, mDeviceInfo and
     * mCmdRowNumber, which setupController needs, and setupController creates mInfrareConfig
     * before saved keys are restored into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_iptv_control);

        super.findViewById(R.id.RelativeLayout_Main_Content).setBackgroundResource(getSkinBigResId());

        // Registration lets onReceiveAddDeviceResult receive bus events; onDestroy unregisters it.
        DataManager.getInstance().getBus().register(this);

        setupData(savedInstanceState);

        setupController();

        // Restored keys overwrite the provider defaults that initInfrareInfo just filled in, so
        // codes matched before recreation are kept.
        if (savedInstanceState != null) {
            String keys = savedInstanceState.getString("key_info_list");
            if (keys != null) {
                mInfrareConfig.setKeyInfoList(JSON.parseArray(keys, KeyInfo.class));
            }
        }

        // Views are wired after the controller exists, because every listener calls into
        // mController or mDeviceMatcher.
        assignViews();
        guideDialog = new GuideDialog(this);
        guideDialog.setOnDialogClickListener(mExitDialogOnClickListener);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        DataManager.getInstance().getBus().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The target device and the matched key commands in mInfrareConfig survive recreation.
        outState.putParcelable("device_info", mDeviceInfo);
        outState.putString("key_info_list", JSON.toJSONString(mInfrareConfig.getKeyInfoList()));
    }

    /**
     * Reads the launch extras and builds the matcher. The "parent_device_info" extra is required,
     * since its id is read without a null check.
     */
    private void initInfo() {
        Intent intent = getIntent();
        mDeviceType = intent.getIntExtra("device_type", 0);
        mCmdRowNumber = intent.getIntExtra("cmd_row_number", 0);
        mParentDeviceInfo = intent.getParcelableExtra("parent_device_info");
        // The provider for mDeviceType can be null, in which case no row number is set on it and
        // the matcher gets a null provider.
        mCmdProvider = InfraredCmdProviderFactory.getProviderInstance(this, mDeviceType);
        if (mCmdProvider != null) {
            mCmdProvider.setCmdRowNumber(mCmdRowNumber);
        }
        mBrandName = intent.getStringExtra("brand_name");
        mDeviceMatcher = new DeviceMatcher(this, mParentDeviceInfo.getId(), mDeviceType, mBrandName, true);
        // When the matcher does not support the device, only a toast is shown and the screen stays
        // open without the match listener or provider being set.
        if (mDeviceMatcher.isSupport()) {
            mDeviceMatcher.setDeviceMatchListener(mMatchListener);
            mDeviceMatcher.setCmdProvider(mCmdProvider);
        } else {
            UiUtils.toast(this, false, getString(R.string.notSupportThisDevice));
        }
    }

    private void doMatch() {

        mDeviceMatcher.start();
    }

    private void stopMatch() {
        mDeviceMatcher.stop();
    }


    /**
     * initInfo must run first because mDeviceInfo defaults to the parent device it reads; a saved
     * "device_info" replaces that default.
     */
    private void setupData(Bundle savedInstanceState) {
        mHostId = CommSpMgr.getLastConnectedHostMac(getBaseContext());
        initInfo();
        mDeviceInfo = mParentDeviceInfo;
        if (savedInstanceState != null) {
            mDeviceInfo = savedInstanceState.getParcelable("device_info");
        }
    }

    /**
     * The controller's provider is fetched for the fixed type 605 rather than for mDeviceType and
     * cast to IptvCmdProvider. Id and provider are set only when both are present, and the same
     * provider supplies the default key codes in initInfrareInfo.
     */
    private void setupController() {
        mController = new IptvController(this);
        IptvCmdProvider tCmdProvider = (IptvCmdProvider) InfraredCmdProviderFactory.getProviderInstance(this, 605);
        if (tCmdProvider != null && mDeviceInfo != null) {
            tCmdProvider.setCmdRowNumber(Integer.valueOf(mCmdRowNumber));
            mController.setDeviceId(mDeviceInfo.getId());
            mController.setCmdProvider(tCmdProvider);
        }

        initInfrareInfo(tCmdProvider);
    }

    private void assignViews() {
        Toolbar toolbar = (Toolbar) super.findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(mOnClickListener);

        mTvDeviceName = (TextView) super.findViewById(R.id.tv_device_name);
        mTvDeviceName.setText("设备匹配");
        ImageView savaImg = (ImageView) this.findViewById(R.id.bt_title_edit);
        savaImg.setImageResource(R.drawable.common_title_confirm);
        savaImg.setOnClickListener(mOnClickListener);
        savaImg.setVisibility(View.VISIBLE);


        // The favorite control is hidden but still takes its space in the layout.
        RelativeLayout tLayoutFavorite = (RelativeLayout) super.findViewById(R.id.civ_favorite_layout);
        tLayoutFavorite.setVisibility(View.INVISIBLE);
        CheckableImageView tCivPlay = (CheckableImageView) super.findViewById(R.id.civ_play);
        tCivPlay.setOnCheckedChangeListener(mOnCheckedChangeListener);
        tCivPlay.setOnLongClickListener(mOnLongClickListener);

        super.findViewById(R.id.iv_power).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_mute).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_back).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_vol_up).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_vol_down).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_menu).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_home).setOnClickListener(mOnClickListener);
        // Menu and home take long presses here; their match indices are set in
        // mOnLongClickListener.
        super.findViewById(R.id.iv_menu).setOnLongClickListener(mOnLongClickListener);
        super.findViewById(R.id.iv_home).setOnLongClickListener(mOnLongClickListener);

        super.findViewById(R.id.iv_power).setOnLongClickListener(mOnLongClickListener);
        super.findViewById(R.id.iv_mute).setOnLongClickListener(mOnLongClickListener);
        super.findViewById(R.id.iv_back).setOnLongClickListener(mOnLongClickListener);
        super.findViewById(R.id.iv_vol_up).setOnLongClickListener(mOnLongClickListener);
        super.findViewById(R.id.iv_vol_down).setOnLongClickListener(mOnLongClickListener);

        RoundButnSetView tRoundButn = (RoundButnSetView) super.findViewById(R.id.rbsv);
        tRoundButn.setOnRoundButnClickListener(mOnRoundButnClickListener);
        tRoundButn.setOnRoundButnLongClickListener(mOnLongRoundButnClickListener);

    }

    /**
     * Builds the 24-entry default key list: key type k gets getKeyMatchCmd(k), for example type 7
     * gets the provider's code for index 7. It then loads the stored config list.
     */
    private void initInfrareInfo(IptvCmdProvider tCmdProvider) {
        mInfrareConfig = new InfrareCmdInfo();
        mInfrareConfig.setmBrandName(mBrandName);
        mInfrareConfig.setmDeviceType(mDeviceType);
        List<KeyInfo> keyInfoList = new ArrayList<>();
        for (int key = 0; key < 24; key++) {
            String cmd = tCmdProvider.getKeyMatchCmd(key);
            KeyInfo keyInfo = new KeyInfo();
            keyInfo.setmKeyType(key);
            keyInfo.setmKeyCmd(cmd);
            keyInfoList.add(keyInfo);
        }

        mInfrareConfig.setKeyInfoList(keyInfoList);

        mInfrareCmdStorage = new InfrareCmdStorage(this);
        String str = mInfrareCmdStorage.readSDcardConfig();

        // A null or empty stored string, or JSON that fails to parse, leaves the list null, and
        // the check below replaces it with an empty list.
        if(null != str && !str.isEmpty()){
            try {
                mDeviceInfrareList = JSON.parseArray(str, InfrareCmdInfo.class);
            } catch (Exception e) {
                mDeviceInfrareList = null;
            }

        }
        if(null == mDeviceInfrareList){
            mDeviceInfrareList = new ArrayList<>();
        }
    }


    /**
     * Takes the matcher's current command first and then stops matching. Only the first KeyInfo
     * whose type equals curButtonType is updated; if none matches, nothing changes.
     */
    private void saveKeyGuideCmd() {
        String cmdStr = mDeviceMatcher.getCurSendCmd();
        stopMatch();

        for (int i = 0; i < mInfrareConfig.getKeyInfoList().size(); i++) {
            if (curButtonType == mInfrareConfig.getKeyInfoList().get(i).getmKeyType()) {
                mInfrareConfig.getKeyInfoList().get(i).setmKeyCmd(cmdStr);
                return;
            }
        }
    }

    /**
     * Opens a name dialog; on save it computes the new device's fields, queues the config, and
     * sends the AddDevice write to the gateway.
     */
    private void saveDevice() {

        CommEditDialog mAddDialog = new CommEditDialog(this);
        mAddDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
            @Override
            public void onSave(String content) {
                // An empty name keeps the dialog flow from going further and only shows a prompt.
                if (StringUtils.isEmpty(content)) {
                    UiUtils.toast(IptvMatchAllKeyActivity.this, false, getString(R.string.pleaseInputName));
                    return;
                }

                mInfrareConfig.setmDeviceName(content);
                // Without a root config for the current host, or without a room that holds the
                // parent device, the save ends silently with nothing sent.
                tRootConfig = getRootConfigInfo();
                if (tRootConfig == null) {
                    return;
                }
                String tParentDeviceId = mParentDeviceInfo.getId();
                RoomInfo tRoomInfo = tRootConfig.findRoomByDeviceId(tParentDeviceId);
                if (tRoomInfo == null) {
                    return;
                }

                tFloorId = tRoomInfo.getFloorId();
                tRoomId = tRoomInfo.getId();
                // The name is hex-encoded for the XML and the DeviceInfo, while the key config
                // keeps the plain text.
                tDeviceName = HexUtil.toHex(content);
                tType = mDeviceType + "";
                tMacAddress = mParentDeviceInfo.getMacaddress();
                tEndPoint = mParentDeviceInfo.getEndpoint();
                // New id is one past the largest known id, for example a biggest id of 41 gives
                // "42".
                tDeviceId = (tRootConfig.getBiggestDeviceId() + 1) + "";
                mInfrareConfig.setmDeviceId(tDeviceId);

                mInfrareConfig.setmDeviceName(content);
                // The config is appended in memory now, but the list reaches storage only when the
                // reply is "OK".
                mDeviceInfrareList.add(mInfrareConfig);

                // Placeholders ${1} to ${9} are filled by plain string replacement; the endpoint
                // fills both ${7} and ${8}, and the type fills both ${5} and ${9}.
                String tMsg = "<write func=\"AddDevice\" floorid=\"${1}\" roomid=\"${2}\"><device id=\"${3}\" name=\"${4}\" type=\"${5}\" macaddress=\"${6}\" endpoint=\"${7}\" value=\"0\"><fun id=\"0\" endpoint=\"${8}\" type=\"${9}\" ></fun></device></write>";
                tMsg = tMsg.replace("${1}", tFloorId);
                tMsg = tMsg.replace("${2}", tRoomId);
                tMsg = tMsg.replace("${3}", tDeviceId);
                tMsg = tMsg.replace("${4}", tDeviceName);
                tMsg = tMsg.replace("${5}", tType);
                tMsg = tMsg.replace("${6}", tMacAddress);
                tMsg = tMsg.replace("${7}", tEndPoint);
                tMsg = tMsg.replace("${8}", tEndPoint);
                tMsg = tMsg.replace("${9}", tType);
                // The template's value="0" is replaced by CMD_LOCAL_VALUE, so the gateway and the
                // local DeviceInfo both mark the device as using the stored per-key codes. This must
                // run after the placeholder replacements so that no substituted field containing
                // the text value="0" is left unchanged.
                tMsg = tMsg.replace("value=\"0\"", String.format("value=\"%s\"", InfraredConstants.CMD_LOCAL_VALUE));


                // Only when sendMessage reports success is the local DeviceInfo built, the
                // progress dialog shown and the timer started; on failure nothing is shown.
                if (ClientManager.getInstance().sendMessage(IptvMatchAllKeyActivity.this, tMsg)) {
                    tAddedDeviceInfo = new DeviceInfo();
                    tAddedDeviceInfo.setRoomId(tRoomId);
                    tAddedDeviceInfo.setId(tDeviceId);
                    tAddedDeviceInfo.setName(tDeviceName);
                    tAddedDeviceInfo.setType(tType);
                    tAddedDeviceInfo.setValue(InfraredConstants.CMD_LOCAL_VALUE);
                    tAddedDeviceInfo.setMacaddress(tMacAddress);
                    tAddedDeviceInfo.setEndpoint(tEndPoint);
                    mAddingDeviceDialog = UiUtils.buildProgressDialog(IptvMatchAllKeyActivity.this, null, getString(R.string.addingDeviceProgressTip));
                    // The timer dismisses the progress dialog after 10 seconds if no reply has
                    // closed it.
                    timer.start();
                }


            }
        });
        mAddDialog.show();
    }

    /**
     * Loads the stored root config for the last connected host MAC; the caller treats a null
     * result as nothing to save into.
     */
    private RootConfigInfo getRootConfigInfo() {
        DataSerializationManager serializationManager = new DataSerializationManager(this);
        String currHostMac = CommSpMgr.getLastConnectedHostMac(this);
        return serializationManager.getRootConfigInfo(currHostMac);
    }

    @Subscribe
    public void onReceiveAddDeviceResult(final AddDeviceResult result) {
        // The bus delivers on the receiving thread, so the reply is handled on the main thread,
        // after the adding dialog has been set.
        runOnUiThread(new Runnable() {
        @Override
        public void run() {

        try {
            // The dialog and tRootConfig are set only after a successful send; if they are null
            // here, the exception is caught below and shown as a toast.
            mAddingDeviceDialog.dismiss();
            if ("OK".equals(result.getResult())) {
                // On "OK" the key configs are written first and then the device is added to the
                // room and the root config is saved for the current host.
                String jsonString = JSON.toJSONString(mDeviceInfrareList);
                mInfrareCmdStorage.writeSDcardConfig(jsonString);
                tRootConfig.addDevice(tFloorId, tRoomId, tAddedDeviceInfo);

                DataSerializationManager serializationManager = new DataSerializationManager(IptvMatchAllKeyActivity.this);
                String hostMac = CommSpMgr.getLastConnectedHostMac(IptvMatchAllKeyActivity.this);
                serializationManager.saveRootConfigInfo(hostMac, tRootConfig);
                // The new device is posted only after finish() is called; finish does not end the
                // activity at once, so the post still runs from IptvMatchAllKeyActivity.this handler.
                IptvMatchAllKeyActivity.this.finish();
                DataManager.getInstance().getBus().post(tAddedDeviceInfo);
            } else {
                // Any reply other than "OK" keeps the screen open; the appended config stays only
                // in memory.
                UiUtils.toast(IptvMatchAllKeyActivity.this, false, getString(R.string.addDeviceUnsuccessfully));
            }
        } catch (Exception e) {
            // Errors are shown as a toast with the exception message, or a fixed text when the
            // message is null.
            UiUtils.toast(IptvMatchAllKeyActivity.this, false, e.getMessage() == null ? "onFinish error" : e.getMessage());
        }
        }
        });
    }


    /**
     * Stores the key type first so the dialog's OK handler knows which key to update, then tells
     * the matcher which key to cycle, shows the guide and starts sending.
     */
    private void doKeyMatch(int type) {
        curButtonType = type;
        mDeviceMatcher.setMacthKeyType(type);
        guideDialog.onShow();
        doMatch();
    }

    /**
     * OK keeps the current candidate code; Cancel leaves both the key's code and the running
     * matcher unchanged.
     */
    GuideDialog.OnExitDialogClickListener mExitDialogOnClickListener =
            new GuideDialog.OnExitDialogClickListener() {

                @Override
                public void onClickOk() {
                    saveKeyGuideCmd();
                }

                @Override
                public void onClickCancel() {
                }
            };


    /**
     * Total 10000 ms with ticks every 5000 ms; onTick does nothing, so only onFinish acts.
     */
    private CountDownTimer timer = new CountDownTimer(10000, 5000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // On timeout the dialog is closed without any failure message, and a reply that
            // arrives later is still handled by onReceiveAddDeviceResult.
            try {
                if (mAddingDeviceDialog != null && mAddingDeviceDialog.isShowing()) {
                    mAddingDeviceDialog.dismiss();
                }

            } catch (Exception e) {

                UiUtils.toast(IptvMatchAllKeyActivity.this, false, e.getMessage() == null ? "onFinish error" : e.getMessage());
            }


        }
    };

}
