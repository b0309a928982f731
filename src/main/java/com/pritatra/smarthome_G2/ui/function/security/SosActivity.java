/*
 * Shows one SOS button's alarm and arm state, lets the user arm or disarm it, and marks it as a
 * favourite or not. The DeviceInfo from the intent, or from the saved state after recreation, is
 * the one object every handler reads and changes. Bus events, posted through the Handler, and the
 * inherited deviceInfoInterface callback copy value and state into it and redraw with
 * displaySosState. An arm click sends a SetDeviceValue message and changes the local state only
 * when sendMessage returns true. The alarm image depends only on the value bits, not on whether
 * the device is armed.
 */
package com.pritatra.smarthome_G2.ui.function.security;

import android.graphics.Color;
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

public class SosActivity extends BaseActivity implements android.view.View.OnClickListener
{
	/**
	 * Key shared by the intent extra and the saved-instance bundle.
	 */
	public static final String EXTRA_KEY_DEVICE_INFO = "device_info";

	private DeviceInfo mDeviceInfo;
	private FavoriteDeviceDao mFavDeviceDao;

	private ImageView mImgBlink;
	private ImageView mImgFav;
	private ImageView mImgState;
	private TextView mTvState;
	private TextView mTvDeviceName;

	/**
	 * Built with the activity on the main thread, so posted runnables may update views.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Tracks the DAO's favourite record for this device under the last connected host.
	 */
	private boolean mIsFav = false;
	private boolean mStopped = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sos_control);
		
		findViewById(R.id.RelativeLayout_Main_Content).setBackgroundResource(getSkinBigResId());

		mDeviceInfo = (DeviceInfo) getIntent().getParcelableExtra(EXTRA_KEY_DEVICE_INFO);

		if (savedInstanceState != null)
		{
			// Prefers the saved copy so state changed before recreation survives.
			mDeviceInfo = (DeviceInfo) savedInstanceState.getParcelable(EXTRA_KEY_DEVICE_INFO);
		}

		mFavDeviceDao = new FavoriteDeviceDao(this);
		// Paired with unregister in onDestroy; events arriving early only post to the Handler and
		// redraw after onCreate completes.
		DataManager.getInstance().getBus().register(this);
		initTitle();
		initContentViews();
		
		// Assigns the field inherited from BaseActivity; it redraws directly, so it has to be
		// invoked on the main thread.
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
					
					displaySosState();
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
		// The name is stored hex-encoded and is decoded by HexUtil.fromHex for display.
		mTvDeviceName.setText(HexUtil.fromHex(mDeviceInfo.getName()));

		findViewById(R.id.ImageView_Func_Setting).setOnClickListener(this);
		mImgFav = (ImageView) findViewById(R.id.ImageView_Func_Favorite);
		mImgFav.setOnClickListener(this);
		String hostMacId = CommSpMgr.getLastConnectedHostMac(this);
		// Looked up by device id plus host MAC, so favourites are separate for each host.
		mIsFav = mFavDeviceDao.isExists(mDeviceInfo.getId(), hostMacId);

		if (mIsFav)
		{
			mImgFav.setImageResource(R.drawable.favorite_selected);
		}
		else
		{
			mImgFav.setImageResource(R.drawable.favorite_unselected);
		}

		mImgBlink = (ImageView) findViewById(R.id.ImageView_Sos_State);
		mImgState = (ImageView) findViewById(R.id.ImageView_Door_State);
		mTvState = (TextView) findViewById(R.id.TextView_Door_State);
		mImgState.setOnClickListener(this);

		// Runs after every view field is assigned, since displaySosState writes to all of them.
		displaySosState();
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.ImageView_Func_Setting)
		{}
		else if (v.getId() == R.id.ImageView_Func_Favorite)
		{
			// The icon and the DAO record both follow the flipped flag: true saves the device,
			// false deletes it.
			mIsFav = !mIsFav;
			if (mIsFav)
			{
				mImgFav.setImageResource(R.drawable.favorite_selected);
			}
			else
			{
				mImgFav.setImageResource(R.drawable.favorite_unselected);
			}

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
		else if (v.getId() == R.id.ImageView_Door_State)
		{
			// Requests the opposite state. For example, "1" sends value="0", and only a true
			// result from sendMessage sets state "0" and redraws. Null or any other state counts
			// as disarmed and sends "1".
			if ("1".equals(mDeviceInfo.getState()))
			{
				String msg = "<write func=\"SetDeviceValue\" deviceid=\"${1}\" value=\"${2}\" />".replace("${1}", mDeviceInfo.getId()).replace("${2}", "0");
				if (ClientManager.getInstance().sendMessage(this, msg))
				{
					mDeviceInfo.setState("0");
					displaySosState();
				}
			}
			else
			{
				String msg = "<write func=\"SetDeviceValue\" deviceid=\"${1}\" value=\"${2}\" />".replace("${1}", mDeviceInfo.getId()).replace("${2}", "1");
				if (ClientManager.getInstance().sendMessage(this, msg))
				{
					mDeviceInfo.setState("1");
					displaySosState();
				}
			}
		}
	}

	private void displaySosState()
	{
		String valueStr = mDeviceInfo.getValue();
		String state = mDeviceInfo.getState();

		int value = 0;
		// A missing value counts as 0; "-1" (offline) is not an alarm.
		if (!StringUtils.isEmpty(valueStr))
		{
			// A non-numeric value makes Integer.valueOf throw NumberFormatException.
			value = Integer.valueOf(valueStr);
		}

		// Reset first so the name turns back from red once the alarm clears.
		mTvDeviceName.setTextColor(0xFF0D0D0D);
		// For example, value 3 or 7 shows sos_alarming whether or not the device is armed, while
		// 1, 2 or 0 shows sos_alarm_default.
		if (value > 0 && (value & 0x03) == 0x03)
		{
			mTvDeviceName.setTextColor(Color.RED);
			mImgBlink.setImageResource(R.drawable.sos_alarming);
		}
		else
		{
			mImgBlink.setImageResource(R.drawable.sos_alarm_default);
		}

		// Arm text and button follow state alone, with "1" meaning armed.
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

	@Subscribe
	public void onReceivedDeviceValue(final DeviceValueInfo deviceValueInfo)
	{
		// The Handler moves the update onto the main thread; values for other device ids are
		// ignored.
		mHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
				if (mDeviceInfo.getId().equals(deviceValueInfo.getDeviceid()))
				{
					mDeviceInfo.setValue(deviceValueInfo.getValue());
					mDeviceInfo.setState(deviceValueInfo.getState());
					displaySosState();
				}
			}
		});
	}

	Runnable mBlingTask = new Runnable()
	{
		public int count = 0;

		@Override
		public void run()
		{
		}
	};
}
