/*
 * Lets the user find infrared commands for each DVD remote key, then register the result as a new
 * device with the host. A tap on a key calls the matching DvdController method. A long press
 * records the key type, starts the DeviceMatcher on candidate command rows and shows a
 * GuideDialog; its OK stores the matcher's last sent command into that key's entry of
 * mInfrareConfig. Saving asks for a name, builds an AddDevice write message from the parent
 * device's room in the cached root config, sends it and shows a progress dialog. On an "OK" reply
 * from the event bus, the infrared list and root config are written, the page closes and the new
 * DeviceInfo is posted.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.dvd;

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
import com.pritatra.smarthome_G2.data.database.FavoriteDeviceDao;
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
 * DVD遥控按键匹配页面
 * 即红外控制
 */

public class DvdMatchAllKeyActivity extends BaseActivity {
    /**
     * Filled in by saveDevice's onSave and read again by onReceiveAddDeviceResult, so they carry
     * the pending add between sending the message and receiving the reply.
     */
    private String tFloorId, tRoomId, tDeviceId, tDeviceName, tType;
    private String tMacAddress, tEndPoint;
    /**
     * Root configuration cached for the current host; it gets the new device only after an OK
     * reply, then is saved back.
     */
    private RootConfigInfo tRootConfig;
    /**
     * Describes the device sent in the AddDevice message; it is posted on the bus once the host
     * accepts it.
     */
    private DeviceInfo tAddedDeviceInfo;


    private String mHostId;
    private FavoriteDeviceDao mFavDeviceDao;
    private DeviceInfo mParentDeviceInfo;       //宿主设备的对象  是当前设备的父设备
    /**
     * Both come from intent extras and default to 0 when absent; the row number selects which
     * command row the providers use.
     */
    private int mCmdRowNumber, mDeviceType;
    private String mBrandName;   //品牌名称
    /**
     * Created only when the AddDevice message was sent; dismissed by the reply handler or, at the
     * latest, by the timer.
     */
    private ProgressDialog mAddingDeviceDialog;


    /**
     * Starts as the parent device and is replaced by the saved copy after recreation; its id is
     * the one given to the controller.
     */
    private DeviceInfo mDeviceInfo;
    private DvdController mController;
    private CheckableImageView mCivFavorite;
    private TextView mTvDeviceName;


    /**
     * Built in initInfo from the parent device id, type and brand; every key match goes through
     * this one instance.
     */
    private DeviceMatcher mDeviceMatcher;
    /**
     * Holds the command row last reported by onMatch.
     */
    private int mCurrentCmdRowNumber = 0;


    /**
     * Receives progress from the matcher; only onStop produces visible feedback.
     */
    private DeviceMatcher.DeviceMatcherListener mMatchListener = new DeviceMatcher.DeviceMatcherListener() {
        @Override
        public void onStart(int totalRowNumber) {
        }

        @Override
        public void onMatch(int cmdRowNumber, int index, int totalRowNumber) {
            getString(R.string.dev_matching, index, totalRowNumber, cmdRowNumber);
            mCurrentCmdRowNumber = cmdRowNumber;
        }

        @Override
        public void onStop(int index, int totalRowNumber) {
            // A stop with the index at the total means every candidate row was tried without a
            // match, so the failure tip is shown.
            if (index == totalRowNumber) {
                UiUtils.toast(getApplication(), false, getString(R.string.infraredMatchKeyFailTip));
            }
        }
    };


    //  下面是红外控制用到的变量
    private List<InfrareCmdInfo> mDeviceInfrareList;
    //用于存储该设备下所有按键信息
    private InfrareCmdInfo mInfrareConfig;
    //用于存储该设备的配置信息,其中包含该设备下所有按键信息数据,在此页面可以进行更新,用户重新指定按键
    private InfraredCmdProvider mCmdProvider;
    /**
     * Key type (0 to 15) chosen by the latest long press; saveKeyGuideCmd uses it to find the
     * entry to overwrite.
     */
    private int curButtonType;
    //当前进行操作的按键类型

    private GuideDialog guideDialog;           //提示是否保存当前匹配到的按键指令

