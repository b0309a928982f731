/*
 * A TV-style infrared remote screen that either learns key codes from a physical remote
 * (study_state 0) or sends codes already learned (any other state). Each on-screen key has a fixed
 * key code, and the per-device base number from setStudyCmdBaseValue is added to it to form the
 * button number in an Infrared write message sent through ClientManager. In learning mode a long
 * press sends value 1 to start learning and shows a dialog with a 10-second countdown; a timeout
 * or cancel sends value 2 to stop. A StudyInfraredCmdResult whose button is "OK" closes the
 * dialog. The save button asks for a name and sends an AddDevice message; the matching
 * AddDeviceResult adds the device to the stored root config. Results arrive through the Otto bus
 * registered in onCreate and are moved onto the main thread through mHandler.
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
import android.widget.ImageView;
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
import com.pritatra.smarthome_G2.view.RoundButnSetView;
import com.squareup.otto.Subscribe;

/**
 * One instance drives one remote screen. curState is read once from the intent and decides the
 * title, which toolbar controls are visible, and whether long presses start learning.
 */
public class TvStudyActivity extends BaseActivity {

    /**
     * Assigned only in control mode, so it stays null while learning.
     */
    private CheckableImageView mCivFavorite;
    /**
     * Read from the "parent_device_info" extra. Its id addresses every Infrared message, and its
     * MAC address and endpoint are copied into a newly added device.
     */
    private DeviceInfo mParentDeviceInfo;
    /**
     * Starts as the parent device and is replaced by the copy saved in onSaveInstanceState after
     * recreation. Only the favorite toggle uses it.
     */
    private DeviceInfo mDeviceInfo;

    private FavoriteDeviceDao mFavDeviceDao;
    /**
     * MAC of the last connected host, which scopes the favorite records.
     */
    private String mHostId;
    /**
     * Comes from the "device_type" extra, defaulting to 0, and is written as both the device type
     * and the fun type in AddDevice.
     */
    private int mDeviceType;
    private TextView mTvDeviceName;

    /**
     * setupData must run before assignViews and setupViews, because both branch on curState, which
     * is read there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.infrared_study_tv);
        // 设置 大背景
        findViewById(R.id.RelativeLayout_Main_Content).setBackgroundResource(getSkinBigResId());
        setupData(savedInstanceState);
        assignViews();
        setupViews();

        // Registration lets the @Subscribe methods receive add-device and learning results;
        // onDestroy undoes it.
        DataManager.getInstance().getBus().register(this);


        // Its cancel listener stops learning for curButtonType, so it has to exist before any long
        // press can call doKeyStudy.
        mStudyDialog = new StudyDialog(this);
        mStudyDialog.setOnDialogClickListener(mExitDialogOnClickListener);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering results to a destroyed activity.
        DataManager.getInstance().getBus().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in setupData. The state, base value and parent device are always re-read from
        // the intent instead.
        outState.putParcelable("device_info", mDeviceInfo);
    }

    /**
     * initInfo fills the intent-driven fields first, so a saved mDeviceInfo can then override the
     * parent copy.
     */
    private void setupData(Bundle savedInstanceState) {
        mHostId = CommSpMgr.getLastConnectedHostMac(getBaseContext());
        mFavDeviceDao = new FavoriteDeviceDao(this);
        initInfo();
        mDeviceInfo = mParentDeviceInfo;
        if (savedInstanceState != null) {
            mDeviceInfo = savedInstanceState.getParcelable("device_info");
        }
    }

    /**
     * Offset added to every key code to form the button number. For example, base value "-4" gives
     * 60, so the power key (code 6) becomes button 66.
     */
    private int mCmdBaseNumber;
    /**
     * One of "-2" to "-7"; it is written as the value attribute of a device added from this
     * screen.
     */
    private String mCmdBaseValue;

    /**
     * Also loads the root config once into tRootConfig, which saveDevice and sendCmdMassage reuse.
     */
    private void initInfo() {
        Intent tIntent = getIntent();
        mDeviceType = tIntent.getIntExtra("device_type", 0);
        curState = tIntent.getIntExtra("study_state", 0);
        mParentDeviceInfo = tIntent.getParcelableExtra("parent_device_info");
        mBrandName = tIntent.getStringExtra("brand_name");
        tRootConfig = getRootConfigInfo();
        // State 0 means learning mode, and the base value is taken from the stored config for the
        // parent device's MAC. Any other state controls a device that was already saved, and its
        // own value becomes the base. In both branches a null parent device throws here; with no
        // stored config, learning mode falls back to the default base.
        if (curState == 0) {
            // With no config the empty string reaches the default branch, giving "-2" and base 0.
            String value = tRootConfig == null ? "" : tRootConfig.getInfraredStudyDeviceValue(mParentDeviceInfo.getMacaddress());
            setStudyCmdBaseValue(value);
        } else {
            setStudyCmdBaseValue(mParentDeviceInfo.getValue());
        }
    }

