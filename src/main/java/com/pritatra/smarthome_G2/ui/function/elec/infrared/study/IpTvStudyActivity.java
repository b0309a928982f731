/*
 * Runs an infrared remote screen in one of two modes, chosen by the "study_state" extra. In state
 * 0 it is a matching screen: a long press teaches a button, and a confirm icon saves a new device.
 * Otherwise it works as a plain remote with a favorite toggle. Each button's key number is added
 * to a base number derived from the parent device's value, then sent as an "Infrared" write
 * through ClientManager with value 1 (start learning), 2 (stop learning) or 3 (send). A learning
 * run shows a StudyDialog driven by a 10-second CountDownTimer, and "AddDevice" writes are
 * confirmed by an AddDeviceResult arriving on the event bus.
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

public class IpTvStudyActivity extends BaseActivity {

	private TextView mTvDeviceName;
	private CheckableImageView mCivFavorite;
	private FavoriteDeviceDao mFavDeviceDao;
	private DeviceInfo mDeviceInfo;
	private DeviceInfo mParentDeviceInfo;
	private String mHostId;
	/**
	 * Taken from the "device_type" extra and used only as the type of the device built in
	 * saveDevice.
	 */
	private int mDeviceType;
	private RootConfigInfo tRootConfig;
	private StudyDialog guideDialog;
	/**
	 * Holds one of "-2" to "-7" after setStudyCmdBaseValue; it becomes the value attribute of a
	 * saved device.
	 */
	private String mCmdBaseValue;
	/**
	 * Offset added to every key number before it is sent, so each base value addresses its own
	 * range of button codes.
	 */
	private int mCmdBaseNumber;
	/**
	 * The key being learned, kept so that both the timer finish and the dialog cancel stop the
	 * same code that startStudy began.
	 */
	private int curButtonType;

	private ProgressDialog mAddingDeviceDialog;
	private String mBrandName;
	/**
	 * 0 means matching mode; any other value means plain remote mode with a favorite toggle.
	 */
	private int curState;
	/**
	 * These fields hold the pending AddDevice request so that onReceiveAddDeviceResult can file
	 * the new device under the same floor and room.
	 */
	private String tFloorId;
	private String tRoomId;
	private String tDeviceName;
	private String tType;
	private String tMacAddress;
	private String tEndPoint;
	private String tDeviceId;
	/**
	 * Local copy of the device sent in the last AddDevice request; an incoming result is matched
	 * against its id.
	 */
	private DeviceInfo tAddedDeviceInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		super.setContentView(R.layout.infrared_study_iptv);

		View tMainView = findViewById(R.id.RelativeLayout_Main_Content);
		tMainView.setBackgroundResource(getSkinBigResId());

		// Registration lets the two @Subscribe methods receive results from the bus until
		// onDestroy unregisters.
		DataManager.getInstance().getBus().register(this);

		// Must run before assignViews, which reads curState and mDeviceInfo to decide which
		// controls to show.
		setupData(savedInstanceState);

		assignViews();
		// Created once and reused for every learning run; doKeyStudy shows it and the timer
		// updates its message.
		guideDialog = new StudyDialog(this);
		guideDialog.setOnDialogClickListener(mExitDialogOnClickListener);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		DataManager.getInstance().getBus().unregister(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Only the device is saved; the mode, type and parent device are read again from the
		// intent on recreation.
		outState.putParcelable("device_info", mDeviceInfo);
	}

	private void initInfo()
	{
		Intent intent = getIntent();
		mDeviceType = intent.getIntExtra("device_type", 0);
		mParentDeviceInfo = intent.getParcelableExtra("parent_device_info");
		curState = intent.getIntExtra("study_state", 0);
		// Loaded from storage for the last connected host and may be null, which later disables
		// sending and saving.
		tRootConfig = getRootConfigInfo();
		if (curState == 0){
			// In matching mode the base value is looked up by the parent's MAC address; with no
			// config, the empty string falls through to the default base.
			String value = tRootConfig == null ? "" : tRootConfig.getInfraredStudyDeviceValue(mParentDeviceInfo.getMacaddress());
			setStudyCmdBaseValue(value);
		}else {
			setStudyCmdBaseValue(mParentDeviceInfo.getValue());
		}
		
	}

	/**
	 * Maps the value in two steps, first to an index and then to a base. For example, "-4" gives
	 * index 2 and base 60, so the up key (7) is sent as button "67". Bases are 30 apart, and the
	 * key numbers used here run from 1 to 23, so the ranges do not overlap.
	 */
	private void setStudyCmdBaseValue(String value){
		int mValue = -1;
		switch (value) {
		case "-2":
			mValue = 0;
			break;
		case "-3":
			mValue = 1;
			break;
		case "-4":
			mValue = 2;
			break;
		case "-5":
			mValue = 3;
			break;
		case "-6":
			mValue = 4;
			break;
		case "-7":
			mValue = 5;
			break;

		default:
			break;
		}
		switch (mValue) {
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

		// Any value not in the table, including an empty one, resets to "-2" with base 0.
		default:
			mCmdBaseValue = "-2";
			mCmdBaseNumber = 0;
			break;
		}
	}
	
	private void setupData(Bundle savedInstanceState)
	{
		// The host MAC scopes the favorite records read and written through mFavDeviceDao.
		mHostId = CommSpMgr.getLastConnectedHostMac(getBaseContext());
		mFavDeviceDao = new FavoriteDeviceDao(this);

		initInfo();

		// Starts as the parent device, but a saved instance state takes priority so that a
		// recreated activity keeps its device.
		mDeviceInfo = mParentDeviceInfo;

		if (savedInstanceState != null)
		{
			mDeviceInfo = savedInstanceState.getParcelable("device_info");
		}
	}
	private void assignViews()
	{
		Toolbar tb = (Toolbar) findViewById(R.id.Toolbar);
		tb.setNavigationOnClickListener(mOnClickListener);
		mTvDeviceName = (TextView) super.findViewById(R.id.tv_device_name);
		RelativeLayout tCivLayout = (RelativeLayout) super.findViewById(R.id.civ_favorite_layout);
		ImageView saveImag = (ImageView) findViewById(R.id.bt_title_edit);
		// Matching mode shows the confirm icon and hides the favorite toggle. The remote mode does
		// the reverse and shows the stored name.
		if (curState == 0) {
			mTvDeviceName.setText("设备匹配");
			saveImag.setImageResource(R.drawable.common_title_confirm);
			saveImag.setOnClickListener(mOnClickListener);
			saveImag.setVisibility(View.VISIBLE);
			tCivLayout.setVisibility(View.GONE);
		} else {
			saveImag.setVisibility(View.GONE);
			tCivLayout.setVisibility(View.VISIBLE);
			mCivFavorite = (CheckableImageView) super.findViewById(R.id.civ_func_favorite);
			mCivFavorite.setOnCheckedChangeListener(mOnCheckedChangeListener);
			// The initial check state reflects whether this device is already stored as a favorite
			// for the current host.
			mCivFavorite.setChecked(mFavDeviceDao.isExists(mDeviceInfo.getId(), mHostId), false);

			// Device names are stored hex-encoded, so they are decoded before display; saveDevice
			// encodes them the same way.
			mTvDeviceName.setText(HexUtil.fromHex(mDeviceInfo.getName()));
		}

		CheckableImageView tCivPlay = (CheckableImageView) super.findViewById(R.id.civ_play);
		tCivPlay.setOnCheckedChangeListener(mOnCheckedChangeListener);
		
		super.findViewById(R.id.imageView_up).setOnClickListener(mOnClickListener);
		
		super.findViewById(R.id.imageView_left).setOnClickListener(mOnClickListener);
		
		super.findViewById(R.id.imageView_right).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.imageView_down).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.imageView_center).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_power).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_mute).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_back).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_vol_up).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_vol_down).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_menu).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_home).setOnClickListener(mOnClickListener);
		

		// Long presses are wired only in matching mode, so learning can start only there.
		if (curState == 0) {
			super.findViewById(R.id.iv_menu).setOnLongClickListener(mOnLongClickListener);
			super.findViewById(R.id.iv_home).setOnLongClickListener(mOnLongClickListener);
			super.findViewById(R.id.iv_power).setOnLongClickListener(mOnLongClickListener);
			super.findViewById(R.id.iv_mute).setOnLongClickListener(mOnLongClickListener);
			super.findViewById(R.id.iv_back).setOnLongClickListener(mOnLongClickListener);
			super.findViewById(R.id.iv_vol_up).setOnLongClickListener(mOnLongClickListener);
			super.findViewById(R.id.iv_vol_down).setOnLongClickListener(mOnLongClickListener);
			tCivPlay.setOnLongClickListener(mOnLongClickListener);
			super.findViewById(R.id.imageView_up).setOnLongClickListener(mOnLongClickListener);
			super.findViewById(R.id.imageView_left).setOnLongClickListener(mOnLongClickListener);
			super.findViewById(R.id.imageView_right).setOnLongClickListener(mOnLongClickListener);
			super.findViewById(R.id.imageView_down).setOnLongClickListener(mOnLongClickListener);
			super.findViewById(R.id.imageView_center).setOnLongClickListener(mOnLongClickListener);
		}
	}
	
	/**
	 * Asks for a name, then finds the room that holds the parent device and sends an AddDevice
	 * write for a new device in that room. If the root config or the room is missing, nothing is
	 * sent and no message is shown. An empty name only shows a toast and leaves the dialog logic
	 * waiting for another save.
	 */
	private void saveDevice() {
		final CommEditDialog mAddDialog = new CommEditDialog(this);
		
		mAddDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {

			@Override
			public void onSave(String name) {
				if (StringUtils.isEmpty(name)) {
					UiUtils.toast(IpTvStudyActivity.this, false, getString(R.string.pleaseInputName));
					return;
				}
				if (tRootConfig != null) {
					String tParentDeviceId = mParentDeviceInfo.getId();
					RoomInfo tRoomInfo = tRootConfig.findRoomByDeviceId(tParentDeviceId);
					if (tRoomInfo != null) {

						tFloorId = tRoomInfo.getFloorId();
						tRoomId = tRoomInfo.getId();
						tDeviceName = HexUtil.toHex(name);
						tType = mDeviceType+"";
						tMacAddress = mParentDeviceInfo.getMacaddress();
						tEndPoint = mParentDeviceInfo.getEndpoint();
						// The new id is one above the largest id in the config; for example, a
						// largest id of 41 gives "42".
						tDeviceId = (tRootConfig.getBiggestDeviceId() + 1)+"";

						// The placeholders are filled by plain text replacement; the endpoint and
						// the type each appear twice, for the device and for its single function.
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
						// Puts the base value into the device's value attribute, so a later
						// state-1 screen can recover the same code range from
						// mParentDeviceInfo.getValue().
						tMsg = tMsg.replace("value=\"0\"", "value=\""+mCmdBaseValue+"\"");
						Log.e("IpTvStudyActivity","saveDevice----"+tMsg);
						boolean sendResult = ClientManager.getInstance().sendMessage(IpTvStudyActivity.this,tMsg);
						// A failed send records nothing and shows no progress dialog.
						if (sendResult) {
							tAddedDeviceInfo = new DeviceInfo();
							tAddedDeviceInfo.setRoomId(tRoomId);
							tAddedDeviceInfo.setId(tDeviceId);
							tAddedDeviceInfo.setName(tDeviceName);
							tAddedDeviceInfo.setType(tType);
							tAddedDeviceInfo.setValue(mCmdBaseValue);
							tAddedDeviceInfo.setMacaddress(tMacAddress);
							tAddedDeviceInfo.setEndpoint(tEndPoint);
							
							mAddingDeviceDialog = UiUtils.buildProgressDialog(IpTvStudyActivity.this, null, IpTvStudyActivity.this.getString(R.string.addingDeviceProgressTip));
							// After 10 seconds the timeout only closes the progress dialog. A
							// result that arrives later is still handled by
							// onReceiveAddDeviceResult.
							mHandler.postDelayed(mPendingCheckGetConfigTimeout, 10000);
						}
					}
				}
			}
		});
		mAddDialog.show();
	};
	
	/**
	 * Reads the config from storage on every call, keyed by the last connected host MAC.
	 */
	private RootConfigInfo getRootConfigInfo()
	{
		DataSerializationManager tSerializationManager = new DataSerializationManager(this);
		String tCurrHostMac = CommSpMgr.getLastConnectedHostMac(this);
		RootConfigInfo tRootConfigInfo = tSerializationManager.getRootConfigInfo(tCurrHostMac);
		return tRootConfigInfo;
	}
	@Subscribe
	public void onReceiveAddDeviceResult(final AddDeviceResult result)
	{
		// Posts to mHandler so that dialog and toast calls run on the thread that built the
		// activity.
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (mAddingDeviceDialog != null)
					{
						mAddingDeviceDialog.dismiss();
						mAddingDeviceDialog = null;
					}

					if ("OK".equals(result.getResult()))
					{
						String tDeviceId = result.getId();
						// A result for a different id returns here after the progress dialog has
						// already been dismissed.
						if (!tDeviceId.equals(tAddedDeviceInfo.getId()))
						{
							return;
						}

						// Updates the cached config, persists it under the host MAC, and posts the
						// new device on the bus for other subscribers before the screen closes.
						tRootConfig.addDevice(tFloorId, tRoomId, tAddedDeviceInfo);
						DataSerializationManager tSerializationManager = new DataSerializationManager(IpTvStudyActivity.this);
						String tCurrHostMac = CommSpMgr.getLastConnectedHostMac(IpTvStudyActivity.this);
						tSerializationManager.saveRootConfigInfo(tCurrHostMac, tRootConfig);
						DataManager.getInstance().getBus().post(tAddedDeviceInfo);
						UiUtils.toast(IpTvStudyActivity.this, false, getString(R.string.addDeviceSuccessfully));

						finish();
					}
					else
					{
						UiUtils.toast(IpTvStudyActivity.this, false, getString(R.string.addDeviceUnsuccessfully));
					}

				}
				catch (Exception e)
				{
					// Any failure while applying the result is shown as a toast instead of
					// propagating.
					UiUtils.toast(IpTvStudyActivity.this, false, e.getMessage() == null ? "onFinish error" : e.getMessage());
				}
			}
		});
	}
	/**
	 * Created while the activity is constructed, so it posts to the main thread's looper.
	 */
	private Handler mHandler = new Handler();
	Runnable mPendingCheckGetConfigTimeout = new Runnable()
	{
		@Override
		public void run()
		{
			if (mAddingDeviceDialog != null)
			{
				mAddingDeviceDialog.dismiss();
				mAddingDeviceDialog = null;
			}
		}
	};
	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
			// This id is visible and clickable only in matching mode.
			case R.id.bt_title_edit:
				saveDevice();
				break;
				
			case R.id.imageView_up:
				sendCtrolMassage(7);
				break;
				
			case R.id.imageView_left:
				sendCtrolMassage(8);
				break;
				
			case R.id.imageView_center:
				sendCtrolMassage(9);
				break;
				
			case R.id.imageView_right:
				sendCtrolMassage(10);
				break;
			case R.id.imageView_down:
				sendCtrolMassage(11);
				break;
				
			case R.id.iv_power:
				sendCtrolMassage(1);
				break;
				
			case R.id.iv_mute:
				sendCtrolMassage(2);
				break;
			case R.id.iv_back:
				sendCtrolMassage(23);
				break;
			case R.id.iv_vol_up:
				sendCtrolMassage(3);
				break;
			case R.id.iv_vol_down:
				sendCtrolMassage(4);
				break;
			case R.id.iv_menu:
				sendCtrolMassage(6);
				break;
			case R.id.iv_home:
				sendCtrolMassage(5);
				break;

			// The toolbar navigation click has no case of its own, so it lands here and closes the
			// screen.
			default:
				IpTvStudyActivity.this.finish();
				break;
			}
		}
	};

	/**
	 * Returning true consumes the long press, so the button's normal click does not also send the
	 * key.
	 */
	private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener()
	{
		@Override
		public boolean onLongClick(View v)
		{
			switch (v.getId())
			{
				case R.id.iv_power:
					doKeyStudy(1);
					break;
					
				case R.id.iv_mute:
					doKeyStudy(2);
					break;
				case R.id.iv_back:
					doKeyStudy(23);
					break;
				case R.id.iv_vol_up:
					doKeyStudy(3);
					break;
				case R.id.iv_vol_down:
					doKeyStudy(4);
					break;
				case R.id.iv_menu:
				// The channel buttons share key numbers with menu and home.
				case R.id.iv_ch_down:
					doKeyStudy(6);
					break;
				case R.id.iv_home:
				case R.id.iv_ch_up:
					doKeyStudy(5);
					break;
					
				case R.id.imageView_up:
					doKeyStudy(7);
					break;
					
				case R.id.imageView_left:
					doKeyStudy(8);
					break;
					
				case R.id.imageView_center:
					doKeyStudy(9);
					break;
					
				case R.id.imageView_right:
					doKeyStudy(10);
					break;
				case R.id.imageView_down:
					doKeyStudy(11);
					break;
				case R.id.civ_play:
					doKeyStudy(12);
					break;

				default:
					IpTvStudyActivity.this.finish();
					break;
			}
			return true;
		}
	};

	
	private CheckableImageView.OnCheckedChangeListener mOnCheckedChangeListener = new CheckableImageView.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CheckableImageView aView, boolean aIsChecked)
		{
			switch (aView.getId())
			{
				// Toggling saves or deletes the current device in the favorites store for this
				// host.
				case R.id.civ_func_favorite:
					if (aIsChecked)
					{
						mFavDeviceDao.saveFavoriteDevice(mDeviceInfo, mHostId);
					}
					else
					{
						mFavDeviceDao.deleteFavriteDevice(mDeviceInfo.getId(), mHostId);
					}
					break;
				// Play has no click listener; a change in its checked state sends key 12 instead.
				case R.id.civ_play:
					sendCtrolMassage(12);
					break;
			}
		}
	};
	
		/**
		 * Uses the same direction-to-key mapping as the arrow image views.
		 */
		private RoundButnSetView.OnRoundButnClickListener mOnRoundButnClickListener = new RoundButnSetView.OnRoundButnClickListener()
		{
			@Override
			public void onLeftClicked()
			{
				sendCtrolMassage(8);
			}

			@Override
			public void onTopClicked()
			{
				sendCtrolMassage(7);
				
			}
			
			@Override
			public void onRightClicked()
			{
				sendCtrolMassage(10);
			}
			
			@Override
			public void onBottomClicked()
			{
				sendCtrolMassage(11);
			}

			@Override
			public void onCenterClicked()
			{
				sendCtrolMassage(9);
			}
		};
		
		private RoundButnSetView.OnRoundButnLongClickListener mOnLongRoundButnClickListener = new RoundButnSetView.OnRoundButnLongClickListener() {
			
			@Override
			public void onTopLongClicked() {
				doKeyStudy(7);
			}
			
			@Override
			public void onRightLongClicked() {
				doKeyStudy(10);
				
			}
			
			@Override
			public void onLeftLongClicked() {
				doKeyStudy(8);
			}
			
			@Override
			public void onCenterLongClicked() {
				doKeyStudy(9);
			}
			
			@Override
			public void onBottomLongClicked() {
				doKeyStudy(11);
			}
		};
		
		// 退出确认对话框
		StudyDialog.OnExitDialogClickListener mExitDialogOnClickListener = new StudyDialog.OnExitDialogClickListener() {
			
			// Cancelling the timer first keeps onFinish from sending a second stop for the same
			// key.
			@Override
			public void onClickCancel() {
				timer.cancel();
				stopStudy(curButtonType);
				
			}
		};
		/**
		 * Runs for 10 seconds and ticks every second. Each tick shows the whole seconds left; for
		 * example, 7400 ms shows 7.
		 */
		private CountDownTimer timer = new CountDownTimer(10000,1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
					String msg = "学习倒计时：" + millisUntilFinished / 1000;
					guideDialog.setMsg(msg);
				
			}
			
			@Override
			public void onFinish() {
				// When time runs out the dialog closes and the stop command goes out for the
				// remembered key.
				try {
					if (guideDialog != null && guideDialog.isShowing()) {
						guideDialog.dismiss();
					}
					stopStudy(curButtonType);
				} catch (Exception e) {
					UiUtils.toast(IpTvStudyActivity.this, false, e.getMessage() == null ? "onFinish error" : e.getMessage());
				}
				
			}
		};

		/**
		 * 控制按键映射
		 * @param keyType 1开关，2静音，3音量加，4音量减，5HOME，6MENU，7上，8左，9OK，10右，11下，12播放/停止
		 */
    private void doKeyStudy(int keyType)
    {
    	// The key is stored before the dialog and timer start, so a cancel or timeout during this
    	// run stops the right code. Calling start again restarts the countdown.
    	curButtonType = keyType;
    	guideDialog.show();
    	timer.start();
    	startStudy(keyType);
    }
    
    /**
     * Sends nothing when no root config was loaded. The button code and command type go into the
     * write message as given, and the send result is not checked.
     */
    private void sendCmdMassage(String key, String cmdType) {
			
			if (tRootConfig != null) {
				
				String tParentDeviceId = mParentDeviceInfo.getId();
				String tMsg = "<write func=\"Infrared\" deviceid=\"${1}\" button=\"${2}\" value=\"${3}\" />";
				tMsg = tMsg.replace("${1}", tParentDeviceId);
				tMsg = tMsg.replace("${2}", key);
				tMsg = tMsg.replace("${3}", cmdType);
				Log.e("IpTvStudyActivity","sendCmdMassage----"+tMsg);
				ClientManager.getInstance().sendMessage(IpTvStudyActivity.this,tMsg);
			}
	}
    private void startStudy(int keyType) {
    	// For example, base 30 and key 3 produce button "33" with command "1".
    	String code = ""+(mCmdBaseNumber + keyType);
    	sendCmdMassage(code, "1");
	}
    private void stopStudy(int keyType) {
     	// Uses the same code arithmetic as startStudy, so the stop matches the learning run it
     	// ends.
     	String code = ""+(mCmdBaseNumber + keyType);
    	sendCmdMassage(code, "2");
	}
    private void sendCtrolMassage(int keycode) {
    	// Command "3" sends the learned code without starting a learning run.
    	String code = ""+(mCmdBaseNumber + keycode);
    	sendCmdMassage(code, "3");
	}
    /**
     * 学习状态反馈
     */
	@Subscribe
	public void onReceiveStudyResult(final StudyInfraredCmdResult result)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Only a button field equal to "OK" counts as success. Any other result is
				// ignored, and the timer keeps running until its stop is sent.
				if (result.getButton()!= null && result.getButton().equals("OK")) {
					timer.cancel();
					guideDialog.dismiss();
					UiUtils.toast(IpTvStudyActivity.this, false, getString(R.string.study_sucess));
				}
			}
		});
		
	}
}
