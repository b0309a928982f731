/*
 * Drives a DVD infrared remote through a parent emitter device, in one of two modes picked by the
 * intent's study_state. In learning mode (0), a long press on a key records that key, shows a
 * dialog with a ten-second countdown and sends a start-learning command; a stop command follows on
 * timeout or cancel. The title confirm button in that mode adds a new device to the host's
 * configuration. In the other mode the screen shows a favorite toggle instead, and a short press
 * in either mode sends the use command. Every key message carries code mCmdBaseNumber + key index
 * with value 1 (start), 2 (stop) or 3 (use). Results arrive through the event bus registered in
 * onCreate.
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

// 学习红外界面-DVD
public class DvdStudyActivity extends BaseActivity
{
    private TextView mTvDeviceName;
    private DeviceInfo mParentDeviceInfo;   //被选中的匹配智能插座 中枢码发射模块 deviceInfo
    /**
     * Device type from the intent, default 0; it fills both type attributes of the AddDevice
     * message and the type of the device added locally.
     */
    private int mDeviceType;
    /**
     * Starts as the parent device and is replaced by the saved copy on recreation; used for the
     * title, the favorite lookup and the favorite save or delete.
     */
    private DeviceInfo mDeviceInfo;
    /**
     * Always one of 0, 30, 60, 90, 120 or 150 once setStudyCmdBaseValue has run; each key index is
     * added to it to form the button code.
     */
    private int mCmdBaseNumber;   //按键数值基数
    /**
     * Always one of "-2" through "-7" after setStudyCmdBaseValue; it becomes the value attribute
     * of an added device.
     */
    private String mCmdBaseValue;   //对应中枢码发射模块的配置数值

    private FavoriteDeviceDao mFavDeviceDao;
    private String mBrandName;  //记录品牌名
    /**
     * Loaded once in initInfo and possibly null; while null, sendCmdMassage sends nothing and
     * saveDevice adds nothing.
     */
    private RootConfigInfo tRootConfig;

    /**
     * Key whose learning is in progress; stopStudy reads it on timeout or cancel so the stop
     * command targets the same code that the start used.
     */
    private int curButtonType;

    /**
     * Progress dialog shown while an AddDevice reply is pending; set to null by the reply handler
     * or by the 10-second timeout, whichever runs first.
     */
    private ProgressDialog mAddingDeviceDialog;

    /**
     * The t* fields below carry one pending add from saveDevice to onReceiveAddDeviceResult, which
     * checks the reply against them and stores the device under them.
     */
    private String tFloorId;
    private String tRoomId;
    private String tDeviceName;
    /**
     * MAC of the last connected host; it keys favorites together with the device id.
     */
    private String mHostId;
    private DeviceInfo tAddedDeviceInfo;
    private String tType, tMacAddress, tEndPoint, tDeviceId;

    // 导航栏中心的收藏按钮
    private CheckableImageView mCivFavorite;

    /**
     * Created during field initialisation, so it is bound to the thread that constructs the
     * activity; the add-device timeout and the result handling both run through it.
     */
    private Handler mHandler = new Handler();
    private int curState;// 0 学习、其他使用中心码

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.infrared_study_dvd);
        View mainContent = findViewById(R.id.RelativeLayout_Main_Content);
        // Background comes from the current skin's large image resource.
        mainContent.setBackgroundResource(getSkinBigResId());

        // 注册事件
        DataManager.getInstance().getBus().register(this);

        // Must run before assignViews, which reads curState to choose the mode and mDeviceInfo for
        // the title and favorite state.
        setupData(savedInstanceState);
        assignViews();
        // The dialog must exist before any long press, because doKeyStudy shows it and the timer's
        // onTick writes the countdown text into it.
        guideDialog = new StudyDialog(this);
        guideDialog.setOnDialogClickListener(mExitDialogOnClickListener);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregistering keeps the bus from delivering study or add results to a destroyed screen.
        DataManager.getInstance().getBus().unregister(this);
    }

    // 初始化界面传来的参数跟常量
    private void initInfo()
    {
        // 由对应设备类型跳转过来
        Intent intent = getIntent();
        mDeviceType = intent.getIntExtra("device_type", 0);
        mParentDeviceInfo = intent.getParcelableExtra("parent_device_info");
        mBrandName = intent.getStringExtra("brand_name");
        // 0 selects learning mode; any other value selects use mode.
        curState = intent.getIntExtra("study_state", 0);
        // Kept in tRootConfig as well, because later sends and the device add need it.
        RootConfigInfo rootConfigInfo = tRootConfig = getRootConfigInfo();
        // In study mode (0), the base comes from the value stored in the root config for the
        // parent's MAC address. Otherwise it comes from the parent device's own value. Both paths
        // need mParentDeviceInfo to be non-null; study mode without a stored root config uses the
        // default base.
        if (curState == 0) {
            // Without a stored config the empty string falls to the default branch, giving base
            // value "-2" and base number 0.
            String val = rootConfigInfo == null ? "" : rootConfigInfo.getInfraredStudyDeviceValue(mParentDeviceInfo.getMacaddress());
            setStudyCmdBaseValue(val);
        } else {
            setStudyCmdBaseValue(mParentDeviceInfo.getValue());
        }
    }

    /**
     * Maps the strings "-2" to "-7" to indexes 0 to 5, then sets the base number to index times
     * 30; for example "-4" gives index 2 and base 60, so power (key 6) sends code 66. val must not
     * be null, since switching on a null String throws NullPointerException.
     */
    private void setStudyCmdBaseValue(String val) {
        int studyIndex = -1;
        switch (val) {
            case "-2":
                studyIndex = 0;
                break;
            case "-3":
                studyIndex = 1;
                break;
            case "-4":
                studyIndex = 2;
                break;
            case "-5":
                studyIndex = 3;
                break;
            case "-6":
                studyIndex = 4;
                break;
            case "-7":
                studyIndex = 5;
                break;
            // Any other string leaves studyIndex at -1, which the second switch sends to its
            // default.
            default:
        }
        switch (studyIndex) {
            case 0:
                mCmdBaseValue = val;
                mCmdBaseNumber = 0;
                break;
            case 1:
                mCmdBaseValue = val;
                mCmdBaseNumber = 30;
                break;
            case 2:
                mCmdBaseValue = val;
                mCmdBaseNumber = 60;
                break;
            case 3:
                mCmdBaseValue = val;
                mCmdBaseNumber = 90;
                break;
            case 4:
                mCmdBaseValue = val;
                mCmdBaseNumber = 120;
                break;
            case 5:
                mCmdBaseValue = val;
                mCmdBaseNumber = 150;
                break;
            // Unknown input resets both fields instead of leaving them at earlier values, so every
            // later code still uses a base from the table above.
            default:
                //错误默认为0
                mCmdBaseValue = "-2";
                mCmdBaseNumber = 0;
                break;
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Persisted so that setupData can restore the same device after the activity is recreated.
        outState.putParcelable("device_info", mDeviceInfo);
    }

    private void setupData(Bundle savedInstanceState)
    {
        mHostId = CommSpMgr.getLastConnectedHostMac(getBaseContext());

        mFavDeviceDao = new FavoriteDeviceDao(this);
        initInfo();
        // The parent device is the default; a saved state, when present, replaces it on the next
        // line.
        mDeviceInfo = mParentDeviceInfo;
        if (savedInstanceState != null)
        {
            mDeviceInfo = savedInstanceState.getParcelable("device_info");
        }
    }

    private void assignViews()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        // The navigation button shares the key listener; its id matches no case, so it reaches the
        // default branch and closes the screen.
        toolbar.setNavigationOnClickListener(mOnClickListener);
        mTvDeviceName = super.findViewById(R.id.tv_device_name);

        ImageView savaImg = findViewById(R.id.bt_title_edit);
        RelativeLayout layout = super.findViewById(R.id.civ_favorite_layout);
        // Learning mode shows the confirm button for saving the learned device and hides the
        // favorite toggle; use mode does the reverse.
        if (curState == 0) {
            savaImg.setVisibility(View.VISIBLE);
            savaImg.setImageResource(R.drawable.common_title_confirm);
            savaImg.setOnClickListener(mOnClickListener);
            layout.setVisibility(View.GONE);
            mTvDeviceName.setText("设备匹配");
        } else {
            layout.setVisibility(View.VISIBLE);
            savaImg.setVisibility(View.GONE);
            mCivFavorite = super.findViewById(R.id.civ_func_favorite);
            mCivFavorite.setOnCheckedChangeListener(mOnCheckedChangeListener);
            // The initial checked state comes from whether the device id is already stored as a
            // favorite for this host.
            mCivFavorite.setChecked(mFavDeviceDao.isExists(mDeviceInfo.getId(), mHostId), false);
            // Device names are stored hex-encoded and decoded here for display; saveDevice encodes
            // them the same way.
            mTvDeviceName.setText(HexUtil.fromHex(mDeviceInfo.getName()));
        }


        super.findViewById(R.id.imageView_up).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.imageView_left).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.imageView_right).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.imageView_down).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.imageView_center).setOnClickListener(mOnClickListener);

        super.findViewById(R.id.iv_power).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_close_door).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_menu).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_mute).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_title).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_back).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_fast_reverse).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_previous).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_pause).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_next).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_fast_forward).setOnClickListener(mOnClickListener);

        // Long presses start learning, so they are wired only in learning mode; in use mode a long
        // press does nothing special.
        if (curState == 0) {
            super.findViewById(R.id.iv_power).setOnLongClickListener(mOnLongClickListener);
            super.findViewById(R.id.iv_close_door).setOnLongClickListener(mOnLongClickListener);
            super.findViewById(R.id.iv_menu).setOnLongClickListener(mOnLongClickListener);
            super.findViewById(R.id.iv_mute).setOnLongClickListener(mOnLongClickListener);
            super.findViewById(R.id.iv_title).setOnLongClickListener(mOnLongClickListener);
            super.findViewById(R.id.iv_back).setOnLongClickListener(mOnLongClickListener);
            super.findViewById(R.id.iv_fast_reverse).setOnLongClickListener(mOnLongClickListener);
            super.findViewById(R.id.iv_previous).setOnLongClickListener(mOnLongClickListener);
            super.findViewById(R.id.iv_pause).setOnLongClickListener(mOnLongClickListener);
            super.findViewById(R.id.iv_next).setOnLongClickListener(mOnLongClickListener);
            super.findViewById(R.id.iv_fast_forward).setOnLongClickListener(mOnLongClickListener);

            super.findViewById(R.id.imageView_up).setOnLongClickListener(mOnLongClickListener);
            super.findViewById(R.id.imageView_left).setOnLongClickListener(mOnLongClickListener);
            super.findViewById(R.id.imageView_right).setOnLongClickListener(mOnLongClickListener);
            super.findViewById(R.id.imageView_down).setOnLongClickListener(mOnLongClickListener);
            super.findViewById(R.id.imageView_center).setOnLongClickListener(mOnLongClickListener);
        }

    }

    /**
     * Asks for a name, then sends an AddDevice write for a new device under the parent's room,
     * floor, MAC and endpoint. If the config is null or no room holds the parent, nothing is sent
     * and no message is shown.
     */
    private void saveDevice() {
        final CommEditDialog mAddDialog = new CommEditDialog(this);
        mAddDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
            @Override
            public void onSave(String content) {
                final Activity activity = DvdStudyActivity.this;
                // An empty name only shows a toast, and the dialog callback ends there.
                if (StringUtils.isEmpty(content)) {
                    UiUtils.toast(activity, false, DvdStudyActivity.this.getString(R.string.pleaseInputName));
                } else {
                    if (tRootConfig != null) {
                        String tParentDeviceId = mParentDeviceInfo.getId();
                        RoomInfo tRoomInfo = tRootConfig.findRoomByDeviceId(tParentDeviceId);
                        if (tRoomInfo != null) {
                            tFloorId = tRoomInfo.getFloorId();
                            tRoomId = tRoomInfo.getId();
                            // Hex-encoding the name matches how names are decoded for display in
                            // assignViews.
                            tDeviceName = HexUtil.toHex(content);
                            tType = mDeviceType + "";
                            tMacAddress = mParentDeviceInfo.getMacaddress();
                            tEndPoint = mParentDeviceInfo.getEndpoint();
                            // The new id is one above the largest id in the config; for example, a
                            // largest id of 41 gives "42", which the reply handler later compares
                            // with the returned id.
                            tDeviceId = (tRootConfig.getBiggestDeviceId() + 1) + "";
                            // Each ${n} placeholder is filled by a plain string replace; endpoint
                            // and type each appear twice, once on the device and once on its fun
                            // element.
                            final String tMsg = "<write func=\"AddDevice\" floorid=\"${1}\" roomid=\"${2}\"><device id=\"${3}\" " +
                                    "name=\"${4}\" type=\"${5}\" macaddress=\"${6}\" endpoint=\"${7}\" value=\"0\"><fun id=\"0\" " +
                                    "endpoint=\"${8}\" type=\"${9}\" ></fun></device></write>"
                                    .replace("${1}", tFloorId)
                                    .replace("${2}", tRoomId)
                                    .replace("${3}", tDeviceId)
                                    .replace("${4}", tDeviceName)
                                    .replace("${5}", tType)
                                    .replace("${6}", tMacAddress)
                                    .replace("${7}", tEndPoint)
                                    .replace("${8}", tEndPoint)
                                    .replace("${9}", tType);
                            // The template's value="0" is then swapped for the base value; for
                            // example, base "-3" yields value="-3" on the device element.
                            String replace = tMsg.replace("value=\"0\"", "value=\"" + mCmdBaseValue + "\"");
                            Log.e("DvdStudyActivity", "saveDevice----" + replace);
                            // The pending device and the progress dialog are set up only when the
                            // send reports success; otherwise the screen stays as it is.
                            if (ClientManager.getInstance().sendMessage(activity, replace)) {
                                tAddedDeviceInfo = new DeviceInfo();
                                tAddedDeviceInfo.setRoomId(tRoomId);
                                tAddedDeviceInfo.setId(tDeviceId);
                                tAddedDeviceInfo.setName(tDeviceName);
                                tAddedDeviceInfo.setType(tType);
                                tAddedDeviceInfo.setValue(mCmdBaseValue);
                                tAddedDeviceInfo.setMacaddress(tMacAddress);
                                tAddedDeviceInfo.setEndpoint(tEndPoint);

                                mAddingDeviceDialog = UiUtils.buildProgressDialog(activity, null, getString(R.string.addingDeviceProgressTip));
                                // After 10 seconds the timeout only dismisses the progress dialog;
                                // a reply arriving later is still processed by
                                // onReceiveAddDeviceResult.
                                mHandler.postDelayed(mPendingCheckGetConfigTimeout, 10000L);
                            }
                        }
                    }
                }
            }
        });
        mAddDialog.show();
    }

    /**
     * Reads the serialized config for the last connected host MAC; the result can be null, and
     * callers check for that.
     */
    private RootConfigInfo getRootConfigInfo() {
        DataSerializationManager serializationManager = new DataSerializationManager(this);
        String currHostMac = CommSpMgr.getLastConnectedHostMac(this);
        RootConfigInfo rootConfigInfo = serializationManager.getRootConfigInfo(currHostMac);
        return rootConfigInfo;
    }

    // 单击事件
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each key has a fixed index (left 1, up 2, center 3, down 4, right 5, power 6, and so
            // on). The long-press and round-button listeners use the same indexes, so a learned
            // code and its use code match.
            switch (view.getId()) {
                case R.id.bt_title_edit:
                    saveDevice();
                    break;
                case R.id.imageView_center:
                    sendCtrolMassage(3);
                    break;
                case R.id.imageView_down:
                    sendCtrolMassage(4);
                    break;
                case R.id.imageView_left:
                    sendCtrolMassage(1);
                    break;
                case R.id.imageView_right:
                    sendCtrolMassage(5);
                    break;
                case R.id.imageView_up:
                    sendCtrolMassage(2);
                    break;
                case R.id.iv_back:
                    sendCtrolMassage(19);
                    break;
                case R.id.iv_close_door:
                    sendCtrolMassage(17);
                    break;
                case R.id.iv_fast_forward:
                    sendCtrolMassage(8);
                    break;
                case R.id.iv_fast_reverse:
                    sendCtrolMassage(10);
                    break;
                case R.id.iv_menu:
                    sendCtrolMassage(18);
                    break;
                case R.id.iv_mute:
                    sendCtrolMassage(7);
                    break;
                case R.id.iv_next:
                    sendCtrolMassage(13);
                    break;
                case R.id.iv_pause:
                    sendCtrolMassage(9);
                    break;
                case R.id.iv_power:
                    sendCtrolMassage(6);
                    break;
                case R.id.iv_previous:
                    sendCtrolMassage(11);
                    break;
                case R.id.iv_title:
                    sendCtrolMassage(16);
                    break;
                // Reached by the toolbar navigation button, whose id has no case here, so it
                // closes the screen.
                default:
                    finish();
                    break;
            }
        }
    };

    // 收藏
    private CheckableImageView.OnCheckedChangeListener mOnCheckedChangeListener = new CheckableImageView.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CheckableImageView aView, boolean aIsChecked)
        {
            switch (aView.getId())
            {
                case R.id.civ_func_favorite:
                    // Checking saves the current device for this host and unchecking deletes it by
                    // id, so the stored favorites follow the toggle.
                    if (aIsChecked)
                    {
                        // 保存
                        mFavDeviceDao.saveFavoriteDevice(mDeviceInfo,
                                mHostId);
                    } else
                    {
                        // 删除
                        mFavDeviceDao.deleteFavriteDevice(mDeviceInfo.getId(),
                                mHostId);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Each case starts learning for the same key index that a short press sends; returning true
     * marks the long press as consumed, so no click follows it.
     */
    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            switch (view.getId()) {
                case R.id.imageView_center:
                    doKeyStudy(3);
                    break;
                case R.id.imageView_down:
                    doKeyStudy(4);
                    break;
                case R.id.imageView_left:
                    doKeyStudy(1);
                    break;
                case R.id.imageView_right:
                    doKeyStudy(5);
                    break;
                case R.id.imageView_up:
                    doKeyStudy(2);
                    break;
                case R.id.iv_back:
                    doKeyStudy(19);
                    break;
                case R.id.iv_close_door:
                    doKeyStudy(17);
                    break;
                case R.id.iv_fast_forward:
                    doKeyStudy(8);
                    break;
                case R.id.iv_fast_reverse:
                    doKeyStudy(10);
                    break;
                case R.id.iv_menu:
                    doKeyStudy(18);
                    break;
                case R.id.iv_mute:
                    doKeyStudy(7);
                    break;
                case R.id.iv_next:
                    doKeyStudy(13);
                    break;
                case R.id.iv_pause:
                    doKeyStudy(9);
                    break;
                case R.id.iv_power:
                    doKeyStudy(6);
                    break;
                case R.id.iv_previous:
                    doKeyStudy(11);
                    break;
                case R.id.iv_title:
                    doKeyStudy(16);
                    break;
            }
            return true;
        }
    };

    /**
     * Round-button long presses start learning for the same direction indexes used by the view
     * listeners: left 1, top 2, right 5, bottom 4, center 3.
     */
    private RoundButnSetView.OnRoundButnLongClickListener mOnLongRoundButnClickListener = new RoundButnSetView.OnRoundButnLongClickListener() {
        @Override
        public void onLeftLongClicked() {
            doKeyStudy(1);
        }

        @Override
        public void onTopLongClicked() {
            doKeyStudy(2);
        }

        @Override
        public void onRightLongClicked() {
            doKeyStudy(5);
        }

        @Override
        public void onBottomLongClicked() {
            doKeyStudy(4);
        }

        @Override
        public void onCenterLongClicked() {
            doKeyStudy(3);
        }
    };

    /**
     * Round-button clicks send use commands with the same direction indexes as the long-press
     * listener above.
     */
    private RoundButnSetView.OnRoundButnClickListener mOnRoundButnClickListener = new RoundButnSetView.OnRoundButnClickListener(){
        @Override
        public void onLeftClicked() {
            sendCtrolMassage(1);
        }

        @Override
        public void onTopClicked() {
            sendCtrolMassage(2);
        }

        @Override
        public void onRightClicked() {
            sendCtrolMassage(5);
        }

        @Override
        public void onBottomClicked() {
            sendCtrolMassage(4);
        }

        @Override
        public void onCenterClicked() {
            sendCtrolMassage(3);
        }
    };

    //发送命令码
    private void sendCmdMassage(String button, String value) {
        // Nothing is sent while no root config was loaded. The message always targets the parent
        // emitter's id, not the device being learned or used.
        if (tRootConfig != null) {
            String tParentDeviceId = mParentDeviceInfo.getId();
            final String tMsg = "<write func=\"Infrared\" deviceid=\"${1}\" button=\"${2}\" value=\"${3}\" />"
                    .replace("${1}", tParentDeviceId).replace("${2}", button).replace("${3}", value);
            Log.e("DvdStudyActivity", "sendCmdMassage----" + tMsg);
            ClientManager.getInstance().sendMessage(this, tMsg);
        }
    }

    //学习提示框 取消事件监听
    StudyDialog.OnExitDialogClickListener mExitDialogOnClickListener = new StudyDialog.OnExitDialogClickListener() {
        @Override
        public void onClickCancel() {
            timer.cancel();
            stopStudy(curButtonType);
        }
    };

    private StudyDialog guideDialog;
    //倒计时 10秒
    private CountDownTimer timer = new CountDownTimer(10 * 1000, 1000) {
        @Override
        public void onTick(long l) {
            // Remaining time is shown in whole seconds; for example, 7400 ms left displays 7.
            String msg = "学习倒计时：" + l / 1000;
            guideDialog.setMsg(msg);
        }

        @Override
        public void onFinish() {
            try {
                if (guideDialog != null && guideDialog.isShowing()) {
                    guideDialog.dismiss();
                }
                // On timeout the stop command goes out for the key recorded in curButtonType.
                stopStudy(curButtonType);
            } catch (Exception e) {
                final String msg = e.getMessage() == null ? "onFinish error" : e.getMessage();
                UiUtils.toast(DvdStudyActivity.this, false, msg);
            }
        }
    };

    //学习结果
    @Subscribe
    public void onReceiveStudyResult(final StudyInfraredCmdResult result) {
        // Bus events may arrive off the main thread, so dialog and timer work is moved onto the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only an "OK" button value counts as success. Cancelling the timer here means
                // onFinish never runs, so no stop command is sent after a successful learn. Any
                // other result is ignored, and the countdown keeps going.
                if (result.getButton() != null && result.getButton().equals("OK")) {
                    timer.cancel();
                    guideDialog.dismiss();
                    UiUtils.toast(DvdStudyActivity.this, false, getString(R.string.study_sucess));
                }
            }
        });
    }

    Runnable mPendingCheckGetConfigTimeout = new Runnable()
    {
        @Override
        public void run()
        {
            // Clears the field as well, so the reply handler will not dismiss it again.
            if (mAddingDeviceDialog != null)
            {
                mAddingDeviceDialog.dismiss();
                mAddingDeviceDialog = null;
            }
        }
    };

    @Subscribe
    public void onReceiveAddDeviceResult(final AddDeviceResult result) {
        // The reply is handled on mHandler's thread, where the progress dialog and the config are
        // touched.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAddingDeviceDialog != null) {
                        mAddingDeviceDialog.dismiss();
                        mAddingDeviceDialog = null;
                    }

                    if ("OK".equals(result.getResult())) {
                        // A success whose id differs from the pending device's id is treated as
                        // another device's reply and ignored.
                        if (!result.getId().equals(tAddedDeviceInfo.getId())) {
                            return;
                        }
                        // The new device goes into the in-memory config under the floor and room
                        // found in saveDevice. The config is then saved for the current host and
                        // the device is posted on the bus for other screens, before this screen
                        // closes.
                        tRootConfig.addDevice(tFloorId, tRoomId, tAddedDeviceInfo);

                        DataSerializationManager serializationManager = new DataSerializationManager(DvdStudyActivity.this);
                        String hostMac = CommSpMgr.getLastConnectedHostMac(DvdStudyActivity.this);
                        serializationManager.saveRootConfigInfo(hostMac, tRootConfig);

                        DataManager.getInstance().getBus().post(tAddedDeviceInfo);
                        UiUtils.toast(DvdStudyActivity.this, false, DvdStudyActivity.this.getString(R.string.addDeviceSuccessfully));
                        finish();
                    } else {
                        UiUtils.toast(DvdStudyActivity.this, false, DvdStudyActivity.this.getString(R.string.addDeviceUnsuccessfully));
                    }
                } catch (Exception e) {
                    final String msg = e.getMessage() == null ? "onFinish error" : e.getMessage();
                    UiUtils.toast(DvdStudyActivity.this, false, msg);
                }
            }
        });
    }

    //长按按键开始学习
    private void doKeyStudy(int button) {
        // The key is recorded before the timer starts, so a cancel or timeout always stops the key
        // that was just started.
        curButtonType = button;
        guideDialog.show();
        timer.start();
        startStudy(button);
    }

    //开始学习 code=基数+按键
    private void startStudy(int button) {
        // For example, base 30 plus pause (key 9) gives code "39"; stopStudy and sendCtrolMassage
        // build the same code and differ only in the value sent.
        String code = (mCmdBaseNumber + button) + "";
        sendCmdMassage(code, "1");
    }

    //结束学习 code=基数+按键
    private void stopStudy(int button) {
        // Value "2" ends learning for the code that startStudy opened with value "1".
        String code = (mCmdBaseNumber + button) + "";
        sendCmdMassage(code, "2");
    }

    //使用时发送命令 code=基数+按键
    private void sendCtrolMassage(int button) {
        // Value "3" sends a learned code for use; its key index comes from the same tables as in
        // learning.
        String code = (mCmdBaseNumber + button) + "";
        sendCmdMassage(code, "3");
    }

}
