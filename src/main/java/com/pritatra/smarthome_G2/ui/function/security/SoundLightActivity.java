/*
 * Shows one sound-and-light device and lets the user toggle its favorite flag or send an on/off
 * command. mDeviceInfo, taken from the Intent extra or from saved state, is the shared state.
 * initContentViews paints it once, and both the Otto bus handler and deviceInfoInterface overwrite
 * its value and state and repaint through displaySoundLightState. The switch only sends a
 * SetDeviceValue message and waits for the device's report to redraw. While the low two bits of
 * the value are both set, a Handler loop blinks an overlay every 500 ms.
 */
package com.pritatra.smarthome_G2.ui.function.security;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.database.FavoriteDeviceDao;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.entities.DeviceValueInfo;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.protocol.ClientManager;
import com.pritatra.smarthome_G2.ui.BaseActivity;
import com.pritatra.smarthome_G2.ui.function.DeviceInfoInterface;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.squareup.otto.Subscribe;

public class SoundLightActivity extends BaseActivity implements View.OnClickListener
{
	public static final String EXTRA_KEY_DEVICE_INFO = "device_info";

	private DeviceInfo mDeviceInfo;
	/**
	 * Built on the main thread during construction, so work posted to it runs on the UI thread.
	 */
	private Handler mHandler = new Handler();

	private FavoriteDeviceDao mFavDeviceDao;
	private ImageView mImgFav;
	private boolean mIsFav = false;

	private TextView mTvDeviceName;
	private ImageView mImgState;
	private ImageView mImgBling;
	private ImageView mImgSwitch;

