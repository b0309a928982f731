/*
 * Shows one infrared sensor's alarm and arm state, lets the user arm or disarm it, and marks it as
 * a favourite or not. The DeviceInfo comes from the launching intent, or from the saved state
 * after recreation, and every handler reads and changes that one object. Bus events, posted
 * through the Handler, and the inherited deviceInfoInterface callback both copy value and state
 * into it and redraw with displayDoorState. An arm click sends a SetDeviceValue message and
 * changes the local state only when sendMessage returns true. Unlike the door page, an alarm is
 * shown here only while the sensor is online and armed.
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
import com.pritatra.smarthome_G2.view.InfraredSensorView;
import com.squareup.otto.Subscribe;

public class InfraredSensorActivity extends BaseActivity implements android.view.View.OnClickListener
{
	/**
	 * Key used both for the intent extra and for the saved-instance bundle.
	 */
	public static final String EXTRA_KEY_DEVICE_INFO = "device_info";
	
	private DeviceInfo mDeviceInfo;
	private FavoriteDeviceDao mFavDeviceDao;
	
	private InfraredSensorView mInfraredSensorView;
	private ImageView mImgFav;
	private ImageView mImgState;
	private TextView mTvState;
	private TextView mTvDeviceName;
	
	/**
	 * Created with the activity on the main thread; runnables posted from bus events run there.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Reflects the DAO's favourite record for this device and the last connected host; it is
	 * flipped on each favourite click.
	 */
	private boolean mIsFav = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_infrared_control);
		
		findViewById(R.id.RelativeLayout_Main_Content).setBackgroundResource(getSkinBigResId());

		mDeviceInfo = (DeviceInfo) getIntent().getParcelableExtra(EXTRA_KEY_DEVICE_INFO);

		if (savedInstanceState != null)
		{
			// The saved copy wins over the intent extra so that state changed before recreation is
			// kept.
			mDeviceInfo = (DeviceInfo) savedInstanceState.getParcelable(EXTRA_KEY_DEVICE_INFO);
		}

		mFavDeviceDao = new FavoriteDeviceDao(this);
		// Paired with unregister in onDestroy; bus events only post to the Handler, so early
		// events redraw after onCreate has built the views.
		DataManager.getInstance().getBus().register(this);
		initTitle();
		initContentViews();
		
		// Inherited field from BaseActivity; this callback touches views directly, so it has to be
		// called on the main thread.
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
					
					displayDoorState();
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
		// The device name is stored hex-encoded and is decoded by HexUtil.fromHex before it is
		// shown.
		mTvDeviceName.setText(HexUtil.fromHex(mDeviceInfo.getName()));

		findViewById(R.id.ImageView_Func_Setting).setOnClickListener(this);
		mImgFav = (ImageView) findViewById(R.id.ImageView_Func_Favorite);
		mImgFav.setOnClickListener(this);
		String hostMacId = CommSpMgr.getLastConnectedHostMac(this);
		// Favourite lookup uses device id plus host MAC, so the flag is per host.
		mIsFav = mFavDeviceDao.isExists(mDeviceInfo.getId(), hostMacId);

		if (mIsFav)
		{
			mImgFav.setImageResource(R.drawable.favorite_selected);
		}
		else
		{
			mImgFav.setImageResource(R.drawable.favorite_unselected);
		}

		mInfraredSensorView = (InfraredSensorView) findViewById(R.id.DoorMagnetView_Security);
		mImgState = (ImageView) findViewById(R.id.ImageView_Door_State);
		mTvState = (TextView) findViewById(R.id.TextView_Door_State);
		mImgState.setOnClickListener(this);

		// Called last because displayDoorState writes to every view field assigned above.
		displayDoorState();
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.ImageView_Func_Setting)
		{}
		else if (v.getId() == R.id.ImageView_Func_Favorite)
		{
			// The icon and the DAO record both follow the flipped flag: true saves, false deletes.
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
			// Sends the opposite state. For example, "1" sends value="0" and, only if sendMessage
			// returns true, sets state "0" and redraws. Null or any other state counts as disarmed
			// and sends "1".
			if ("1".equals(mDeviceInfo.getState()))
			{
				String msg = "<write func=\"SetDeviceValue\" deviceid=\"${1}\" value=\"${2}\" />".replace("${1}", mDeviceInfo.getId()).replace("${2}", "0");
				if (ClientManager.getInstance().sendMessage(this, msg))
				{
					mDeviceInfo.setState("0");
					displayDoorState();
				}
			}
			else
			{
				String msg = "<write func=\"SetDeviceValue\" deviceid=\"${1}\" value=\"${2}\" />".replace("${1}", mDeviceInfo.getId()).replace("${2}", "1");
				if (ClientManager.getInstance().sendMessage(this, msg))
				{
					mDeviceInfo.setState("1");
					displayDoorState();
				}
			}
		}
	}

	private void displayDoorState()
	{
		String valueStr = mDeviceInfo.getValue();
		// The value goes through getUnnullString before the offline test, which counts "" or "-1"
		// as offline.
		valueStr = StringUtils.getUnnullString(valueStr);
		// The offline flag is needed because of the bit test below: "-1" parses to -1, and -1 &
		// 0x03 is 3, so without it an offline sensor would read as alarming.
		boolean deviceOffLine = "".equals(valueStr) || "-1".equals(valueStr);
		String state = mDeviceInfo.getState();
		
		int value = 0;
		if (!StringUtils.isEmpty(valueStr))
		{
			// A non-numeric value makes Integer.valueOf throw NumberFormatException.
			value = Integer.valueOf(valueStr);
		}

		// 防区有报警信息 且处于布防状态
		mTvDeviceName.setTextColor(0xFF0D0D0D);
		// An alarm needs the device to be online and armed, with both low bits set, for example
		// value 3 or 7.
		if (!deviceOffLine && (value & 0x03) == 0x03 && "1".equals(state))
		{
			// Reached only when armed; for example, value 3 with state "0" skips this branch and
			// shows view state 1. The grey reset above turns the name back from red once the alarm
			// clears.
			mTvDeviceName.setTextColor(Color.RED);
			mInfraredSensorView.setState(2);
		}
		else if ("1".equals(state))
		{
			mInfraredSensorView.setState(0);
		}
		else
		{
			mInfraredSensorView.setState(1);
		}

		// Arm text and button follow state alone: "1" picks set_defend, and anything else,
		// including null, picks withdraw_defend.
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
		// Posting to the Handler moves the update onto the main thread; events for other device
		// ids are dropped.
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mDeviceInfo.getId().equals(deviceValueInfo.getDeviceid()))
				{
					mDeviceInfo.setValue(deviceValueInfo.getValue());
					mDeviceInfo.setState(deviceValueInfo.getState());
					displayDoorState();
				}
			}
		});
	}
}
