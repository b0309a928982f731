/*
 * An Android screen for setting up a set-top box driven over infrared, where each remote key can
 * be tried or learned before the device is saved. A short tap sends that key's command through
 * SetTopController. A long press starts a DeviceMatcher search for that key's code, and confirming
 * the guide dialog copies the command last sent into that key's entry of an InfrareCmdInfo.
 * onCreate runs setupData, then setupController, which builds a 23-entry key list, then restores a
 * saved key list, wires the views and registers on the event bus. Saving asks for a name, sends an
 * AddDevice XML message and waits for an AddDeviceResult event, with a 10-second timer as
 * fallback.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.settop;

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

public class SetTopMatchAllKeyActivity extends BaseActivity {

    /**
     * Tick spacing for the add-device timer; onTick does nothing, so only TIMEOUT matters: the
     * progress dialog is dropped 10000 ms after sending if no reply has arrived.
     */
    private static final int INTERVAL = 5000;//ms
    private static final int TIMEOUT = 10000;
    //设备名称
    private TextView mTvDeviceName;
    private String mHostId; // 网关id

    // 设备对象
    private DeviceInfo mDeviceInfo;
    private InfraredCmdProvider mCmdProvider;
    private int mDeviceType;// 设备类型
    /**
     * Read from the "cmd_row_number" extra (default 0) and given to both the matcher's provider
     * and the controller's provider, so taps and matching start from the same code row.
     */
    private int mCmdRowNumber;// 当前匹配码行

    /**
     * Row most recently reported by the matcher through onMatch.
     */
    private int mCurrentCmdRowNumber = 0;
    private DeviceMatcher mDeviceMatcher;

    private SetTopController mController;

    /**
     * The t-prefixed fields are filled in saveDevice and read again in onReceiveAddDeviceResult,
     * so they carry the pending device across the asynchronous reply.
     */
    private String tRoomId;
    private String tFloorId;
    private String tDeviceId;
    private String tDeviceName;
    private String tType;
    private String tMacAddress;
    private String tEndPoint;
    private RootConfigInfo tRootConfig;
    private DeviceInfo tAddedDeviceInfo;
    private ProgressDialog mAddingDeviceDialog;
    private DeviceInfo mParentDeviceInfo;
    private String mBrandName;//品牌名称

    /**
     * Config under construction for this device: brand, type, key list and, once saved, id and
     * name; it is rebuilt in setupController and its key list is restored from the saved state.
     */
    private InfrareCmdInfo mInfrareConfig;
    /**
     * Every infrared config read from the SD card; saveDevice appends the new one, and the whole
     * list is written back only when the add succeeds.
     */
    private List<InfrareCmdInfo> mDeviceInfrareList;
    private InfrareCmdStorage mInfrareCmdStorage;
    private GuideDialog guideDialog;

    private DeviceMatcher.DeviceMatcherListener mMatchListener = new DeviceMatcher.DeviceMatcherListener() {

        @Override
        public void onStart(int total) {
        }

        @Override
        public void onMatch(int currentRowNumber, int currentRowIndex, int total) {
            // Only the row number is kept from this callback; the other values go only into the
            // summary string.
            String summary = getString(R.string.dev_matching, currentRowIndex, total, currentRowNumber);
            mCurrentCmdRowNumber = currentRowNumber;
        }

        @Override
        public void onStop(int currentRowIndex, int total) {
            // The failure toast appears only when every row has been tried (index == total). A
            // stop at any earlier row stays silent.
            if (currentRowIndex == total) {
                UiUtils.toast(getApplication(), false, getString(R.string.infraredMatchKeyFailTip));
            }
        }

    };

    /**
     * Short taps send a key right away through the controller, without matching; the confirm icon
     * opens the naming dialog.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_title_edit:
                    saveDevice();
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
                case R.id.iv_menu:
                    mController.keyOfMenu();
                    break;
                case R.id.iv_guide:
                    mController.keyOfGuide();
                    break;
                case R.id.iv_standby:
                    mController.keyOfStandby();
                    break;
                case R.id.iv_back:
                    mController.keyOfBack();
                    break;
                case R.id.iv_ch_up:
                    mController.keyOfChUp();
                    break;
                case R.id.iv_ch_down:
                    mController.keyOfChDown();
                    break;
                case R.id.iv_vol_up:
                    mController.keyOfVolUp();
                    break;
                case R.id.iv_vol_down:
                    mController.keyOfVolDown();
                    break;
                // The toolbar navigation button shares this listener, so any id not listed above
                // closes the screen.
                default:
                    finish();
                    break;
            }
        }
    };

    /**
     * Long presses map each button to a key type for doKeyMatch: standby 0, guide 1, menu 2, back
     * 3, channel up/down 4 and 5, volume up/down 6 and 7, and digits 0 to 9 to types 8 to 17 (for
     * example, digit 5 gives 8 + 5 = 13).
     */
    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.iv_0:
                    doKeyMatch(8);
                    break;
                case R.id.iv_1:
                    doKeyMatch(9);
                    break;
                case R.id.iv_2:
                    doKeyMatch(10);
                    break;
                case R.id.iv_3:
                    doKeyMatch(11);
                    break;
                case R.id.iv_4:
                    doKeyMatch(12);
                    break;
                case R.id.iv_5:
                    doKeyMatch(13);
                    break;
                case R.id.iv_6:
                    doKeyMatch(14);
                    break;
                case R.id.iv_7:
                    doKeyMatch(15);
                    break;
                case R.id.iv_8:
                    doKeyMatch(16);
                    break;
                case R.id.iv_9:
                    doKeyMatch(17);
                    break;
                case R.id.iv_menu:
                    doKeyMatch(2);
                    break;
                case R.id.iv_guide:
                    doKeyMatch(1);
                    break;
                case R.id.iv_standby:
                    doKeyMatch(0);
                    break;
                case R.id.iv_back:
                    doKeyMatch(3);
                    break;
                case R.id.iv_ch_up:
                    doKeyMatch(4);
                    break;
                case R.id.iv_ch_down:
                    doKeyMatch(5);
                    break;
                case R.id.iv_vol_up:
                    doKeyMatch(6);
                    break;
                case R.id.iv_vol_down:
                    doKeyMatch(7);
                    break;
                default:
                    finish();
                    break;
            }
            // Returning true consumes the long press, so the tap handler does not also send the
            // key.
            return true;
        }
    };

    private CheckableImageView.OnCheckedChangeListener mOnCheckedChangeListener = new CheckableImageView.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CheckableImageView aView, boolean aIsChecked) {
            switch (aView.getId()) {
                case R.id.iv_func_setting:
                    stopMatch();
                    break;
            }
        }
    };

    /**
     * The round pad's taps send the arrow and OK keys directly, like the number buttons.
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
     * Long presses on the arrows use key types 18 to 21 (left, up, right, down); the centre uses
     * the OK constant from SetTopKeyData.
     */
    private RoundButnSetView.OnRoundButnLongClickListener mOnLongRoundButnClickListener = new RoundButnSetView.OnRoundButnLongClickListener() {
        @Override
        public void onLeftLongClicked() {
            doKeyMatch(18);
        }

        @Override
        public void onTopLongClicked() {
            doKeyMatch(19);
        }

        @Override
        public void onRightLongClicked() {
            doKeyMatch(20);
        }

        @Override
        public void onBottomLongClicked() {
            doKeyMatch(21);
        }

        @Override
        public void onCenterLongClicked() {
            doKeyMatch(SetTopKeyData.KEY_ROUND_OK);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_settop_control);
        findViewById(R.id.RelativeLayout_Main_Content).setBackgroundResource(getSkinBigResId());
        setupData(savedInstanceState);
        // setupController reads mDeviceInfo and mCmdRowNumber, so setupData must run first.
        setupController();
        // The restored key list replaces the fresh one that setupController just built; without
        // this, codes learned before a rotation would be reset to the provider's defaults.
        if (savedInstanceState != null) {
            String keys = savedInstanceState.getString("key_info_list");
            if (keys != null) {
                mInfrareConfig.setKeyInfoList(JSON.parseArray(keys, KeyInfo.class));
            }
        }
        assignViews();
        // Registration is what lets onReceiveAddDeviceResult get the gateway's reply; onDestroy
        // undoes it.
        DataManager.getInstance().getBus().register(this);
        guideDialog = new GuideDialog(this);
        // Pressing OK in the guide dialog is what stores the matched code for the key chosen by
        // the last long press.
        guideDialog.setOnDialogClickListener(mExitDialogOnClickListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The device and the key list (as JSON) are saved so that onCreate and setupData can
        // restore them when the activity is recreated.
        outState.putParcelable("device_info", mDeviceInfo);
        outState.putString("key_info_list", JSON.toJSONString(mInfrareConfig.getKeyInfoList()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataManager.getInstance().getBus().unregister(this);
    }

    private void setupData(Bundle savedInstanceState) {
        this.mHostId = CommSpMgr.getLastConnectedHostMac(getBaseContext());
        initInfo();
        // The parent device is the default; a saved instance's device_info overrides it.
        this.mDeviceInfo = mParentDeviceInfo;
        if (savedInstanceState != null) {
            this.mDeviceInfo = savedInstanceState.getParcelable("device_info");
        }
    }

    /**
     * Reads the launch extras; device_type defaults to 0, and parent_device_info must be present,
     * since its id is read right away for the matcher.
     */
    private void initInfo() {
        Intent intent = getIntent();
        this.mDeviceType = intent.getIntExtra("device_type", 0);
        this.mCmdRowNumber = intent.getIntExtra("cmd_row_number", 0);
        this.mParentDeviceInfo = intent.getParcelableExtra("parent_device_info");
        // The factory may return null, in which case no row number is set on this provider.
        this.mCmdProvider = InfraredCmdProviderFactory.getProviderInstance(this, mDeviceType);
        if (this.mCmdProvider != null) {
            this.mCmdProvider.setCmdRowNumber(this.mCmdRowNumber);
        }

        this.mBrandName = intent.getStringExtra("brand_name");
        this.mDeviceMatcher = new DeviceMatcher(this, this.mParentDeviceInfo.getId(), this.mDeviceType, this.mBrandName, true);
        // Only a supported matcher gets the listener and provider; otherwise the user sees a toast
        // and the screen stays open.
        if (this.mDeviceMatcher.isSupport()) {
            this.mDeviceMatcher.setDeviceMatchListener(this.mMatchListener);
            this.mDeviceMatcher.setCmdProvider(this.mCmdProvider);
        } else {
            UiUtils.toast(this, false, getString(R.string.notSupportThisDevice));
        }

    }

    private void doMatch() {
        this.mDeviceMatcher.start();
    }

    private void stopMatch() {
        this.mDeviceMatcher.stop();
    }


    private void setupController() {
        mController = new SetTopController(this);
        // The controller always uses the provider for type 604, cast to SetTopCmdProvider,
        // whatever device_type the intent gave.
        SetTopCmdProvider tCmdProvider = (SetTopCmdProvider) InfraredCmdProviderFactory.getProviderInstance(this, 604);
        // Device id and provider are given to the controller only when both exist; the key list
        // below is seeded from the same provider either way.
        if (tCmdProvider != null && mDeviceInfo != null) {
            tCmdProvider.setCmdRowNumber(Integer.valueOf(mCmdRowNumber));
            mController.setDeviceId(mDeviceInfo.getId());
            mController.setCmdProvider(tCmdProvider);
        }

        initInfrareInfo(tCmdProvider);
    }

    private void assignViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(this.mOnClickListener);
        //设置设备名称
        this.mTvDeviceName = (TextView) super.findViewById(R.id.tv_device_name);
        // The title is fixed text rather than the device's name.
        mTvDeviceName.setText("设备匹配");
        ImageView savaImg = (ImageView) findViewById(R.id.bt_title_edit);
        // The edit icon is turned into a confirm icon that opens the save dialog through
        // mOnClickListener.
        savaImg.setImageResource(R.drawable.common_title_confirm);
        savaImg.setOnClickListener(mOnClickListener);
        savaImg.setVisibility(View.VISIBLE);
        //隐藏收藏按钮
        ((RelativeLayout) super.findViewById(R.id.civ_favorite_layout)).setVisibility(View.GONE);

        // Each of the 18 buttons gets both listeners: a tap sends, a long press learns.
        super.findViewById(R.id.iv_standby).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_menu).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_guide).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_back).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_ch_up).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_ch_down).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_vol_up).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_vol_down).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_1).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_2).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_3).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_4).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_5).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_6).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_7).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_8).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_9).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_0).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_standby).setOnLongClickListener(mOnLongClickListener);
        super.findViewById(R.id.iv_menu).setOnLongClickListener(mOnLongClickListener);
        super.findViewById(R.id.iv_guide).setOnLongClickListener(mOnLongClickListener);
        super.findViewById(R.id.iv_back).setOnLongClickListener(mOnLongClickListener);
        super.findViewById(R.id.iv_ch_up).setOnLongClickListener(mOnLongClickListener);
        super.findViewById(R.id.iv_ch_down).setOnLongClickListener(mOnLongClickListener);
        super.findViewById(R.id.iv_vol_up).setOnLongClickListener(mOnLongClickListener);
        super.findViewById(R.id.iv_vol_down).setOnLongClickListener(mOnLongClickListener);
        super.findViewById(R.id.iv_1).setOnLongClickListener(mOnLongClickListener);
        super.findViewById(R.id.iv_2).setOnLongClickListener(mOnLongClickListener);
        super.findViewById(R.id.iv_3).setOnLongClickListener(mOnLongClickListener);
        super.findViewById(R.id.iv_4).setOnLongClickListener(mOnLongClickListener);
        super.findViewById(R.id.iv_5).setOnLongClickListener(mOnLongClickListener);
        super.findViewById(R.id.iv_6).setOnLongClickListener(mOnLongClickListener);
        super.findViewById(R.id.iv_7).setOnLongClickListener(mOnLongClickListener);
        super.findViewById(R.id.iv_8).setOnLongClickListener(mOnLongClickListener);
        super.findViewById(R.id.iv_9).setOnLongClickListener(mOnLongClickListener);
        super.findViewById(R.id.iv_0).setOnLongClickListener(mOnLongClickListener);

        RoundButnSetView tRoundButn = (RoundButnSetView) super.findViewById(R.id.rbsv);
        tRoundButn.setOnRoundButnClickListener(mOnRoundButnClickListener);
        tRoundButn.setOnRoundButnLongClickListener(mOnLongRoundButnClickListener);
    }

    /**
     * Seeds the key list with the provider's default command for each key type at the current row,
     * then loads the saved configs so that a new one can be appended.
     */
    private void initInfrareInfo(SetTopCmdProvider tCmdProvider) {
        //初始化设备信息
        mInfrareConfig = new InfrareCmdInfo();
        mInfrareConfig.setmBrandName(mBrandName);
        mInfrareConfig.setmDeviceType(mDeviceType);

        List<KeyInfo> keyInfoList = new ArrayList<KeyInfo>();
        // One entry per key type 0 to 22, in order, so saveKeyGuideCmd finds the entry for any
        // long-press type in that range.
        for (int i = 0; i < 23; i++) {
            String cmd = tCmdProvider.getKeyMatchCmd(i);
            KeyInfo keyInfo = new KeyInfo();
            keyInfo.setmKeyType(i);
            keyInfo.setmKeyCmd(cmd);
            keyInfoList.add(keyInfo);
        }

        mInfrareConfig.setKeyInfoList(keyInfoList);

        mInfrareCmdStorage = new InfrareCmdStorage(this);
        // 从sd卡中读取文本
        String infraStr = mInfrareCmdStorage.readSDcardConfig();
        // A null or empty file leaves the list null here, and the check below replaces it with an
        // empty list so saveDevice can append.
        if (infraStr != null && !infraStr.isEmpty()) {
            mDeviceInfrareList = JSON.parseArray(infraStr, InfrareCmdInfo.class);
        }

        if (mDeviceInfrareList == null) {
            mDeviceInfrareList = new ArrayList<>();
        }
    }

    /**
     * Key type of the last long press; set in doKeyMatch and read when the guide dialog is
     * confirmed.
     */
    private int curButtonType;

    /**
     * getCurSendCmd is read before matching stops, since stopping clears it. Only the first
     * entry with that key type is updated, and a key type with no entry changes nothing.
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
     * The work happens in the dialog's save callback: an empty name gives a toast and returns, and
     * nothing is sent.
     */
    private void saveDevice() {
        CommEditDialog mAddDialog = new CommEditDialog(SetTopMatchAllKeyActivity.this);
        mAddDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
            @Override
            public void onSave(String content) {
                if (StringUtils.isEmpty(content)) {
                    UiUtils.toast(SetTopMatchAllKeyActivity.this, false, getString(R.string.pleaseInputName));
                    return;
                }

                mInfrareConfig.setmDeviceName(content);

                // The root config for the last connected host and the parent device's room are
                // both required; if either is missing, nothing is sent and no message is shown.
                tRootConfig = getRootConfigInfo();
                if (tRootConfig != null) {
                    String tParentDeviceId = mParentDeviceInfo.getId();
                    RoomInfo tRoomInfo = tRootConfig.findRoomByDeviceId(tParentDeviceId);
                    if (tRoomInfo != null) {
                        tFloorId = tRoomInfo.getFloorId();
                        tRoomId = tRoomInfo.getId();
                        // The gateway message carries the name hex-encoded, while the stored
                        // infrared config keeps the plain text.
                        tDeviceName = HexUtil.toHex(content);
                        tType = mDeviceType + "";
                        tMacAddress = mParentDeviceInfo.getMacaddress();
                        tEndPoint = mParentDeviceInfo.getEndpoint();
                        // New ids are one above the largest existing id, as a string: a largest id
                        // of 37 gives "38".
                        tDeviceId = (tRootConfig.getBiggestDeviceId() + 1) + "";
                        mInfrareConfig.setmDeviceId(tDeviceId);
                        mInfrareConfig.setmDeviceName(content);
                        // Appended now, but the list is written to the SD card only in the OK
                        // branch of the reply handler.
                        mDeviceInfrareList.add(mInfrareConfig);
                        // Placeholders ${1} to ${9} are replaced in turn; the endpoint fills both
                        // ${7} and ${8}, and the type fills both ${5} and ${9}.
                        String tMsg = "<write func=\"AddDevice\" floorid=\"${1}\" roomid=\"${2}\"><device id=\"${3}\" name=\"${4}\" type=\"${5}\" macaddress=\"${6}\" endpoint=\"${7}\" value=\"0\"><fun id=\"0\" endpoint=\"${8}\" type=\"${9}\" ></fun></device></write>";
                        tMsg = tMsg.replace("${1}", tFloorId).replace("${2}", tRoomId)
                                .replace("${3}", tDeviceId).replace("${4}", tDeviceName)
                                .replace("${5}", tType).replace("${6}", tMacAddress)
                                .replace("${7}", tEndPoint).replace("${8}", tEndPoint)
                                .replace("${9}", tType);
                        // The template's value="0" is then swapped for CMD_LOCAL_VALUE, the same
                        // value set on tAddedDeviceInfo below.
                        tMsg = tMsg.replace("value=\"0\"", String.format("value=\"%s\"", InfraredConstants.CMD_LOCAL_VALUE));
                        // Only when sendMessage returns true is the pending device built, the
                        // progress dialog shown and the timer started.
                        if (ClientManager.getInstance().sendMessage(SetTopMatchAllKeyActivity.this, tMsg)) {
                            tAddedDeviceInfo = new DeviceInfo();
                            tAddedDeviceInfo.setRoomId(tRoomId);
                            tAddedDeviceInfo.setId(tDeviceId);
                            tAddedDeviceInfo.setName(tDeviceName);
                            tAddedDeviceInfo.setType(tType);
                            tAddedDeviceInfo.setValue(InfraredConstants.CMD_LOCAL_VALUE);
                            tAddedDeviceInfo.setMacaddress(tMacAddress);
                            tAddedDeviceInfo.setEndpoint(tEndPoint);

                            mAddingDeviceDialog = UiUtils.buildProgressDialog(SetTopMatchAllKeyActivity.this, null, getString(R.string.addingDeviceProgressTip));
                            // Whichever comes first, the reply handler or the timer's onFinish,
                            // dismisses the dialog.
                            timer.start();
                        }
                    }
                }
            }
        });

        mAddDialog.show();
    }

    /**
     * Loads the stored configuration kept under the MAC of the last connected host; saveDevice
     * treats a null result as "do nothing".
     */
    private RootConfigInfo getRootConfigInfo() {
        DataSerializationManager serializationManager = new DataSerializationManager(SetTopMatchAllKeyActivity.this);
        String currHostMac = CommSpMgr.getLastConnectedHostMac(SetTopMatchAllKeyActivity.this);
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
            // The dialog is dismissed for both outcomes before the result is checked.
            mAddingDeviceDialog.dismiss();
            if ("OK".equals(result.getResult())) {
                // Writes the whole list, with the new config appended by saveDevice, back to the
                // SD card.
                String data = JSON.toJSONString(mDeviceInfrareList);
                mInfrareCmdStorage.writeSDcardConfig(data);

                // The device is added to the in-memory root config, which is then saved under the
                // same host MAC it was loaded from.
                tRootConfig.addDevice(tFloorId, tRoomId, tAddedDeviceInfo);
                DataSerializationManager serializationManager = new DataSerializationManager(SetTopMatchAllKeyActivity.this);
                String hostMac = CommSpMgr.getLastConnectedHostMac(SetTopMatchAllKeyActivity.this);
                serializationManager.saveRootConfigInfo(hostMac, tRootConfig);
                // The bus post happens after finish, so subscribers get the new device while SetTopMatchAllKeyActivity.this
                // screen is closing.
                finish();

                DataManager.getInstance().getBus().post(tAddedDeviceInfo);
            } else {
                UiUtils.toast(SetTopMatchAllKeyActivity.this, false, getString(R.string.addDeviceUnsuccessfully));
            }
        } catch (Exception e) {
            // Any failure in the steps above is shown as a toast with the exception's message, or
            // a fixed text when it has none.
            UiUtils.toast(SetTopMatchAllKeyActivity.this, false, e.getMessage() == null ? "onFinish error" : e.getMessage());
        }
        }
        });
    }

    /**
     * A single timer instance, started in saveDevice after a successful send; its only effect is
     * to close the progress dialog if it is still showing.
     */
    private CountDownTimer timer = new CountDownTimer(TIMEOUT, INTERVAL) {

        @Override
        public void onTick(long millisUntilFinished) { }

        @Override
        public void onFinish() {
            try {
                if (mAddingDeviceDialog != null && mAddingDeviceDialog.isShowing()) {
                    mAddingDeviceDialog.dismiss();
                }
            } catch(Exception e) {
                UiUtils.toast(SetTopMatchAllKeyActivity.this, false, e.getMessage() == null ? "onFinish error" : e.getMessage());
            }
        }

    };

    /**
     * Records the key type before matching starts, so a later OK in the guide dialog knows which
     * entry to update; the dialog opens while the matcher sends codes.
     */
    private void doKeyMatch(int keyType) {
        this.curButtonType = keyType;
        this.mDeviceMatcher.setMacthKeyType(keyType);
        this.guideDialog.onShow();
        doMatch();
    }

    /**
     * Only OK saves the code and stops matching; cancel does nothing here, so this listener leaves
     * the matcher running.
     */
    GuideDialog.OnExitDialogClickListener mExitDialogOnClickListener = new GuideDialog.OnExitDialogClickListener() {
        @Override
        public void onClickOk() {
            saveKeyGuideCmd();
        }

        @Override
        public void onClickCancel() {
        }
    };
}
