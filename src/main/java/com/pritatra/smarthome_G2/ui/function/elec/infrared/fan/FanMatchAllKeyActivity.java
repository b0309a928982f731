/*
 * Lets the user match a fan's infrared remote one key at a time and then save it as a new device.
 * A long press on a button sets that key type on the DeviceMatcher and opens the guide dialog, and
 * the matcher starts sending candidate codes. Confirming in the dialog copies the code being sent
 * into that key's slot in mInfrareConfig. The title confirm button asks for a name and sends an
 * AddDevice message to the host. Only after the bus delivers an OK AddDeviceResult are the
 * infrared config list, the room config and the host config persisted.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.fan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galderel.encryption.HexUtil;
import com.kyleduo.switchbutton.SwitchButton;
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
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class FanMatchAllKeyActivity extends BaseActivity {
	private String mHostId;
	private InfraredCmdProvider mCmdProvider;
	
	private int mDeviceType;
	/**
	 * Row index passed in by the intent; both the matcher's provider and the controller's
	 * FanCmdProvider are set to it.
	 */
	private int mCmdRowNumber;
	private String mBrandName;
	private DeviceInfo mDeviceInfo;
	private DeviceMatcher mDeviceMatcher;
	private FanController mController;
	private FavoriteDeviceDao mFavDeviceDao;
	private InfrareCmdStorage mInfrareCmdStorage;
	private DeviceInfo mParentDeviceInfo;
	/**
	 * tRootConfig and the t-prefixed fields below are filled in saveDevice and read again in
	 * onReceiveAddDeviceResult, so the reply handler needs saveDevice to have run first.
	 */
	private RootConfigInfo tRootConfig;
    private String tFloorId;
    private String tRoomId;
    private String tDeviceId;
    private String tDeviceName;
    private String tType;
    private String tMacAddress;
    private String tEndPoint;
    /**
     * Key type (0 to 8) of the last long-pressed button; saveKeyGuideCmd uses it to pick which
     * KeyInfo receives the matched command.
     */
    private int curButtonType;
	private ProgressDialog mAddingDeviceDialog;
	
	private CheckableImageView mCivFavorite;
	private TextView mTvDeviceName;
	
	private ArrayList<CheckableImageView> mWindSpeedCivArrayList = new ArrayList<CheckableImageView>(4);
	
	private int mCurrentCmdRowNumber = 0;
	/**
	 * The device being built; it holds one KeyInfo per key type, and its name and id are set in
	 * saveDevice.
	 */
	private InfrareCmdInfo mInfrareConfig;
	/**
	 * Every stored infrared config read from storage; the new config is appended, and the whole
	 * list is written back on a successful add.
	 */
	private List<InfrareCmdInfo> mDeviceInfrareList;
	/**
	 * Local copy of the device sent in AddDevice; it is added to the room config and posted on the
	 * bus once the host replies OK.
	 */
	private DeviceInfo tAddedDeviceInfo;
	/**
	 * Receives matcher progress; only onMatch and onStop act on it.
	 */
	private DeviceMatcher.DeviceMatcherListener mMatchListener = new DeviceMatcher.DeviceMatcherListener() {

		@Override
		public void onStart(int total) {

		}

		@Override
		public void onMatch(int cmdRowNo, int curNo, int size) {
			getString(R.string.dev_matching,curNo,size,cmdRowNo);
			// Remembers the row of the code most recently sent.
			mCurrentCmdRowNumber = cmdRowNo;
		}

		@Override
		public void onStop(int curNo, int size) {
			// curNo == size means every candidate row was tried.
			if(curNo == size){
				// matching stopped at the last row without success
				UiUtils.toast(getApplication(), false, getString(R.string.infraredMatchKeyFailTip));
			}
		}
	};

	private GuideDialog guideDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_fan_control);
		View contentView = findViewById(R.id.RelativeLayout_Main_Content);
		contentView.setBackgroundResource(getSkinBigResId());
		// Registered here and unregistered in onDestroy, so AddDeviceResult events reach this
		// activity only while it exists.
		DataManager.getInstance().getBus().register(this);

		// Order matters: setupData sets mDeviceInfo, which setupController needs, and
		// setupController creates mInfrareConfig before the saved key list is restored into it.
		setupData(savedInstanceState);
		setupController();
		if (savedInstanceState != null) {
			String keys = savedInstanceState.getString("key_info_list");
			if (keys != null) {
				// Restores codes already matched before recreation; otherwise the provider's
				// default key commands built in initInfrareInfo would remain.
				mInfrareConfig.setKeyInfoList(JSON.parseArray(keys, KeyInfo.class));
			}
		}
		assignViews();
		guideDialog = new GuideDialog(this);
		guideDialog.setOnDialogClickListener(mExitDialogOnClickListener);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("device_info", mDeviceInfo);
		// Key list saved as JSON so that onCreate can rebuild it with JSON.parseArray.
		outState.putString("key_info_list", JSON.toJSONString(mInfrareConfig.getKeyInfoList()));
	}

	/**
	 * Reads type, row number, brand and parent device from the launching intent;
	 * parent_device_info must be present, because its id is read right away.
	 */
	private void initInfo(){
		Intent intent = getIntent();
		mDeviceType = intent.getIntExtra("device_type", 0);
		mCmdRowNumber = intent.getIntExtra("cmd_row_number", 0);
		mParentDeviceInfo = intent.getParcelableExtra("parent_device_info");

		mCmdProvider = InfraredCmdProviderFactory.getProviderInstance(this,mDeviceType);
		// The factory may return null for this type; the row number is applied only when a
		// provider exists.
		if(mCmdProvider != null){
			mCmdProvider.setCmdRowNumber(mCmdRowNumber);
		}
		mBrandName = intent.getStringExtra("brand_name");
		mDeviceMatcher = new DeviceMatcher(this, mParentDeviceInfo.getId(), mDeviceType ,mBrandName,true);
		// When the matcher reports no support, only a toast is shown, and neither the listener nor
		// the provider is attached.
		if(mDeviceMatcher.isSupport()){
			mDeviceMatcher.setDeviceMatchListener(mMatchListener);
			mDeviceMatcher.setCmdProvider(mCmdProvider);
		}
		else{
			UiUtils.toast(this,false,getString(R.string.notSupportThisDevice));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DataManager.getInstance().getBus().unregister(this);
	}

	private void doMatch() {
		mDeviceMatcher.start();
	}

	/**
	 * 停止匹配.
	 */
	private void stopMatch() {
		mDeviceMatcher.stop();

	}
	
	private void setupData(Bundle savedInstanceState) {
		mHostId = CommSpMgr.getLastConnectedHostMac(getBaseContext());
		initInfo();
		mDeviceInfo = mParentDeviceInfo;
		if (savedInstanceState != null) {
			// After recreation the saved device replaces the parent taken from the intent.
			mDeviceInfo = savedInstanceState.getParcelable("device_info");
		}
	}
	
	private void setupController() {
		mController = new FanController(this);
		// Obtains a separate provider by fixed type and casts it to FanCmdProvider; the controller
		// sends taps with it, and it also supplies the default commands for all keys.
		FanCmdProvider tCmdProvider = (FanCmdProvider) InfraredCmdProviderFactory.getProviderInstance(this, 606);
		// Without a provider or device, the controller gets neither a device id nor a provider.
		if (tCmdProvider != null && mDeviceInfo != null) {
			tCmdProvider.setCmdRowNumber(Integer.valueOf(mCmdRowNumber));
			
			mController.setDeviceId(mDeviceInfo.getId());
			mController.setCmdProvider(tCmdProvider);
		}
		initInfrareInfo(tCmdProvider);
	}

	
	private void assignViews() {
		// toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(mOnClickListener);
        mTvDeviceName = (TextView) super.findViewById(R.id.tv_device_name);
        // The title is fixed text, not the device name.
        mTvDeviceName.setText("设备匹配");
        ImageView savaImg = (ImageView)findViewById(R.id.bt_title_edit);
        savaImg.setVisibility(View.VISIBLE);
        savaImg.setImageResource(R.drawable.common_title_confirm);
        savaImg.setOnClickListener(mOnClickListener);
		
		// favorite
		RelativeLayout tFavoriteLayout = (RelativeLayout) super.findViewById(R.id.civ_favorite_layout);
		// Favorites are hidden while matching.
		tFavoriteLayout.setVisibility(View.INVISIBLE);
						
		// func button group
		super.findViewById(R.id.iv_power).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_cool).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_light).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_shake).setOnClickListener(mOnClickListener);
		// Long presses start matching, while the short clicks registered above send the current
		// command.
		super.findViewById(R.id.iv_power).setOnLongClickListener(mOnLongClickListener);
		super.findViewById(R.id.iv_cool).setOnLongClickListener(mOnLongClickListener);
		super.findViewById(R.id.iv_light).setOnLongClickListener(mOnLongClickListener);
		super.findViewById(R.id.iv_shake).setOnLongClickListener(mOnLongClickListener);

		// speed up toggle button group
		CheckableImageView tCivLowSpeed = (CheckableImageView) super.findViewById(R.id.civ_speed_low);
		tCivLowSpeed.setOnCheckedChangeListener(mOnCheckedChangeListener);
		tCivLowSpeed.setOnLongClickListener(mOnLongClickListener);
		CheckableImageView tCivMiddleSpeed = (CheckableImageView) super.findViewById(R.id.civ_speed_middle);
		tCivMiddleSpeed.setOnCheckedChangeListener(mOnCheckedChangeListener);
		tCivMiddleSpeed.setOnLongClickListener(mOnLongClickListener);
		CheckableImageView tCivHighSpeed = (CheckableImageView) super.findViewById(R.id.civ_speed_high);
		tCivHighSpeed.setOnCheckedChangeListener(mOnCheckedChangeListener);
		tCivHighSpeed.setOnLongClickListener(mOnLongClickListener);
		CheckableImageView tCivSleep = (CheckableImageView) super.findViewById(R.id.civ_speed_sleep);
		tCivSleep.setOnCheckedChangeListener(mOnCheckedChangeListener);
		tCivSleep.setOnLongClickListener(mOnLongClickListener);
		
		// Holds the four speed buttons so that they can be unchecked or enabled together.
		mWindSpeedCivArrayList.add(tCivLowSpeed);
		mWindSpeedCivArrayList.add(tCivMiddleSpeed);
		mWindSpeedCivArrayList.add(tCivHighSpeed);
		mWindSpeedCivArrayList.add(tCivSleep);
		
		SwitchButton tWindSpeedToggle = (SwitchButton) super.findViewById(R.id.sb_wind_speed_toggle);
		tWindSpeedToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The switch enables or disables all speed buttons at once.
				for (CheckableImageView tCiv : mWindSpeedCivArrayList) {
					tCiv.setEnabled(isChecked);
				}
			}
		});

	}


	/**
	 * Unchecks every speed button except the given one, so the four act as a single-choice group.
	 */
	private void updateSpeedButtonGroup(int checkedId) {
		for (CheckableImageView tCiv : mWindSpeedCivArrayList) {
			if (tCiv.getId() != checkedId) {
				tCiv.setChecked(false, false);
			}
		}
	}
	private void initInfrareInfo(FanCmdProvider tCmdProvider) {
		mInfrareConfig = new InfrareCmdInfo();
		mInfrareConfig.setmBrandName(mBrandName);
		mInfrareConfig.setmDeviceType(mDeviceType);

		// Nine keys, matching the long-press types 0 to 8; KeyInfo i gets type i and the
		// provider's match command for i.
		final int keyNum = 9;
		List<KeyInfo>keyInfoList = new ArrayList<KeyInfo>();
		for(int i=0;i<keyNum;i++){
			String cmd = tCmdProvider.getKeyMatchCmd(i);
			KeyInfo keyInfo = new KeyInfo();
			keyInfo.setmKeyType(i);
			keyInfo.setmKeyCmd(cmd);
			keyInfoList.add(keyInfo);
		}
		mInfrareConfig.setKeyInfoList(keyInfoList);

		String jsonString;
		mInfrareCmdStorage = new InfrareCmdStorage(this);
		jsonString = mInfrareCmdStorage.readSDcardConfig();

		// A null or empty file leaves the list null, and the next check replaces it with an empty
		// list, so later add calls always have a list.
		if((jsonString!=null) && !jsonString.isEmpty()) {
			mDeviceInfrareList = JSON.parseArray(jsonString,InfrareCmdInfo.class);
		}
		if(mDeviceInfrareList == null){
			mDeviceInfrareList = new ArrayList<InfrareCmdInfo>();
		}
	}

	/**
	 * The command sent when the user confirmed is read before matching stops, which clears it;
	 * only the first key with the current type is updated.
	 */
	private void saveKeyGuideCmd(){
		String cmdStr = mDeviceMatcher.getCurSendCmd();
		stopMatch();
		// Linear search by type; if no key has that type, nothing is stored.
		for(int i=0;i<mInfrareConfig.getKeyInfoList().size();i++){
			if(curButtonType == mInfrareConfig.getKeyInfoList().get(i).getmKeyType()){
				mInfrareConfig.getKeyInfoList().get(i).setmKeyCmd(cmdStr);
				return;
			}
		}
	}
	private void saveDevice(){
		CommEditDialog mAddDialog = new CommEditDialog(this);
		mAddDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
			@Override
			public void onSave(String content) {
				// An empty name shows a toast and returns without sending anything.
				if (StringUtils.isEmpty(content)) {
					UiUtils.toast(FanMatchAllKeyActivity.this, false, getString(R.string.pleaseInputName));
					return;
				}
				mInfrareConfig.setmDeviceName(content);

				// The room is found through the parent device; if the config or room is missing,
				// the method ends silently and nothing is sent.
				tRootConfig = getRootConfigInfo();
				if (tRootConfig != null) {
					String tParentDeviceId = mParentDeviceInfo.getId();
					RoomInfo tRoomInfo = tRootConfig.findRoomByDeviceId(tParentDeviceId);
					if (tRoomInfo != null) {
						tFloorId = tRoomInfo.getFloorId();
						tRoomId = tRoomInfo.getId();
						// The name is sent hex-encoded, and the same encoded value is stored in
						// tAddedDeviceInfo.
						tDeviceName = HexUtil.toHex(content);
						tType = mDeviceType + "";
						tMacAddress = mParentDeviceInfo.getMacaddress();
						tEndPoint = mParentDeviceInfo.getEndpoint();
						// The new id is one above the largest existing id; for example, a largest
						// id of 12 gives "13".
						tDeviceId = (tRootConfig.getBiggestDeviceId() + 1) + "";
						
						mInfrareConfig.setmDeviceId(tDeviceId);
						mInfrareConfig.setmDeviceName(content);
						// Appended before sending, but the list is only written to storage when an
						// OK reply arrives.
						mDeviceInfrareList.add(mInfrareConfig);
						String tempMsg = "<write func=\"AddDevice\" floorid=\"${1}\" roomid=\"${2}\"><device id=\"${3}\" name=\"${4}\" type=\"${5}\" macaddress=\"${6}\" endpoint=\"${7}\" value=\"0\"><fun id=\"0\" endpoint=\"${8}\" type=\"${9}\" ></fun></device></write>";
						// Each placeholder is replaced in turn; the endpoint fills ${7} and ${8},
						// and the type fills ${5} and ${9}.
						tempMsg = tempMsg.replace("${1}", tFloorId).replace("${2}", tRoomId).replace("${3}", tDeviceId).replace("${4}", tDeviceName)
								.replace("${5}", tType).replace("${6}", tMacAddress).replace("${7}", tEndPoint).replace("${8}", tEndPoint)
								.replace("${9}", tType);
						// Swaps the template's value="0" for the local command value, so both the
						// device tag and tAddedDeviceInfo carry CMD_LOCAL_VALUE.
						tempMsg = tempMsg.replace("value=\"0\"", String.format("value=\"%s\"", InfraredConstants.CMD_LOCAL_VALUE));
						
						boolean isSuccess = ClientManager.getInstance().sendMessage(FanMatchAllKeyActivity.this, tempMsg);

						// If sending fails, there is no dialog, no timer and no message.
						if(isSuccess){
							tAddedDeviceInfo = new DeviceInfo();
							tAddedDeviceInfo.setRoomId(tRoomId);
							tAddedDeviceInfo.setId(tDeviceId);
							tAddedDeviceInfo.setName(tDeviceName);
							tAddedDeviceInfo.setType(tType);
							tAddedDeviceInfo.setValue(InfraredConstants.CMD_LOCAL_VALUE);
							tAddedDeviceInfo.setMacaddress(tMacAddress);
							tAddedDeviceInfo.setEndpoint(tEndPoint);
							// The progress dialog is closed by the result handler or, failing
							// that, by the timer.
							mAddingDeviceDialog = UiUtils.buildProgressDialog(FanMatchAllKeyActivity.this,null, getString(R.string.addingDeviceProgressTip));
							timer.start();
						}
					}
				}

			}

		});
		mAddDialog.show();
	}

	/**
	 * Loads the host configuration stored for the last connected host MAC.
	 */
	private RootConfigInfo getRootConfigInfo() {
		DataSerializationManager mDataManager = new DataSerializationManager(this);

		String currHostMac = CommSpMgr.getLastConnectedHostMac(this);

		RootConfigInfo rootConfigInfo = mDataManager.getRootConfigInfo(currHostMac);

		return rootConfigInfo;

	}

	@Subscribe
	public void onReceiveAddDeviceResult(final AddDeviceResult result) {
		// The bus delivers on the receiving thread, so the reply is handled on the main thread,
		// after the adding dialog has been set.
		runOnUiThread(new Runnable() {
		@Override
		public void run() {
		try{
			mAddingDeviceDialog.dismiss();
			// Only the result string "OK" counts as success; any other value shows a failure toast
			// and leaves storage unchanged.
			if("OK".equals(result.getResult())){
				String data = JSON.toJSONString(mDeviceInfrareList);
				// The entire list, including the new config, replaces the stored infrared data.
				mInfrareCmdStorage.writeSDcardConfig(data);
				tRootConfig.addDevice(tFloorId,tRoomId,tAddedDeviceInfo);
				DataSerializationManager  mDataManager = new DataSerializationManager(FanMatchAllKeyActivity.this);

				String hostMac = CommSpMgr.getLastConnectedHostMac(FanMatchAllKeyActivity.this);

				// The updated room config is saved under the same host MAC it was loaded with.
				mDataManager.saveRootConfigInfo(hostMac, tRootConfig);
				// The activity finishes before the new device is posted on the bus, so subscribers
				// on other screens receive it after FanMatchAllKeyActivity.this one is gone; FanMatchAllKeyActivity.this object is unregistered
				// in onDestroy, not immediately.
				finish();
				DataManager.getInstance().getBus().post(tAddedDeviceInfo);
			}else{
				UiUtils.toast(FanMatchAllKeyActivity.this,false,getString(R.string.addDeviceUnsuccessfully));
			}
		}catch (Exception e){
			// Any exception, such as the dialog being null, becomes a toast; a null message falls
			// back to fixed text.
			UiUtils.toast(FanMatchAllKeyActivity.this,false,e.getMessage() == null?"onFinish error":e.getMessage());
		}
		}
		});
	}

	/**
	 * 定时器
	 */
	private CountDownTimer timer = new CountDownTimer(10000,5000) {
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			try{
				if (mAddingDeviceDialog != null && mAddingDeviceDialog.isShowing()) {
					mAddingDeviceDialog.dismiss();
				}
			}catch (Exception e){
				UiUtils.toast(FanMatchAllKeyActivity.this,false,e.getMessage() == null?"onFinish error":e.getMessage());
			}
		}
	};


	/**
	 * The key type is stored before matching starts, so a confirm in the dialog writes to this
	 * key.
	 */
	private void doKeyMatch(int keyType){
		curButtonType = keyType;
		mDeviceMatcher.setMacthKeyType(keyType);
		guideDialog.onShow();
		doMatch();
	}

		private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The toolbar navigation click has no case of its own, so it reaches default and
			// finishes the activity.
			switch(v.getId()){
				case R.id.bt_title_edit:
					saveDevice();
					break;
				case R.id.iv_power:
					// A short press sends the controller's current command for that key.
					mController.keyOfPower();
					break;
				case R.id.iv_cool:
					mController.keyOfCool();
					break;
				case R.id.iv_light:
					mController.keyOfLight();
					break;
				case R.id.iv_shake:
					mController.keyOfShake();
					break;
				case R.id.iv_func_setting:
					stopMatch();
					break;
				default:
					finish();
					break;
			}
		}
	};

	private CheckableImageView.OnCheckedChangeListener mOnCheckedChangeListener = new CheckableImageView.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CheckableImageView view, boolean isChecked) {
			// Each speed button sends its command and then unchecks the other three.
			int tViewId = view.getId();
			switch (tViewId) {
			case R.id.civ_speed_low:
				mController.keyOfLowSpeed();
				updateSpeedButtonGroup(tViewId);
				break;
			case R.id.civ_speed_middle:
				mController.keyOfMiddleSpeed();
				updateSpeedButtonGroup(tViewId);
				break;
			case R.id.civ_speed_high:
				mController.keyOfHighSpeed();
				updateSpeedButtonGroup(tViewId);
				break;
			case R.id.civ_speed_sleep:
				mController.keyOfSleep();
				updateSpeedButtonGroup(tViewId);
				break;
			case R.id.civ_func_favorite:
				if (isChecked) {
					mFavDeviceDao.saveFavoriteDevice(mDeviceInfo, mHostId);
				} else {
					mFavDeviceDao.deleteFavriteDevice(mDeviceInfo.getId(), mHostId);
				}
				break;
			default:
				break;
			}
		}
	};
	// long click starts matching for the key type of the pressed button
	private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// Maps each button to the key-type index that initInfrareInfo assigned (0 to 8).
			switch (v.getId()) {
			case R.id.iv_power:
				doKeyMatch(0);
				break;
			case R.id.iv_cool:
				doKeyMatch(1);
				break;
			case R.id.iv_anion:
				doKeyMatch(2);
				break;
			case R.id.iv_light:
				doKeyMatch(3);
				break;
			case R.id.iv_shake:
				doKeyMatch(4);
				break;
			case R.id.civ_speed_low:
				doKeyMatch(5);
				break;
			case R.id.civ_speed_middle:
				doKeyMatch(6);
				break;
			case R.id.civ_speed_high:
				doKeyMatch(7);
				break;
			case R.id.civ_speed_sleep:
				doKeyMatch(8);
				break;
			default:
				break;
			}
			// Returning true consumes the long press.
			return true;
		}
	};

	/**
	 * OK stores the code currently being sent for the chosen key; cancel does nothing.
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
