/*
 * Runs a screen where the user teaches an infrared air conditioner's remote keys to a new device
 * placed under a parent device, then registers that device with the host. onCreate reads the
 * intent, builds a DeviceMatcher and a default key table, and wires every button: a tap sends that
 * key's match command to the parent device, while a long press starts matching for that key behind
 * a GuideDialog whose OK button stores the matcher's current command in the table. The confirm
 * button asks for a name, sends an AddDevice XML message and starts a ten-second timer, and the
 * reply arrives as an AddDeviceResult on the shared Otto bus. On an OK reply the key table is
 * written with the stored infrared list to the SD card, the device is added to the saved root
 * config for the last connected host, and the screen closes and posts the new DeviceInfo.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.kongtiao;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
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
import com.pritatra.smarthome_G2.ui.function.elec.TransparentDataHelper;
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
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * mInfrareConfig holds the key table being built, curButtonType names the key being matched, and
 * the t-prefixed fields carry one add-device request from saveDevice to onReceiveAddDeviceResult.
 */
public class AirMatchAllKeyActivity extends BaseActivity
{
	/**
	 * Read from the intent extra "device_type", 0 if absent; it picks mCmdProvider, is passed to
	 * the matcher, and becomes the type string in the AddDevice message.
	 */
	private int mDeviceType;
	
	/**
	 * Read from "cmd_row_number", default 0, and set on both command providers before they are
	 * used.
	 */
	private int mCmdRowNumber;

	/**
	 * Parcelable from "parent_device_info" and required, since initInfo calls getId on it; its id
	 * is the target of every sent command, and its MAC address and endpoint are copied into the
	 * new device.
	 */
	private DeviceInfo mParentDeviceInfo;
	
	/**
	 * Steps through candidate commands for the key in curButtonType; it reports to mMatchListener
	 * only when isSupport returned true during initInfo.
	 */
	private DeviceMatcher mDeviceMatcher;
	
	private TextView mTvDeviceName;
	
    private TextView mTvCurrentTemp;
    
    private CheckableImageView mCivHighWind;
    
    private CheckableImageView mCivLowWind;
    
    private CheckableImageView mCivMiddleWind;
    
    private CheckableImageView mCivTempUp;
    
    private CheckableImageView mCivTempDown;
    
    /**
     * Given the device id and the type-600 provider in setupController, and only when both exist.
     */
    private AirConditionController mController;
    
    /**
     * Provider for mDeviceType; getKeyMatchCmd(position) on it yields the command each tap sends.
     */
    private InfraredCmdProvider mCmdProvider;
    
    /**
     * Created in initInfrareInfo; its key list may be replaced from saved state, and it gets its
     * name and id in saveDevice.
     */
    private InfrareCmdInfo mInfrareConfig;
    
    /**
     * Every stored infrared config parsed from the SD card JSON, or an empty list; the whole list
     * is written back after a successful add.
     */
    private List<InfrareCmdInfo> mDeviceInfrareList;
    
    private InfrareCmdStorage mInfrareCmdStorage;
    
    private ArrayList<CheckableImageView> mCivModelArrayList = new ArrayList<>();
	
	private DeviceInfo mDeviceInfo;

    private String mBrandName;
    
    /**
     * Row number last reported by onMatch.
     */
    private int mCurrentCmdRowNumber = 0;
    
    /**
     * Loaded when the name is saved and reused when the reply arrives, so the device is added to
     * the same object that produced its new id.
     */
    private RootConfigInfo tRootConfig;
    
	private String mHostId;
	
	/**
	 * These fields hold one add request from saveDevice until the reply arrives; a second save
	 * before the reply overwrites them.
	 */
	private String tFloorId;
	
	private String tRoomId;
	
	private String tDeviceId;
    private String tDeviceName;
    private String tType;
    private String tMacAddress;
    private String tEndPoint;
    private DeviceInfo tAddedDeviceInfo;
    
