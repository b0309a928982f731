/*
 * Runs the DVD remote screen in one of two modes, chosen from the value of the DeviceInfo it
 * receives. In learning mode an InfrareConfigController is built and each button passes a
 * DvdKeyData index to it; otherwise a DvdController, paired with a DvdCmdProvider from
 * InfraredCmdProviderFactory, sends ready commands. Every button on the page, the round pad and
 * the toolbar navigation share two listeners that choose between the two objects on each press. A
 * checkable icon adds or removes the device from favorites, keyed by device id and the last
 * connected host.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.dvd;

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

public class DvdControlActivity extends BaseActivity
{
	/**
	 * Comes from the "device_info" intent extra, or from saved state when the activity is
	 * recreated; its value field selects the mode in setupController.
	 */
	private DeviceInfo mDeviceInfo;
	
	private FavoriteDeviceDao mFavDeviceDao;
	/**
	 * MAC of the last connected host; paired with the device id to find, save and delete the
	 * favorite record.
	 */
	private String mHostId;
	
	/**
	 * Stays null in learning mode, because setupController builds only one of the two controllers.
	 */
	private DvdController mController;
	
	private TextView mTvDeviceName;
	private CheckableImageView mCivFavorite;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_dvd_control);
		super.findViewById(R.id.RelativeLayout_Main_Content).setBackgroundResource(getSkinBigResId());
		// setupData must run first because setupController and setupViews read mDeviceInfo;
		// assignViews must come before setupViews, which uses the views it looks up.
		setupData(savedInstanceState);
		setupController();
		assignViews();
		setupViews();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Stored under the same key that setupData reads, so a recreated activity shows the same
		// device.
		outState.putParcelable("device_info", mDeviceInfo);
	}

	private void setupData(Bundle savedInstanceState)
	{
		mHostId = CommSpMgr.getLastConnectedHostMac(getBaseContext());
		mFavDeviceDao = new FavoriteDeviceDao(this);
		mDeviceInfo = getIntent().getParcelableExtra("device_info");
		// Saved state wins over the intent extra when both are present.
		if(savedInstanceState != null)
		{
			mDeviceInfo = savedInstanceState.getParcelable("device_info");
		}
	}
	
	/**
	 * Set only when the device value is "-1"; otherwise it stays null and every handler falls
	 * through to mController.
	 */
	InfrareConfigController mInfrareConfig;
	private void setupController()
	{
		// Any value other than "-1" is parsed as the provider's row number, e.g. "12" gives
		// setCmdRowNumber(12); text that is not a decimal integer makes Integer.valueOf throw
		// NumberFormatException.
		if(mDeviceInfo.getValue().equals("-1"))
		{
			mInfrareConfig = new InfrareConfigController(this ,mDeviceInfo.getId());
		}
		else
		{
			mController = new DvdController(this);
			
			DvdCmdProvider tCmdProvider = (DvdCmdProvider) InfraredCmdProviderFactory.getProviderInstance(this, 603);
			// The device id and provider reach the controller only when the factory returns a
			// provider.
			if(tCmdProvider != null && mDeviceInfo != null)
			{
				tCmdProvider.setCmdRowNumber(Integer.valueOf(mDeviceInfo.getValue()));

				mController.setDeviceId(mDeviceInfo.getId());
				mController.setCmdProvider(tCmdProvider);
			}
		}
	}
	
	private void assignViews()
	{
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		// The navigation icon shares mOnClickListener; its id matches no case there, so the
		// default branch closes the screen.
		toolbar.setNavigationOnClickListener(mOnClickListener);
		mTvDeviceName = (TextView) super.findViewById(R.id.tv_device_name);
		mCivFavorite = (CheckableImageView) super.findViewById(R.id.civ_func_favorite);
		mCivFavorite.setOnCheckedChangeListener(mOnCheckedChangeListener);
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
		
		RoundButnSetView tRoundButn = (RoundButnSetView) super.findViewById(R.id.rbsv);
		tRoundButn.setOnRoundButnClickListener(mOnRoundButnClickListener);
	}
	
	private void setupViews()
	{
		// The icon starts checked only if a favorite record exists for this device id and host.
		mCivFavorite.setChecked(mFavDeviceDao.isExists(mDeviceInfo.getId(), mHostId), false);
		// The stored name is hex text; HexUtil.fromHex turns it back into the string shown.
		mTvDeviceName.setText(HexUtil.fromHex(mDeviceInfo.getName()));
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			// In learning mode each button sends its DvdKeyData index instead of a ready command;
			// outside it, or once configuration has ended, the matching controller key is used.
			// mController is null in learning mode, so a button pressed after isConfigState turns
			// false is ignored.
			switch(v.getId())
			{
			case R.id.iv_power:
				if(mInfrareConfig != null && mInfrareConfig.isConfigState())
				{
					mInfrareConfig.sendControlCmd(DvdKeyData.KEY_POWER);
				}
				else if(mController != null)
				{
					mController.keyOfPower();
				}
				break;
			case R.id.iv_close_door:
				if(mInfrareConfig != null && mInfrareConfig.isConfigState())
				{
					mInfrareConfig.sendControlCmd(DvdKeyData.KEY_CLOSE);
				}
				else if(mController != null)
				{
					mController.keyOfCloseDoor();
				}
				break;
			case R.id.iv_menu:
				if(mInfrareConfig != null && mInfrareConfig.isConfigState())
				{
					mInfrareConfig.sendControlCmd(DvdKeyData.KEY_MENU);
				}
				else if(mController != null)
				{
					mController.keyOfMenu();
				}
				break;
			case R.id.iv_mute:
				if(mInfrareConfig != null && mInfrareConfig.isConfigState())
				{
					mInfrareConfig.sendControlCmd(DvdKeyData.KEY_MUTE);
				}
				else if(mController != null)
				{
					mController.keyOfMute();
				}
				break;
			case R.id.iv_title:
				if(mInfrareConfig != null && mInfrareConfig.isConfigState())
				{
					mInfrareConfig.sendControlCmd(DvdKeyData.KEY_TITLE);
				}
				else if(mController != null)
				{
					mController.keyOfTitle();
				}
				break;
			case R.id.iv_back:
				if(mInfrareConfig != null && mInfrareConfig.isConfigState())
				{
					mInfrareConfig.sendControlCmd(DvdKeyData.KEY_BACK);
				}
				else if(mController != null)
				{
					mController.keyOfBack();
				}
				break;
			case R.id.iv_fast_reverse:
				if(mInfrareConfig != null && mInfrareConfig.isConfigState())
				{
					// The fast-reverse button sends KEY_FAST (6) while learning.
					mInfrareConfig.sendControlCmd(DvdKeyData.KEY_FAST);
				}
				else if(mController != null)
				{
					mController.keyOfFastReverse();
				}
				
				break;
			case R.id.iv_previous:
				if(mInfrareConfig != null && mInfrareConfig.isConfigState())
				{
					mInfrareConfig.sendControlCmd(DvdKeyData.KEY_PREV);
				}
				else if(mController != null)
				{
					mController.keyOfPrevious();
				}
				
				break;
			case R.id.iv_pause:
				if(mInfrareConfig != null && mInfrareConfig.isConfigState())
				{
					// The pause button sends KEY_PLAY (8) while learning.
					mInfrareConfig.sendControlCmd(DvdKeyData.KEY_PLAY);
				}
				else if(mController != null)
				{
					mController.keyOfPause();
				}
				break;
			case R.id.iv_next:
				if(mInfrareConfig != null && mInfrareConfig.isConfigState())
				{
					mInfrareConfig.sendControlCmd(DvdKeyData.KEY_NEXT);
				}
				else if(mController != null)
				{
					mController.keyOfNext();
				}
				
				break;
			case R.id.iv_fast_forward:
				if(mInfrareConfig != null && mInfrareConfig.isConfigState())
				{
					mInfrareConfig.sendControlCmd(DvdKeyData.KEY_FAST_FORWARD);
				}
				else if(mController != null)
				{
					mController.keyOfFastForward();
				}
				
				break;
			default:
				// Any id without its own case, including the toolbar navigation, finishes the
				// activity.
				DvdControlActivity.this.finish();
				break;
			}
			
		}
	};
	
	private CheckableImageView.OnCheckedChangeListener mOnCheckedChangeListener = new CheckableImageView.OnCheckedChangeListener()
	{
		
		@Override
		public void onCheckedChanged(CheckableImageView aView, boolean aIsChecked)
		{
			if(aView.getId() == R.id.civ_func_favorite)
			{
				// Checking saves the whole DeviceInfo for this host; unchecking deletes by device
				// id and host only.
				if(aIsChecked)
				{
					mFavDeviceDao.saveFavoriteDevice(mDeviceInfo, mHostId);
				}
				else
				{
					mFavDeviceDao.deleteFavriteDevice(mDeviceInfo.getId(), mHostId);
				}
			}
		}
	};
	
	private RoundButnSetView.OnRoundButnClickListener mOnRoundButnClickListener = new RoundButnSetView.OnRoundButnClickListener()
	{
		
		@Override
		public void onLeftClicked()
		{
			// The round pad uses the same rule as the buttons: learning mode sends KEY_ROUND_*
			// indices 11 to 15, otherwise the arrow or OK command is sent.
			if(mInfrareConfig != null && mInfrareConfig.isConfigState())
			{
				mInfrareConfig.sendControlCmd(DvdKeyData.KEY_ROUND_LEFT);
			}
			else if(mController != null)
			{
				mController.keyOfArrowLeft();
			}
		}
		
		@Override
		public void onTopClicked()
		{
			if(mInfrareConfig != null && mInfrareConfig.isConfigState())
			{
				mInfrareConfig.sendControlCmd(DvdKeyData.KEY_ROUND_UP);
			}
			else if(mController != null)
			{
				mController.keyOfArrowUp();
			}
		}
		
		@Override
		public void onRightClicked()
		{
			if(mInfrareConfig != null && mInfrareConfig.isConfigState())
			{
				mInfrareConfig.sendControlCmd(DvdKeyData.KEY_ROUND_RIGHT);
			}
			else if(mController != null)
			{
				mController.keyOfArrowRight();
			}
		}
		
		@Override
		public void onBottomClicked()
		{
			if(mInfrareConfig != null && mInfrareConfig.isConfigState())
			{
				mInfrareConfig.sendControlCmd(DvdKeyData.KEY_ROUND_DOW);
			}
			else if(mController != null)
			{
				mController.keyOfArrowDown();
			}
		}
		
		@Override
		public void onCenterClicked()
		{
			if(mInfrareConfig != null && mInfrareConfig.isConfigState())
			{
				mInfrareConfig.sendControlCmd(DvdKeyData.KEY_ROUND_OK);
			}
			else if(mController != null)
			{
				mController.keyOfOk();
			}
		}
	};
}
