/*
 * Shows one window magnet sensor and lets the user toggle its favorite flag or its armed state.
 * mDeviceInfo, taken from the Intent extra or from saved state, is shared by every method.
 * initContentViews paints it, and the Otto bus handler and deviceInfoInterface overwrite its value
 * and state from device reports. displayWindowState maps value and state onto the magnet view, the
 * button image and the label. A successful send updates state locally and repaints at once.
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
import com.pritatra.smarthome_G2.view.WindowMagnetView;
import com.squareup.otto.Subscribe;

public class WindowMagnetActivity extends BaseActivity implements View.OnClickListener
{
	public static final String EXTRA_KEY_DEVICE_INFO = "device_info";

	private DeviceInfo mDeviceInfo;
	private Handler mHandler = new Handler();

	private FavoriteDeviceDao mFavDeviceDao;
	private ImageView mImgFav;
	private boolean mIsFav = false;

	private TextView mTvDeviceName;
	private WindowMagnetView mWindowMagnetView;
	private ImageView mImgState;
	private TextView mTvState;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_window_magnet_control);

		findViewById(R.id.RelativeLayout_Main_Content).setBackgroundResource(getSkinBigResId());

		Intent intent = getIntent();
		// A restored Bundle replaces the Intent extra, so the last reported value and state
		// survive recreation.
		mDeviceInfo = intent.getParcelableExtra(EXTRA_KEY_DEVICE_INFO);
		if (savedInstanceState != null)
		{
			mDeviceInfo = savedInstanceState.getParcelable(EXTRA_KEY_DEVICE_INFO);
		}

		mFavDeviceDao = new FavoriteDeviceDao(this);

		DataManager.getInstance().getBus().register(this);

		initTitle();
		initContentViews();
		// Does the same update as onReceivedDeviceValue, but repaints on the caller's thread
		// rather than through mHandler.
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
					displayWindowState();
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
		// The favorite lookup is per device id and last connected host MAC.
		mIsFav = mFavDeviceDao.isExists(mDeviceInfo.getId(), hostMacId);
		if (mIsFav)
		{
			mImgFav.setImageResource(R.drawable.favorite_selected);
		}
		else
		{
			mImgFav.setImageResource(R.drawable.favorite_unselected);
		}

		mWindowMagnetView = (WindowMagnetView) findViewById(R.id.WindowMagnetView_Security);
		mImgState = (ImageView) findViewById(R.id.ImageView_Window_State);
		mTvState = (TextView) findViewById(R.id.TextView_Window_State);
		mImgState.setOnClickListener(this);

		displayWindowState();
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
		else if (v.getId() == R.id.ImageView_Window_State)
		{
			// Toggles on state, not value: state "1" sends value 0, and "0" or anything else sends
			// 1. The local state flips and repaints only when sendMessage returns true; a later
			// report then overwrites it.
			String state = mDeviceInfo.getState();
			if ("1".equals(state))
			{
				String msg = "<write func=\"SetDeviceValue\" deviceid=\"${1}\" value=\"${2}\" />";
				msg = msg.replace("${1}", mDeviceInfo.getId());
				msg = msg.replace("${2}", "0");
				if (ClientManager.getInstance().sendMessage(this, msg))
				{
					mDeviceInfo.setState("0");
					displayWindowState();
				}
			}
			else
			{
				String msg = "<write func=\"SetDeviceValue\" deviceid=\"${1}\" value=\"${2}\" />";
				msg = msg.replace("${1}", mDeviceInfo.getId());
				msg = msg.replace("${2}", "1");
				if (ClientManager.getInstance().sendMessage(this, msg))
				{
					mDeviceInfo.setState("1");
					displayWindowState();
				}
			}
		}
	}

	private void displayWindowState()
	{
		// An empty value counts as 0; a non-numeric one makes Integer.valueOf throw.
		int value = 0;
		String valueStr = mDeviceInfo.getValue();
		String state = mDeviceInfo.getState();
		if (!StringUtils.isEmpty(valueStr))
		{
			value = Integer.valueOf(valueStr);
		}

		// Reset first so a previous alarm highlight doesn't linger.
		mTvDeviceName.setTextColor(0xff0d0d0d);

		// A negative value overrides everything, whatever state says: disarmed image and label,
		// magnet view state 1, and the name keeps the default color.
		if (value < 0)
		{
			mWindowMagnetView.setState(1);
			mImgState.setImageResource(R.drawable.sensor_off_work_button);
			mTvState.setText(R.string.withdraw_defend);
		}
		else
		{
			// When the low two bits are both set, as in 7 & 3 = 3, the view gets state 2 and the
			// name is highlighted. Otherwise state "1" gives 0 and anything else gives 1, so value
			// 5 (5 & 3 = 1) with state "0" gives 1.
			if ((value & 0x03) == 3)
			{
				mTvDeviceName.setTextColor(0xffff0000);
				mWindowMagnetView.setState(2);
			}
			else if ("1".equals(state))
			{
				mWindowMagnetView.setState(0);
			}
			else
			{
				mWindowMagnetView.setState(1);
			}

			// The button and label follow state alone, so an alarming sensor still shows armed or
			// disarmed on its own.
			if ("1".equals(state))
			{
				mTvState.setText(R.string.set_defend);
				mImgState.setImageResource(R.drawable.sensor_on_work_button);
			}
			else
			{
				mTvState.setText(R.string.withdraw_defend);
				mImgState.setImageResource(R.drawable.sensor_off_work_button);
			}
		}
	}

	@Subscribe
	public void onReceivedDeviceValue(final DeviceValueInfo deviceValueInfo)
	{
		// Posted to the UI thread because Otto delivers on the poster's thread; reports for other
		// device ids are dropped.
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mDeviceInfo.getId().equals(deviceValueInfo.getDeviceid()))
				{
					mDeviceInfo.setValue(deviceValueInfo.getValue());
					mDeviceInfo.setState(deviceValueInfo.getState());
					displayWindowState();
				}
			}
		});
	}
}