    /**
     * Shown only after a successful send, and dismissed by the reply handler or by the timer.
     */
    private ProgressDialog mAddingDeviceDialog;
    private CheckableImageView mCivWindDirectionManual;
    private CheckableImageView mCivWindDirectionAuto;
    /**
     * Key type of the last long-pressed button; saveKeyGuideCmd and onStop pick the key to update
     * by it.
     */
    private int curButtonType;
    
    private GuideDialog guideDialog;
    /**
     * OK keeps the matcher's current command for the key being matched; onClickCancel takes no
     * action here.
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
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.air_allkey_matcher);
		findViewById(R.id.RelativeLayout_Main_Content).setBackgroundResource(getSkinBigResId());
		// Registered so that an AddDeviceResult posted on the bus reaches
		// onReceiveAddDeviceResult; onDestroy unregisters.
		DataManager.getInstance().getBus().register(this);
		// setupData must run first, because it sets mParentDeviceInfo, mDeviceInfo and the
		// intent-driven fields that setupController reads.
		setupData(savedInstanceState);
		setupController();
		// A saved key list replaces the default table built in setupController, so learned
		// commands survive recreation; a missing entry keeps the defaults.
		if (savedInstanceState != null)
		{
			String keys = savedInstanceState.getString("key_info_list");
			if (keys != null)
			{
				mInfrareConfig.setKeyInfoList(JSON.parseArray(keys, KeyInfo.class));
			}
		}
		// Views are wired only after the data exists, since their listeners use mCmdProvider,
		// mParentDeviceInfo and, through saveKeyGuideCmd, mInfrareConfig.
		assignViews();
		
		// doKeyMatch shows this dialog, and its OK button leads to saveKeyGuideCmd.
		guideDialog = new GuideDialog(this);
        guideDialog.setOnDialogClickListener(mExitDialogOnClickListener);
	}
	
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Matches the register call in onCreate; without it the bus would keep this finished
        // activity as a subscriber.
        DataManager.getInstance().getBus().unregister(this);
    }
    
    
    /**
     * 保存红外按键对应的红外码
     */
    private void saveKeyGuideCmd () {
        // The command last sent is read before stopMatch, which clears it.
        String cmdStr = mDeviceMatcher.getCurSendCmd();
        stopMatch();
        // Only the first key whose type equals curButtonType is updated, and if none matches, the
        // command is dropped; for example, a long press on low wind sets type 9, so key 9 takes
        // cmdStr.
        for (int i = 0; i < mInfrareConfig.getKeyInfoList().size(); i++) {
            if (curButtonType == mInfrareConfig.getKeyInfoList().get(i).getmKeyType()) {
                mInfrareConfig.getKeyInfoList().get(i).setmKeyCmd(cmdStr);
                break;
            }
        }
    }
    
    /**
     * Reads the intent extras and builds mCmdProvider and mDeviceMatcher; setupData calls it
     * before mDeviceInfo is set.
     */
    private void initInfo()
    {
        
        Intent tIntent = getIntent();
        mDeviceType = tIntent.getIntExtra("device_type", 0);
        mCmdRowNumber = tIntent.getIntExtra("cmd_row_number", 0);
        mParentDeviceInfo = tIntent.getParcelableExtra("parent_device_info");
        mCmdProvider = InfraredCmdProviderFactory.getProviderInstance(this, mDeviceType);
        // The factory result is checked for null, so the row number is set only on a returned
        // provider.
        if (mCmdProvider != null)
        {
            mCmdProvider.setCmdRowNumber(mCmdRowNumber);
        }
        mBrandName = tIntent.getStringExtra("brand_name");
        mDeviceMatcher = new DeviceMatcher(this, mParentDeviceInfo.getId(), mDeviceType, mBrandName, true);
        // For an unsupported type only a toast is shown, and neither listener nor provider is
        // given to the matcher, so no match callbacks reach this screen.
        if (mDeviceMatcher.isSupport())
        {
            mDeviceMatcher.setDeviceMatchListener(mMatchListener);
            mDeviceMatcher.setCmdProvider(mCmdProvider);
        }
        else
        {
            UiUtils.toast(this, false, getString(R.string.notSupportThisDevice));
        }
    }
    