    /**
     * Maps each of the six codes to its own block of 30 button numbers, from 0 for "-2" up to 150
     * for "-7". Key codes here run from 1 to 25, so they stay inside one block. Any other string
     * becomes "-2" with base 0; a null value throws NullPointerException, because a switch on a
     * String needs its hashCode.
     */
    private void setStudyCmdBaseValue(final String value) {

        switch (value) {
            case "-2":
                mCmdBaseValue = value;
                mCmdBaseNumber = 0;
                break;
            case "-3":
                mCmdBaseValue = value;
                mCmdBaseNumber = 30;
                break;
            case "-4":
                mCmdBaseValue = value;
                mCmdBaseNumber = 60;
                break;
            case "-5":
                mCmdBaseValue = value;
                mCmdBaseNumber = 90;
                break;
            case "-6":
                mCmdBaseValue = value;
                mCmdBaseNumber = 120;
                break;
            case "-7":
                mCmdBaseValue = value;
                mCmdBaseNumber = 150;
                break;
            default:
                // The value is reset as well, so the value stored with a new device always agrees
                // with the base number used for its buttons.
                mCmdBaseValue = "-2";
                mCmdBaseNumber = 0;
                break;

        }
    }


    private String mBrandName;

    /**
     * Learning mode shows the confirm button wired to saveDevice and hides the favorite toggle;
     * control mode does the reverse.
     */
    private void assignViews() {
        Toolbar tToolbar = (Toolbar) findViewById(R.id.Toolbar);
        // Clicks on views whose id has no case in mOnClickListener fall to its default branch and
        // finish the activity.
        tToolbar.setNavigationOnClickListener(mOnClickListener);
        mTvDeviceName = (TextView) super.findViewById(R.id.tv_device_name);

        ImageView savaImg = (ImageView) findViewById(R.id.bt_title_edit);

        RelativeLayout relativeLayout = (RelativeLayout) super.findViewById(R.id.civ_favorite_layout);

        if (curState == 0) {
            mTvDeviceName.setText("设备学习");
            savaImg.setImageResource(R.drawable.common_title_confirm);
            // The bt_title_edit case in mOnClickListener can only be reached in learning mode,
            // because only this branch attaches the listener.
            savaImg.setOnClickListener(mOnClickListener);
            savaImg.setVisibility(View.VISIBLE);
            relativeLayout.setVisibility(View.GONE);
        } else {
            mTvDeviceName.setText("红外控制");
            savaImg.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);
            mCivFavorite = (CheckableImageView) super.findViewById(R.id.civ_func_favorite);
            mCivFavorite.setOnCheckedChangeListener(mOnCheckedChangeListener);
        }
    }

    /**
     * Short presses send the key (value 3) in both modes, so a freshly learned key can be tried at
     * once on the learning screen.
     */
    private void setupViews() {
        super.findViewById(R.id.iv_power).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_avtv).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_menu).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_mute).setOnClickListener(mOnClickListener);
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
        super.findViewById(R.id.iv_pairage).setOnClickListener(mOnClickListener);

        super.findViewById(R.id.imageView_up).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.imageView_left).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.imageView_right).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.imageView_down).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.imageView_center).setOnClickListener(mOnClickListener);

        // Long-press listeners are attached only in learning mode, so the control screen can never
        // start learning.
        if (curState == 0) {
            super.findViewById(R.id.iv_power).setOnLongClickListener(mOnLongClickListener);
            super.findViewById(R.id.iv_avtv).setOnLongClickListener(mOnLongClickListener);
            super.findViewById(R.id.iv_menu).setOnLongClickListener(mOnLongClickListener);
            super.findViewById(R.id.iv_mute).setOnLongClickListener(mOnLongClickListener);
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
            super.findViewById(R.id.iv_pairage).setOnLongClickListener(mOnLongClickListener);

            super.findViewById(R.id.imageView_up).setOnLongClickListener(mOnLongClickListener);
            super.findViewById(R.id.imageView_left).setOnLongClickListener(mOnLongClickListener);
            super.findViewById(R.id.imageView_right).setOnLongClickListener(mOnLongClickListener);
            super.findViewById(R.id.imageView_down).setOnLongClickListener(mOnLongClickListener);
            super.findViewById(R.id.imageView_center).setOnLongClickListener(mOnLongClickListener);

        }


    }

    /**
     * Key-to-code table: vol down 1, ch up 2, menu 3, ch down 4, vol up 5, power 6, mute 7, digits
     * 1–9 are 8–16, pairage 17, 0 is 18, av/tv 19, back 20, then the direction pad 21–25.
     * mOnLongClickListener repeats this table, and the two must stay identical or a key would send
     * a code learned for another key.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_power:
                    sendCtrolMassage(6);
                    break;

                case R.id.iv_avtv:
                    sendCtrolMassage(19);
                    break;

                case R.id.iv_menu:
                    sendCtrolMassage(3);
                    break;

                case R.id.iv_mute:
                    sendCtrolMassage(7);
                    break;

                case R.id.iv_back:
                    sendCtrolMassage(20);
                    break;

                case R.id.iv_ch_up:
                    sendCtrolMassage(2);
                    break;

                case R.id.iv_ch_down:
                    sendCtrolMassage(4);
                    break;

                case R.id.iv_vol_up:
                    sendCtrolMassage(5);
                    break;

                case R.id.iv_vol_down:
                    sendCtrolMassage(1);
                    break;
                case R.id.iv_1:
                    sendCtrolMassage(8);
                    break;

                case R.id.iv_2:
                    sendCtrolMassage(9);
                    break;
                case R.id.iv_3:
                    sendCtrolMassage(10);
                    break;
                case R.id.iv_4:
                    sendCtrolMassage(11);
                    break;
                case R.id.iv_5:
                    sendCtrolMassage(12);
                    break;
                case R.id.iv_6:
                    sendCtrolMassage(13);
                    break;
                case R.id.iv_7:
                    sendCtrolMassage(14);
                    break;
                case R.id.iv_8:
                    sendCtrolMassage(15);
                    break;
                case R.id.iv_9:
                    sendCtrolMassage(16);
                    break;
                case R.id.iv_0:
                    sendCtrolMassage(18);
                    break;
                case R.id.iv_pairage:
                    sendCtrolMassage(17);
                    break;
                case R.id.bt_title_edit:
                    // Reachable only in learning mode; it opens the naming dialog that starts the
                    // AddDevice exchange.
                    saveDevice();
                    break;

                case R.id.imageView_up:
                    sendCtrolMassage(22);
                    break;
                case R.id.imageView_left:
                    sendCtrolMassage(23);
                    break;
                case R.id.imageView_right:
                    sendCtrolMassage(24);
                    break;
                case R.id.imageView_down:
                    sendCtrolMassage(25);
                    break;
                case R.id.imageView_center:
                    sendCtrolMassage(21);
                    break;

                default:
                    // Any id not listed, including the toolbar navigation click, closes the
                    // screen.
                    finish();
                    break;

            }
        }
    };

    /**
     * Checking saves mDeviceInfo as a favorite under mHostId; unchecking deletes it by device id
     * under the same host.
     */
    private CheckableImageView.OnCheckedChangeListener mOnCheckedChangeListener = new CheckableImageView.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CheckableImageView v, boolean checked) {
            int id = v.getId();
            if (id == R.id.civ_func_favorite) {
                if (checked) {
                    mFavDeviceDao.saveFavoriteDevice(mDeviceInfo, mHostId);
                } else {
                    mFavDeviceDao.deleteFavriteDevice(mDeviceInfo.getId(), mHostId);
                }
            }
        }
    };

    /**
     * Starts learning for the pressed key with the same codes as mOnClickListener.
     */
    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.iv_power:
                    doKeyStudy(6);
                    break;

                case R.id.iv_avtv:
                    doKeyStudy(19);
                    break;

                case R.id.iv_menu:
                    doKeyStudy(3);
                    break;

                case R.id.iv_mute:
                    doKeyStudy(7);
                    break;

                case R.id.iv_back:
                    doKeyStudy(20);
                    break;

                case R.id.iv_ch_up:
                    doKeyStudy(2);
                    break;

                case R.id.iv_ch_down:
                    doKeyStudy(4);
                    break;

                case R.id.iv_vol_up:
                    doKeyStudy(5);
                    break;

                case R.id.iv_vol_down:
                    doKeyStudy(1);
                    break;
                case R.id.iv_1:
                    doKeyStudy(8);
                    break;

                case R.id.iv_2:
                    doKeyStudy(9);
                    break;
                case R.id.iv_3:
                    doKeyStudy(10);
                    break;
                case R.id.iv_4:
                    doKeyStudy(11);
                    break;
                case R.id.iv_5:
                    doKeyStudy(12);
                    break;
                case R.id.iv_6:
                    doKeyStudy(13);
                    break;
                case R.id.iv_7:
                    doKeyStudy(14);
                    break;
                case R.id.iv_8:
                    doKeyStudy(15);
                    break;
                case R.id.iv_9:
                    doKeyStudy(16);
                    break;
                case R.id.iv_0:
                    doKeyStudy(18);
                    break;
                case R.id.iv_pairage:
                    doKeyStudy(17);
                    break;

                case R.id.imageView_up:
                    doKeyStudy(22);
                    break;
                case R.id.imageView_left:
                    doKeyStudy(23);
                    break;
                case R.id.imageView_right:
                    doKeyStudy(24);
                    break;
                case R.id.imageView_down:
                    doKeyStudy(25);
                    break;
                case R.id.imageView_center:
                    doKeyStudy(21);
                    break;

            }
            // Returning true consumes every long press, so the click that would send the key does
            // not also fire.
            return true;
        }
    };

    private RoundButnSetView.OnRoundButnClickListener mOnRoundButnClickListener = new RoundButnSetView.OnRoundButnClickListener() {
        @Override
        public void onLeftClicked() {
            sendCtrolMassage(23);
        }

        @Override
        public void onTopClicked() {
            sendCtrolMassage(22);
        }

        @Override
        public void onRightClicked() {
            sendCtrolMassage(24);
        }

        @Override
        public void onBottomClicked() {
            sendCtrolMassage(25);
        }

        @Override
        public void onCenterClicked() {
            sendCtrolMassage(21);
        }
    };

    private RoundButnSetView.OnRoundButnLongClickListener mOnLongRoundButnClickListener = new RoundButnSetView.OnRoundButnLongClickListener() {
        @Override
        public void onLeftLongClicked() {
            doKeyStudy(23);
        }

        @Override
        public void onTopLongClicked() {
            doKeyStudy(22);
        }

        @Override
        public void onRightLongClicked() {
            doKeyStudy(24);
        }

        @Override
        public void onBottomLongClicked() {
            doKeyStudy(25);
        }

        @Override
        public void onCenterLongClicked() {
            doKeyStudy(21);
        }

    };

    /**
     * Loaded once in initInfo and may be null; then saveDevice and sendCmdMassage return without
     * sending anything.
     */
    private RootConfigInfo tRootConfig;
    /**
     * These values are filled in saveDevice and read again in onReceiveAddDeviceResult to place
     * the device in the config.
     */
    private String tFloorId;
    private String tRoomId;
    private String tDeviceName;
    private String tType;
    private String tMacAddress;
    private String tEndPoint;
    private String tDeviceId;

    /**
     * The save path: it asks for a name, builds an AddDevice request from the parent device's
     * room, MAC address and endpoint, and then waits for AddDeviceResult on the bus under a
     * progress dialog with a 10-second timeout.
     */
    private void saveDevice() {

        CommEditDialog mAddDialog = new CommEditDialog(this);
        mAddDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
            @Override
            public void onSave(String content) {
                // An empty name only shows a toast, and the dialog callback does nothing more.
                if (StringUtils.isEmpty(content)) {
                    UiUtils.toast(TvStudyActivity.this, false, getString(R.string.pleaseInputName));
                    return;
                }

                // A missing config or a parent device that belongs to no room ends the save
                // silently.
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
                // The name is hex-encoded, and that encoded form is both sent and kept in the
                // pending DeviceInfo.
                tDeviceName = HexUtil.toHex(content);
                tType = mDeviceType + "";
                tMacAddress = mParentDeviceInfo.getMacaddress();
                tEndPoint = mParentDeviceInfo.getEndpoint();
                // Evaluation runs left to right, so when the biggest id is numeric, for example
                // 41, the addition happens first and the new id is "42".
                tDeviceId = tRootConfig.getBiggestDeviceId() + 1 + "";

                // Placeholders are filled by literal replace calls, and the fun element repeats
                // the device's endpoint and type.
                String tMsg = "<write func=\"AddDevice\" floorid=\"${1}\" roomid=\"${2}\"><device id=\"${3}\" name=\"${4}\" type=\"${5}\" macaddress=\"${6}\" endpoint=\"${7}\" value=\"0\"><fun id=\"0\" endpoint=\"${8}\" type=\"${9}\" ></fun></device></write>"
                        .replace("${1}", tFloorId)
                        .replace("${2}", tRoomId)
                        .replace("${3}", tDeviceId)
                        .replace("${4}", tDeviceName)
                        .replace("${5}", tType)
                        .replace("${6}", tMacAddress)
                        .replace("${7}", tEndPoint)
                        .replace("${8}", tEndPoint)
                        .replace("${9}", tType);
                // The fixed value="0" becomes the base code. For example, base "-3" gives
                // value="-3" on the device element, the only element that carries a value.
                tMsg = tMsg.replace("value=\"0\"", "value=\"" + mCmdBaseValue + "\"");
                Log.e("TvStudyActivity", "saveDevice----" + tMsg);
                // The pending device, the progress dialog and the timeout are set up only when
                // sendMessage reports success; otherwise nothing visible happens.
                if (ClientManager.getInstance().sendMessage(TvStudyActivity.this, tMsg)) {
                    tAddedDeviceInfo = new DeviceInfo();
                    tAddedDeviceInfo.setRoomId(tRoomId);
                    tAddedDeviceInfo.setId(tDeviceId);
                    tAddedDeviceInfo.setName(tDeviceName);
                    tAddedDeviceInfo.setType(tType);
                    tAddedDeviceInfo.setValue(mCmdBaseValue);
                    tAddedDeviceInfo.setMacaddress(tMacAddress);
                    tAddedDeviceInfo.setEndpoint(tEndPoint);
                    // 显示进度框
                    mAddingDeviceDialog = UiUtils.buildProgressDialog(TvStudyActivity.this, null, getString(R.string.addingDeviceProgressTip));
                    // 开始超时检测。时限内未收到结果，则取消进度框
                    mHandler.postDelayed(mPendingCheckGetConfigTimeout, 10000);
                }

            }
        });
        mAddDialog.show();

    }

    /**
     * Reads the serialized config stored for the last connected host's MAC; the result may be
     * null.
     */
    private RootConfigInfo getRootConfigInfo() {

        DataSerializationManager tDataSerializeMgr;
        String tCurrHostMac;

        tDataSerializeMgr = new DataSerializationManager(this);
        tCurrHostMac = CommSpMgr.getLastConnectedHostMac(this);

        return tDataSerializeMgr.getRootConfigInfo(tCurrHostMac);
    }

    /**
     * Built only after a successful AddDevice send; its id is what an incoming AddDeviceResult
     * must match.
     */
    private DeviceInfo tAddedDeviceInfo;
    private ProgressDialog mAddingDeviceDialog;
    /**
     * Created with the activity on the main thread, so runnables posted to it touch the views
     * there.
     */
    private Handler mHandler = new Handler();

    /**
     * Otto delivers on the posting thread, so the work is re-posted to mHandler. The progress
     * dialog is dismissed for any result, even one for another device. Any exception is shown as a
     * toast, with fallback text when it has no message.
     */
    @Subscribe
    public void onReceiveAddDeviceResult(final AddDeviceResult result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAddingDeviceDialog != null) {
                        mAddingDeviceDialog.dismiss();
                        mAddingDeviceDialog = null;
                    }

                    if ("OK".equals(result.getResult())) {
                        // A result for a different device id is ignored, with no toast.
                        if (!result.getId().equals(tAddedDeviceInfo.getId())) {
                            return;
                        }
                        // The device is added to the in-memory config and then saved under the
                        // current host MAC, so later screens that load the config see it.
                        tRootConfig.addDevice(tFloorId, tRoomId, tAddedDeviceInfo);

                        DataSerializationManager tDataSerializeMgr;
                        String tCurrHostMac;
                        tDataSerializeMgr = new DataSerializationManager(TvStudyActivity.this);
                        tCurrHostMac = CommSpMgr.getLastConnectedHostMac(TvStudyActivity.this);
                        tDataSerializeMgr.saveRootConfigInfo(tCurrHostMac, tRootConfig);
                        // Posting the new DeviceInfo lets other bus subscribers update without
                        // reloading the config.
                        DataManager.getInstance().getBus().post(tAddedDeviceInfo);
                        UiUtils.toast(TvStudyActivity.this, false, getString(R.string.addDeviceSuccessfully));
                        finish();
                    } else {
                        UiUtils.toast(TvStudyActivity.this, false, getString(R.string.addDeviceUnsuccessfully));
                    }
                } catch (Exception e) {
                    UiUtils.toast(TvStudyActivity.this, false, e.getMessage() == null ? "onFinish error" : e.getMessage());
                }
            }
        });
    }

    /**
     * The timeout only dismisses the progress dialog. A result that arrives later is still handled
     * by onReceiveAddDeviceResult.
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
     * Records the key so that the timeout and the cancel button stop the same key. It then shows
     * the dialog, starts the 10-second countdown, and sends the start-learning request.
     */
    private void doKeyStudy(int keyType) {
        curButtonType = keyType;
        mStudyDialog.show();
        timer.start();
        startStudy(keyType);
    }

    /**
     * The raw key code of the key being learned; stopStudy adds the base again when it sends the
     * stop request.
     */
    private int curButtonType;


    /**
     * Sends an Infrared write addressed to the parent device id. The value is 1 to start learning,
     * 2 to stop, and 3 to transmit. It returns silently when there is no config, and the send
     * result is ignored.
     */
    private void sendCmdMassage(String button, String value) {

        if (tRootConfig == null) {
            return;
        }
        String tParentDeviceId = mParentDeviceInfo.getId();
        String tMsg = "<write func=\"Infrared\" deviceid=\"${1}\" button=\"${2}\" value=\"${3}\" />"
                .replace("${1}", tParentDeviceId)
                .replace("${2}", button)
                .replace("${3}", value);
        Log.e("TvStudyActivity", "sendCmdMassage----" + tMsg);
        ClientManager.getInstance().sendMessage(TvStudyActivity.this, tMsg);
    }

    /**
     * The button number is the key code plus the base. For example, ch up (2) with base "-3" (30)
     * sends button "32"; stopStudy and sendCtrolMassage build it the same way.
     */
    private void startStudy(int keyType) {
        String button = ((keyType + mCmdBaseNumber) + "");
        sendCmdMassage(button, "1");
    }

    private void stopStudy(int keyType) {
        String button = ((keyType + mCmdBaseNumber) + "");
        sendCmdMassage(button, "2");
    }

    private void sendCtrolMassage(int keycode) {
        String button = ((keycode + mCmdBaseNumber) + "");
        sendCmdMassage(button, "3");
    }


    /**
     * Only a result whose button field equals "OK" ends learning early. Any other result is
     * ignored, and the countdown runs on until onFinish sends stop.
     */
    @Subscribe
    public void onReceiveStudyResult(final StudyInfraredCmdResult result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result.getButton() != null) {
                    if (result.getButton().equals("OK")) {
                        timer.cancel();
                        mStudyDialog.dismiss();
                        UiUtils.toast(TvStudyActivity.this, false, getString(R.string.study_sucess));
                    }
                }


            }
        });
    }

    private StudyDialog mStudyDialog;

    /**
     * 0 means learning mode and any other value means control; it comes from the "study_state"
     * extra, defaulting to 0.
     */
    private int curState;

    /**
     * Cancelling the timer first keeps onFinish from sending a second stop request for the same
     * key.
     */
    StudyDialog.OnExitDialogClickListener mExitDialogOnClickListener = new StudyDialog.OnExitDialogClickListener() {
        @Override
        public void onClickCancel() {
            timer.cancel();
            stopStudy(curButtonType);
        }
    };

    /**
     * Runs for 10 seconds with a tick every second, and is shared by every learning attempt
     * through doKeyStudy.
     */
    private CountDownTimer timer = new CountDownTimer(10 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 9,999 ms left is shown as 9.
            String msg = "学习倒计时：" + millisUntilFinished / 1000;
            mStudyDialog.setMsg(msg);
        }

        @Override
        public void onFinish() {
            try {
                if (mStudyDialog != null && mStudyDialog.isShowing()) {
                    mStudyDialog.dismiss();
                }
                stopStudy(curButtonType);
            } catch (Exception e) {
                UiUtils.toast(TvStudyActivity.this, false, e.getMessage() == null ? "onFinish error" : e.getMessage());
            }
        }
    };

}
