/*
 * Drives an infrared air-conditioner remote screen that either teaches a learning device new key
 * codes or sends already learned codes, and can register the learned remote as a new device on the
 * host. Intent extras pick the mode and a base key number; each button's key offset is added to
 * that base, and sendCmdMassage sends the sum in an Infrared write with value 1 to start learning,
 * 2 to stop, or 3 to control. Learning runs under a ten-second countdown with a guide dialog, and
 * success arrives as a StudyInfraredCmdResult on the event bus. Saving sends an AddDevice write
 * and waits for an AddDeviceResult on the bus, which updates and persists the cached root config.
 * Bus registration in onCreate and removal in onDestroy bound when the two @Subscribe handlers can
 * run.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.study;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.database.FavoriteDeviceDao;
import com.pritatra.smarthome_G2.data.entities.AddDeviceResult;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.entities.RoomInfo;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.entities.StudyInfraredCmdResult;
import com.pritatra.smarthome_G2.data.file.DataSerializationManager;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.commdialog.CommEditDialog;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.pritatra.smarthome_G2.utils.UiUtils;
import com.pritatra.smarthome_G2.view.CheckableImageView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class AirConditionStudyActivity extends BaseActivity {

    private TextView mTvDeviceName;
    private CheckableImageView mCivFavorite;

    /**
     * Device whose favorite state and name this screen shows; starts as the parent device and is
     * replaced by the saved-state copy after recreation.
     */
    private DeviceInfo mDeviceInfo;
    /**
     * Learning device from the intent; its id is the deviceid of every Infrared write, and its MAC
     * and endpoint are copied into a newly added device.
     */
    private DeviceInfo mParentDeviceInfo;
    /**
     * Built only after an AddDevice write is sent successfully; its id is what
     * onReceiveAddDeviceResult matches against.
     */
    private DeviceInfo tAddedDeviceInfo;
    private String tDeviceId;
    private String tDeviceName;
    private String tType;
    private String tMacAddress;
    private String tEndPoint;
    private int mDeviceType;


    private FavoriteDeviceDao mFavDeviceDao;
    private String mHostId;

    private ProgressDialog mAddingDeviceDialog;
    private String tFloorId;
    private String tRoomId;
    private String mBrandName;
    //1,已添加、 0未添加
    private int curState;
    /**
     * One of "-2" to "-7", chosen by setStudyCmdBaseValue; also written as the value of a device
     * added by saveDevice.
     */
    private String mCmdBaseValue;
    /**
     * Base key number 0, 30, 60, 90, 120 or 150; key offsets only go up to 14, so the key ranges
     * of different bases never overlap (base 0 gives 1 to 14, base 30 gives 31 to 44).
     */
    private int mCmdBaseNumber;
    /**
     * Key offset currently being learned, kept so the timer's finish and the dialog's cancel both
     * send stop for the same key that was started.
     */
    private int curButtonType;
    private StudyDialog guideDialog;
    /**
     * Five mode buttons plus the two temperature buttons; updateModelUi treats them as one group
     * where only one stays checked.
     */
    private ArrayList<CheckableImageView> mCivModelArrayList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_air_study);
        findViewById(R.id.RelativeLayout_Main_Content).setBackgroundResource(getSkinBigResId());
        // Registered here so the @Subscribe handlers receive study and add-device results; the
        // matching unregister is in onDestroy.
        DataManager.getInstance().getBus().register(this);
        setupData(savedInstanceState);
        assignViews();
        // The guide dialog is shared by doKeyStudy, the countdown timer and the study result
        // handler; its cancel callback stops learning.
        guideDialog = new StudyDialog(this);
        guideDialog.setOnDialogClickListener(mExitDialogOnClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataManager.getInstance().getBus().unregister(this);
    }

    /**
     * Reads the mode and base value from the intent; the non-zero branch and the state 0 branch
     * with a config both dereference mParentDeviceInfo, so the intent must carry it.
     */
    private void initInfo() {
        Intent intent = getIntent();
        mDeviceType = intent.getIntExtra("device_type", 0);
        mParentDeviceInfo = intent.getParcelableExtra("parent_device_info");
        tRootConfig = getRootConfigInfo();
        mBrandName = intent.getStringExtra("brand_name");
        curState = intent.getIntExtra("study_state", 0);
        // The root config is read before this branch; in state 0 without one the default base is
        // used.
        if (curState == 0) {
            // State 0 means the remote is not added yet, so the base comes from the value the root
            // config keeps for the learning device's MAC.
            String value = tRootConfig == null ? "" : tRootConfig.getInfraredStudyDeviceValue(mParentDeviceInfo.getMacaddress());
            setStudyCmdBaseValue(value);
        } else
            setStudyCmdBaseValue(mParentDeviceInfo.getValue());

    }

    /**
     * Host configuration loaded once in initInfo; when null, sendCmdMassage and saveDevice send
     * nothing. onReceiveAddDeviceResult mutates this same object and saves it back.
     */
    private RootConfigInfo tRootConfig;

    /**
     * Maps a base value to a key base in two steps; value must be non-null, since a switch on a
     * null String throws NullPointerException. Example: "-4" gives code 2 and base 60, so
     * temperature up (offset 8) is sent as key "68".
     */
    private void setStudyCmdBaseValue(String value) {
        int code;
        switch (value) {
            case "-2":
                code = 0;
                break;
            case "-3":
                code = 1;
                break;
            case "-4":
                code = 2;
                break;
            case "-5":
                code = 3;
                break;
            case "-6":
                code = 4;
                break;
            case "-7":
                code = 5;
                break;
            default:
                code = -1;
                break;
        }
        // Only the six listed values are kept; every unrecognized value ends with the same result
        // as "-2", base 0.
        switch (code) {
            case 0:
                mCmdBaseValue = "-2";
                mCmdBaseNumber = 0;
                break;
            case 1:
                mCmdBaseValue = value;
                mCmdBaseNumber = 30;
                break;
            case 2:
                mCmdBaseValue = value;
                mCmdBaseNumber = 60;
                break;
            case 3:
                mCmdBaseValue = value;
                mCmdBaseNumber = 90;
                break;
            case 4:
                mCmdBaseValue = value;
                mCmdBaseNumber = 120;
                break;
            case 5:
                mCmdBaseValue = value;
                mCmdBaseNumber = 150;
                break;
            default:
                mCmdBaseValue = "-2";
                mCmdBaseNumber = 0;
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the device info is saved; mode, parent device and base are read again from the
        // intent by initInfo.
        outState.putParcelable("device_info", mDeviceInfo);
    }

    private void setupData(Bundle savedInstanceState) {
        mHostId = CommSpMgr.getLastConnectedHostMac(getBaseContext());
        mFavDeviceDao = new FavoriteDeviceDao(this);
        initInfo();
        // Defaults to the parent device, then the saved copy wins when the activity is being
        // recreated.
        mDeviceInfo = mParentDeviceInfo;
        if (savedInstanceState != null) {
            mDeviceInfo = savedInstanceState.getParcelable("device_info");
        }
    }

    /**
     * Loads the stored config for the last connected host MAC; onReceiveAddDeviceResult later
     * saves it back under the same kind of key.
     */
    private RootConfigInfo getRootConfigInfo() {
        DataSerializationManager serializationManager = new DataSerializationManager(this);
        String currHostMac = CommSpMgr.getLastConnectedHostMac(this);
        return serializationManager.getRootConfigInfo(currHostMac);
    }

    /**
     * Asks for a name; a non-empty name leads to an AddDevice write only when a config exists and
     * the room holding the learning device is found, otherwise nothing is sent and no message
     * appears.
     */
    private void saveDevice() {
        CommEditDialog mAddDialog = new CommEditDialog(this);
        mAddDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
            @Override
            public void onSave(String content) {
                if (!StringUtils.isEmpty(content)) {
                    if (tRootConfig != null) {
                        String tParentDeviceId = mParentDeviceInfo.getId();
                        //根据设备ID查找楼层和房间
                        RoomInfo tRoomInfo = tRootConfig.findRoomByDeviceId(tParentDeviceId);
                        if (tRoomInfo != null) {
                            tFloorId = tRoomInfo.getFloorId();
                            tRoomId = tRoomInfo.getId();
                            // The name is stored hex-encoded; assignViews reverses this with
                            // fromHex for display.
                            tDeviceName = HexUtil.toHex(content);
                            tType = mDeviceType + "";
                            tMacAddress = mParentDeviceInfo.getMacaddress();
                            tEndPoint = mParentDeviceInfo.getEndpoint();
                            // New id is one more than the largest known id, for example largest 41
                            // gives "42".
                            tDeviceId = (tRootConfig.getBiggestDeviceId() + 1) + "";
                            // Placeholders are filled by plain string replacement; endpoint and
                            // type each appear twice, in the device tag and in the fun tag.
                            String tMsg = "<write func=\"AddDevice\" floorid=\"${1}\" roomid=\"${2}\">" +
                                    "<device id=\"${3}\" name=\"${4}\" type=\"${5}\" macaddress=\"${6}\" endpoint=\"${7}\" value=\"0\">" +
                                    "<fun id=\"0\" endpoint=\"${8}\" type=\"${9}\" >" +
                                    "</fun></device></write>";
                            tMsg = tMsg.replace("${1}", tFloorId).replace("${2}", tRoomId).replace("${3}", tDeviceId)
                                    .replace("${4}", tDeviceName).replace("${5}", tType).replace("${6}", tMacAddress)
                                    .replace("${7}", tEndPoint).replace("${8}", tEndPoint).replace("${9}", tType);
                            // The device tag is built with value="0" and then rewritten to the
                            // base, for example value="-3".
                            tMsg = tMsg.replace("value=\"0\"", "value=\"" + mCmdBaseValue + "\"");
                            Log.e("AirConditionStudyData", "saveDevice----" + tMsg);
                            // The pending device and the wait dialog are set up only when the send
                            // call reports success.
                            if (ClientManager.getInstance().sendMessage(AirConditionStudyActivity.this, tMsg)) {
                                tAddedDeviceInfo = new DeviceInfo();
                                tAddedDeviceInfo.setRoomId(tRoomId);
                                tAddedDeviceInfo.setId(tDeviceId);
                                tAddedDeviceInfo.setName(tDeviceName);
                                tAddedDeviceInfo.setType(tType);
                                tAddedDeviceInfo.setValue(mCmdBaseValue);
                                tAddedDeviceInfo.setMacaddress(tMacAddress);
                                tAddedDeviceInfo.setEndpoint(tEndPoint);
                                //弹出等待对话框，收到结果或超时后关闭
                                mAddingDeviceDialog = UiUtils.buildProgressDialog(AirConditionStudyActivity.this, null, getString(R.string.addingDeviceProgressTip));
                                // After 10 seconds without a result the wait dialog just closes;
                                // nothing reports failure or cancels the pending device.
                                mHandler.postDelayed(mPendingCheckGetConfigTimeout, 10000);
                            }
                        }
                    }


                } else
                    UiUtils.toast(AirConditionStudyActivity.this, false, getString(R.string.pleaseInputName));
            }
        });
        mAddDialog.show();
    }

    /**
     * 接收到学习返回结果OK
     */
    @Subscribe
    public void onReceiveStudyResult(final StudyInfraredCmdResult result) {
        // runOnUiThread moves the timer, dialog and toast work onto the main thread whatever
        // thread the bus delivered on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only an "OK" button value ends learning; cancelling the timer keeps onFinish
                // from sending a stop. Any other result is ignored and the countdown goes on.
                if (result.getButton() != null && result.getButton().equals("OK")) {
                    timer.cancel();
                    guideDialog.dismiss();
                    UiUtils.toast(AirConditionStudyActivity.this, false, getString(R.string.study_sucess));
                }
            }
        });

    }


    /**
     * Ten-second countdown ticking once a second; created once and restarted by doKeyStudy for
     * each key.
     */
    private CountDownTimer timer = new CountDownTimer(10000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 7400 ms left shows 7.
            String msg = "学习倒计时：" + millisUntilFinished / 1000;
            guideDialog.setMsg(msg);
        }

        @Override
        public void onFinish() {

            try {
                if (guideDialog != null && guideDialog.isShowing()) {
                    guideDialog.dismiss();
                }
                stopStudy(curButtonType);
            } catch (Exception e) {
                UiUtils.toast(AirConditionStudyActivity.this, false, e.getMessage() == null ? "onFinish error" : e.getMessage());
            }
        }
    };
    StudyDialog.OnExitDialogClickListener mExitDialogOnClickListener = new StudyDialog.OnExitDialogClickListener() {
        @Override
        public void onClickCancel() {
            // The timer is cancelled first so onFinish cannot send a second stop for the same key.
            timer.cancel();
            stopStudy(curButtonType);
        }
    };

    private Handler mHandler = new Handler();

    /**
     * Only closes the wait dialog; clearing the field makes a later result handler find nothing to
     * dismiss, and the result handler clearing it makes this runnable a no-op.
     */
    Runnable mPendingCheckGetConfigTimeout = new Runnable() {

        @Override
        public void run() {
            if (mAddingDeviceDialog != null) {
                mAddingDeviceDialog.dismiss();
                mAddingDeviceDialog = null;
            }
        }
    };


    /**
     * 接收到添加设备后，tp板返回
     */
    @Subscribe
    public void onReceiveAddDeviceResult(final AddDeviceResult result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The wait dialog closes on every result, including ones for other devices or
                    // failures.
                    if (mAddingDeviceDialog != null) {
                        mAddingDeviceDialog.dismiss();
                        mAddingDeviceDialog = null;
                    }

                    if ("OK".equals(result.getResult())) {
                        // A result for a different id returns silently, with no toast and without
                        // finishing.
                        if (!result.getId().equals(tAddedDeviceInfo.getId())) {
                            return;
                        }
                        //更新数据
                        tRootConfig.addDevice(tFloorId, tRoomId, tAddedDeviceInfo);
                        DataSerializationManager serializationManager = new DataSerializationManager(getApplication());
                        String hostMac = CommSpMgr.getLastConnectedHostMac(getApplication());
                        serializationManager.saveRootConfigInfo(hostMac, tRootConfig);
                        //发消息
                        DataManager.getInstance().getBus().post(tAddedDeviceInfo);

                        UiUtils.toast(AirConditionStudyActivity.this, false, getString(R.string.addDeviceSuccessfully));
                        //退出
                        finish();
                    } else {
                        UiUtils.toast(AirConditionStudyActivity.this, false, getString(R.string.addDeviceUnsuccessfully));
                    }
                } catch (Exception e) {
                    UiUtils.toast(AirConditionStudyActivity.this, false, e.getMessage() == null ? "onFinish error" : e.getMessage());
                }

            }
        });
    }


    /**
     * Wind buttons are kept as fields because the check listener unchecks their siblings.
     */
    private CheckableImageView mCivWindDirectionManual;
    private CheckableImageView mCivWindDirectionAuto;
    private CheckableImageView mCivHighWind;
    private CheckableImageView mCivLowWind;
    private CheckableImageView mCivMiddleWind;

    /**
     * Wiring depends on curState: in state 0 the confirm button and long-press learning are set on
     * every control button; otherwise the favorite toggle and the decoded name are shown and long
     * press does nothing. Check changes send control codes in both states.
     */
    private void assignViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(mOnClickListener);


        mTvDeviceName = (TextView) findViewById(R.id.tv_device_name);
        final RelativeLayout mCivFavoriteLayout = (RelativeLayout) findViewById(R.id.civ_favorite_layout);

        //保存设备的button
        ImageButton mBtEdit = (ImageButton) findViewById(R.id.bt_title_edit);

        if (curState == 0)//没添加
        {
            mCivFavoriteLayout.setVisibility(View.GONE);
            mBtEdit.setVisibility(View.VISIBLE);
            mBtEdit.setImageResource(R.drawable.common_title_confirm);
            mBtEdit.setOnClickListener(mOnClickListener);
        } else {
            mCivFavoriteLayout.setVisibility(View.VISIBLE);
            mBtEdit.setVisibility(View.GONE);
            mCivFavorite = (CheckableImageView) findViewById(R.id.civ_func_favorite);
            mCivFavorite.setOnCheckedChangeListener(mOnCheckedChangeListener);
            // The favorite toggle starts from whether the DAO already holds this device for the
            // current host.
            mCivFavorite.setChecked(mFavDeviceDao.isExists(mDeviceInfo.getId(), mHostId), false);
            mTvDeviceName.setText(HexUtil.fromHex(mDeviceInfo.getName()));
        }

        CheckableImageView mCivTempUp = findViewById(R.id.temp_up);
        mCivTempUp.setOnCheckedChangeListener(mOnCheckedChangeListener);
        if (curState == 0)
            mCivTempUp.setOnLongClickListener(mOnLongClickListener);


        CheckableImageView mCivTempDowm = findViewById(R.id.temp_down);
        mCivTempDowm.setOnCheckedChangeListener(mOnCheckedChangeListener);
        if (curState == 0)
            mCivTempDowm.setOnLongClickListener(mOnLongClickListener);

        CheckableImageView mCivPower = findViewById(R.id.civ_power_on);
        mCivPower.setOnCheckedChangeListener(mOnCheckedChangeListener);
        if (curState == 0)
            mCivPower.setOnLongClickListener(mOnLongClickListener);

        CheckableImageView mCivPoweroff = findViewById(R.id.civ_power_off);
        mCivPoweroff.setOnCheckedChangeListener(mOnCheckedChangeListener);
        if (curState == 0)
            mCivPoweroff.setOnLongClickListener(mOnLongClickListener);

        CheckableImageView tCivModelCool = findViewById(R.id.civ_model_cool);
        tCivModelCool.setOnCheckedChangeListener(mOnCheckedChangeListener);
        if (curState == 0)
            tCivModelCool.setOnLongClickListener(mOnLongClickListener);

        CheckableImageView tCivModelHot = findViewById(R.id.civ_model_hot);
        tCivModelHot.setOnCheckedChangeListener(mOnCheckedChangeListener);
        if (curState == 0)
            tCivModelHot.setOnLongClickListener(mOnLongClickListener);

        CheckableImageView tCivModelWind = findViewById(R.id.civ_model_wind);
        tCivModelWind.setOnCheckedChangeListener(mOnCheckedChangeListener);
        if (curState == 0)
            tCivModelWind.setOnLongClickListener(mOnLongClickListener);

        CheckableImageView tCivModelDry = findViewById(R.id.civ_model_dry);
        tCivModelDry.setOnCheckedChangeListener(mOnCheckedChangeListener);
        if (curState == 0)
            tCivModelDry.setOnLongClickListener(mOnLongClickListener);

        CheckableImageView tCivModelAuto = findViewById(R.id.civ_model_auto);
        tCivModelAuto.setOnCheckedChangeListener(mOnCheckedChangeListener);
        if (curState == 0)
            tCivModelAuto.setOnLongClickListener(mOnLongClickListener);

        // The temperature buttons join the mode group, so checking one of them also unchecks the
        // checked mode.
        mCivModelArrayList.add(tCivModelCool);
        mCivModelArrayList.add(tCivModelHot);
        mCivModelArrayList.add(tCivModelWind);
        mCivModelArrayList.add(tCivModelDry);
        mCivModelArrayList.add(tCivModelAuto);
        mCivModelArrayList.add(mCivTempUp);
        mCivModelArrayList.add(mCivTempDowm);


        mCivWindDirectionManual = findViewById(R.id.civ_wind_direction_manual);
        mCivWindDirectionManual.setOnCheckedChangeListener(mOnCheckedChangeListener);
        if (curState == 0)
            mCivWindDirectionManual.setOnLongClickListener(mOnLongClickListener);

        mCivWindDirectionAuto = findViewById(R.id.civ_wind_direction_auto);
        mCivWindDirectionAuto.setOnCheckedChangeListener(mOnCheckedChangeListener);
        if (curState == 0)
            mCivWindDirectionAuto.setOnLongClickListener(mOnLongClickListener);

        mCivLowWind = super.findViewById(R.id.civ_low_wind);
        mCivLowWind.setOnCheckedChangeListener(mOnCheckedChangeListener);
        if (curState == 0)
            mCivLowWind.setOnLongClickListener(mOnLongClickListener);

        mCivMiddleWind = findViewById(R.id.civ_middle_wind);
        mCivMiddleWind.setOnCheckedChangeListener(mOnCheckedChangeListener);
        if (curState == 0)
            mCivMiddleWind.setOnLongClickListener(mOnLongClickListener);

        mCivHighWind = findViewById(R.id.civ_high_wind);
        mCivHighWind.setOnCheckedChangeListener(mOnCheckedChangeListener);
        if (curState == 0)
            mCivHighWind.setOnLongClickListener(mOnLongClickListener);

    }

    /**
     * Builds an Infrared write for the parent device with button set to the numeric key and value
     * set to the command type; nothing is sent when no config was loaded, and the send result is
     * ignored.
     */
    private void sendCmdMassage(String key, String cmdType) {
        if (tRootConfig != null) {
            String tMsg = "<write func=\"Infrared\" deviceid=\"${1}\" button=\"${2}\" value=\"${3}\" />";
            String tParentDeviceId = mParentDeviceInfo.getId();
            tMsg = tMsg.replace("${1}", tParentDeviceId)
                    .replace("${2}", key)
                    .replace("${3}", cmdType);
            Log.e("AirConditionStudyData", "sendCmdMassage----" + tMsg);
            ClientManager.getInstance().sendMessage(AirConditionStudyActivity.this, tMsg);

        }
    }

    /**
     * 按键开始学习
     */
    private void doKeyStudy(int keyType) {
        // curButtonType is set before anything else so a later stop from the timer or cancel uses
        // this key.
        curButtonType = keyType;
        guideDialog.show();
        timer.start();
        startStudy(keyType);
    }

    private void startStudy(int keyType) {
        // Addition happens before the string concatenation because + evaluates left to right: base
        // 90 with offset 12 gives 102, then "102".
        String key = mCmdBaseNumber + keyType + "";
        sendCmdMassage(key, "1");
    }

    private void stopStudy(int keyType) {
        String key = mCmdBaseNumber + keyType + "";
        // Same key as startStudy for this offset, but with value "2" to end learning.
        sendCmdMassage(key, "2");
    }

    private void sendCtrolMassage(int keycode) {
        String code = mCmdBaseNumber + keycode + "";
        // Same key numbering as learning, sent with value "3" to transmit the learned code.
        sendCmdMassage(code, "3");
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The confirm button saves the device; any other id, including the toolbar navigation,
            // closes the screen.
            int id = v.getId();
            switch (id) {
                case R.id.bt_title_edit:
                    saveDevice();
                    break;
                default:
                    finish();
                    break;
            }
        }
    };

    /**
     * Key numbers: power 1 and 2, modes 3 to 7, temperature 8 and 9, wind direction 10 and 11,
     * wind speed 12 to 14. These must match the numbers in the check listener. Returning true
     * consumes the long press, so no click follows it on release.
     */
    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View view) {
            int tViewId = view.getId();
            switch (tViewId) {
                case R.id.temp_up:
                    doKeyStudy(8);
                    break;
                case R.id.temp_down:
                    doKeyStudy(9);
                    break;
                case R.id.civ_power_on:
                    doKeyStudy(1);
                    break;
                case R.id.civ_power_off:
                    doKeyStudy(2);
                    break;
                case R.id.civ_model_cool:
                    doKeyStudy(3);
                    break;
                case R.id.civ_model_hot:
                    doKeyStudy(4);
                    break;
                case R.id.civ_model_wind:
                    doKeyStudy(5);
                    break;
                case R.id.civ_model_dry:
                    doKeyStudy(6);
                    break;
                case R.id.civ_model_auto:
                    doKeyStudy(7);
                    break;
                case R.id.civ_wind_direction_manual:
                    doKeyStudy(10);
                    break;
                case R.id.civ_wind_direction_auto:
                    doKeyStudy(11);
                    break;
                case R.id.civ_low_wind:
                    doKeyStudy(12);
                    break;
                case R.id.civ_middle_wind:
                    doKeyStudy(13);
                    break;
                case R.id.civ_high_wind:
                    doKeyStudy(14);
                    break;


            }
            return true;
        }
    };

    private CheckableImageView.OnCheckedChangeListener mOnCheckedChangeListener = new CheckableImageView.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CheckableImageView pView, boolean isChecked) {
            // The favorite toggle adds or removes this device in the DAO; every other button sends
            // its control code and keeps its group exclusive.
            int tViewId = pView.getId();
            switch (tViewId) {
                case R.id.civ_func_favorite:
                    if (isChecked) {
                        mFavDeviceDao.saveFavoriteDevice(mDeviceInfo, mHostId);
                    } else {
                        mFavDeviceDao.deleteFavriteDevice(mDeviceInfo.getId(), mHostId);
                    }
                    break;
                case R.id.temp_up:
                    if (isChecked) {
                        sendCtrolMassage(8);
                        updateModelUi(tViewId);
                    }
                    break;
                case R.id.temp_down:
                    if (isChecked) {
                        sendCtrolMassage(9);
                        updateModelUi(tViewId);
                    }
                    break;
                case R.id.civ_power_on:
                    // Power buttons send on every change, checked or unchecked, and uncheck
                    // nothing.
                    sendCtrolMassage(1);
                    break;
                case R.id.civ_power_off:
                    sendCtrolMassage(2);
                    break;
                case R.id.civ_model_cool:
                    if (isChecked) {
                        sendCtrolMassage(3);
                        updateModelUi(tViewId);
                    }
                    break;
                case R.id.civ_model_hot:
                    if (isChecked) {
                        sendCtrolMassage(4);
                        updateModelUi(tViewId);
                    }
                    break;
                case R.id.civ_model_wind:
                    if (isChecked) {
                        sendCtrolMassage(5);
                        updateModelUi(tViewId);
                    }
                    break;
                case R.id.civ_model_dry:
                    if (isChecked) {
                        sendCtrolMassage(6);
                        updateModelUi(tViewId);
                    }
                    break;
                case R.id.civ_model_auto:
                    if (isChecked) {
                        sendCtrolMassage(7);
                        updateModelUi(tViewId);
                    }
                    break;
                case R.id.civ_wind_direction_manual:
                    if (isChecked) {
                        sendCtrolMassage(10);
                        // The two wind direction buttons exclude each other.
                        mCivWindDirectionAuto.setChecked(false, false);
                    }
                    break;
                case R.id.civ_wind_direction_auto:
                    if (isChecked) {
                        sendCtrolMassage(11);
                        mCivWindDirectionManual.setChecked(false, false);
                    }
                    break;
                case R.id.civ_low_wind:
                    if (isChecked) {
                        sendCtrolMassage(12);
                        // The three wind speed buttons exclude each other, each unchecking the
                        // other two.
                        mCivMiddleWind.setChecked(false, false);
                        mCivHighWind.setChecked(false, false);
                    }
                    break;
                case R.id.civ_middle_wind:
                    if (isChecked) {
                        sendCtrolMassage(13);
                        mCivLowWind.setChecked(false, false);
                        mCivHighWind.setChecked(false, false);
                    }
                    break;
                case R.id.civ_high_wind:
                    if (isChecked) {
                        sendCtrolMassage(14);
                        mCivMiddleWind.setChecked(false, false);
                        mCivLowWind.setChecked(false, false);
                    }
                    break;


            }
        }
    };

    /**
     * Unchecks every group member except the one just checked; for example checking cool unchecks
     * hot, wind, dry, auto, temperature up and temperature down.
     */
    private void updateModelUi(int aCheckedViewId) {
        for (CheckableImageView tCiv : mCivModelArrayList) {
            if (tCiv.getId() != aCheckedViewId) {
                tCiv.setChecked(false, false);
            }
        }
    }


}