    /**
     * Order matters: setupData must run before setupController, which reads mDeviceInfo and
     * mCmdRowNumber, and setupController creates mInfrareConfig before the saved key list is
     * restored into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_dvd_control);
        // The page background follows the skin resource that BaseActivity provides.
        findViewById(R.id.RelativeLayout_Main_Content).setBackgroundResource(getSkinBigResId());

        // Registration is what lets onReceiveAddDeviceResult receive AddDeviceResult events;
        // onDestroy undoes it.
        DataManager.getInstance().getBus().register(this);

        setupData(savedInstanceState);
        setupController();
        // Restored key commands replace the defaults built by initInfrareInfo, so matches made
        // before recreation are kept.
        if (savedInstanceState != null) {
            String keys = savedInstanceState.getString("key_info_list");
            if (keys != null) {
                mInfrareConfig.setKeyInfoList(JSON.parseArray(keys, KeyInfo.class));
            }
        }
        assignViews();
        // Created after the views and before any long press can call doKeyMatch, which shows it.
        guideDialog = new GuideDialog(this);
        guideDialog.setOnDialogClickListener(mExitDialogOnClickListener);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataManager.getInstance().getBus().unregister(this);
    }

    /**
     * Reads the launch extras and prepares the provider and matcher; the intent must carry
     * "parent_device_info", since its id is read without a null check.
     */
    private void initInfo() {
        Intent data = getIntent();
        mDeviceType = data.getIntExtra("device_type", 0);
        mCmdRowNumber = data.getIntExtra("cmd_row_number", 0);
        mParentDeviceInfo = data.getParcelableExtra("parent_device_info");

        //根据设备类型 获取该设备的红外指令提供类
        mCmdProvider = InfraredCmdProviderFactory.getProviderInstance(this, mDeviceType);
        // The factory may return null for an unknown type, so the row number is set only on a real
        // provider.
        if (mCmdProvider != null) {
            mCmdProvider.setCmdRowNumber(mCmdRowNumber);
        }

        // 根据品牌名
        mBrandName = data.getStringExtra("brand_name");
        mDeviceMatcher = new DeviceMatcher(this, mParentDeviceInfo.getId(), mDeviceType, mBrandName, true);
        // Listener and provider are attached only when the matcher reports support; otherwise the
        // user is told the device is not supported.
        if (mDeviceMatcher.isSupport()) {
            mDeviceMatcher.setDeviceMatchListener(mMatchListener);
            mDeviceMatcher.setCmdProvider(mCmdProvider);
        } else {
            UiUtils.toast(this, false, getString(R.string.notSupportThisDevice));
        }
    }


    /**
     * JSON is used for the key list so it can be parsed back with JSON.parseArray in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current device and the matched key commands in mInfrareConfig survive recreation.
        outState.putParcelable("device_info", mDeviceInfo);
        outState.putString("key_info_list", JSON.toJSONString(mInfrareConfig.getKeyInfoList()));
    }

    /**
     * initInfo runs first because it sets mParentDeviceInfo, which becomes the default current
     * device.
     */
    private void setupData(Bundle savedInstanceState) {
        mHostId = CommSpMgr.getLastConnectedHostMac(getBaseContext());
        mFavDeviceDao = new FavoriteDeviceDao(this);
        initInfo();
        // 如果是第一次进入 当前设备的信息等同于宿主设备信息
        mDeviceInfo = mParentDeviceInfo;

        if (savedInstanceState != null) {
            mDeviceInfo = savedInstanceState.getParcelable("device_info");
        }
    }

    /**
     * Taps use a provider fetched for type 603 and cast to DvdCmdProvider, at the same row number
     * as the matcher's provider; that provider also supplies the default key commands.
     */
    private void setupController() {
        mController = new DvdController(this);

        //这个里面是品牌厂商的按键码库信息
        DvdCmdProvider cmdBuilder = (DvdCmdProvider) (InfraredCmdProviderFactory.getProviderInstance(this, 603));
        if (cmdBuilder != null && mDeviceInfo != null) {
            // The controller gets its device id and provider only when both the provider and the
            // current device exist.
            cmdBuilder.setCmdRowNumber(Integer.valueOf(mCmdRowNumber));
            mController.setDeviceId(mDeviceInfo.getId());
            mController.setCmdProvider(cmdBuilder);
        }

        //初始化红外设备信息
        initInfrareInfo(cmdBuilder);
    }

    /**
     * Binds the title bar and all key views. The eleven buttons carry both listeners: a tap sends,
     * a long press matches.
     */
    private void assignViews() {

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.Toolbar);
        // The navigation icon has no case of its own in mOnClickListener, so it falls to the
        // default branch and finishes the page.
        toolbar.setNavigationOnClickListener(mOnClickListener);


