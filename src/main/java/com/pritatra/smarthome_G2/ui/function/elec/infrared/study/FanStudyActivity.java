/*
 * Drives an infrared fan remote screen that works in one of two modes chosen by the launching
 * intent. In study mode, a long press on a key asks the host to learn that key, and the confirm
 * button saves the learned remote as a new device. In control mode, taps and speed selections send
 * that key's code. Every key code sent is the key's number plus a base offset taken from the
 * stored study value, and each request goes out as an XML "Infrared" write through ClientManager.
 * Replies arrive on the event bus: a study result closes the learning dialog, and a matching
 * add-device result stores the new device and closes the screen.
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.kyleduo.switchbutton.SwitchButton;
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

public class FanStudyActivity extends BaseActivity {
    private FavoriteDeviceDao mFavDeviceDao;
    private TextView mTvDeviceName;
    private CheckableImageView mCivFavorite;
    private ProgressDialog mAddingDeviceDialog;
    /**
     * Holds the four speed buttons in the order low, middle, high, sleep. It is filled in
     * assignViews and used both for single-choice selection and by the wind speed switch.
     */
    private ArrayList<CheckableImageView> mWindSpeedCivArrayList = new ArrayList<>(4);
    private String mHostId;
    private Handler mHandler = new Handler();
    private DeviceInfo mParentDeviceInfo;// 连接 的设备信息
    /**
     * Starts as the parent device info and is replaced by the copy saved in onSaveInstanceState
     * after recreation. It supplies the shown name and the favourite entry.
     */
    private DeviceInfo mDeviceInfo;
    private int mDeviceType;// 设备类型
    private int curState;//记录状态，学习状态和控制操作
    static final int STUDY_STATE = 0;//赋值给curState，则为学习状态
    static final int CONTRAL_STATE = 1;//赋值给curState，则为控制状态
    private String mBrandName;
    private StudyDialog mStudyDialog;
    private int curButtonType;//当前学习键值
    private int mCmdBaseNumber; // 发送学习命令的基本数值
    private String mCmdBaseValue;//发送学习命令的值，直接存储到数据库中，在控制界面发送命令时候会用到
    /**
     * Loaded once in initInfo for the last connected host. While it is null, sendCmdMassage sends
     * nothing and saveDevice adds nothing.
     */
    private RootConfigInfo tRootConfig;
    /**
     * This and the following t-fields are filled in saveDevice's onSave, so that
     * onReceiveAddDeviceResult can reuse the floor, room and device built there.
     */
    private String tFloorId;
    private String tRoomId;
    private String tDeviceId;
    private String tDeviceName;
    private String tType;
    private String tMacAddress;
    private String tEndPoint;
    private DeviceInfo tAddedDeviceInfo; //添加成功的的设备信息
    /**
     * Maps each key view to its key number and starts learning that key. It is registered only in
     * study mode, in assignViews.
     */
    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener(){
        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()){
                case R.id.iv_power:
                    doKeyStudy(1);
                    break;
                case R.id.iv_anion:
                    doKeyStudy(7);
                    break;
                case R.id.iv_cool:
                    doKeyStudy(18);
                    break;
                case R.id.iv_light:
                    doKeyStudy(6);
                    break;
                case R.id.iv_shake:
                    doKeyStudy(3);
                    break;
                case R.id.civ_speed_low:
                    doKeyStudy(20);
                    break;
                case R.id.civ_speed_middle:
                    doKeyStudy(21);
                    break;
                case R.id.civ_speed_high:
                    doKeyStudy(22);
                    break;
                case R.id.civ_speed_sleep:
                    doKeyStudy(17);
                    break;
            }
            // Returning true consumes the long press, so no control send follows the learn
            // request.
            return true;
        }
    };
    /**
     * Handles short taps on the function keys and the confirm button. The toolbar navigation click
     * has no case of its own, so it reaches default and closes the screen.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.iv_anion:
                    sendCtrolMassage(7);
                    break;
                case R.id.bt_title_edit://保存学习到的键值
                    saveDevice();
                    break;
                case R.id.iv_cool:
                    sendCtrolMassage(18);
                    break;
                case R.id.iv_light:
                    sendCtrolMassage(6);
                    break;
                case R.id.iv_power:
                    sendCtrolMassage(1);
                    break;
                case R.id.iv_shake:
                    sendCtrolMassage(3);
                    break;
                case R.id.iv_func_setting:
                    break;
                default:
                    finish();
            }
        }
    };

    /**
     * Handles the favourite toggle and the four speed buttons. Each speed button first unchecks
     * the others and then sends its key's control code.
     */
    private CheckableImageView.OnCheckedChangeListener mOnCheckedChangeListener = new CheckableImageView.OnCheckedChangeListener(){
        @Override
        public void onCheckedChanged(CheckableImageView aView, boolean aIsChecked) {
            int tViewId = aView.getId();
            switch(tViewId){
                case R.id.civ_func_favorite :
                    if(aIsChecked){
                        // Favourites are stored per host, keyed by the host MAC read in setupData.
                        mFavDeviceDao.saveFavoriteDevice(mDeviceInfo,mHostId);
                    }else{
                        mFavDeviceDao.deleteFavriteDevice(mDeviceInfo.getId(),mHostId);
                    }
                    break;
                case R.id.civ_speed_low :
                    updateSpeedButtonGroup(tViewId);
                    sendCtrolMassage(20);
                    break;
                case R.id.civ_speed_middle :
                    updateSpeedButtonGroup(tViewId);
                    sendCtrolMassage(21);
                    break;
                case R.id.civ_speed_high :
                    updateSpeedButtonGroup(tViewId);
                    sendCtrolMassage(22);
                    break;
                case R.id.civ_speed_sleep :
                    updateSpeedButtonGroup(tViewId);
                    sendCtrolMassage(17);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_fan_control);
        View relativeLayout = findViewById(R.id.RelativeLayout_Main_Content);
        relativeLayout.setBackgroundResource(getSkinBigResId());
        // Registers the @Subscribe handlers below; onDestroy removes them again.
        DataManager.getInstance().getBus().register(this);
        // setupData must run before assignViews, because view setup reads curState and
        // mDeviceInfo.
        setupData(savedInstanceState);
        assignViews();
        mStudyDialog = new StudyDialog(this);
        // The cancel listener stops the countdown and sends the stop request for the key being
        // learned.
        mStudyDialog.setOnDialogClickListener(mExitDialogOnClickListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets setupData restore this device after recreation instead of taking the intent's
        // parent device.
        outState.putParcelable("device_info",mDeviceInfo);
    }

    /**
     * 界面跳转有关的方法*
     */
    private void initInfo() {
        Intent intent = getIntent();
        mDeviceType = intent.getIntExtra("device_type", 0);
        // A missing "study_state" extra gives 0, which is STUDY_STATE.
        curState = intent.getIntExtra("study_state", 0);
        mParentDeviceInfo = intent.getParcelableExtra("parent_device_info");
        mBrandName = intent.getStringExtra("brand_name");
        tRootConfig = getRootConfigInfo();
        // In study mode the base value is read from the root config, keyed by the parent device's
        // MAC; a missing config passes null. In control mode the parent device's own value is
        // used.
        if (curState == STUDY_STATE) {
            String tStudyValue = tRootConfig == null ? null : tRootConfig.getInfraredStudyDeviceValue(mParentDeviceInfo.getMacaddress());
            setStudyCmdBaseValue(tStudyValue);
        } else {
            setStudyCmdBaseValue(mParentDeviceInfo.getValue());
        }
    }

    /**
     * Turns a stored study code into a block of button numbers. For example, "-4" gives tNum 2 and
     * base 60, so the low speed key 20 is sent as button "80".
     */
    private void setStudyCmdBaseValue(String aStudyValue){
        int tNum = -1;
        // Only the codes "-2" to "-7" are known. Any other value, including one left blank, falls
        // to the default branch and becomes "-2" with base 0. A null argument is treated as blank.
        switch(aStudyValue == null ? "" : aStudyValue){
            case "-2":
                tNum = 0;
                break;
            case "-3":
                tNum = 1;
                break;
            case "-4":
                tNum = 2;
                break;
            case "-5":
                tNum = 3;
                break;
            case "-6":
                tNum = 4;
                break;
            case "-7":
                tNum = 5;
                break;
        }
        // Each known code gets its own block of 30 button numbers. The largest key number used on
        // this screen is 22, so keys never reach the next block.
        switch(tNum){
            case 0:
                mCmdBaseValue = aStudyValue;
                mCmdBaseNumber = 0;
                break;
            case 1:
                mCmdBaseValue = aStudyValue;
                mCmdBaseNumber = 30;
                break;
            case 2:
                mCmdBaseValue = aStudyValue;
                mCmdBaseNumber = 60;
                break;
            case 3:
                mCmdBaseValue = aStudyValue;
                mCmdBaseNumber = 90;
                break;
            case 4:
                mCmdBaseValue = aStudyValue;
                mCmdBaseNumber = 120;
                break;
            case 5:
                mCmdBaseValue = aStudyValue;
                mCmdBaseNumber = 150;
                break;
            default:
                // The default stores "-2" rather than the input, so saveDevice always writes one
                // of the known codes.
                mCmdBaseValue = "-2";
                mCmdBaseNumber = 0;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataManager.getInstance().getBus().unregister(this);
    }

    private void startStudy(int aType) {
        // For example, base 30 and power key 1 give "31". State "1" starts learning; stopStudy
        // sends the same button with "2".
        String tButtonType = (mCmdBaseNumber + aType) + "";//传下去的键值类型
        sendCmdMassage(tButtonType, "1");
    }

    private void stopStudy(int aType) {
        String tButtonType = (mCmdBaseNumber + aType) + "";//传下去的键值类型
        sendCmdMassage(tButtonType, "2");
    }


    private void setupData(Bundle aBundle) {
        // Host MAC of the last connection, kept in shared preferences. It is the owner key for
        // favourite entries.
        mHostId = CommSpMgr.getLastConnectedHostMac(super.getBaseContext());
        mFavDeviceDao = new FavoriteDeviceDao(this);
        initInfo();
        mDeviceInfo = mParentDeviceInfo;
        // A restored bundle overrides the parent device assigned just above.
        if(aBundle != null){
            mDeviceInfo = aBundle.getParcelable("device_info");
        }
    }

    /**
     * Wires listeners according to curState. Short-tap listeners go on the function keys in both
     * modes, so taps send control codes even while studying.
     */
    private void assignViews() {
        Toolbar tToolbar = (Toolbar)findViewById(R.id.Toolbar);
        tToolbar.setNavigationOnClickListener(mOnClickListener);
        mTvDeviceName = (TextView) super.findViewById(R.id.tv_device_name);

        CheckableImageView civLow = (CheckableImageView) super.findViewById(R.id.civ_speed_low);
        civLow.setOnCheckedChangeListener(mOnCheckedChangeListener);
        CheckableImageView civMiddle = (CheckableImageView) super.findViewById(R.id.civ_speed_middle);
        civMiddle.setOnCheckedChangeListener(mOnCheckedChangeListener);
        CheckableImageView civHigh = (CheckableImageView) super.findViewById(R.id.civ_speed_high);
        civHigh.setOnCheckedChangeListener(mOnCheckedChangeListener);
        CheckableImageView civSleep = (CheckableImageView) super.findViewById(R.id.civ_speed_sleep);
        civSleep.setOnCheckedChangeListener(mOnCheckedChangeListener);

        RelativeLayout aFavoriteLayout = (RelativeLayout) super.findViewById(R.id.civ_favorite_layout);

        ImageView aFavorImg = (ImageView) findViewById(R.id.bt_title_edit);
        // In study mode the confirm button saves the device, and the favourite area is hidden with
        // INVISIBLE, which keeps its layout space. Long-press learning is attached to all nine
        // keys, and the name text is left unset.
        if(curState == STUDY_STATE){
            aFavorImg.setVisibility(View.VISIBLE);
            aFavorImg.setImageResource(R.drawable.common_title_confirm);
            aFavorImg.setOnClickListener(mOnClickListener);
            aFavoriteLayout.setVisibility(View.INVISIBLE);
            super.findViewById(R.id.iv_power).setOnLongClickListener(mOnLongClickListener);
            super.findViewById(R.id.iv_anion).setOnLongClickListener(mOnLongClickListener);
            super.findViewById(R.id.iv_cool).setOnLongClickListener(mOnLongClickListener);
            super.findViewById(R.id.iv_light).setOnLongClickListener(mOnLongClickListener);
            super.findViewById(R.id.iv_shake).setOnLongClickListener(mOnLongClickListener);
            civLow.setOnLongClickListener(mOnLongClickListener);
            civMiddle.setOnLongClickListener(mOnLongClickListener);
            civHigh.setOnLongClickListener(mOnLongClickListener);
            civSleep.setOnLongClickListener(mOnLongClickListener);
        }else{
            // In control mode the name is decoded from hex, because saveDevice stores names
            // hex-encoded.
            mTvDeviceName.setText(HexUtil.fromHex(mDeviceInfo.getName()));
            aFavorImg.setVisibility(View.GONE);
            aFavoriteLayout.setVisibility(View.VISIBLE);
            mCivFavorite = (CheckableImageView)super.findViewById(R.id.civ_func_favorite);
            mCivFavorite.setVisibility(View.VISIBLE);
            mCivFavorite.setOnCheckedChangeListener(mOnCheckedChangeListener);
        }
        super.findViewById(R.id.iv_anion).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_power).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_cool).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_light).setOnClickListener(mOnClickListener);
        super.findViewById(R.id.iv_shake).setOnClickListener(mOnClickListener);


        mWindSpeedCivArrayList.add(civLow);
        mWindSpeedCivArrayList.add(civMiddle);
        mWindSpeedCivArrayList.add(civHigh);
        mWindSpeedCivArrayList.add(civSleep);

        // The switch only enables or disables the four speed buttons. It neither changes their
        // checked state nor sends a command.
        SwitchButton tWindSpeedToggle = (SwitchButton)super.findViewById(R.id.sb_wind_speed_toggle);
        tWindSpeedToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for(CheckableImageView tCiv : mWindSpeedCivArrayList) {
                    tCiv.setEnabled(isChecked);
                }
            }
        });
    }

    /**
     * Makes the speed buttons act as a single-choice group by unchecking every button except
     * checkedId.
     */
    private void updateSpeedButtonGroup(int checkedId){
        for(CheckableImageView tCiv : mWindSpeedCivArrayList){
            int tViewId = tCiv.getId();
            if(tViewId != checkedId) tCiv.setChecked(false,false);
        }
    }

    /**
     * 控制发送有关的方法 *
     */
    private void sendCtrolMassage(int aType){
        // State "3" marks a control send. For example, base 0 and the anion key 7 give button "7".
        String tButtonType = (mCmdBaseNumber + aType) + "";//传下去的键值类型
        sendCmdMassage(tButtonType,"3");
    }

    /**
     * 保存学习后的设备
     */
    private void saveDevice(){
        // Asks for a name for the learned remote. An empty name shows a toast and returns without
        // sending anything.
        final CommEditDialog mAddDialog = new CommEditDialog(this);
        mAddDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
            @Override
            public void onSave(String content) {
                if (StringUtils.isEmpty(content)) {
                    UiUtils.toast(FanStudyActivity.this, false, getString(R.string.pleaseInputName));
                    return;
                }

                // Nothing is sent if there is no root config or if the parent device is in no
                // room; neither case shows a message.
                if(tRootConfig != null){
                    String tParentDeviceId = mParentDeviceInfo.getId();
                    RoomInfo tRoomInfo = tRootConfig.findRoomByDeviceId(tParentDeviceId);
                    if(tRoomInfo != null){
                        tFloorId = tRoomInfo.getFloorId();
                        tRoomId = tRoomInfo.getId();
                        // The name is hex-encoded here, and the control-mode view decodes it with
                        // HexUtil.fromHex.
                        tDeviceName = HexUtil.toHex(content);
                        tType = "" + mDeviceType;
                        tMacAddress = mParentDeviceInfo.getMacaddress();
                        tEndPoint = mParentDeviceInfo.getEndpoint();
                        // The new id is derived from the largest device id in the root config.
                        // onReceiveAddDeviceResult later compares the host's reply against it.
                        tDeviceId = tRootConfig.getBiggestDeviceId() + 1 + "";
                        // Placeholders ${1} to ${9} are replaced one by one. The endpoint and type
                        // fill both the device and its fun element.
                        String tMsg = "<write func=\"AddDevice\" floorid=\"${1}\" roomid=\"${2}\"><device id=\"${3}\" name=\"${4}\" type=\"${5}\" macaddress=\"${6}\" endpoint=\"${7}\" value=\"0\"><fun id=\"0\" endpoint=\"${8}\" type=\"${9}\" ></fun></device></write>";
                        tMsg = tMsg.replace("${1}", tFloorId);       // arg1:楼层id
                        tMsg = tMsg.replace("${2}", tRoomId);        // arg2:房间id
                        tMsg = tMsg.replace("${3}", tDeviceId);      // arg3:设备id
                        tMsg = tMsg.replace("${4}", tDeviceName);    // arg4:设备名
                        tMsg = tMsg.replace("${5}", tType);           // arg5:设备类型id
                        tMsg = tMsg.replace("${6}", tMacAddress);    // arg6:设备macaddress
                        tMsg = tMsg.replace("${7}", tEndPoint);      // arg7:设备端点
                        tMsg = tMsg.replace("${8}", tEndPoint);
                        tMsg = tMsg.replace("${9}", tType);
                        // The fixed value="0" is swapped for the learned base code, so the saved
                        // device keeps the button block it was taught on.
                        tMsg = tMsg.replace("value=\"0\"", "value=\"" + mCmdBaseValue + "\"");
                        Log.e("FanStudyActivity","saveDevice----"+tMsg);
                        // The local DeviceInfo, the progress dialog and the 10 s timeout are set
                        // up only when sendMessage reports the message as sent.
                        boolean tSent = ClientManager.getInstance().sendMessage(FanStudyActivity.this, tMsg);
                        if(tSent){
                            tAddedDeviceInfo = new DeviceInfo();
                            tAddedDeviceInfo.setRoomId(tRoomId);//设置新增的设备不用遍历即可直到其所属房间
                            tAddedDeviceInfo.setId(tDeviceId);
                            tAddedDeviceInfo.setName(tDeviceName);
                            tAddedDeviceInfo.setType(tType);
                            tAddedDeviceInfo.setValue(mCmdBaseValue);
                            tAddedDeviceInfo.setMacaddress(tMacAddress);
                            tAddedDeviceInfo.setEndpoint(tEndPoint);
                            mAddingDeviceDialog = UiUtils.buildProgressDialog(FanStudyActivity.this,null,getString(R.string.addingDeviceProgressTip));
                            mHandler.postDelayed(mPendingCheckGetConfigTimeout,10000);
                        }
                    }
                }
            }
        });
        mAddDialog.show();
    }

    /**
     * Creates a new DataSerializationManager on each call and reads the config stored for the last
     * connected host MAC.
     */
    private RootConfigInfo getRootConfigInfo(){
        DataSerializationManager tDataSerializationManager = new DataSerializationManager(this);
        String tCurrentHostMac = CommSpMgr.getLastConnectedHostMac(this);
        return tDataSerializationManager.getRootConfigInfo(tCurrentHostMac);
    }

    @Subscribe
    public void onReceiveAddDeviceResult(final AddDeviceResult result){
        // mHandler was created with the activity on the main thread, so the UI work runs there
        // whichever thread the bus delivers on.
        mHandler.post(new Runnable(){
            @Override
            public void run() {
                try {
                    // The progress dialog is closed on any add result, before the id check.
                    if (mAddingDeviceDialog != null) {
                        mAddingDeviceDialog.dismiss();
                        mAddingDeviceDialog = null;
                    }
                    if ("OK".equals(result.getResult())) {
                        if(!result.getId().equals(tAddedDeviceInfo.getId())){
                            return;//非本次添加结果，不处理
                        }
                        // The device is added to the local config only after the host confirms it.
                        // The config is then saved, and the new device is posted on the bus for
                        // other listeners.
                        tRootConfig.addDevice(tFloorId,tRoomId,tAddedDeviceInfo);
                        DataSerializationManager tDataSerializationManager = new DataSerializationManager(FanStudyActivity.this);
                        String tCurrentHostMac = CommSpMgr.getLastConnectedHostMac(FanStudyActivity.this);
                        tDataSerializationManager.saveRootConfigInfo(tCurrentHostMac, tRootConfig);
                        DataManager.getInstance().getBus().post(tAddedDeviceInfo);
                        UiUtils.toast(FanStudyActivity.this, false, getString(R.string.addDeviceSuccessfully));
                        finish();
                    } else {
                        UiUtils.toast(FanStudyActivity.this, false, getString(R.string.addDeviceUnsuccessfully));
                    }
                }catch(Exception e){
                    // Any exception raised while handling the result is shown as a toast, with a
                    // fixed text when it has no message.
                    UiUtils.toast(FanStudyActivity.this, false, e.getMessage() == null ? "onFinish error" : e.getMessage());
                }
            }
        });
    }


    /**
     * 学习退出弹窗有关的方法*
     */
    StudyDialog.OnExitDialogClickListener mExitDialogOnClickListener = new StudyDialog.OnExitDialogClickListener() {

        @Override
        public void onClickCancel() {
            // Cancelling the timer prevents onFinish, so the stop request below is sent only once.
            timer.cancel();
            stopStudy(curButtonType);
        }
    };

    /**
     * Remembers the key so that a later stop, from cancel or timeout, targets it. It then shows
     * the dialog, starts the 10 s countdown and sends the start request.
     */
    private void doKeyStudy(int aType) {
        curButtonType = aType;//当前学习键值
        mStudyDialog.show();
        timer.start();
        startStudy(aType);
    }

    /**
     * A single reused countdown of 10 s that ticks once a second. Starting a new study restarts
     * it, and curButtonType then points to the newer key.
     */
    private CountDownTimer timer = new CountDownTimer(10 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {//每秒钟调用一次
            String msg = "学习倒计时：" + millisUntilFinished / 1000;
            mStudyDialog.setMsg(msg);
        }

        @Override
        public void onFinish() {
            // When the countdown runs out, the dialog closes and the stop request is sent for the
            // key still in curButtonType.
            try {
                if (mStudyDialog != null && mStudyDialog.isShowing()) {
                    mStudyDialog.dismiss();
                }
                stopStudy(curButtonType);
            }catch(Exception e){
                UiUtils.toast(FanStudyActivity.this, false, e.getMessage() == null ? "onFinish error" : e.getMessage());
            }
        }
    };

    /**
     * Closes only the progress dialog and shows no failure message. An "OK" result that arrives
     * later is still stored by onReceiveAddDeviceResult.
     */
    Runnable mPendingCheckGetConfigTimeout = new Runnable(){
        @Override
        public void run() {
            if(mAddingDeviceDialog != null){
                mAddingDeviceDialog.dismiss();
                mAddingDeviceDialog = null;
            }
        }
    };

    /**
     * Shared by start, stop and control sends. The target is always the parent device's id, and
     * without a root config nothing is sent.
     */
    private void sendCmdMassage(String aCode, String aState){
        if(tRootConfig != null) {
            String tParentDeviceId = mParentDeviceInfo.getId();
            String tMsg = "<write func=\"Infrared\" deviceid=\"${1}\" button=\"${2}\" value=\"${3}\" />";
            tMsg = tMsg.replace("${1}",tParentDeviceId);
            tMsg = tMsg.replace("${2}", aCode);
            tMsg = tMsg.replace("${3}", aState);
            Log.e("FanStudyActivity","sendCmdMassage----"+tMsg);
            ClientManager.getInstance().sendMessage(FanStudyActivity.this,tMsg);
        }
    }

    @Subscribe
    public void onReceiveStudyResult(final StudyInfraredCmdResult result) {
        // Runs on the main thread, because the handler dismisses the dialog and shows a toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a button of "OK" ends learning early. Cancelling the timer also skips the
                // stop request, so any other result leaves the countdown running until it stops
                // the study itself.
                if(result.getButton() != null &&result.getButton().equals("OK")){
                    timer.cancel();
                    mStudyDialog.dismiss();
                    UiUtils.toast(FanStudyActivity.this, false,getString(R.string.study_sucess));
                }
            }
        });
    }
}
