/*
 * Shows a TV remote screen for one infrared device and sends each key press either to infrared
 * configuration or to normal control. onCreate runs setupData, setupController, assignViews and
 * setupViews in that order, because each step reads fields the earlier ones fill: first the device
 * info, host id and favorites DAO, then the two mode objects, then the views. A device whose value
 * is "-1" gets an InfrareConfigController. Any other value gets a TvController whose command
 * provider is given that value as its row number. Every key handler checks the configuration state
 * first and otherwise falls back to the controller, and the favorite toggle adds or removes the
 * device in the favorites store for the last connected host.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.tv;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.database.FavoriteDeviceDao;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.InfraredCmdProviderFactory;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.config.InfrareConfigController;
import com.pritatra.smarthome_G2.view.CheckableImageView;
import com.pritatra.smarthome_G2.view.RoundButnSetView;

public class TvControlActivity extends BaseActivity {

	/**
	 * Null while in configuration mode, and also when the provider lookup returns null. Key
	 * handlers call it, when set, whenever configuration is not active.
	 */
	private TvController mController;
	
	/**
	 * MAC of the last connected host, read once in setupData; together with the device id it keys
	 * every favorites lookup, save and delete.
	 */
	private String mHostId;
	/**
	 * Taken from the launching intent, or from the saved state when the activity is recreated; it
	 * must be non-null before setupController, which dereferences it at once.
	 */
	private DeviceInfo mDeviceInfo;

	private TextView mTvDeviceName;

	private CheckableImageView mCivFavorite;
	private FavoriteDeviceDao mFavDeviceDao;
	
	//红外配置入口逻辑
	InfrareConfigController mInfrareConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_tv_control);
		findViewById(R.id.RelativeLayout_Main_Content).setBackgroundResource(getSkinBigResId());
		setupData(savedInstanceState);
		setupController();
		assignViews();
		setupViews();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written so setupData can restore the same device after recreation; the key must match
		// the one read there and the one used on the intent.
		outState.putParcelable("device_info", mDeviceInfo);
	}

	private void setupData(Bundle savedInstanceState) {
		mHostId = CommSpMgr.getLastConnectedHostMac(getBaseContext());
		mFavDeviceDao = new FavoriteDeviceDao(this);
		mDeviceInfo = getIntent().getParcelableExtra("device_info");
		// When a saved state exists it overrides the intent extra, and onSaveInstanceState always
		// writes this key, so a recreated screen keeps the same device.
		if (savedInstanceState != null) {
			mDeviceInfo = savedInstanceState.getParcelable("device_info");
		}
	}

	// 判断CmdRowNum是否为-1，是则进入红外配置，否则进入普通控制
	private void setupController() {
		// getValue must be non-null here or equals throws; for example "-1" selects configuration
		// mode, while "3" selects normal control with command row 3.
		if (mDeviceInfo.getValue().equals("-1")){
			mInfrareConfig = new InfrareConfigController(this, mDeviceInfo.getId());
		}else{
			mController = new TvController(this);
			// The provider is looked up by the constant 602 and cast to TvCmdProvider, so the cast
			// throws ClassCastException if the factory returns another non-null type.
			TvCmdProvider tCmdProvider = (TvCmdProvider) InfraredCmdProviderFactory.getProviderInstance(this, 602);
			// If the factory returns null, the controller is still created but is given no device
			// id and no provider.
			if(tCmdProvider != null && mDeviceInfo != null) {
				// Integer.valueOf throws NumberFormatException unless the value is a decimal
				// integer string, so a value such as "abc" stops the activity here.
				tCmdProvider.setCmdRowNumber(Integer.valueOf(mDeviceInfo.getValue()));
				mController.setDeviceId(mDeviceInfo.getId());
				mController.setCmdProvider(tCmdProvider);
			}
		}
	}

	private void assignViews() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		// The navigation icon shares the key listener; its id matches no case there, so the
		// default branch finishes the activity.
		toolbar.setNavigationOnClickListener(mOnClickListener);
		mTvDeviceName = (TextView) super.findViewById(R.id.tv_device_name);
		mCivFavorite = (CheckableImageView) super.findViewById(R.id.civ_func_favorite);
		// The listener is attached before setupViews sets the initial checked state.
		mCivFavorite.setOnCheckedChangeListener(mOnCheckedChangeListener);
	}

	private void setupViews() {
		// The favorite icon starts checked only if the favorites store already holds this device
		// id under the current host.
		mCivFavorite.setChecked(mFavDeviceDao.isExists(mDeviceInfo.getId(), mHostId), false);
		// The stored name goes through HexUtil.fromHex before it is displayed.
		mTvDeviceName.setText(HexUtil.fromHex(mDeviceInfo.getName()));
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
		// The round pad has its own listener for the four arrows and the centre key; it is wired
		// separately because it is not a plain clickable view.
		RoundButnSetView tRoundButn = (RoundButnSetView)super.findViewById(R.id.rbsv);
		tRoundButn.setOnRoundButnClickListener(mOnRoundButnClickListener);

	}

	// Handlers ------------------------------------/

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every case follows one rule: while configuration is active, the matching TvKeyData
			// index goes to the config controller; otherwise the matching TvController method
			// sends the command. In configuration mode after configuration has ended, mController
			// is null, so a press does nothing.
			int id = v.getId();
			switch (id) {
			case R.id.iv_power:
				if (mInfrareConfig != null && mInfrareConfig.isConfigState()){
					mInfrareConfig.sendControlCmd(TvKeyData.KEY_POWER);
				}else if (mController != null){
					// The boolean returned by the send is not used here.
					mController.keyOfPower();
				}
				break;
			case R.id.iv_avtv:
				if (mInfrareConfig != null && mInfrareConfig.isConfigState()){
					mInfrareConfig.sendControlCmd(TvKeyData.KEY_AV_TV);
				}else if (mController != null){
					mController.keyOfAvTv();
				}
				break;
			case R.id.iv_menu:
				if (mInfrareConfig != null && mInfrareConfig.isConfigState()){
					mInfrareConfig.sendControlCmd(TvKeyData.KEY_MENU);
				}else if (mController != null){
					mController.keyOfMenu();
				}
				break;
			case R.id.iv_mute:
				if (mInfrareConfig != null && mInfrareConfig.isConfigState()){
					mInfrareConfig.sendControlCmd(TvKeyData.KEY_MUTE);
				}else if (mController != null){
					mController.keyOfMute();
				}
				break;
			case R.id.iv_back:
				if (mInfrareConfig != null && mInfrareConfig.isConfigState()){
					mInfrareConfig.sendControlCmd(TvKeyData.KEY_BACK);
				}else if (mController != null){
					mController.keyOfBack();
				}
				break;
			case R.id.iv_ch_up:
				if (mInfrareConfig != null && mInfrareConfig.isConfigState()){
					mInfrareConfig.sendControlCmd(TvKeyData.KEY_CH_UP);
				}else if (mController != null){
					mController.keyOfChUp();
				}
				break;
			case R.id.iv_ch_down:
				if (mInfrareConfig != null && mInfrareConfig.isConfigState()){
					mInfrareConfig.sendControlCmd(TvKeyData.KEY_CH_DOWN);
				}else if (mController != null){
					mController.keyOfChDown();
				}
				break;
			case R.id.iv_vol_up:
				if (mInfrareConfig != null && mInfrareConfig.isConfigState()){
					mInfrareConfig.sendControlCmd(TvKeyData.KEY_VOL_UP);
				}else if (mController != null){
					mController.keyOfVolUp();
				}
				break;
			case R.id.iv_vol_down:
				if (mInfrareConfig != null && mInfrareConfig.isConfigState()){
					mInfrareConfig.sendControlCmd(TvKeyData.KEY_VOL_DOWN);
				}else if (mController != null){
					mController.keyOfVolDown();
				}
				break;
			case R.id.iv_0:
				if (mInfrareConfig != null && mInfrareConfig.isConfigState()){
					mInfrareConfig.sendControlCmd(TvKeyData.KEY_KEY_0);
				}else if (mController != null){
					mController.keyOfZero();
				}
				break;
			case R.id.iv_1:
				if (mInfrareConfig != null && mInfrareConfig.isConfigState()){
					mInfrareConfig.sendControlCmd(TvKeyData.KEY_KEY_1);
				}else if (mController != null){
					mController.keyOfOne();
				}
				break;
			case R.id.iv_2:
				if (mInfrareConfig != null && mInfrareConfig.isConfigState()){
					mInfrareConfig.sendControlCmd(TvKeyData.KEY_KEY_2);
				}else if (mController != null){
					mController.keyOfTwo();
				}
				break;
			case R.id.iv_3:
				if (mInfrareConfig != null && mInfrareConfig.isConfigState()){
					mInfrareConfig.sendControlCmd(TvKeyData.KEY_KEY_3);
				}else if (mController != null){
					mController.keyOfThree();
				}
				break;
			case R.id.iv_4:
				if (mInfrareConfig != null && mInfrareConfig.isConfigState()){
					mInfrareConfig.sendControlCmd(TvKeyData.KEY_KEY_4);
				}else if (mController != null){
					mController.keyOfFour();
				}
				break;
			case R.id.iv_5:
				if (mInfrareConfig != null && mInfrareConfig.isConfigState()){
					mInfrareConfig.sendControlCmd(TvKeyData.KEY_KEY_5);
				}else if (mController != null){
					mController.keyOfFive();
				}
				break;
			case R.id.iv_6:
				if (mInfrareConfig != null && mInfrareConfig.isConfigState()){
					mInfrareConfig.sendControlCmd(TvKeyData.KEY_KEY_6);
				}else if (mController != null){
					mController.keyOfSix();
				}
				break;
			case R.id.iv_7:
				if (mInfrareConfig != null && mInfrareConfig.isConfigState()){
					mInfrareConfig.sendControlCmd(TvKeyData.KEY_KEY_7);
				}else if (mController != null){
					mController.keyOfSeven();
				}
				break;
			case R.id.iv_8:
				if (mInfrareConfig != null && mInfrareConfig.isConfigState()){
					mInfrareConfig.sendControlCmd(TvKeyData.KEY_KEY_8);
				}else if (mController != null){
					mController.keyOfEight();
				}
				break;
			case R.id.iv_9:
				if (mInfrareConfig != null && mInfrareConfig.isConfigState()){
					mInfrareConfig.sendControlCmd(TvKeyData.KEY_KEY_9);
				}else if (mController != null){
					mController.keyOfNine();
				}
				break;
			case R.id.iv_pairage:
				if (mInfrareConfig != null && mInfrareConfig.isConfigState()){
					mInfrareConfig.sendControlCmd(TvKeyData.KEY_PAIRAGE);
				}else if (mController != null){
					mController.keyOfPairage();
				}
				break;
			default:
				// Reached by the toolbar navigation click and by any other view that uses this
				// listener with an id that has no case.
				finish();
				break;
			}
		}
	};

	private CheckableImageView.OnCheckedChangeListener mOnCheckedChangeListener = new CheckableImageView.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CheckableImageView aView, boolean aIsChecked) {
			// Only the favorite icon is handled. Checking it saves the whole device record for the
			// current host, and unchecking deletes it by id and host.
			if (aView.getId() == R.id.civ_func_favorite) {
				if (aIsChecked) {
					mFavDeviceDao.saveFavoriteDevice(mDeviceInfo, mHostId);
				} else {
					mFavDeviceDao.deleteFavriteDevice(mDeviceInfo.getId(), mHostId);
				}
			}
		}
	};
	
	/**
	 * Uses the same dispatch as the key listener: KEY_ROUND_* indices while configuration is
	 * active, and otherwise the arrow and OK commands.
	 */
	private RoundButnSetView.OnRoundButnClickListener mOnRoundButnClickListener = new RoundButnSetView.OnRoundButnClickListener() {
		
		@Override
		public void onLeftClicked() {
			if (mInfrareConfig != null && mInfrareConfig.isConfigState()){
				mInfrareConfig.sendControlCmd(TvKeyData.KEY_ROUND_LEFT);
			}else if (mController != null){
				mController.keyOfArrowLeft();
			}
		}
		
		@Override
		public void onTopClicked() {
			if (mInfrareConfig != null && mInfrareConfig.isConfigState()){
				mInfrareConfig.sendControlCmd(TvKeyData.KEY_ROUND_UP);
			}else if (mController != null){
				mController.keyOfArrowUp();
			}
		}
		
		@Override
		public void onRightClicked() {
			if (mInfrareConfig != null && mInfrareConfig.isConfigState()){
				mInfrareConfig.sendControlCmd(TvKeyData.KEY_ROUND_RIGHT);
			}else if (mController != null){
				mController.keyOfArrowRight();
			}
		}
		
		@Override
		public void onBottomClicked() {
			if (mInfrareConfig != null && mInfrareConfig.isConfigState()){
				mInfrareConfig.sendControlCmd(TvKeyData.KEY_ROUND_DOW);
			}else if (mController != null){
				mController.keyOfArrowDown();
			}
		}
		@Override
		public void onCenterClicked() {
			// The centre of the round pad maps to KEY_ROUND_OK during configuration and to keyOfOk
			// otherwise.
			if (mInfrareConfig != null && mInfrareConfig.isConfigState()){
				mInfrareConfig.sendControlCmd(TvKeyData.KEY_ROUND_OK);
			}else if (mController != null){
				mController.keyOfOk();
			}
		}
	};
}