        //标题栏
        mTvDeviceName = (TextView) super.findViewById(R.id.tv_device_name);
        mTvDeviceName.setText("设备匹配");
        // The title's edit button becomes a confirm button that opens saveDevice.
        ImageView mBtSaveDevice = (ImageView) this.findViewById(R.id.bt_title_edit);
        mBtSaveDevice.setVisibility(View.VISIBLE);          //设置可见
        mBtSaveDevice.setImageResource(R.drawable.common_title_confirm);
        mBtSaveDevice.setOnClickListener(mOnClickListener);


        // The favorite control is hidden but keeps its space, because INVISIBLE is used rather
        // than GONE.
        RelativeLayout mClFavoriteLayout = (RelativeLayout) super.findViewById(R.id.civ_favorite_layout);
//       隐藏收藏夹
        mClFavoriteLayout.setVisibility(View.INVISIBLE);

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


//      对以上的按键添加一个长按事件监听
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

        //在方向键面板上添加 监听事件 包括 长按 点击事件
        RoundButnSetView tRoundButn = (RoundButnSetView) super.findViewById(R.id.rbsv);
        tRoundButn.setOnRoundButnClickListener(mOnRoundButnClickListener);
        tRoundButn.setOnRoundButnLongClickListener(mOnLongRoundButnClickListener);
    }

    /**
     * Matching always runs on the single mDeviceMatcher, using the key type last set by
     * doKeyMatch.
     */
    private void doMatch() {
        mDeviceMatcher.start();
    }

    private void stopMatch() {
        mDeviceMatcher.stop();
    }

    /**
     * 方向键面板的五个按键  长按事件
     */


    private RoundButnSetView.OnRoundButnLongClickListener mOnLongRoundButnClickListener = new RoundButnSetView.OnRoundButnLongClickListener() {
        @Override
        public void onLeftLongClicked() {
            doKeyMatch(11);
        }

        @Override
        public void onTopLongClicked() {
            doKeyMatch(12);
        }

        @Override
        public void onRightLongClicked() {
            doKeyMatch(13);
        }

        @Override
        public void onBottomLongClicked() {
            doKeyMatch(14);
        }

        @Override
        public void onCenterLongClicked() {
            doKeyMatch(15);
        }
    };


    //  对方向键面板的上下左右及确定键  添加监听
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
     * 以下为红外控制功能代码块
     */

    /**
     * 初始化红外码信息，初次添加并匹配完成的按键直接存入内存中的一个List队列中，然后在保存设备时再写入到红外的码库文件中
     */
    private void initInfrareInfo(DvdCmdProvider cmdBuilder) {
        mInfrareConfig = new InfrareCmdInfo();
        //设备品牌
        mInfrareConfig.setmBrandName(mBrandName);
        //设备类型
        mInfrareConfig.setmDeviceType(mDeviceType);
        //红外设备码制信息代码块
        List<KeyInfo> keyInfoList = new ArrayList<KeyInfo>();
        // 16 covers every key type used by the two long-press listeners (0 to 10 for buttons, 11
        // to 15 for the panel).
        for (int i = 0; i < 16; i++) {
            //存储每个按键信息
            String cmd = cmdBuilder.getKeyMatchCmd(i);
            KeyInfo keyInfo = new KeyInfo();
            keyInfo.setmKeyType(i);
            keyInfo.setmKeyCmd(cmd);
            keyInfoList.add(keyInfo);
        }
        mInfrareConfig.setKeyInfoList(keyInfoList);

        mInfrareCmdStorage = new InfrareCmdStorage(this);
        String config = mInfrareCmdStorage.readSDcardConfig();
        if (config != null && !config.isEmpty()) {
            // The whole stored file is a JSON array of InfrareCmdInfo; the new device is appended
            // to this list and the list is written back whole.
            mDeviceInfrareList = JSON.parseArray(config, InfrareCmdInfo.class);
        }
        if (mDeviceInfrareList == null) {
            mDeviceInfrareList = new ArrayList<InfrareCmdInfo>();
        }
    }


    /**
     * Created in initInfrareInfo; read there and written only after the host accepts the new
     * device.
     */
    private InfrareCmdStorage mInfrareCmdStorage;

    /**
     * 长按事件处理类
     */
    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.iv_power:
                    doKeyMatch(0);
                    break;
                case R.id.iv_close_door:
                    doKeyMatch(1);
                    break;
                case R.id.iv_menu:
                    doKeyMatch(2);
                    break;
                case R.id.iv_mute:
                    doKeyMatch(3);
                    break;
                case R.id.iv_title:
                    doKeyMatch(4);
                    break;
                case R.id.iv_back:
                    doKeyMatch(5);
                    break;
                case R.id.iv_fast_reverse:
                    doKeyMatch(6);
                    break;
                case R.id.iv_previous:
                    doKeyMatch(7);
                    break;
                case R.id.iv_pause:
                    doKeyMatch(8);
                    break;
                case R.id.iv_next:
                    doKeyMatch(9);
                    break;
                case R.id.iv_fast_forward:
                    doKeyMatch(10);
                    break;
                default:
                    break;
            }
            // Returning true consumes the long press.
            return true;
        }
    };


    /**
     * 常规点击事件
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_power:
                    mController.keyOfPower();
                    break;
                case R.id.iv_close_door:
                    mController.keyOfCloseDoor();
                    break;
                case R.id.iv_menu:
                    mController.keyOfMenu();
                    break;
                case R.id.iv_mute:
                    mController.keyOfMute();
                    break;
                case R.id.iv_title:
                    mController.keyOfTitle();
                    break;
                case R.id.iv_back:
                    mController.keyOfBack();
                    break;
                case R.id.iv_fast_reverse:
                    mController.keyOfFastReverse();
                    break;
                case R.id.iv_previous:
                    mController.keyOfPrevious();
                    break;
                case R.id.iv_pause:
                    mController.keyOfPause();
                    break;
                case R.id.iv_next:
                    mController.keyOfNext();
                    break;
                case R.id.iv_fast_forward:
                    mController.keyOfFastForward();
                    break;

                //标题栏按键处理模块
                case R.id.bt_title_edit:
                    saveDevice();
                    break;
                case R.id.iv_func_setting:
                    //触发匹配功能
                    doMatch();
                    break;

                default:
                    finish();
                    break;
            }
        }
    };


    /**
     * 将当前匹配到的指令保存到正在操作的按键上
     */
    private void saveKeyGuideCmd() {
        // The command last sent is read before stopMatch, which clears it.
        String cmdStr = mDeviceMatcher.getCurSendCmd();
        stopMatch();
        for (int i = 0; i < mInfrareConfig.getKeyInfoList().size(); i++) {
            if (curButtonType == mInfrareConfig.getKeyInfoList().get(i).getmKeyType()) {
                mInfrareConfig.getKeyInfoList().get(i).setmKeyCmd(cmdStr);
                break;
            }
        }
    }

    /**
     * 保存设备信息  <设备名称,所属房间>
     */
    private void saveDevice() {
        CommEditDialog mAddDialog = new CommEditDialog(this);
        mAddDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
            @Override
            public void onSave(String content) {
                // An empty name stops here before mInfrareConfig or any t* field changes.
                if (StringUtils.isEmpty(content)) {
                    UiUtils.toast(DvdMatchAllKeyActivity.this, false, getString(R.string.pleaseInputName));
                    return;
                }

                //填充红外设备信息进code库
                mInfrareConfig.setmDeviceName(content);

                /**
                 * 开始添加设备
                 * 先读取保存在本地的配置文件，对原有的配置信息文件的设备ID自增一
                 * 再根据之前匹配的码库类型去获取 码库ID value
                 */
                //首先根据当前连接中心的mac 地址获取上一次本地缓存的所有配置信息
                tRootConfig = getRootConfigInfo();
                if (tRootConfig != null) {
                    //根据主机的设备ID获取房间信息，拿到房间ID和楼层ID
                    String tParentDeviceId = mParentDeviceInfo.getId();
                    RoomInfo tRoomInfo = tRootConfig.findRoomByDeviceId(tParentDeviceId);
                    if (tRoomInfo != null) {
                        //填充参数
                        tFloorId = tRoomInfo.getFloorId();
                        tRoomId = tRoomInfo.getId();
                        // The name is hex-encoded for the message and the stored DeviceInfo, while
                        // mInfrareConfig keeps the plain text.
                        tDeviceName = HexUtil.toHex(content);
                        tType = mDeviceType + "";
                        tMacAddress = mParentDeviceInfo.getMacaddress();
                        tEndPoint = mParentDeviceInfo.getEndpoint();
                        // The new id is one past the largest in the root config; for example, a
                        // largest id of 17 gives "18".
                        tDeviceId = (tRootConfig.getBiggestDeviceId() + 1) + "";
                        //设置红外的设备ID 和 设备名称
                        mInfrareConfig.setmDeviceId(tDeviceId);
                        mInfrareConfig.setmDeviceName(content);

                        //将当前操作的该红外设备信息 压入list队列 在添加成功后写入本地配置文件
                        mDeviceInfrareList.add(mInfrareConfig);

                        //对主机发送写（添加设备）命令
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
                        //码库ID码值 写值指令信息
                        tMsg = tMsg.replace("value=\"0\"", String.format("value=\"%s\"", InfraredConstants.CMD_LOCAL_VALUE));
                        //发送添加指令
                        if (ClientManager.getInstance().sendMessage(DvdMatchAllKeyActivity.this, tMsg)) {
                            tAddedDeviceInfo = new DeviceInfo();
                            tAddedDeviceInfo.setRoomId(tRoomId);
                            tAddedDeviceInfo.setId(tDeviceId);
                            tAddedDeviceInfo.setName(tDeviceName);
                            tAddedDeviceInfo.setType(tType);
                            tAddedDeviceInfo.setValue(InfraredConstants.CMD_LOCAL_VALUE);
                            tAddedDeviceInfo.setMacaddress(tMacAddress);
                            tAddedDeviceInfo.setEndpoint(tEndPoint);
                            //进度条控件
                            mAddingDeviceDialog = UiUtils.buildProgressDialog(DvdMatchAllKeyActivity.this, null, getString(R.string.addingDeviceProgressTip));
                            // Starts the 10-second cap on waiting for the host's reply.
                            timer.start();
                        }
                    }
                }
            }
        });
        mAddDialog.show();
    }

    /**
     * Root config cached for the host this app last connected to, the same key
     * onReceiveAddDeviceResult uses to save it.
     */
    private RootConfigInfo getRootConfigInfo() {
        DataSerializationManager rootCfgMgr = new DataSerializationManager(this);
        String currHostMac = CommSpMgr.getLastConnectedHostMac(this);
        return rootCfgMgr.getRootConfigInfo(currHostMac);
    }


    // ------------------------------------------ 总线通信 -------------------------------------
    //接受到添加设备的结果 保存配置 且 关闭当前页面
    @Subscribe
    public void onReceiveAddDeviceResult(final AddDeviceResult result) {
        // The bus delivers on the receiving thread, so the reply is handled on the main thread,
        // after the adding dialog has been set.
        runOnUiThread(new Runnable() {
        @Override
        public void run() {
        try {
            mAddingDeviceDialog.dismiss();
            // Only the exact string "OK" counts as success; any other result keeps the page open
            // with a failure toast.
            if ("OK".equals(result.getResult())) {
                //写入到指定文件中 用于记录一下红外匹配的信息
                String data = JSON.toJSONString(mDeviceInfrareList);
                mInfrareCmdStorage.writeSDcardConfig(data);
                //保存到本地配置中便于 下次开启进行读取
                tRootConfig.addDevice(tFloorId, tRoomId, tAddedDeviceInfo);
                DataSerializationManager rootCfgMgr = new DataSerializationManager(DvdMatchAllKeyActivity.this);
                String hostMac = CommSpMgr.getLastConnectedHostMac(DvdMatchAllKeyActivity.this);
                rootCfgMgr.saveRootConfigInfo(hostMac, tRootConfig);
                // The activity finishes before posting the new DeviceInfo. Other bus subscribers
                // receive it while DvdMatchAllKeyActivity.this page is closing.
                finish();
                DataManager.getInstance().getBus().post(tAddedDeviceInfo);
            } else {
                UiUtils.toast(DvdMatchAllKeyActivity.this, false, getString(R.string.addDeviceUnsuccessfully));
            }
        } catch (Exception ex) {
            UiUtils.toast(DvdMatchAllKeyActivity.this, false, (ex.getMessage() == null) ? "onFinish error" : ex.getMessage());
        }
        }
        });
    }

    /**
     * Runs 10 seconds with ticks every 5 seconds that do nothing; if no reply has closed the
     * dialog by then, onFinish closes it without any other message.
     */
    private CountDownTimer timer = new CountDownTimer(10000, 5000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            try {
                // The check makes this harmless when the reply already closed the dialog or no
                // dialog was built.
                if ((mAddingDeviceDialog != null) && (mAddingDeviceDialog.isShowing())) {
                    mAddingDeviceDialog.dismiss();
                }
            } catch (Exception ex) {
                UiUtils.toast(DvdMatchAllKeyActivity.this, false, (ex.getMessage() == null) ? "onFinish error" : ex.getMessage());
            }
        }
    };

    /**
     * The type is stored both here and in the matcher so the OK in the guide dialog writes the
     * command to the same key that is being matched.
     */
    private void doKeyMatch(int key) {
        curButtonType = key;
        mDeviceMatcher.setMacthKeyType(key);
        guideDialog.onShow();
        doMatch();
    }

    /**
     * OK copies the current command into the key and stops matching; Cancel does nothing here.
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