	private boolean mStopped = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sound_light);

		findViewById(R.id.RelativeLayout_Main_Content).setBackgroundResource(getSkinBigResId());

		Intent intent = getIntent();
		mDeviceInfo = intent.getParcelableExtra(EXTRA_KEY_DEVICE_INFO);
		// Saved state wins over the Intent extra, so the last received value and state survive
		// recreation.
		if (savedInstanceState != null)
		{
			mDeviceInfo = savedInstanceState.getParcelable(EXTRA_KEY_DEVICE_INFO);
		}

		mFavDeviceDao = new FavoriteDeviceDao(this);

		DataManager.getInstance().getBus().register(this);

		initTitle();
		initContentViews();
		// Does the same update as onReceivedDeviceValue, but repaints directly on the caller's
		// thread instead of posting to mHandler.
		deviceInfoInterface = new DeviceInfoInterface()
		{
			@Override
			public void onValueChanged(DeviceValueInfo deviceValueInfo)
			{
				System.out.println("onValueChanged");
				if (mDeviceInfo.getId().equals(deviceValueInfo.getDeviceid()))
				{
					mDeviceInfo.setValue(deviceValueInfo.getValue());
					mDeviceInfo.setState(deviceValueInfo.getState());
					displaySoundLightState();
				}
			}
		};
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelable(EXTRA_KEY_DEVICE_INFO, mDeviceInfo);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		DataManager.getInstance().getBus().unregister(this);
		mStopped = true;
	}

	private void initTitle()
	{
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	private void initContentViews()
	{
		mTvDeviceName = (TextView) findViewById(R.id.TextView_Security_Name);
		mTvDeviceName.setText(HexUtil.fromHex(mDeviceInfo.getName()));

		findViewById(R.id.ImageView_Func_Setting).setOnClickListener(this);

		mImgFav = (ImageView) findViewById(R.id.ImageView_Func_Favorite);
		mImgFav.setOnClickListener(this);

		String hostMacId = CommSpMgr.getLastConnectedHostMac(this);
		// Favorites are keyed by device id plus the last connected host MAC.
		mIsFav = mFavDeviceDao.isExists(mDeviceInfo.getId(), hostMacId);
		if (mIsFav)
		{
			mImgFav.setImageResource(R.drawable.favorite_selected);
		}
		else
		{
			mImgFav.setImageResource(R.drawable.favorite_unselected);
		}

		mImgState = (ImageView) findViewById(R.id.ImageView_SoundLight_State);
		mImgBling = (ImageView) findViewById(R.id.ImageView_SoundLight_Bling);
		mImgSwitch = (ImageView) findViewById(R.id.ImageView_SoundLight_Switch);
		mImgSwitch.setOnClickListener(this);

		displaySoundLightState();
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.ImageView_Func_Setting)
		{

		}
		else if (v.getId() == R.id.ImageView_Func_Favorite)
		{
			mIsFav = !mIsFav;
			mImgFav.setImageResource(mIsFav ? R.drawable.favorite_selected : R.drawable.favorite_unselected);

			String hostMacId = CommSpMgr.getLastConnectedHostMac(this);
			if (mIsFav)
			{
				mFavDeviceDao.saveFavoriteDevice(mDeviceInfo, hostMacId);
			}
			else
			{
				mFavDeviceDao.deleteFavriteDevice(mDeviceInfo.getId(), hostMacId);
			}
		}
		else if (v.getId() == R.id.ImageView_SoundLight_Switch)
		{
			// An empty value counts as 0; a non-numeric one makes Integer.valueOf throw.
			int value = 0;
			String valueStr = mDeviceInfo.getValue();
			if (!StringUtils.isEmpty(valueStr))
			{
				value = Integer.valueOf(valueStr);
			}

			// Value 0 sends 1, and any other value, an alarming 3 included, sends 0. Nothing local
			// changes here; the image updates only when the device's new value is reported back.
			if (value == 0)
			{
				String msg = "<write func=\"SetDeviceValue\" deviceid=\"${1}\" value=\"${2}\" />";
				msg = msg.replace("${1}", mDeviceInfo.getId());
				msg = msg.replace("${2}", "1");
				ClientManager.getInstance().sendMessage(this, msg);
			}
			else
			{
				String msg = "<write func=\"SetDeviceValue\" deviceid=\"${1}\" value=\"${2}\" />";
				msg = msg.replace("${1}", mDeviceInfo.getId());
				msg = msg.replace("${2}", "0");
				ClientManager.getInstance().sendMessage(this, msg);
			}
		}
	}

	private void displaySoundLightState()
	{
		int value = 0;
		String valueStr = mDeviceInfo.getValue();
		if (!StringUtils.isEmpty(valueStr))
		{
			value = Integer.valueOf(valueStr);
		}

		// Reset first so the color from an earlier alarm doesn't linger.
		mTvDeviceName.setTextColor(0xff0d0d0d);

		// Only the low two bits mark an alarm: 7 & 3 = 3 alarms, while 4 & 3 = 0 does not.
		int alarm = value & 0x03;
		if (alarm == 3)
		{
			mTvDeviceName.setTextColor(0xffff0000);
			mImgBling.setVisibility(View.VISIBLE);
			mImgState.setImageResource(R.drawable.sound_and_light_alarming);
			mImgSwitch.setImageResource(R.drawable.relay_on_button);

			// Removing first keeps a single blink chain; repeated alarm reports would otherwise
			// stack chains and blink faster.
			mHandler.removeCallbacks(mBlingTask);
			mHandler.post(mBlingTask);
		}
		else
		{
			mHandler.removeCallbacks(mBlingTask);
			mImgBling.setVisibility(View.INVISIBLE);
			mImgState.setImageResource(R.drawable.sound_and_light_default);

			// Any nonzero value that isn't an alarm, such as 4, shows the switch as on.
			if (value == 0)
			{
				mImgSwitch.setImageResource(R.drawable.relay_off_button);
			}
			else
			{
				mImgSwitch.setImageResource(R.drawable.relay_on_button);
			}
		}
	}

	/**
	 * An even count shows the overlay and an odd count hides it. count is never reset, so a new
	 * alarm may start on either phase.
	 */
	Runnable mBlingTask = new Runnable()
	{
		public int count = 0;

		@Override
		public void run()
		{
			if (count % 2 == 0)
			{
				mImgBling.setVisibility(View.VISIBLE);
			}
			else
			{
				mImgBling.setVisibility(View.INVISIBLE);
			}
			count++;
			// The chain ends here after onDestroy, or through removeCallbacks in the non-alarm
			// branch of displaySoundLightState.
			if (!mStopped)
				mHandler.postDelayed(this, 500);
		}
	};

	@Subscribe
	public void onReceivedDeviceValue(final DeviceValueInfo deviceValueInfo)
	{
		// Otto delivers on the poster's thread, so the update is posted to the UI thread; reports
		// for other device ids are ignored.
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mDeviceInfo.getId().equals(deviceValueInfo.getDeviceid()))
				{
					mDeviceInfo.setValue(deviceValueInfo.getValue());
					mDeviceInfo.setState(deviceValueInfo.getState());
					displaySoundLightState();
				}
			}
		});
	}
}
