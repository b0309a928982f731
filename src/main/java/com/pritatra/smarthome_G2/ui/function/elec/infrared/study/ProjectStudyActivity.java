/*
 * Drives an infrared remote screen for a device attached to a parent device. Each on-screen key
 * maps to a number, offset by a per-device base, and a tap sends it to the host as an Infrared
 * write with value "3". When the intent's study_state is 0, long clicks also work: they send value
 * "1" for that key, show a study dialog with a ten-second countdown, and send value "2" on cancel
 * or timeout. In that state a confirm button adds a new device entry to the host. Replies arrive
 * as Otto bus events and are moved to the main thread before they touch dialogs, the timer or the
 * saved configuration.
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
import android.widget.RadioGroup;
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

public class ProjectStudyActivity extends BaseActivity {

	/**
	 * Template for one infrared key command: ${1} is the parent device id, ${2} the offset key
	 * code and ${3} the command value ("1", "2" or "3" in the send helpers below), all filled by
	 * plain String.replace.
	 */
	private static final String MSG = "<write func=\"Infrared\" deviceid=\"${1}\" button=\"${2}\" value=\"${3}\" />";

	/**
	 * Endpoint fills both ${7} and ${8}, and device type fills both ${5} and ${9}. The device's
	 * value="0" is later swapped for the base value, so that literal must stay exactly value="0"
	 * for the replacement to match.
	 */
	private static final String MSG_ADD_DEVICE = "<write func=\"AddDevice\" floorid=\"${1}\" roomid=\"${2}\">" + "<device id=\"${3}\" name=\"${4}\" type=\"${5}\" macaddress=\"${6}\" endpoint=\"${7}\" value=\"0\">"
			+ "<fun id=\"0\" endpoint=\"${8}\" type=\"${9}\" ></fun>" + "</device></write>";

	/**
	 * Created during activity construction on the main thread, so runnables posted here run where
	 * dialogs may be touched.
	 */
	private Handler mHandler = new Handler();

	private String mHostId;
	private CheckableImageView mCivFavorite;
	private RadioGroup mRgZoomModel;
	private ProgressDialog mAddingDeviceDialog;
	private TextView mTvDeviceName;

	/**
	 * Taken from the intent; its id addresses every infrared command, and its MAC address and
	 * endpoint are copied into a newly added device.
	 */
	private DeviceInfo mParentDeviceInfo;
	/**
	 * Restored from saved state when present, otherwise the same object as the parent device; used
	 * for the favorite toggle and the shown name.
	 */
	private DeviceInfo mDeviceInfo;
	private int mDeviceType;

	private FavoriteDeviceDao mFavDeviceDao;

	private StudyDialog mStudyDialog;

	/**
	 * Value string stored with an added device, one of "-2" to "-7"; mCmdBaseNumber is the
	 * matching code offset, from 0 to 150 in steps of 30.
	 */
	private String mCmdBaseValue;
	private int mCmdBaseNumber;

	/**
	 * Saved configuration for the last connected host; while it is null, no infrared command is
	 * sent and saveDevice does nothing after the name check.
	 */
	private RootConfigInfo tRootConfig;
	/**
	 * These fields carry one pending add-device request from saveDevice to
	 * onReceiveAddDeviceResult, which reuses the floor, room and device id set here.
	 */
	private DeviceInfo tAddedDeviceInfo;
	private String tRoomId;
	private String tType;
	private String tDeviceName;
	private String tDeviceId;
	private String tMacAddress;
	private String tEndPoint;
	private String tFloorId;

	/**
	 * curButtonType remembers the key being studied so that cancel and timeout stop the same code;
	 * curState 0 selects the study layout and any other value the control layout.
	 */
	private int curButtonType,curState;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_projection_study);
        findViewById(R.id.RelativeLayout_Main_Content).setBackgroundResource(getSkinBigResId());
		// Must run before assignViews, which reads curState, mDeviceInfo, mHostId and the favorite
		// DAO set up here.
		setupData(savedInstanceState);
		assignViews();
		// Registered here and unregistered in onDestroy, so the @Subscribe handlers only fire
		// while the activity exists.
		DataManager.getInstance().getBus().register(this);
        mStudyDialog=new StudyDialog(this);
		mStudyDialog.setOnDialogClickListener(mExitDialogOnClickListener);
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Only mDeviceInfo survives recreation; everything else is rebuilt from the intent and
		// saved configuration.
		outState.putParcelable("device_info", mDeviceInfo);
	}

	@Override
	protected void onDestroy()
	{
		DataManager.getInstance().getBus().unregister(this);
		super.onDestroy();
	}

	private void setupData(Bundle savedInstanceState)
	{
		mHostId = CommSpMgr.getLastConnectedHostMac(getBaseContext());
		mFavDeviceDao = new FavoriteDeviceDao(this);
		// Fills mParentDeviceInfo and curState first, because the next line uses the parent as the
		// default device.
		initInfo();
		mDeviceInfo=mParentDeviceInfo;
		if (savedInstanceState != null) {
			mDeviceInfo = savedInstanceState.getParcelable("device_info");
		}
	}

	private void initInfo()
	{
		final Intent tIntent = getIntent();
		// Extras default to 0, so an intent without study_state opens the study layout.
		mDeviceType = tIntent.getIntExtra("device_type", 0);
		curState=tIntent.getIntExtra("study_state", 0);
		mParentDeviceInfo =tIntent.getParcelableExtra("parent_device_info");
		tRootConfig = getRootConfigInfo();
		// In state 0 the base value comes from the configuration entry for the parent's MAC
		// address; in other states it comes from the parent device's own value.
		if(curState==0){
			String value = tRootConfig == null ? "" : tRootConfig.getInfraredStudyDeviceValue(mParentDeviceInfo.getMacaddress());
			setStudyCmdBaseValue(value);
		}else{
			setStudyCmdBaseValue(mParentDeviceInfo.getValue());
		}
	}

	// Maps the study device value to the offset added to every key code
	private void setStudyCmdBaseValue(String value){
		// Any string outside "-2".."-7" leaves -1 and falls to the default branch, which resets to
		// "-2" with offset 0. Example: "-5" gives index 3 and offset 90, so the up key 12 is sent
		// as "102".
		int baseValue = -1;
		switch (value) {
		case "-2":
			baseValue = 0;
			break;
		case "-3":
			baseValue = 1;
			break;
		case "-4":
			baseValue = 2;
			break;
		case "-5":
			baseValue = 3;
			break;
		case "-6":
			baseValue = 4;
			break;
		case "-7":
			baseValue = 5;
			break;
		default:

		}
		switch (baseValue) {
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
		default:
			//other
			mCmdBaseValue = "-2";
			mCmdBaseNumber = 0;
			break;
		}
	}
	private void assignViews()
	{
		Toolbar tToolbar=((Toolbar) findViewById(R.id.Toolbar));
		tToolbar.setNavigationOnClickListener(mOnClickListener);
		mTvDeviceName=(TextView) super.findViewById(R.id.tv_device_name);
		ImageView savaImg=(ImageView)findViewById(R.id.bt_title_edit);
		RelativeLayout tCivFavoriteLayout = (RelativeLayout)super.findViewById(R.id.civ_favorite_layout);
		// State 0 shows the confirm button and hides the favorite toggle; other states hide the
		// button and show the favorite toggle with the stored device name.
		if(curState==0){
			savaImg.setImageResource(R.drawable.common_title_confirm);
			savaImg.setOnClickListener(mOnClickListener);
			savaImg.setVisibility(View.VISIBLE);
			tCivFavoriteLayout.setVisibility(View.GONE);
			mTvDeviceName.setText("红外学习");
		}else{
			savaImg.setVisibility(View.GONE);
			tCivFavoriteLayout.setVisibility(View.VISIBLE);
			mTvDeviceName.setText("红外控制");

			 mCivFavorite = (CheckableImageView) super.findViewById(R.id.civ_func_favorite);
			 mCivFavorite.setOnCheckedChangeListener(mOnCheckedChangeListener);
			// Starts checked only if this device id is already saved as a favorite for the current
			// host.
			mCivFavorite.setChecked(mFavDeviceDao.isExists(mDeviceInfo.getId(), mHostId), false);
			// Device names are stored hex-encoded, matching the HexUtil.toHex applied when a
			// device is saved.
			mTvDeviceName.setText(HexUtil.fromHex(mDeviceInfo.getName()));
		}
		CheckableImageView tCivPower = (CheckableImageView) super.findViewById(R.id.civ_power_on);
		tCivPower.setOnCheckedChangeListener(mOnCheckedChangeListener);
		CheckableImageView tCivPoweroff = (CheckableImageView) super.findViewById(R.id.civ_power_off);
		tCivPoweroff.setOnCheckedChangeListener(mOnCheckedChangeListener);
		super.findViewById(R.id.iv_menu).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_pc).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_video).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_source).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_auto).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_mute).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_pause).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_back).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_mini).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.iv_max).setOnClickListener(mOnClickListener);
		// The checked zoom mode decides which code the mini and max buttons send.
		mRgZoomModel = (RadioGroup)super.findViewById(R.id. rg_zoom_model);
		super.findViewById(R.id.imageView_up).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.imageView_left).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.imageView_right).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.imageView_down).setOnClickListener(mOnClickListener);
		super.findViewById(R.id.imageView_center).setOnClickListener(mOnClickListener);
		// Long-click study is wired only in state 0, so the control layout can never start a
		// study.
		if(curState==0){
			super.findViewById(R.id.iv_menu).setOnLongClickListener(mOnLongClickListener);
			super.findViewById(R.id.iv_pc).setOnLongClickListener(mOnLongClickListener);
			super.findViewById(R.id.iv_video).setOnLongClickListener(mOnLongClickListener);
			super.findViewById(R.id.iv_source).setOnLongClickListener(mOnLongClickListener);
			super.findViewById(R.id.iv_auto).setOnLongClickListener(mOnLongClickListener);
			super.findViewById(R.id.iv_mute).setOnLongClickListener(mOnLongClickListener);
			super.findViewById(R.id.iv_pause).setOnLongClickListener(mOnLongClickListener);
			super.findViewById(R.id.iv_back).setOnLongClickListener(mOnLongClickListener);
			super.findViewById(R.id.iv_mini).setOnLongClickListener(mOnLongClickListener);
			super.findViewById(R.id.iv_max).setOnLongClickListener(mOnLongClickListener);
			tCivPower.setOnLongClickListener(mOnLongClickListener);
			tCivPoweroff.setOnLongClickListener(mOnLongClickListener);
			super.findViewById(R.id.imageView_up).setOnLongClickListener(mOnLongClickListener);
			super.findViewById(R.id.imageView_left).setOnLongClickListener(mOnLongClickListener);
			super.findViewById(R.id.imageView_right).setOnLongClickListener(mOnLongClickListener);
			super.findViewById(R.id.imageView_down).setOnLongClickListener(mOnLongClickListener);
			super.findViewById(R.id.imageView_center).setOnLongClickListener(mOnLongClickListener);
		}
	}
	
	private View.OnClickListener mOnClickListener=new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			// Taps send key codes before the base offset is added. The toolbar navigation view
			// matches no case and reaches default, which closes the activity.
			switch(v.getId())
			{
				case R.id.iv_menu:sendCtrolMassage(10);break;
				case R.id.iv_pc:sendCtrolMassage(3);break;
				case R.id.iv_video:sendCtrolMassage(4);break;
				case R.id.iv_source:sendCtrolMassage(5);break;
				case R.id.iv_auto:sendCtrolMassage(20);break;
				case R.id.iv_mute:sendCtrolMassage(19);break;
				case R.id.iv_pause:sendCtrolMassage(21);break;
				case R.id.iv_back:sendCtrolMassage(16);break;
				case R.id.iv_mini:onMiniButnClicked();break;
				case R.id.iv_max:onMaxButnClicked();break;
				case R.id.imageView_up:sendCtrolMassage(12);break;
				case R.id.imageView_left:sendCtrolMassage(13);break;
				case R.id.imageView_right:sendCtrolMassage(14);break;
				case R.id.imageView_down:sendCtrolMassage(15);break;
				case R.id.imageView_center:sendCtrolMassage(11);break;
				case R.id.bt_title_edit:saveDevice();break;
				default:finish();break;
			}
		}
	};

	private View.OnLongClickListener mOnLongClickListener=new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Each long click studies the same code its tap sends; power on is 1 and power off is
			// 2.
			switch (v.getId()) {
				case R.id.iv_menu:
					doKeyStudy(10);
					break;
				case R.id.iv_pc:
					doKeyStudy(3);
					break;
				case R.id.iv_video:
					doKeyStudy(4);
					break;
				case R.id.iv_source:
					doKeyStudy(5);
					break;
				case R.id.iv_auto:
					doKeyStudy(20);
					break;
				case R.id.iv_mute:
					doKeyStudy(19);
					break;
				case R.id.iv_pause:
					doKeyStudy(21);
					break;
				case R.id.iv_back:
					doKeyStudy(16);
					break;
				case R.id.iv_mini:
					onMiniButnLongClicked();
					break;
				case R.id.iv_max:
					onMaxButnLongClicked();
					break;
				case R.id.imageView_up:
					doKeyStudy(12);
					break;
				case R.id.imageView_left:
					doKeyStudy(13);
					break;
				case R.id.imageView_right:
					doKeyStudy(14);
					break;
				case R.id.imageView_down:
					doKeyStudy(15);
					break;
				case R.id.imageView_center:
					doKeyStudy(11);
					break;
				case R.id.civ_power_on:
					doKeyStudy(1);
					break;
				case R.id.civ_power_off:
					doKeyStudy(2);
					break;
				default:
					finish();
					break;
			}
			// Returning true consumes the long click so no tap is delivered after it.
			return true;
		}
	};
	private CheckableImageView.OnCheckedChangeListener mOnCheckedChangeListener = new CheckableImageView.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CheckableImageView aView, boolean aIsChecked)
		{
			int tViewId = aView.getId();
			// The power views send code 1 or 2 on any check change, whatever the new state. The
			// favorite view adds or deletes the entry keyed by device id and host.
			switch (tViewId) {
				case R.id.civ_func_favorite:
					if (aIsChecked) {
						mFavDeviceDao.saveFavoriteDevice(mDeviceInfo, mHostId);
					} else {
						mFavDeviceDao.deleteFavriteDevice(mDeviceInfo.getId(), mHostId);
					}
					break;
				case R.id.civ_power_on:
					sendCtrolMassage(1);
					break;
				case R.id.civ_power_off:
					sendCtrolMassage(2);
					break;
				default:
					break;
			}
		}
	};

	private RoundButnSetView.OnRoundButnClickListener mOnRoundButnClickListener=new RoundButnSetView.OnRoundButnClickListener(){

		@Override
		public void onLeftClicked() {
			sendCtrolMassage(13);
		}

		@Override
		public void onTopClicked() {
			sendCtrolMassage(12);
		}

		@Override
		public void onRightClicked() {
			sendCtrolMassage(14);
		}

		@Override
		public void onBottomClicked() {
			sendCtrolMassage(15);
		}

		@Override
		public void onCenterClicked() {
			sendCtrolMassage(11);
		}

		
	};

	private RoundButnSetView.OnRoundButnLongClickListener mOnLongRoundButnClickListener=new RoundButnSetView.OnRoundButnLongClickListener() {
		
		@Override
		public void onTopLongClicked() {
			doKeyStudy(12);
		}
		
		@Override
		public void onRightLongClicked() {
			doKeyStudy(14);
		}
		
		@Override
		public void onLeftLongClicked() {
			doKeyStudy(13);
		}
		
		@Override
		public void onCenterLongClicked() {
			doKeyStudy(11);
		}
		
		@Override
		public void onBottomLongClicked() {
			doKeyStudy(15);
		}
	};
	
	private void onMiniButnClicked()
	{
		// Volume, focus and pictures send 18, 7 and 9; with no radio button checked nothing is
		// sent.
		switch (mRgZoomModel.getCheckedRadioButtonId())
		{
			case R.id.rb_zoom_model_volume:
				sendCtrolMassage(18);
				break;
			case R.id.rb_zoom_model_focus:
				sendCtrolMassage(7);
				break;
			case R.id.rb_zoom_model_pictures:
				sendCtrolMassage(9);
				break;
		}
	}
	
	private void onMaxButnClicked()
	{
		// Counterpart of the mini button: 17, 6 and 8 for volume, focus and pictures.
		switch (mRgZoomModel.getCheckedRadioButtonId())
		{
			case R.id.rb_zoom_model_volume:
				sendCtrolMassage(17);
				break;
			case R.id.rb_zoom_model_focus:
				sendCtrolMassage(6);
				break;
			case R.id.rb_zoom_model_pictures:
				sendCtrolMassage(8);
				break;
		}
	}

	private void onMiniButnLongClicked()
	{
		// Studies the same codes the mini tap sends for each zoom mode.
		switch (mRgZoomModel.getCheckedRadioButtonId())
		{
			case R.id.rb_zoom_model_volume:
				doKeyStudy(18);
				break;
			case R.id.rb_zoom_model_focus:
				doKeyStudy(7);
				break;
			case R.id.rb_zoom_model_pictures:
				doKeyStudy(9);
				break;
		}
	}

	private void onMaxButnLongClicked()
	{
		// Studies the same codes the max tap sends for each zoom mode.
		switch (mRgZoomModel.getCheckedRadioButtonId())
		{
			case R.id.rb_zoom_model_volume:
				doKeyStudy(17);
				break;
			case R.id.rb_zoom_model_focus:
				doKeyStudy(6);
				break;
			case R.id.rb_zoom_model_pictures:
				doKeyStudy(8);
				break;
		}
	}

	/**
	 * Asks for a name and sends an add-device request. Nothing is sent unless the configuration is
	 * loaded and the room holding the parent device is found.
	 */
	private void saveDevice(){
		CommEditDialog mAddDialog=new CommEditDialog(this);
		mAddDialog.setOnEditListener(new CommEditDialog.OnSaveContentListener() {
			@Override
			public void onSave(String content) {
				if(StringUtils.isEmpty(content)){
					UiUtils.toast(ProjectStudyActivity.this, false, getString(R.string.pleaseInputName));
					return;
				}
			if(tRootConfig!=null){

				String tParentDeviceId = mParentDeviceInfo.getId();
				RoomInfo tRoomInfo = tRootConfig.findRoomByDeviceId(tParentDeviceId);

				if(tRoomInfo!=null){
					tFloorId = tRoomInfo.getFloorId();
					tRoomId = tRoomInfo.getId();
					// The name is hex-encoded before substitution, the same form the control
					// layout decodes.
					tDeviceName=HexUtil.toHex(content);
					tType=mDeviceType+"";
					tMacAddress=mParentDeviceInfo.getMacaddress();
					tEndPoint=mParentDeviceInfo.getEndpoint();
					// New id is one above the largest in the configuration, e.g. "41" when the
					// largest is 40.
					tDeviceId = (tRootConfig.getBiggestDeviceId() + 1)+ "";
									String tMsg = MSG_ADD_DEVICE.replace("${1}",tFloorId).replace("${2}", tRoomId).
												replace("${3}",tDeviceId).replace("${4}",tDeviceName)
												.replace("${5}", tType).replace("${6}", tMacAddress)
												.replace("${7}", tEndPoint).replace("${8}",tEndPoint)
												.replace("${9}",tType);
									tMsg = tMsg.replace("value=\"0\"", "value=\"" + mCmdBaseValue + "\"");
									Log.e("ProjectStudyActivity","saveDevice----"+tMsg);
									// Only a successful send records the expected device and shows
									// progress; the reply handler matches its id against
									// tAddedDeviceInfo.
									if(ClientManager.getInstance().sendMessage(ProjectStudyActivity.this, tMsg))// 发送成功
									{
										tAddedDeviceInfo = new DeviceInfo();
										tAddedDeviceInfo.setRoomId(tRoomId);
										tAddedDeviceInfo.setId(tDeviceId);
										tAddedDeviceInfo.setName(tDeviceName);
										tAddedDeviceInfo.setType(tType);
										tAddedDeviceInfo.setValue(mCmdBaseValue);
										tAddedDeviceInfo.setMacaddress(tMacAddress);
										tAddedDeviceInfo.setEndpoint(tEndPoint);
										mAddingDeviceDialog = UiUtils.buildProgressDialog(ProjectStudyActivity.this, null,
												getString(R.string.addingDeviceProgressTip));										
										// After ten seconds this only closes the progress dialog;
										// the device is still added only if an OK reply arrives.
										mHandler.postDelayed(mPendingCheckGetConfigTimeout, 10000);
									}
						}
								
					}
					
				}
			});
		mAddDialog.show();
	}

	/**
	 * Reads the persisted configuration keyed by the last connected host MAC, the same key used
	 * when saving after a device is added.
	 */
	private RootConfigInfo getRootConfigInfo()
	{
		DataSerializationManager mDataSerializationManager=new DataSerializationManager(this);
		String tCurrHostMac=CommSpMgr.getLastConnectedHostMac(this);		
		return mDataSerializationManager.getRootConfigInfo(tCurrHostMac);
	}

	@Subscribe
	public void onReceiveAddDeviceResult(final AddDeviceResult result){
		// Otto calls subscribers on the posting thread, so the work is moved to the main thread
		// through mHandler.
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				try{
					// The progress dialog is closed for every reply, OK or not.
					if (mAddingDeviceDialog != null) {
						mAddingDeviceDialog.dismiss();
						mAddingDeviceDialog = null;
					}
					if("OK".equals(result.getResult())){
						// An OK reply for a different device id leaves the configuration
						// untouched.
						if(!result.getId().equals(tAddedDeviceInfo.getId())){
							return;
						}
						  // Updates the configuration in memory and writes it back under the host
						  // MAC. It then posts the new device on the bus for other listeners
						  // before closing.
						  tRootConfig.addDevice(tFloorId,tRoomId, tAddedDeviceInfo);
						  DataSerializationManager mDataSerializationManager=new DataSerializationManager(ProjectStudyActivity.this);
						  String tCurrHostMac=CommSpMgr.getLastConnectedHostMac(ProjectStudyActivity.this);
						  mDataSerializationManager.saveRootConfigInfo(tCurrHostMac, tRootConfig);
						  DataManager.getInstance().getBus().post(tAddedDeviceInfo);
						  UiUtils.toast(ProjectStudyActivity.this, false, getString(R.string.addDeviceSuccessfully));
						  finish();
					}else{
						UiUtils.toast(ProjectStudyActivity.this, false, getString(R.string.addDeviceUnsuccessfully));
					}
				} catch(Exception e)
				{
					// Any exception in this handler is shown as a toast, with a fixed text when it
					// has no message.
					UiUtils.toast(ProjectStudyActivity.this, false, e.getMessage() == null ? "onFinish error" : e.getMessage());
				}
			}
		});
	}
	
	Runnable mPendingCheckGetConfigTimeout=new Runnable(){
		@Override
		public void run()
		{	
			// If a reply already closed the dialog, the field is null and this does nothing.
			if (mAddingDeviceDialog != null)
			{
				mAddingDeviceDialog.dismiss();	
				mAddingDeviceDialog = null;
			}
		}
	};

	/**
	 * The key is stored before the timer starts because cancel and timeout read curButtonType to
	 * send the matching stop.
	 */
	private void doKeyStudy(int keyType) {
		curButtonType = keyType;
		mStudyDialog.show();
		timer.start();
		startStudy(keyType);
	}

	private void sendCmdMassage(String key, String cmdType) {
		// Commands go out only while the configuration is loaded; the send result is not checked.
		if (tRootConfig != null) {
			String tParentDeviceId = mParentDeviceInfo.getId();

			String tMsg = MSG.replace("${1}", tParentDeviceId).replace("${2}", key).replace("${3}", cmdType);
			Log.e("ProjectStudyActivity", "sendCmdMassage----" + tMsg);
			ClientManager.getInstance().sendMessage(ProjectStudyActivity.this, tMsg);
		}
	}

	private void startStudy(int keyType) {	//发送学习请求红外命令
		// Example: base 30 with key 10 sends button "40" with value "1".
		String code = (mCmdBaseNumber + keyType) + "";
		sendCmdMassage(code, "1");
	}

	private void stopStudy(int keyType) {	//取消学习请求
		String code = (mCmdBaseNumber + keyType) + "";
		sendCmdMassage(code, "2");
	}
	/**
	 * Same offset as study, sent with value "3".
	 */
	private void sendCtrolMassage(int keycode) {	//命令模式
		String code = (mCmdBaseNumber + keycode) + "";
		sendCmdMassage(code, "3");
	}


	@Subscribe
	public void onReceiveStudyResult(final StudyInfraredCmdResult result) {
		// Moved to the UI thread because it touches the dialog and the timer.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Only button "OK" ends a study early; other replies leave the dialog and
				// countdown running until the timer ends.
				if(result.getButton()!=null&&(result.getButton().equals("OK"))){
					timer.cancel();
					mStudyDialog.dismiss();
					UiUtils.toast(ProjectStudyActivity.this,false,getString(R.string.study_sucess));
				}
			}
		});
	}
    
	StudyDialog.OnExitDialogClickListener mExitDialogOnClickListener = new StudyDialog.OnExitDialogClickListener() {

		@Override
		public void onClickCancel(){
			// Cancelling the timer keeps onFinish from sending a second stop for the same key.
			timer.cancel();
			stopStudy(curButtonType);
		}
	};
	/**
	 * Ten seconds with one tick per second; this one timer is shared by every study attempt.
	 */
	private CountDownTimer timer = new CountDownTimer(10 * 1000, 1000) {
		@Override
		public void onFinish()
		{
			try{
				// Closes the dialog only if it is still showing, then sends the stop code for the
				// studied key.
				if (mStudyDialog!=null&&mStudyDialog.isShowing())
				{
	                mStudyDialog.dismiss();
				}
				stopStudy(curButtonType);
			} catch(Exception e)
			{
				UiUtils.toast(ProjectStudyActivity.this, false, e.getMessage() == null ? "onFinish error" : e.getMessage());
			}
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left after the fixed prefix, e.g. 9 when 9500 ms remain.
			String msg = "学习倒计时：" + millisUntilFinished / 1000;
			mStudyDialog.setMsg(msg);
		}
	};
	
}
