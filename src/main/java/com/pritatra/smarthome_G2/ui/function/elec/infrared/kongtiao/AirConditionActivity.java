/*
 * Screen for an infrared air conditioner. It reads the device from the intent or saved state and
 * picks one of two back ends: if the device value is "-1" it builds an InfrareConfigController,
 * otherwise it builds an AirConditionController whose command provider uses that value as a row
 * number. One shared checked-change listener routes every toggle to the config controller while it
 * is in config state, or else to the normal controller. The listener also keeps the mode,
 * wind-direction and wind-speed buttons mutually exclusive. The arc seek bar maps progress to
 * temperature as progress + 15. The favorite toggle is persisted per device and last-connected
 * host MAC.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.kongtiao;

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
import com.triggertrap.seekarc.ArcSeekBar;

import java.util.ArrayList;

public class AirConditionActivity extends BaseActivity {
	private FavoriteDeviceDao mFavDeviceDao;
	private DeviceInfo mDeviceInfo;
	private String mHostId;
	private AirConditionController mController;
	private CheckableImageView mCivHighWind;
	private CheckableImageView mCivMiddleWind;
	private CheckableImageView mCivLowWind;
	private CheckableImageView mCivFavorite;
	private CheckableImageView mCivWindDirectionAuto;
	private CheckableImageView mCivWindDirectionManual;
	/**
	 * Order matters: index 0 must be the cool button, because the power/cool case checks it by
	 * index.
	 */
	private ArrayList<CheckableImageView> mCivModelArrayList = new ArrayList<CheckableImageView>();
	private TextView mTvCurrentTemp;
	private TextView mTvDeviceName;
	/**
	 * Set only in config mode; in that mode mController stays null, and in the other mode this
	 * field stays null, which is why every handler null-checks both.
	 */
	InfrareConfigController mInfrareConfig ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_air_condition);
		findViewById(R.id.RelativeLayout_Main_Content).setBackgroundResource(getSkinBigResId());
		// setupData must run first because setupController reads mDeviceInfo; setupViews runs
		// after assignViews because it uses views found there.
		setupData(savedInstanceState);
		setupController();
		assignViews();
		setupViews();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same key that setupData reads back, so the device survives activity
		// recreation.
		outState.putParcelable("device_info", mDeviceInfo);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void setupData(Bundle savedInstanceState) {
		mHostId = CommSpMgr.getLastConnectedHostMac(getBaseContext());
		mFavDeviceDao = new FavoriteDeviceDao(this);
		mDeviceInfo = getIntent().getParcelableExtra("device_info");
		// A saved state takes precedence over the launching intent's extra.
		if (savedInstanceState != null) {
			mDeviceInfo = savedInstanceState.getParcelable("device_info");
		}
	}
	
	private void setupController() {
		// Any value other than "-1" must parse as an integer; for example "3" makes the provider
		// use row 3.
		if (mDeviceInfo.getValue().equals("-1")) {
			mInfrareConfig = new InfrareConfigController(this, mDeviceInfo.getId());
		} else {
			mController = new AirConditionController(this);
			AirConditionCmdProvider tCmdProvider = (AirConditionCmdProvider) InfraredCmdProviderFactory.getProviderInstance(this, 600);
			// If the factory returns null, the controller is kept but has no device id or
			// provider.
			if (tCmdProvider != null && mDeviceInfo != null) {
				tCmdProvider.setCmdRowNumber(Integer.valueOf(mDeviceInfo.getValue()));
				mController.setDeviceId(mDeviceInfo.getId());
				mController.setCmdProvider(tCmdProvider);
			}			
		}
	}
	
	private void updateScreen(int keyID) {
		// Does nothing unless the config controller is in config state.
		if (mInfrareConfig.isConfigState() == false) {
			return;
		}
		// For key 0 (power) and key 1 (cool): an empty or null stored command gives the button the
		// pressed-style background; otherwise the shared listener is attached.
		if ( mInfrareConfig.getKeyCmd(0) == null || mInfrareConfig.getKeyCmd(0).isEmpty()) {
			final CheckableImageView tCivPower = (CheckableImageView) super.findViewById(R.id.civ_power);
			tCivPower.setBackgroundResource(R.drawable.ic_air_model_p);			
		}else {
    		final CheckableImageView tCivPower = (CheckableImageView) super.findViewById(R.id.civ_power);
    		tCivPower.setOnCheckedChangeListener(mOnCheckedChangeListener);			
		}

		if ( mInfrareConfig.getKeyCmd(1) == null || mInfrareConfig.getKeyCmd(1).isEmpty()) {
			final CheckableImageView tCivModelCool = (CheckableImageView) super.findViewById(R.id.civ_model_cool);
			tCivModelCool.setBackgroundResource(R.drawable.ic_air_condition_cool_p);	
		}else {
			final CheckableImageView tCivModelCool = (CheckableImageView) super.findViewById(R.id.civ_model_cool);
    		tCivModelCool.setOnCheckedChangeListener(mOnCheckedChangeListener);
		}
	}
	
	private void assignViews() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		// Toolbar navigation goes to mOnClickListener, which finishes the activity.
		toolbar.setNavigationOnClickListener(mOnClickListener);
		mTvDeviceName = (TextView) findViewById(R.id.tv_device_name);
		
		///< 收藏按钮
		mCivFavorite = (CheckableImageView) findViewById(R.id.civ_func_favorite);
		mCivFavorite.setOnCheckedChangeListener(mOnCheckedChangeListener);

			///< 空调开关
			final CheckableImageView tCivPower = (CheckableImageView) super.findViewById(R.id.civ_power);
			tCivPower.setOnCheckedChangeListener(mOnCheckedChangeListener);				
			///< 制冷模式
			final CheckableImageView tCivModelCool = (CheckableImageView) super.findViewById(R.id.civ_model_cool);
			tCivModelCool.setOnCheckedChangeListener(mOnCheckedChangeListener);					
		///< 制热模式
		final CheckableImageView tCivModelHot = (CheckableImageView) super.findViewById(R.id.civ_model_hot);
		tCivModelHot.setOnCheckedChangeListener(mOnCheckedChangeListener);
		
		///< 送风模式
		final CheckableImageView tCivModelWind = (CheckableImageView) super.findViewById(R.id.civ_model_wind);
		tCivModelWind.setOnCheckedChangeListener(mOnCheckedChangeListener);
		
		///< 除湿模式
		final CheckableImageView tCivModelDry = (CheckableImageView) super.findViewById(R.id.civ_model_dry);
		tCivModelDry.setOnCheckedChangeListener(mOnCheckedChangeListener);
		
		///< 自动模式
		final CheckableImageView tCivModelAuto = (CheckableImageView) super.findViewById(R.id.civ_model_auto);
		tCivModelAuto.setOnCheckedChangeListener(mOnCheckedChangeListener);
		
		///< 选定的模式用List持有
		mCivModelArrayList.add(tCivModelCool);
		mCivModelArrayList.add(tCivModelHot);
		mCivModelArrayList.add(tCivModelWind);
		mCivModelArrayList.add(tCivModelDry);
		mCivModelArrayList.add(tCivModelAuto);
		
		///< 手动风向
		mCivWindDirectionManual = (CheckableImageView) super.findViewById(R.id.civ_wind_direction_manual);
		mCivWindDirectionManual.setOnCheckedChangeListener(mOnCheckedChangeListener);
		
		///< 自动风向
		mCivWindDirectionAuto = (CheckableImageView) super.findViewById(R.id.civ_wind_direction_auto);
		mCivWindDirectionAuto.setOnCheckedChangeListener(mOnCheckedChangeListener);
		
		///< 低风
		mCivLowWind = (CheckableImageView) super.findViewById(R.id.civ_low_wind);
		mCivLowWind.setOnCheckedChangeListener(mOnCheckedChangeListener);
		
		///< 中风
		mCivMiddleWind = (CheckableImageView) super.findViewById(R.id.civ_middle_wind);
		mCivMiddleWind.setOnCheckedChangeListener(mOnCheckedChangeListener);
		
		///< 强风
		mCivHighWind = (CheckableImageView) super.findViewById(R.id.civ_high_wind);
		mCivHighWind.setOnCheckedChangeListener(mOnCheckedChangeListener);
		
		///< 当前温度文本
		mTvCurrentTemp = (TextView) super.findViewById(R.id.tv_current_temp);
		
		///< 温度设定
		final ArcSeekBar tAsbTemp = (ArcSeekBar) super.findViewById(R.id.asb_temp_seek);
		// Initial progress 11 corresponds to 26 °C under the +15 mapping used by the listener.
		tAsbTemp.setProgress(11);
		tAsbTemp.setOnSeekArcChangeListener(mOnSeekArcChangeListener);
	}

	private void setupViews() {
		// Favorite state comes from the DAO, keyed by device id and host MAC.
		mCivFavorite.setChecked(mFavDeviceDao.isExists(mDeviceInfo.getId(), mHostId), false);
		// The stored device name is hex-encoded text and is decoded for display.
		mTvDeviceName.setText(HexUtil.fromHex(mDeviceInfo.getName()));
	}
	
	/**
	 * 用于模式按钮的状态处理：同一时间点只能有一个可选中，当前选中的按钮以外的模式按钮全部置false.
	 * @param aCheckedViewId，当前正在点击的模式
	 */
	private void updateModelUi(final int aCheckedViewId) {
		// The button whose id matches is left as it is; every other mode button is cleared.
		for (CheckableImageView tCiv : mCivModelArrayList) {
			if (tCiv.getId() != aCheckedViewId) {
				tCiv.setChecked(false, false);
			}
		}
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every click, whatever its view, closes the screen; only the toolbar navigation is
			// registered here.
			int tId = v.getId();
			switch (tId) {
			default:
				finish();
				break;
			}
		}
	};
	
	private ArcSeekBar.OnSeekArcChangeListener mOnSeekArcChangeListener = new ArcSeekBar.OnSeekArcChangeListener() {
		@Override
		public void onStopTrackingTouch(ArcSeekBar arcSeekBar) {
			///< 温度最低15℃
			int tCurrentProgress = arcSeekBar.getProgress();
			// Example: progress 10 gives 25 °C. The temperature is sent once, on release, and only
			// in normal mode, since mController is null in config mode.
			int tCurrentTemp = tCurrentProgress + 15;
			if (mController != null) {
				mController.setTemperature(tCurrentTemp);
			}
		}
		
		@Override
		public void onStartTrackingTouch(ArcSeekBar arcSeekBar) {
		}
		
		@Override
		public void onProgressChanged(ArcSeekBar arcSeekBar, int progress, boolean fromUser) {
			///< 温度最低15℃
			int tCurrentTemp = progress + 15;
			// Updates the text continuously while dragging, without sending anything.
			mTvCurrentTemp.setText(String.valueOf(tCurrentTemp));
		}
	};
	
	private CheckableImageView.OnCheckedChangeListener mOnCheckedChangeListener = new CheckableImageView.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CheckableImageView aView, boolean aChecked) {
			int tId = aView.getId();
			switch (tId) {
			// Power falls through into the cool case, so switching power on also selects and shows
			// cool mode and sends that command too.
			case R.id.civ_power:
				// In config state, power-on is sent regardless of aChecked; in normal mode,
				// aChecked decides whether power is turned on or off.
				if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
					mInfrareConfig.sendControlCmd(AirKeyData.AIR_POWER_ON);
				}else if (mController != null) {
					mController.togglePower(aChecked);
				}
				///< 无break：继续执行制冷模式的处理
			
			case R.id.civ_model_cool:
				// When reached by fall-through, aChecked is the power button's state, so turning
				// power off sends no cool command.
				if (aChecked) {
					if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
						mInfrareConfig.sendControlCmd(AirKeyData.AIR_MODEL_COOL);
					}else if (mController != null) {
						mController.setModelCool();						
					}
					// Checks the cool button by index; this is what marks cool as selected when
					// the entry came from the power button.
					mCivModelArrayList.get(0).setChecked(true, false);
					updateModelUi(R.id.civ_model_cool);
				}
				break;
			
			case R.id.civ_model_hot:
				if (aChecked) {
					if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
						mInfrareConfig.sendControlCmd(AirKeyData.AIR_MODEL_HOT);
					}else if (mController != null) {
						mController.setModelHot();						
					}
					// Clears the other mode buttons; unchecking a mode sends nothing and leaves
					// the rest alone.
					updateModelUi(tId);
				}
				break;

			case R.id.civ_model_wind:
				if (aChecked) {  
					if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
						mInfrareConfig.sendControlCmd(AirKeyData.AIR_MODEL_WIND);
					}else if (mController != null) {
						mController.setModelWind();						
					}
					updateModelUi(tId);
				}
				break;

			case R.id.civ_model_dry:
				if (aChecked) {
					if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
						mInfrareConfig.sendControlCmd(AirKeyData.AIR_MODEL_DRY);
					}else if (mController != null) {
						mController.setModelDry();
					}
					updateModelUi(tId);
				}
				break;

			case R.id.civ_model_auto:
				if (aChecked) {
					if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
						mInfrareConfig.sendControlCmd(AirKeyData.AIR_MODEL_AUTO);
					}else if (mController != null) {
						mController.setModelAuto();						
					}
					updateModelUi(tId);
				}
				break;
				
			case R.id.civ_wind_direction_manual:
				if (aChecked) {
					if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
						mInfrareConfig.sendControlCmd(AirKeyData.AIR_WIDN_DIR_MANUAL);
					}else if (mController != null) {
						mController.setWindDirectionManual();						
					}
					// Manual and automatic wind direction exclude each other.
					mCivWindDirectionAuto.setChecked(false, false);
				}
				break;
				
			case R.id.civ_wind_direction_auto:
				if (aChecked) {
					if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
						mInfrareConfig.sendControlCmd(AirKeyData.AIR_WIND_DIR_AUTO);
					}else if (mController != null) {
						mController.setWindDirectionAuto();						
					}
					mCivWindDirectionManual.setChecked(false, false);
				}
				break;

			case R.id.civ_low_wind:
				if (aChecked) {
					if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
						mInfrareConfig.sendControlCmd(AirKeyData.AIR_LOW_WIND);
					}else if (mController != null) {
						mController.setWindLow();						
					}
					// Low, middle and high wind speed form a three-way exclusive group; each case
					// clears the other two.
					mCivMiddleWind.setChecked(false, false);
					mCivHighWind.setChecked(false, false);
				}
				break;
				
			case R.id.civ_middle_wind:
				if (aChecked) {
					if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
						mInfrareConfig.sendControlCmd(AirKeyData.AIR_MIDDLE_WIND);
					}else if (mController != null) {
						mController.setWindMiddle();						
					}
					mCivLowWind.setChecked(false, false);
					mCivHighWind.setChecked(false, false);
				}
				break;
			case R.id.civ_high_wind:
				if (aChecked) {
					if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
						mInfrareConfig.sendControlCmd(AirKeyData.AIR_HIGHT_WIND);
					}else if (mController != null) {
						mController.setWindHigh();						
					}
					mCivMiddleWind.setChecked(false, false);
					mCivLowWind.setChecked(false, false);
				}
				break;

			case R.id.civ_func_favorite:
				if (aChecked) {
					// Saves or deletes the favorite under the current host, matching the lookup in
					// setupViews.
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
}
