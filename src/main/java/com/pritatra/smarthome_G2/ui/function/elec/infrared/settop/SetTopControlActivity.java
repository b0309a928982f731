/*
 * Shows a set-top box remote screen for one device and turns each key press into a command for
 * that device. onCreate loads the DeviceInfo from the intent or saved state, then builds one of
 * two senders: an InfrareConfigController for self-learned devices, or a SetTopController fed by a
 * SetTopCmdProvider for the rest. The click listener and the round pad listener send every key by
 * the same rule: the config sender while it is in config state, the provider sender otherwise. A
 * favorite toggle stores or removes the device under the current host id through
 * FavoriteDeviceDao.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.settop;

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

public class SetTopControlActivity extends BaseActivity {
	private TextView mTvDeviceName;
    /**
     * Favorite toggle; its first state comes from FavoriteDeviceDao in setupViews, and later
     * changes are written back by mOnCheckedChangeListener.
     */
    private CheckableImageView mCivFavorite;
	/**
	 * Device shown by this screen; setupData reads it and onSaveInstanceState writes it under the
	 * same "device_info" key. It must be non-null before setupController runs, since its value and
	 * id are read there.
	 */
	private DeviceInfo mDeviceInfo;
    /**
     * Host id that, together with the device id, keys every favorite lookup, save and delete on
     * this screen.
     */
    private String mHostId;
    private FavoriteDeviceDao mFavDeviceDao;
	/**
	 * setupController assigns exactly one of this and mInfrareConfig and leaves the other null, so
	 * every key handler below null-checks both before sending.
	 */
	private SetTopController mController;
    /**
     * Package-private, unlike the other fields; set only for self-learned devices and used only
     * while isConfigState() is true.
     */
    InfrareConfigController mInfrareConfig;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_settop_control);
		// Runs after setContentView because the layout must be inflated before findViewById can
		// find the main content; its background is the skin image from getSkinBigResId.
		findViewById(R.id.RelativeLayout_Main_Content).setBackgroundResource(getSkinBigResId());

		// Order matters: setupController reads the mDeviceInfo that setupData loads, and
		// setupViews uses the views that assignViews looks up.
		setupData(savedInstanceState);
		setupController();
		assignViews();
		setupViews();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Saving the device under the key that setupData reads lets a recreated activity restore
		// it from the bundle instead of the intent.
		outState.putParcelable("device_info", mDeviceInfo);
	}
	
	private void setupData(Bundle savedInstanceState) {
        mHostId = CommSpMgr.getLastConnectedHostMac(getBaseContext());
        mFavDeviceDao = new FavoriteDeviceDao(this);

        // A fresh start takes the device from the launching intent; a recreation takes the copy
        // saved in onSaveInstanceState.
        if (savedInstanceState == null) {
			mDeviceInfo = getIntent().getParcelableExtra("device_info");
		} else {
			mDeviceInfo = savedInstanceState.getParcelable("device_info");
		}
	}
	
	private void setupController() {
        // A value of "-1" marks a self-learned device. In that case only mInfrareConfig is created
        // and mController stays null, so key presses made outside config state are ignored.
        if(mDeviceInfo.getValue().equals("-1")) {
            //自学习
            mInfrareConfig = new InfrareConfigController(this, mDeviceInfo.getId());
        } else {
            mController = new SetTopController(this);
            // The provider comes from InfraredCmdProviderFactory for id 604 and is cast to
            // SetTopCmdProvider; if the factory returns null, the controller gets neither a device
            // id nor a provider.
            SetTopCmdProvider tCmdProvider = (SetTopCmdProvider) InfraredCmdProviderFactory.getProviderInstance(this, 604);
            if (null != tCmdProvider && null != mDeviceInfo) {
                // The device value selects the provider's command row, so it must be a decimal
                // integer string: "12" gives row 12, and Integer.valueOf throws
                // NumberFormatException for anything else.
                tCmdProvider.setCmdRowNumber(Integer.valueOf(mDeviceInfo.getValue()));
                mController.setDeviceId(mDeviceInfo.getId());
                mController.setCmdProvider(tCmdProvider);
            }
        }
	}
	
	private void assignViews() {
		Toolbar tToolbar = (Toolbar) findViewById(R.id.Toolbar);
		// The toolbar navigation button shares mOnClickListener; no key case matches its view id,
		// so it reaches the default branch and closes the screen.
		tToolbar.setNavigationOnClickListener(mOnClickListener);
		
		mTvDeviceName = (TextView) super.findViewById(R.id.tv_device_name);
        mCivFavorite = (CheckableImageView) super.findViewById(R.id.civ_func_favorite);
        mCivFavorite.setOnCheckedChangeListener(mOnCheckedChangeListener);

        // All remote keys share one listener, which dispatches on view id.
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
		
		// The round pad reports its four directions and its center through its own callback
		// interface rather than View clicks.
		RoundButnSetView tRoundButn = (RoundButnSetView) super.findViewById(R.id.rbsv);
		tRoundButn.setOnRoundButnClickListener(mOnRoundButnClickListener);
	}
	
	private void setupViews() {
        // Favorite state is looked up by device id and host id, the same pair the toggle listener
        // saves and deletes under.
        mCivFavorite.setChecked(mFavDeviceDao.isExists(mDeviceInfo.getId(), mHostId),false);
		// The stored device name is passed through HexUtil.fromHex before it is shown.
		mTvDeviceName.setText(HexUtil.fromHex(mDeviceInfo.getName()));
	}
	
	/**
	 * Handles every remote key and the toolbar navigation. Each case pairs a view id with its
	 * SetTopKeyData code for learned sending and with its SetTopController method for provider
	 * sending.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every case follows the same rule. Learned codes are used only while the config
			// controller exists and reports config state; otherwise the provider-backed controller
			// is used when it exists.
			switch (v.getId()) {
			// Example: for a self-learned device in config state, a guide tap sends KEY_GUIDE (1)
			// through mInfrareConfig; outside config state mController is null, so nothing is
			// sent.
			case R.id.iv_guide: {
                if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
                    mInfrareConfig.sendControlCmd(SetTopKeyData.KEY_GUIDE);
                } else if (mController != null) {
                    mController.keyOfGuide();
                }
            }break;
			case R.id.iv_menu:{
                if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
                    mInfrareConfig.sendControlCmd(SetTopKeyData.KEY_MENU);
                } else if (mController != null) {
                    mController.keyOfMenu();
                }
            }break; 
			case R.id.iv_standby:{
                if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
                    mInfrareConfig.sendControlCmd(SetTopKeyData.KEY_STANDBY);
                } else if (mController != null) {
                    mController.keyOfStandby();
                }
            }break; 
			case R.id.iv_back:{
                if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
                    mInfrareConfig.sendControlCmd(SetTopKeyData.KEY_BACK);
                } else if (mController != null) {
                    mController.keyOfBack();
                }
            }break; 
			case R.id.iv_ch_up:{
                if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
                    mInfrareConfig.sendControlCmd(SetTopKeyData.KEY_CH_UP);
                } else if (mController != null) {
                    mController.keyOfChUp();
                }
            }break; 
			case R.id.iv_ch_down:{
                if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
                    mInfrareConfig.sendControlCmd(SetTopKeyData.KEY_CH_DOWN);
                } else if (mController != null) {
                    mController.keyOfChDown();
                }
            }break; 
			case R.id.iv_vol_up:{
                if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
                    mInfrareConfig.sendControlCmd(SetTopKeyData.KEY_VOL_UP);
                } else if (mController != null) {
                    mController.keyOfVolUp();
                }
            }break; 
			case R.id.iv_vol_down:{
                if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
                    mInfrareConfig.sendControlCmd(SetTopKeyData.KEY_VOL_DOWN);
                } else if (mController != null) {
                    mController.keyOfVolDown();
                }
            }break;
			// Digit keys map to KEY_KEY_0 through KEY_KEY_9, codes 8 to 17.
			case R.id.iv_0:{
                if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
                    mInfrareConfig.sendControlCmd(SetTopKeyData.KEY_KEY_0);
                } else if (mController != null) {
                    mController.keyOfZero();
                }
            }break; 
			case R.id.iv_1:{
                if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
                    mInfrareConfig.sendControlCmd(SetTopKeyData.KEY_KEY_1);
                } else if (mController != null) {
                    mController.keyOfOne();
                }
            }break; 
			case R.id.iv_2:{
                if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
                    mInfrareConfig.sendControlCmd(SetTopKeyData.KEY_KEY_2);
                } else if (mController != null) {
                    mController.keyOfTwo();
                }
            }break; 
			case R.id.iv_3:{
                if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
                    mInfrareConfig.sendControlCmd(SetTopKeyData.KEY_KEY_3);
                } else if (mController != null) {
                    mController.keyOfThree();
                }
            }break; 
			case R.id.iv_4:{
                if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
                    mInfrareConfig.sendControlCmd(SetTopKeyData.KEY_KEY_4);
                } else if (mController != null) {
                    mController.keyOfFour();
                }
            }break;
			case R.id.iv_5:{
                if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
                    mInfrareConfig.sendControlCmd(SetTopKeyData.KEY_KEY_5);
                } else if (mController != null) {
                    mController.keyOfFive();
                }
            }break;
			case R.id.iv_6:{
                if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
                    mInfrareConfig.sendControlCmd(SetTopKeyData.KEY_KEY_6);
                } else if (mController != null) {
                    mController.keyOfSix();
                }
            }break;
			case R.id.iv_7:{
                if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
                    mInfrareConfig.sendControlCmd(SetTopKeyData.KEY_KEY_7);
                } else if (mController != null) {
                    mController.keyOfSeven();
                }
            }break; 
			case R.id.iv_8:{
                if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
                    mInfrareConfig.sendControlCmd(SetTopKeyData.KEY_KEY_8);
                } else if (mController != null) {
                    mController.keyOfEight();
                }
            }break;
			case R.id.iv_9:{
                if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
                    mInfrareConfig.sendControlCmd(SetTopKeyData.KEY_KEY_9);
                } else if (mController != null) {
                    mController.keyOfNine();
                }
            }break;
			
			// Any id not listed above ends the activity; this is how a tap on the toolbar
			// navigation closes the screen.
			default:
				finish();
				break;
			}
		}
	};
	
	/**
	 * Keeps the favorite store in step with the toggle; views other than the favorite icon are
	 * ignored.
	 */
	private CheckableImageView.OnCheckedChangeListener mOnCheckedChangeListener = new CheckableImageView.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CheckableImageView aView, boolean aIsChecked) {
			switch (aView.getId()){
                case R.id.civ_func_favorite:
                    // Checking saves the whole DeviceInfo for this host; unchecking deletes by
                    // device id and host id only.
                    if (aIsChecked) {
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
	
	/**
	 * The round pad callbacks follow the same rule as mOnClickListener: the learned code while in
	 * config state, the provider command otherwise, and nothing when neither sender applies.
	 */
	private RoundButnSetView.OnRoundButnClickListener mOnRoundButnClickListener = new RoundButnSetView.OnRoundButnClickListener(){

		@Override
		public void onLeftClicked() {
            if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
                mInfrareConfig.sendControlCmd(SetTopKeyData.KEY_ROUND_LEFT);
            } else if (mController != null) {
                mController.keyOfArrowLeft();
            }
		}

		@Override
		public void onTopClicked() {
            if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
                mInfrareConfig.sendControlCmd(SetTopKeyData.KEY_ROUND_UP);
            } else if (mController != null) {
                mController.keyOfArrowUp();
            }
		}

		@Override
		public void onRightClicked() {
            if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
                mInfrareConfig.sendControlCmd(SetTopKeyData.KEY_ROUND_RIGHT);
            } else if (mController != null) {
                mController.keyOfArrowRight();
            }
		}

		@Override
		public void onBottomClicked() {
            if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
                // KEY_ROUND_DOW is the down-arrow code, 0x15.
                mInfrareConfig.sendControlCmd(SetTopKeyData.KEY_ROUND_DOW);
            } else if (mController != null) {
                mController.keyOfArrowDown();
            }
		}

		@Override
		public void onCenterClicked() {
            if (mInfrareConfig != null && mInfrareConfig.isConfigState()) {
                // The pad center acts as the OK key.
                mInfrareConfig.sendControlCmd(SetTopKeyData.KEY_ROUND_OK);
            } else if (mController != null) {
                mController.keyOfOk();
            }
		}
		
	};
}