    /**
     * Fills the default key table from the type-600 provider passed in by setupController, not
     * from mCmdProvider, then loads the stored list.
     */
    private void initInfrareInfo (final AirConditionCmdProvider tCmdProvider) {
        
        //初始化
        mInfrareConfig = new InfrareCmdInfo();
        mInfrareConfig.setmBrandName(mBrandName);
        mInfrareConfig.setmDeviceType(mDeviceType);
        List<KeyInfo> keyInfoList = new ArrayList<>();
        // Default keys, types 0 to 13 (temperature up and down included), each starting with the
        // provider's match command for that index; saveKeyGuideCmd and onStop look keys up by
        // this type.
        for (int i = 0; i <= AirKeyData.AIR_TEMP_MINUS; i++) {
            String cmd = tCmdProvider.getKeyMatchCmd(i);
            KeyInfo keyInfo = new KeyInfo();
            keyInfo.setmKeyType(i);
            keyInfo.setmKeyCmd(cmd);
            keyInfoList.add(keyInfo);
        }
        mInfrareConfig.setKeyInfoList(keyInfoList);
        mInfrareCmdStorage = new InfrareCmdStorage(this);
        // A null or empty file, or JSON that parses to null, leaves an empty list, so saveDevice
        // has a list to append to.
        String json = mInfrareCmdStorage.readSDcardConfig();
        if (json != null && !json.isEmpty()) {
                mDeviceInfrareList = JSON.parseArray(json, InfrareCmdInfo.class);
            }
        if (mDeviceInfrareList == null) {
            mDeviceInfrareList = new ArrayList<>();
        }
    }
    
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The device info and the matched key commands are kept across recreation; everything
		// else is rebuilt from the intent in onCreate.
		outState.putParcelable("device_info", mDeviceInfo);
		// Serialized with fastjson; onCreate parses it back into KeyInfo objects.
		outState.putString("key_info_list", JSON.toJSONString(mInfrareConfig.getKeyInfoList()));
	}
	
	/**
	 * mDeviceInfo starts as the parent device and is replaced by the saved one on recreation;
	 * setupController takes the controller's device id from it.
	 */
	private void setupData(Bundle savedInstanceState)
	{
	    mHostId = CommSpMgr.getLastConnectedHostMac(getBaseContext());
		initInfo();
		mDeviceInfo = mParentDeviceInfo;
		if (savedInstanceState != null)
		{
			mDeviceInfo = savedInstanceState.getParcelable("device_info");
		}
	}
	
	private void setupController()
	{
		mController = new AirConditionController(this);
        // Fetched for the fixed type 600 and cast to AirConditionCmdProvider; this is a separate
        // provider from mCmdProvider, which is built for mDeviceType.
        final AirConditionCmdProvider tCmdProvider = (AirConditionCmdProvider) InfraredCmdProviderFactory.getProviderInstance(this, 600);
        if (tCmdProvider != null && mDeviceInfo != null)
        {
            tCmdProvider.setCmdRowNumber(mCmdRowNumber);
            mController.setDeviceId(mDeviceInfo.getId());
            mController.setCmdProvider(tCmdProvider);
        }
        initInfrareInfo(tCmdProvider);
	}
	
	/**
	 * Loads the root config saved under the last connected host's MAC; saveDevice does nothing
	 * more when this returns null.
	 */
	private RootConfigInfo getRootConfigInfo()
    {
        DataSerializationManager lDataSerializationManager = new DataSerializationManager(this);
        String tCurrHostMac = CommSpMgr.getLastConnectedHostMac(this);
        return lDataSerializationManager.getRootConfigInfo(tCurrHostMac);
    }
	
    /**
     * 保存设备
     */
    private void saveDevice () {

        // An empty name gives a toast; a null root config, an unknown room or a failed send ends
        // with no message from this method.
        final CommEditDialog mAddDialog = new CommEditDialog(this);
        mAddDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
            
            @Override
            public void onSave(String content)
            {
                if (StringUtils.isEmpty(content)) {
                    UiUtils.toast(AirMatchAllKeyActivity.this, false, getString(R.string.pleaseInputName));
                    return;
                }
                mInfrareConfig.setmDeviceName(content);
                tRootConfig = getRootConfigInfo();
                if (tRootConfig != null) {
                    String parentDeviceId = mParentDeviceInfo.getId();
                    // The new device goes into the room that holds the parent device.
                    RoomInfo tRoomInfo = tRootConfig.findRoomByDeviceId(parentDeviceId);
                    if (tRoomInfo != null)
                    {
                        tFloorId = tRoomInfo.getFloorId();
                        tRoomId = tRoomInfo.getId();
                        // The name is sent hex-encoded, and the DeviceInfo built below also
                        // carries the hex form, while mInfrareConfig keeps the plain text.
                        tDeviceName = HexUtil.toHex(content);
                        tType = mDeviceType + "";
                        tMacAddress = mParentDeviceInfo.getMacaddress();
                        tEndPoint = mParentDeviceInfo.getEndpoint();
                        // The new id is one more than the biggest id in the root config, so 41
                        // gives "42"; the same id links mInfrareConfig to the device.
                        tDeviceId = (tRootConfig.getBiggestDeviceId() + 1) + "";
                        mInfrareConfig.setmDeviceId(tDeviceId);
                        mInfrareConfig.setmDeviceName(content);
                        // The config joins the in-memory list now, but the list reaches the SD
                        // card only on an OK reply.
                        mDeviceInfrareList.add(mInfrareConfig);

                        // Each placeholder is filled by plain text replacement: the endpoint fills
                        // ${7} and ${8}, and the type fills ${5} and ${9}, so type 5 gives
                        // type="5" in both the device and the fun element.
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
                        // The template's value="0" is then replaced with CMD_LOCAL_VALUE, which is
                        // also stored on tAddedDeviceInfo.
                        String result = tMsg.replace("value=\"0\"", String.format("value=\"%s\"", InfraredConstants.CMD_LOCAL_VALUE));
                        // Only a send that returns true builds the DeviceInfo, shows the progress
                        // dialog and starts the timer, so the reply handler has a dialog to
                        // dismiss.
                        if (ClientManager.getInstance().sendMessage(AirMatchAllKeyActivity.this, result))
                        {
                            tAddedDeviceInfo = new DeviceInfo();
                            tAddedDeviceInfo.setRoomId(tRoomId);
                            tAddedDeviceInfo.setId(tDeviceId);
                            tAddedDeviceInfo.setName(tDeviceName);
                            tAddedDeviceInfo.setType(tType);
                            tAddedDeviceInfo.setValue(InfraredConstants.CMD_LOCAL_VALUE);
                            tAddedDeviceInfo.setMacaddress(tMacAddress);
                            tAddedDeviceInfo.setEndpoint(tEndPoint);
                            mAddingDeviceDialog = UiUtils.buildProgressDialog(AirMatchAllKeyActivity.this, null, getString(R.string.addingDeviceProgressTip));
                            // After 10 s the timer dismisses the dialog if it is still showing.
                            timer.start();
                        }
                    }
                }
            }
        });
        mAddDialog.show();
    }
    
    @Subscribe
    public void onReceiveAddDeviceResult(final AddDeviceResult result) {
        // The bus delivers on the receiving thread, so the reply is handled on the main thread,
        // after the adding dialog has been set.
        runOnUiThread(new Runnable() {
        @Override
        public void run() {
        try {
            mAddingDeviceDialog.dismiss();
            String addResult = result.getResult();
            // Only the exact string OK counts as success; any other result shows a failure toast
            // and writes no file, though mInfrareConfig stays in mDeviceInfrareList.
            if ("OK".equals(addResult)) {
                String json = JSON.toJSONString(mDeviceInfrareList);
                // The infrared list, including the new config, is written before the root config
                // is saved.
                mInfrareCmdStorage.writeSDcardConfig(json);
                // Adds to the root config loaded in saveDevice, then saves it under the current
                // last connected host's MAC.
                tRootConfig.addDevice(tFloorId, tRoomId, tAddedDeviceInfo);
                DataSerializationManager dataSerializationManager = new DataSerializationManager(AirMatchAllKeyActivity.this);
                String currHostMac = CommSpMgr.getLastConnectedHostMac(AirMatchAllKeyActivity.this);
                dataSerializationManager.saveRootConfigInfo(currHostMac, tRootConfig);
                // The activity finishes before the new DeviceInfo is posted, so subscribers get it
                // after AirMatchAllKeyActivity.this screen has started closing.
                finish();
                DataManager.getInstance().getBus().post(tAddedDeviceInfo);
            } else {
                UiUtils.toast(AirMatchAllKeyActivity.this, false, getString(R.string.addDeviceUnsuccessfully));
            }
        } catch (Exception e) {
            // Any exception is shown as a toast with its message, or with fixed text when the
            // message is null.
            UiUtils.toast(AirMatchAllKeyActivity.this, false, (e.getMessage() == null ? "onFinish error" : e.getMessage()));
        }
        }
        });
    }

	private void assignViews()
	{
		
		Toolbar toolbar = (Toolbar) this.findViewById(R.id.Toolbar);
		// Navigation shares mOnClickListener, whose default branch finishes the screen; only the
		// title confirm button saves.
		toolbar.setNavigationOnClickListener(mOnClickListener);
		mTvDeviceName = (TextView) findViewById(R.id.tv_device_name);
		ImageButton saveImage = (ImageButton) this.findViewById(R.id.bt_title_edit);
		saveImage.setImageResource(R.drawable.common_title_confirm);
		saveImage.setOnClickListener(mOnClickListener);
		
		// Each remote key gets the same tap and long-press listeners, and both listeners switch on
		// the view id.
		CheckableImageView mCivTempUp = (CheckableImageView)super.findViewById(R.id.temp_up);
        mCivTempUp.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mCivTempUp.setOnLongClickListener(mOnLongClickListener);
        CheckableImageView mCivTempDowm = (CheckableImageView)super.findViewById(R.id.temp_down);
        mCivTempDowm.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mCivTempDowm.setOnLongClickListener(mOnLongClickListener);
        
        CheckableImageView mCivPower = (CheckableImageView)super.findViewById(R.id.civ_power);
        mCivPower.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mCivPower.setOnLongClickListener(mOnLongClickListener);
        
        CheckableImageView mCivModelCool = (CheckableImageView)super.findViewById(R.id.civ_model_cool);
        mCivModelCool.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mCivModelCool.setOnLongClickListener(mOnLongClickListener);
        
        CheckableImageView mCivModeHot = (CheckableImageView)super.findViewById(R.id.civ_model_hot);
        mCivModeHot.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mCivModeHot.setOnLongClickListener(mOnLongClickListener);
        
        CheckableImageView mCivModeWind = (CheckableImageView)super.findViewById(R.id.civ_model_wind);
        mCivModeWind.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mCivModeWind.setOnLongClickListener(mOnLongClickListener);
        
        CheckableImageView mCivModeDry = (CheckableImageView)super.findViewById(R.id.civ_model_dry);
        mCivModeDry.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mCivModeDry.setOnLongClickListener(mOnLongClickListener);
        
        CheckableImageView mCivModeAuto = (CheckableImageView)super.findViewById(R.id.civ_model_auto);
        mCivModeAuto.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mCivModeAuto.setOnLongClickListener(mOnLongClickListener);
        
        // The five mode buttons and the two temperature buttons form one group, and checking one
        // of them unchecks the other six through updateModelUi; the wind speed and wind direction
        // buttons stay outside this group and handle their own exclusion.
        mCivModelArrayList.add(mCivModelCool);
        mCivModelArrayList.add(mCivModeHot);
        mCivModelArrayList.add(mCivModeWind);
        mCivModelArrayList.add(mCivModeDry);
        mCivModelArrayList.add(mCivModeAuto);
        mCivModelArrayList.add(mCivTempUp);
        mCivModelArrayList.add(mCivTempDowm);
        
        mCivWindDirectionManual = (CheckableImageView)super.findViewById(R.id.civ_wind_direction_manual);
        mCivWindDirectionManual.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mCivWindDirectionManual.setOnLongClickListener(mOnLongClickListener);
        mCivWindDirectionAuto = (CheckableImageView)super.findViewById(R.id.civ_wind_direction_auto);
        mCivWindDirectionAuto.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mCivWindDirectionAuto.setOnLongClickListener(mOnLongClickListener);
        mCivLowWind = (CheckableImageView)super.findViewById(R.id.civ_low_wind);
        mCivLowWind.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mCivLowWind.setOnLongClickListener(mOnLongClickListener);
        mCivMiddleWind = (CheckableImageView)super.findViewById(R.id.civ_middle_wind);
        mCivMiddleWind.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mCivMiddleWind.setOnLongClickListener(mOnLongClickListener);
        mCivHighWind = (CheckableImageView)super.findViewById(R.id.civ_high_wind);
        mCivHighWind.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mCivHighWind.setOnLongClickListener(mOnLongClickListener);
		
	}
	
	/**
	 * Called after a grouped button is checked, with that button's id; for example, checking hot
	 * unchecks cool, wind, dry, auto, temp up and temp down.
	 */
	private void updateModelUi(int aCheckedViewId) {
        // 将其他模式下的关闭
        for (CheckableImageView tCiv : mCivModelArrayList) {
            if (tCiv.getId() != aCheckedViewId) {
                tCiv.setChecked(false, false);
            }
        }
    }
	
	private void doMatch()
    {
        mDeviceMatcher.start();
    }
    
    private void stopMatch()
    {
        mDeviceMatcher.stop();
    }
	
	private void doKeyMatch(int keyType) {
	    
	    // The key type goes to curButtonType and to the matcher before the guide shows and
	    // matching starts, so a later OK or a run-out stop updates this key.
	    curButtonType = keyType;
	    mDeviceMatcher.setMacthKeyType(keyType);
        guideDialog.onShow();
	    doMatch();
	}
	
	/**
	 * A ten-second timeout whose 5 s ticks do nothing; only onFinish acts. A reply that arrives
	 * later is still handled by onReceiveAddDeviceResult.
	 */
	private CountDownTimer timer = new CountDownTimer(10000, 5000)
    {
        @Override
        public void onTick(long millisUntilFinished)
        {

        }
        
        @Override
        public void onFinish()
        {
            try
            { 
                // Checked because the reply handler may already have dismissed the dialog.
                if (mAddingDeviceDialog != null && mAddingDeviceDialog.isShowing())
                {
                    mAddingDeviceDialog.dismiss();
                }
            } catch (Exception e)
            {
                UiUtils.toast(AirMatchAllKeyActivity.this, false, (e.getMessage() == null ? "onFinish error" : e.getMessage()));
            }
        }
    };


	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
        @Override
        public void onClick(View v)
        {
	       // Only the confirm button id has its own case; every other clicked view, including the
	       // toolbar navigation, ends the screen without saving.
	       switch (v.getId())
            {
	        //保存
            case R.id.bt_title_edit:
                saveDevice();
                break;
                
                default:
                    finish();
                    break;
                
            }
        }
	};
	
	private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener()
	{
        
        @Override
        public boolean onLongClick(View v)
        {
            // Each key's type number matches the index used for taps and for the default key
            // table: power 0, modes 1 to 5, wind direction 7 and 8, wind speed 9 to 11, and
            // temperature 12 and 13. No button uses 6, so key 6 keeps its default command.
            int position = 0;
            switch (v.getId())
            {
                case R.id.civ_power:
                    position = 0;
                    doKeyMatch(position);
                    break;
                case R.id.civ_model_cool:
                    position = 1;
                    doKeyMatch(position);
                    break;
                case R.id.civ_model_hot:
                    position = 2;
                    doKeyMatch(position);
                    break;
                case R.id.civ_model_wind:
                    position = 3;
                    doKeyMatch(position);
                    break;
                case R.id.civ_model_dry:
                    position = 4;
                    doKeyMatch(position);
                    break;
                case R.id.civ_model_auto:
                    position = 5;
                    doKeyMatch(position);
                    break;

                
                case R.id.civ_wind_direction_manual:
                    position = 7;
                    doKeyMatch(position);
                    break;
                case R.id.civ_wind_direction_auto:
                    position = 8;
                    doKeyMatch(position);
                    break;
                    
                case R.id.civ_low_wind:
                    position = 9;
                    doKeyMatch(position);
                    break;
                case R.id.civ_middle_wind:
                    position = 10;
                    doKeyMatch(position);
                    break;
                case R.id.civ_high_wind:
                    position = 11;
                    doKeyMatch(position);
                    break;
                    
                case R.id.temp_up:
                    position = 12;;
                    doKeyMatch(position);
                    break;
                case R.id.temp_down:
                    position = 13;
                    doKeyMatch(position);
                    break;
                    
                // An unlisted view starts no match.
                default:
                    break;
                    
            }
            // Returning true consumes the long press.
            return true;
            
        }
    };
	
    /**
     * A tap sends the provider's match command for the button's index straight to the parent
     * device; it neither reads nor changes the learned key table.
     */
    private CheckableImageView.OnCheckedChangeListener mOnCheckedChangeListener = new CheckableImageView.OnCheckedChangeListener()
    {
        
        @Override
        public void onCheckedChanged(CheckableImageView pView, boolean aIsChecked)
        {
            int tViewId = pView.getId();
            int position = 0;
            switch (tViewId)
            {
                // Power sends on every change, checked or not, and changes no other button.
                case R.id.civ_power:
                    position = 0;
                    TransparentDataHelper.sendMessage(AirMatchAllKeyActivity.this, mParentDeviceInfo.getId(), mCmdProvider.getKeyMatchCmd(position));
                    break;
                case R.id.civ_model_cool:
                    // Cool only sets its position and breaks to the shared code after the switch,
                    // which sends index 1 when checked; every other case returns from inside the
                    // switch.
                    position = 1;
                    break;
                case R.id.civ_model_hot:
                    position = 2;
                    // The other modes and the two temperature buttons send only when checked, then
                    // uncheck the rest of their group.
                    if (aIsChecked)
                    {
                        TransparentDataHelper.sendMessage(AirMatchAllKeyActivity.this, mParentDeviceInfo.getId(), mCmdProvider.getKeyMatchCmd(position));
                        updateModelUi(tViewId);
                    }
                    return;
                case R.id.civ_model_wind:
                    position = 3;
                    if (aIsChecked)
                    {
                        TransparentDataHelper.sendMessage(AirMatchAllKeyActivity.this, mParentDeviceInfo.getId(), mCmdProvider.getKeyMatchCmd(position));
                        updateModelUi(tViewId);
                    }
                    return;
                case R.id.civ_model_dry:
                    position = 4;
                    if (aIsChecked)
                    {
                        TransparentDataHelper.sendMessage(AirMatchAllKeyActivity.this, mParentDeviceInfo.getId(), mCmdProvider.getKeyMatchCmd(position));
                        updateModelUi(tViewId);
                    }
                    return;
                case R.id.civ_model_auto:
                    position = 5;
                    if (aIsChecked)
                    {
                        TransparentDataHelper.sendMessage(AirMatchAllKeyActivity.this, mParentDeviceInfo.getId(), mCmdProvider.getKeyMatchCmd(position));
                        updateModelUi(tViewId);
                    }
                    return;
                    
                case R.id.civ_wind_direction_manual:
                    position = 7;
                    // The two direction buttons exclude each other, because checking one unchecks
                    // the other.
                    if (aIsChecked)
                    {
                        TransparentDataHelper.sendMessage(AirMatchAllKeyActivity.this, mParentDeviceInfo.getId(), mCmdProvider.getKeyMatchCmd(position));
                        mCivWindDirectionAuto.setChecked(false, false);
                    }
                    return;
                case R.id.civ_wind_direction_auto:
                    position = 8;
                    if (aIsChecked)
                    {
                        TransparentDataHelper.sendMessage(AirMatchAllKeyActivity.this, mParentDeviceInfo.getId(), mCmdProvider.getKeyMatchCmd(position));
                        mCivWindDirectionManual.setChecked(false, false);
                    }
                    return;
                    
                case R.id.civ_low_wind:
                    position = 9;
                    // Low, middle and high wind exclude each other, because checking one unchecks
                    // the other two.
                    if (aIsChecked)
                    {
                        TransparentDataHelper.sendMessage(AirMatchAllKeyActivity.this, mParentDeviceInfo.getId(), mCmdProvider.getKeyMatchCmd(position));
                        mCivMiddleWind.setChecked(false, false);
                        mCivHighWind.setChecked(false, false);
                    }
                    return;
                case R.id.civ_middle_wind:
                    position = 10;
                    if (aIsChecked)
                    {
                        TransparentDataHelper.sendMessage(AirMatchAllKeyActivity.this, mParentDeviceInfo.getId(), mCmdProvider.getKeyMatchCmd(position));
                        mCivLowWind.setChecked(false, false);
                        mCivHighWind.setChecked(false, false);
                    }
                    return;
                case R.id.civ_high_wind:
                    position = 11;
                    if (aIsChecked)
                    {
                        TransparentDataHelper.sendMessage(AirMatchAllKeyActivity.this, mParentDeviceInfo.getId(), mCmdProvider.getKeyMatchCmd(position));
                        mCivMiddleWind.setChecked(false, false);
                        mCivLowWind.setChecked(false, false);
                    }
                    return;
                    
                case R.id.temp_up:
                    position = 12;
                    if (aIsChecked)
                    {
                        TransparentDataHelper.sendMessage(AirMatchAllKeyActivity.this, mParentDeviceInfo.getId(), mCmdProvider.getKeyMatchCmd(position));
                        updateModelUi(tViewId);
                    }
                    return;
                case R.id.temp_down:
                    position = 13;
                    if (aIsChecked)
                    {
                        TransparentDataHelper.sendMessage(AirMatchAllKeyActivity.this, mParentDeviceInfo.getId(), mCmdProvider.getKeyMatchCmd(position));
                        updateModelUi(tViewId);
                    }
                    return;
                    
                default:
                    return;
            }
            
            // Reached only by cool, the one case that breaks out of the switch.
            if (aIsChecked)
            {
                TransparentDataHelper.sendMessage(AirMatchAllKeyActivity.this, mParentDeviceInfo.getId(), mCmdProvider.getKeyMatchCmd(1));
                updateModelUi(tViewId);
            }
        }
    };
	
	/**
	 * These callbacks are attached only when isSupport was true during initInfo.
	 */
	private DeviceMatcher.DeviceMatcherListener mMatchListener = new DeviceMatcher.DeviceMatcherListener()
    {
        
        @Override
        public void onStart(int total)
        {

        }
        
        @Override
        public void onMatch(int currentRowNumber, int currentRowIndex, int total)
        {
            getString(R.string.dev_matching, currentRowIndex, total, currentRowNumber);
            // Stores the row number reported for the current candidate.
            mCurrentCmdRowNumber = currentRowNumber;
        }
        
        @Override
        public void onStop(int currentRowIndex, int total)
        {
            // Running out of rows without a confirmation means every candidate failed, so the
            // key's command is cleared and a failure toast is shown.
            if (currentRowIndex == total)
            {
                // A stop with currentRowIndex below total, such as 3 of 10, changes no key and
                // shows no toast.
                for (int i = 0; i < mInfrareConfig.getKeyInfoList().size(); i++) {
                    if (curButtonType == mInfrareConfig.getKeyInfoList().get(i).getmKeyType()) {
                        mInfrareConfig.getKeyInfoList().get(i).setmKeyCmd("");
                        break;
                    }
                }
                UiUtils.toast(getApplication(), false, getString(R.string.infraredMatchKeyFailTip));
            }
        }
    };
}
