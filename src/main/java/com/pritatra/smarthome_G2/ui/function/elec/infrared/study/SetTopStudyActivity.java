/*
 * Shows a set-top-box remote for an infrared parent device and, depending on the "study_state"
 * extra, either teaches buttons and saves a new device or only sends control codes. Each button
 * maps to a key code, which is offset by mCmdBaseNumber (derived from the learned value in
 * setStudyCmdBaseValue) and sent as an "Infrared" write through ClientManager. A long press in
 * learn mode shows guideDialog, starts a 10-second timer and sends value 1; the timer's end or a
 * cancel sends value 2, and a study result of "OK" closes the dialog early. Saving sends an
 * "AddDevice" write, and the matching AddDeviceResult from the event bus adds the device to the
 * root config, persists it and finishes. onCreate must run setupData before assignViews because
 * the views read curState, mDeviceInfo and mFavDeviceDao.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.study;

import android.app.Activity;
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

public class SetTopStudyActivity extends BaseActivity
{
    /**
     * Device whose name and favourite state are shown; it starts as the intent's parent device and
     * is replaced by the saved copy when the activity is recreated.
     */
    private DeviceInfo mDeviceInfo;
    /**
     * Created during field initialisation, so it is bound to the thread that builds the activity;
     * it runs the add-device timeout and the AddDeviceResult handling.
     */
    private Handler mHandler = new Handler();
    private CheckableImageView mCivFavorite;

    private TextView mTvDeviceName;
    private FavoriteDeviceDao mFavDeviceDao;
    /**
     * MAC of the last connected host; favourites are stored and looked up per device id and this
     * host.
     */
    private String mHostId;

    /**
     * Progress dialog shown while an AddDevice write waits for its result; whichever of the
     * timeout or the result handler dismisses it first also nulls it, so the other one skips it.
     */
    private ProgressDialog mAddingDeviceDialog;
    /**
     * Taken from the "device_type" extra (default 0) and written into the AddDevice message both
     * as the device type and as the fun type.
     */
    private int mDeviceType;
    private DeviceInfo mParentDeviceInfo;
    /**
     * 0 means learning a new device (match title, confirm button, long-press learning); any other
     * value shows an existing device with a favourite toggle.
     */
    private int curState;
    /**
     * Key code of the button being learned, kept so the timer and the cancel button can send the
     * stop command for the same button.
     */
    private int curButtonType;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.infrared_study_settop);

        findViewById(R.id.RelativeLayout_Main_Content).setBackgroundResource(getSkinBigResId());

        // setupData fills curState, the base value and mDeviceInfo, which assignViews reads, so
        // the order of these two calls matters.
        setupData(savedInstanceState);
        assignViews();

        // Registration lets onReceiveAddDeviceResult and onReceiveStudyResult receive events;
        // onDestroy unregisters so a finished activity gets no more events.
        DataManager.getInstance().getBus().register(this);

        // guideDialog is created after the listeners are attached, but long presses can only
        // arrive after onCreate returns, so doKeyStudy always finds it.
        guideDialog = new StudyDialog(this);
        guideDialog.setOnDialogClickListener(mExitDialogOnClickListener);

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Only the device is saved; curState, the device type and the base value are read from the
        // intent again on recreation.
        outState.putParcelable("device_info", mDeviceInfo);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        DataManager.getInstance().getBus().unregister(this);
    }

    private void setupData(Bundle savedInstanceState)
    {
        mHostId = CommSpMgr.getLastConnectedHostMac(getBaseContext());
        mFavDeviceDao = new FavoriteDeviceDao(this);
        initInfo();
        // Default for a fresh start; a saved state below overrides it.
        mDeviceInfo = mParentDeviceInfo;

        if(savedInstanceState != null)
        {
            // Only mDeviceInfo comes from the saved state; the base value was already chosen from
            // the intent's parent device in initInfo.
            mDeviceInfo = savedInstanceState.getParcelable("device_info");
        }
    }


    private void initInfo()
    {

        Intent tIntent = getIntent();
        // A missing extra gives 0, which is later written as the type of the added device.
        mDeviceType = tIntent.getIntExtra("device_type", 0);
        mParentDeviceInfo = tIntent.getParcelableExtra("parent_device_info");

        //红外学习状态
        curState = tIntent.getIntExtra("study_state", 0);
        // Root config must be loaded before the base value is chosen, because the new-device
        // branch reads from it. If it is null here the new-device branch falls to the default value.
        tRootConfig = getRootConfigInfo();

        if(curState == 0)//新加设备，设置学习偏移值
        {
            // In learn mode the learned value is looked up in the root config by the parent
            // device's MAC address.
            String value = tRootConfig == null ? "" : tRootConfig.getInfraredStudyDeviceValue(mParentDeviceInfo.getMacaddress());
            setStudyCmdBaseValue(value);
        }
        else
        {
            // An existing device uses the value carried on the device passed in the intent.
            setStudyCmdBaseValue(mParentDeviceInfo.getValue());
        }
    }

    /**
     * Maps a learned value "-2".."-7" to a key base of 0..150 in steps of 30 and keeps the value;
     * any other string, including "", falls back to value "-2" with base 0. Example: "-5" gives
     * ivalue 3 and base 90, so the "1" button (key code 2) is sent as button 92.
     */
    private void setStudyCmdBaseValue(String value)
    {
        int ivalue = -1;
        // A switch on a String throws NullPointerException if value is null, so callers must pass
        // a non-null string.
        switch (value)
        {
            case "-2":
                ivalue = 0;
                break;
            case "-3":
                ivalue = 1;
                break;
            case "-4":
                ivalue = 2;
                break;
            case "-5":
                ivalue = 3;
                break;
            case "-6":
                ivalue = 4;
                break;
            case "-7":
                ivalue = 5;
                break;
        }

        switch (ivalue)
        {
            case 0:
                mCmdBaseValue = value;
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
            // Unknown values are replaced rather than kept, so the AddDevice message never carries
            // a value outside "-2".."-7".
            default:
                mCmdBaseValue = "-2";
                mCmdBaseNumber = 0;
                break;
        }

    }

    private void assignViews()
    {
        Toolbar tToolbar = (Toolbar)findViewById(R.id.Toolbar);
        tToolbar.setNavigationOnClickListener(mOnClickListener);

        mTvDeviceName = (TextView)super.findViewById(R.id.tv_device_name);
        RelativeLayout favRl = (RelativeLayout)super.findViewById(R.id.civ_favorite_layout);
        ImageView savaImg = (ImageView)findViewById((R.id.bt_title_edit));
        // Learn mode shows the confirm button that triggers saveDevice and hides the favourite
        // toggle; mCivFavorite stays null in this mode.
        if(curState == 0)///新加设备
        {
            mTvDeviceName.setText("设备匹配");

            savaImg.setImageResource(R.drawable.common_title_confirm);
            savaImg.setOnClickListener(mOnClickListener);
            savaImg.setVisibility(View.VISIBLE);
            favRl.setVisibility(View.GONE);
        }
        else
        {
            savaImg.setVisibility(View.GONE);
            favRl.setVisibility(View.VISIBLE);
            mCivFavorite = (CheckableImageView)super.findViewById(R.id.civ_func_favorite);
            mCivFavorite.setOnCheckedChangeListener(mOnCheckedChangeListener);
            // The toggle starts in the state stored in the favourites table for this device id and
            // host.
            mCivFavorite.setChecked(mFavDeviceDao.isExists(mDeviceInfo.getId(), mHostId), false);
            // Device names are stored hex-encoded (saveDevice writes them with HexUtil.toHex), so
            // they are decoded for display.
            mTvDeviceName.setText(HexUtil.fromHex(mDeviceInfo.getName()));
        }

        // Every button sends a control code on a short press in both modes.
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

        super.findViewById(R.id.imageView_up).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.imageView_left).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.imageView_right).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.imageView_down).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.imageView_center).setOnClickListener(mOnClickListener);


        // Long-press learning is attached only in learn mode, so an existing device can be
        // controlled but not taught.
        if(curState == 0) //学习状态
        {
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

            super.findViewById(R.id.imageView_up).setOnLongClickListener(mOnLongClickListener);
            super.findViewById(R.id.imageView_left).setOnLongClickListener(mOnLongClickListener);
            super.findViewById(R.id.imageView_right).setOnLongClickListener(mOnLongClickListener);
            super.findViewById(R.id.imageView_down).setOnLongClickListener(mOnLongClickListener);
            super.findViewById(R.id.imageView_center).setOnLongClickListener(mOnLongClickListener);
        }

    }

    /**
     * Translates a button id into a key code for sendCtrolMassage. The toolbar navigation button
     * has no case of its own, so it reaches default and finishes the activity.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                // Only reachable in learn mode, where the confirm image is visible and has this
                // listener.
                case R.id.bt_title_edit:
                    saveDevice();
                    break;
                case R.id.iv_standby:
                    sendCtrolMassage(1);
                    break;
                case R.id.iv_menu:
                    sendCtrolMassage(23);
                    break;
                case R.id.iv_guide:
                    sendCtrolMassage(11);
                    break;
                case R.id.iv_back:
                    sendCtrolMassage(13);
                    break;
                case R.id.iv_ch_up:
                    sendCtrolMassage(21);
                    break;
                case R.id.iv_ch_down:
                    sendCtrolMassage(22);
                    break;
                case R.id.iv_vol_up:
                    sendCtrolMassage(19);
                    break;
                case R.id.iv_vol_down:
                    sendCtrolMassage(20);
                    break;

                case R.id.iv_1:
                    sendCtrolMassage(2);
                    break;
                case R.id.iv_2:
                    sendCtrolMassage(3);
                    break;
                case R.id.iv_3:
                    sendCtrolMassage(4);
                    break;
                case R.id.iv_4:
                    sendCtrolMassage(5);
                    break;
                case R.id.iv_5:
                    sendCtrolMassage(6);
                    break;
                case R.id.iv_6:
                    sendCtrolMassage(7);
                    break;
                case R.id.iv_7:
                    sendCtrolMassage(8);
                    break;
                case R.id.iv_8:
                    sendCtrolMassage(9);
                    break;
                case R.id.iv_9:
                    sendCtrolMassage(10);
                    break;

                case R.id.iv_0:
                    sendCtrolMassage(12);
                    break;

                case R.id.imageView_up:
                    sendCtrolMassage(14);
                    break;
                case R.id.imageView_left:
                    sendCtrolMassage(15);
                    break;
                case R.id.imageView_right:
                    sendCtrolMassage(17);
                    break;
                case R.id.imageView_down:
                    sendCtrolMassage(18);
                    break;

                case R.id.imageView_center:
                    sendCtrolMassage(16);
                    break;
                default:
                    finish();
                    break;
            }
        }
    };

    /**
     * Uses the same id-to-key-code table as the click listener, so a button learns under exactly
     * the button number that its short press later sends.
     */
    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener()
    {
        @Override
        public boolean onLongClick(View v)
        {
            switch (v.getId())
            {
                case R.id.iv_standby:
                    doKeyStudy(1);
                    break;
                case R.id.iv_menu:
                    doKeyStudy(23);
                    break;
                case R.id.iv_guide:
                    doKeyStudy(11);
                    break;
                case R.id.iv_back:
                    doKeyStudy(13);
                    break;
                case R.id.iv_ch_up:
                    doKeyStudy(21);
                    break;
                case R.id.iv_ch_down:
                    doKeyStudy(22);
                    break;
                case R.id.iv_vol_up:
                    doKeyStudy(19);
                    break;
                case R.id.iv_vol_down:
                    doKeyStudy(20);
                    break;

                case R.id.iv_1:
                    doKeyStudy(2);
                    break;
                case R.id.iv_2:
                    doKeyStudy(3);
                    break;
                case R.id.iv_3:
                    doKeyStudy(4);
                    break;
                case R.id.iv_4:
                    doKeyStudy(5);
                    break;
                case R.id.iv_5:
                    doKeyStudy(6);
                    break;
                case R.id.iv_6:
                    doKeyStudy(7);
                    break;
                case R.id.iv_7:
                    doKeyStudy(8);
                    break;
                case R.id.iv_8:
                    doKeyStudy(9);
                    break;
                case R.id.iv_9:
                    doKeyStudy(10);
                    break;

                case R.id.iv_0:
                    doKeyStudy(12);
                    break;

                case R.id.imageView_up:
                    doKeyStudy(14);
                    break;
                case R.id.imageView_left:
                    doKeyStudy(15);
                    break;
                case R.id.imageView_right:
                    doKeyStudy(17);
                    break;
                case R.id.imageView_down:
                    doKeyStudy(18);
                    break;

                case R.id.imageView_center:
                    doKeyStudy(16);
                    break;
                default:
                    finish();
                    break;
            }
            // Returning true consumes the long press, so the same touch does not also send a
            // control code.
            return true;
        }
    };

    /**
     * Checking saves mDeviceInfo as a favourite for the current host; unchecking deletes it by
     * device id and host.
     */
    private CheckableImageView.OnCheckedChangeListener mOnCheckedChangeListener = new CheckableImageView.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CheckableImageView aView, boolean aIsChecked)
        {
            if(aView.getId() == R.id.civ_func_favorite)
            {
                if(aIsChecked)
                {
                    mFavDeviceDao.saveFavoriteDevice(mDeviceInfo, mHostId);
                }
                else
                {
                    mFavDeviceDao.deleteFavriteDevice(mDeviceInfo.getId(), mHostId);
                }
            }
        }
    };

    /**
     * Direction and centre presses use the same key codes as the imageView_* buttons (left 15, top
     * 14, right 17, bottom 18, centre 16).
     */
    private RoundButnSetView.OnRoundButnClickListener mOnRoundButnClickListener = new RoundButnSetView.OnRoundButnClickListener()
    {
        @Override
        public void onLeftClicked()
        {
            sendCtrolMassage(15);
        }

        @Override
        public void onTopClicked()
        {
            sendCtrolMassage(14);
        }

        @Override
        public void onRightClicked()
        {
            sendCtrolMassage(17);
        }

        @Override
        public void onBottomClicked()
        {
            sendCtrolMassage(18);

        }

        @Override
        public void onCenterClicked()
        {
            sendCtrolMassage(16);
        }
    };

    /**
     * Long-press counterpart of the round-button listener, starting learning for the same key
     * codes.
     */
    private RoundButnSetView.OnRoundButnLongClickListener mOnLongRoundButnClickListener = new RoundButnSetView.OnRoundButnLongClickListener()
    {
        @Override
        public void onLeftLongClicked()
        {
            doKeyStudy(15);
        }

        @Override
        public void onTopLongClicked()
        {
            doKeyStudy(14);
        }

        @Override
        public void onRightLongClicked()
        {
            doKeyStudy(17);
        }

        @Override
        public void onBottomLongClicked()
        {
            doKeyStudy(18);
        }

        @Override
        public void onCenterLongClicked()
        {
            doKeyStudy(16);
        }
    };


    /**
     * Asks for a name and sends an AddDevice write for a new device under the parent's room.
     * Nothing is sent when the name is empty (a toast is shown), when the root config is missing,
     * or when the parent device has no room in it.
     */
    private void saveDevice()
    {
        final CommEditDialog mAddDialog = new CommEditDialog(this);
        mAddDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener()
        {
            @Override
            public void onSave(String content)
            {
                Activity tActivity = SetTopStudyActivity.this;

                if(StringUtils.isEmpty(content))
                {
                    UiUtils.toast(tActivity, false, getString(R.string.pleaseInputName));
                    return;
                }

                if(null != tRootConfig)
                {
                    String tParentDeviceId = mParentDeviceInfo.getId();  //父设备ID
                    RoomInfo tRoomInfo = tRootConfig.findRoomByDeviceId(tParentDeviceId);  //父设备对应的房间ID
                    if(null != tRoomInfo)
                    {
                        // These values go into fields, not locals, because
                        // onReceiveAddDeviceResult later needs the floor, room and device built
                        // here.
                        tFloorId = tRoomInfo.getFloorId();        //楼层ID
                        tRoomId = tRoomInfo.getId();             //房间ID
                        // The name is hex-encoded for the message and for the stored DeviceInfo;
                        // assignViews decodes it again with HexUtil.fromHex.
                        tDeviceName = HexUtil.toHex(content);       //hex设备名称
                        tType = String.valueOf(mDeviceType);      //设备类型
                        tMacAddress = mParentDeviceInfo.getMacaddress();   //父设备MAC地址
                        tEndPoint = mParentDeviceInfo.getEndpoint();   //父设备节点

                        // The new id is one above the largest id in the config; for example, a
                        // largest id of 41 gives "42".
                        tDeviceId = String.valueOf(tRootConfig.getBiggestDeviceId()+1);     //设备号码
                        // The parent's endpoint fills both ${7} and ${8}, and the device type
                        // fills both ${5} and ${9}.
                        String tmp = "<write func=\"AddDevice\" floorid=\"${1}\" roomid=\"${2}\"><device id=\"${3}\" name=\"${4}\" type=\"${5}\" macaddress=\"${6}\" endpoint=\"${7}\" value=\"0\"><fun id=\"0\" endpoint=\"${8}\" type=\"${9}\" ></fun></device></write>";
                        String tMsg = tmp.replace("${1}", tFloorId).replace("${2}", tRoomId).replace("${3}", tDeviceId).replace("${4}", tDeviceName)
                                .replace("${5}", tType).replace("${6}", tMacAddress).replace("${7}", tEndPoint).replace("${8}", tEndPoint).replace("${9}", tType);
                        // Only the device element contains value="0" (the fun element has no value
                        // attribute), so this puts the learned value, such as "-3", on the device.
                        tMsg = tMsg.replace("value=\"0\"", "value=\"" + mCmdBaseValue + "\"");
                        Log.e("SetTopStudyActivity", "saveDevice----" + tMsg);
                        // The progress dialog, the timeout and tAddedDeviceInfo are set up only
                        // when sendMessage reports the write as sent.
                        if(ClientManager.getInstance().sendMessage(tActivity, tMsg))
                        {
                            // Local copy of the device sent in the message; the result handler
                            // compares its id and adds it to the config.
                            tAddedDeviceInfo = new DeviceInfo();
                            tAddedDeviceInfo.setRoomId(tRoomId);
                            tAddedDeviceInfo.setId(tDeviceId);
                            tAddedDeviceInfo.setName(tDeviceName);
                            tAddedDeviceInfo.setType(tType);
                            tAddedDeviceInfo.setValue(mCmdBaseValue);
                            tAddedDeviceInfo.setMacaddress(tMacAddress);
                            tAddedDeviceInfo.setEndpoint(tEndPoint);
                            mAddingDeviceDialog = UiUtils.buildProgressDialog(tActivity, null, getString(R.string.addingDeviceProgressTip));
                            // After 10 seconds without a result only the progress dialog is
                            // closed; a late result is still handled.
                            mHandler.postDelayed(mPendingCheckGetConfigTimeout, 10000);
                        }
                    }
                }
            }

            });
        mAddDialog.show();
    }

    /**
     * Loaded once in initInfo and shared by saveDevice, sendCmdMassage and the result handler,
     * which adds the new device to it and saves it.
     */
    private RootConfigInfo tRootConfig;
    private String tFloorId;
    private String tRoomId;
    private String tDeviceId;
    private String tDeviceName;
    private String tType;
    private String tMacAddress;
    private String tEndPoint;
    private DeviceInfo tAddedDeviceInfo;
    private String mBrandName;
    /**
     * Reads the stored root config for the last connected host.
     */
    private RootConfigInfo getRootConfigInfo()
    {
        DataSerializationManager tDataSerializationManager = new DataSerializationManager(this);
        String tCurrHostMac = CommSpMgr.getLastConnectedHostMac(this);
        return tDataSerializationManager.getRootConfigInfo(tCurrHostMac);
    }

    /**
     * Add-device timeout: it closes the progress dialog if the result has not already done so.
     */
    Runnable mPendingCheckGetConfigTimeout = new Runnable()
    {
        @Override
        public void run()
        {
            if(mAddingDeviceDialog != null)
            {
                mAddingDeviceDialog.dismiss();
                mAddingDeviceDialog = null;
            }
        }
    };

    /**
     * Runs the result on the main thread through mHandler. The dialog is dismissed for any result;
     * an "OK" for a different device id returns without changes, and a non-OK result only shows a
     * failure toast. If no save was made, tAddedDeviceInfo is null and the comparison throws,
     * which the catch turns into a toast.
     */
    @Subscribe
    public void onReceiveAddDeviceResult(final AddDeviceResult aResult)
    {

        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if(mAddingDeviceDialog != null)
                    {
                        mAddingDeviceDialog.dismiss();
                        mAddingDeviceDialog = null;
                    }

                    if("OK".equals(aResult.getResult()))
                    {
                        if(!aResult.getId().equals(tAddedDeviceInfo.getId()))
                        {
                            return;
                        }

                        // The config is updated in memory before saving, so the stored file
                        // includes the new device.
                        tRootConfig.addDevice(tFloorId, tRoomId, tAddedDeviceInfo);

                        DataSerializationManager tDataSerializationManager = new DataSerializationManager(SetTopStudyActivity.this);
                        String hostMac = CommSpMgr.getLastConnectedHostMac(SetTopStudyActivity.this);
                        tDataSerializationManager.saveRootConfigInfo(hostMac, tRootConfig);
                        // Posts the new device on the bus so other subscribers can see it before
                        // this activity finishes.
                        DataManager.getInstance().getBus().post(tAddedDeviceInfo);

                        UiUtils.toast(SetTopStudyActivity.this, false, getString(R.string.addDeviceSuccessfully));
                        finish();
                    }
                    else
                    {
                        UiUtils.toast(SetTopStudyActivity.this, false, getString(R.string.addDeviceUnsuccessfully));
                    }

                }catch(Exception e)
                {
                    UiUtils.toast(SetTopStudyActivity.this, false, e.getMessage() == null ? "onFinish error" : e.getMessage());
                }
            }
        });

    }

    private StudyDialog guideDialog;
    /**
     * Cancelling the guide dialog stops the countdown and sends the stop command for the button
     * being learned.
     */
    StudyDialog.OnExitDialogClickListener mExitDialogOnClickListener = new StudyDialog.OnExitDialogClickListener()
    {
        @Override
        public void onClickCancel()
        {
            timer.cancel();
            stopStudy(curButtonType);
        }
    };

    /**
     * Counts 10 seconds in 1-second ticks and shows the remaining whole seconds; 7400 ms remaining
     * shows 7. At the end it closes the guide dialog and sends the stop command for curButtonType.
     */
    private CountDownTimer timer = new CountDownTimer(10000, 1000)
    {
        @Override
        public void onTick(long millisUntilFinished)
        {
            String mGuideStr = "学习倒计时：" + millisUntilFinished / 1000;
            guideDialog.setMsg(mGuideStr);
        }

        @Override
        public void onFinish()
        {
            try
            {
                if(guideDialog != null && guideDialog.isShowing())
                {
                    guideDialog.dismiss();
                }
                stopStudy(curButtonType);
            }catch(Exception e)
            {
                UiUtils.toast(SetTopStudyActivity.this, false, e.getMessage() == null ? "onFinish error" : e.getMessage());
            }
        }
    };

    private int mCmdBaseNumber; //按键编号的基值，由设备的学习值决定（-2对应0，-3对应30，依次每档加30）
    private String mCmdBaseValue; //设备的学习值（-2到-7），无效时取-2
    /**
     * Records the key, shows the guide dialog, starts the countdown, then sends the start command;
     * curButtonType must be set first because the timer and the cancel button read it.
     */
    private void doKeyStudy(int keyType)
    {
        curButtonType = keyType;
        guideDialog.show();
        timer.start();
        startStudy(keyType);
    }

    /**
     * Builds an "Infrared" write for the parent device with the button number and command value.
     * No root config means no command of any kind is sent, including control presses.
     */
    private void sendCmdMassage(String key, String cmdType)
    {
        if(null != tRootConfig)
        {
            String tParentDeviceId = mParentDeviceInfo.getId();  //父设备ID
            String tmp = "<write func=\"Infrared\" deviceid=\"${1}\" button=\"${2}\" value=\"${3}\" />";
            String tMsg = tmp.replace("${1}", tParentDeviceId).replace("${2}", key).replace("${3}", cmdType);
            Log.e("SetTopStudyActivity", "sendCmdMassage----"+tMsg);
            ClientManager.getInstance().sendMessage(SetTopStudyActivity.this, tMsg);
        }
    }

    /**
     * Sends command value 1 for button base + keyType; with base 30 the "up" button (14) is sent
     * as "44".
     */
    private void startStudy(int keyType)
    {
        int btnNo = mCmdBaseNumber+keyType;
        String key = "" + btnNo;
        sendCmdMassage(key, "1");
    }

    /**
     * Sends command value 2 for the same button number that startStudy used, as long as
     * curButtonType and the base are unchanged.
     */
    private void stopStudy(int keyType)
    {
        int btnNo = mCmdBaseNumber+keyType;
        String key = "" + btnNo;
        sendCmdMassage(key, "2");
    }

    /**
     * Sends command value 3, the value used for short presses in both modes; with base 0 "standby"
     * (1) is sent as "1".
     */
    private void sendCtrolMassage(int keycode)
    {
        int btnNo = mCmdBaseNumber+keycode;
        String key = "" + btnNo;
        sendCmdMassage(key, "3");
    }

    /**
     * Handled on the UI thread because it touches the timer and the dialog. Only a button field of
     * "OK" ends learning early; any other result is ignored, so the timer keeps running and later
     * sends the stop command.
     */
    @Subscribe
    public void onReceiveStudyResult(final StudyInfraredCmdResult aResult)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(aResult.getButton() != null && aResult.getButton().equals("OK"))
                {
                    timer.cancel();
                    guideDialog.dismiss();
                    UiUtils.toast(SetTopStudyActivity.this, false, getString(R.string.study_sucess));
                }
            }
        });
    }
}
