/*
 * Shows one door sensor's alarm and arm state, lets the user arm or disarm it, and marks it as a
 * favourite or not. The DeviceInfo comes from the launching intent, or from the saved state after
 * the activity is recreated. It is the one piece of state that every handler reads and changes.
 * Updates reach it through onReceivedDeviceValue, which posts to the Handler, and through the
 * inherited deviceInfoInterface callback; both copy value and state into it and redraw with
 * displayDoorState. An arm click sends a SetDeviceValue message and changes the local state only
 * when sendMessage reports success.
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
import com.pritatra.smarthome_G2.view.DoorMagnetView;
import com.squareup.otto.Subscribe;

/**
 * 门磁
 */
public class DoorMagnetActivity extends BaseActivity implements android.view.View.OnClickListener
{
	/**
	 * Key shared by the launching intent extra and the saved-instance bundle, so both ways of
	 * starting read the same parcel.
	 */
	public static final String EXTRA_KEY_DEVICE_INFO = "device_info";

	private DeviceInfo mDeviceInfo;
	private FavoriteDeviceDao mFavDeviceDao;

	private DoorMagnetView mDoorMagnetView;
	private ImageView mImgFav;
	private ImageView mImgState;
	private TextView mTvState;
	private TextView mTvDeviceName;

	/**
	 * Created along with the activity on the main thread, so runnables posted from bus events run
	 * there and may touch views.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Tracks whether this device is stored as a favourite for the last connected host; it is read
	 * from the DAO at start and flipped on each favourite click.
	 */
	private boolean mIsFav = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_door_magnet_control);
		
		findViewById(R.id.RelativeLayout_Main_Content).setBackgroundResource(getSkinBigResId());

		mDeviceInfo = (DeviceInfo) getIntent().getParcelableExtra(EXTRA_KEY_DEVICE_INFO);

		// After recreation the saved copy replaces the intent extra, which keeps any state changed
		// before the activity was destroyed.
		if (savedInstanceState != null)
		{
			mDeviceInfo = (DeviceInfo) savedInstanceState.getParcelable(EXTRA_KEY_DEVICE_INFO);
		}

		mFavDeviceDao = new FavoriteDeviceDao(this);
		// Registered before the views exist, but a bus event only posts to the Handler, so its
		// redraw runs after onCreate has finished.
		DataManager.getInstance().getBus().register(this);
		initTitle();
		initContentViews();
		
		// Assigns the field inherited from BaseActivity; unlike the bus path, this callback
		// redraws directly, so it has to be invoked on the main thread.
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

		// Pairs with the register call in onCreate so the bus stops delivering to a destroyed
		// activity.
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
		// The stored name is hex-encoded and is decoded by HexUtil.fromHex for display.
		mTvDeviceName.setText(HexUtil.fromHex(mDeviceInfo.getName()));

		findViewById(R.id.ImageView_Func_Setting).setOnClickListener(this);
		mImgFav = (ImageView) findViewById(R.id.ImageView_Func_Favorite);
		mImgFav.setOnClickListener(this);
		String hostMacId = CommSpMgr.getLastConnectedHostMac(this);
		// Favourites are keyed by device id plus the last connected host MAC, so the same device
		// under another host is a separate entry.
		mIsFav = mFavDeviceDao.isExists(mDeviceInfo.getId(), hostMacId);

		if (mIsFav)
		{
			mImgFav.setImageResource(R.drawable.favorite_selected);
		}
		else
		{
			mImgFav.setImageResource(R.drawable.favorite_unselected);
		}

		mDoorMagnetView = (DoorMagnetView) findViewById(R.id.DoorMagnetView_Security);
		mImgState = (ImageView) findViewById(R.id.ImageView_Door_State);
		mTvState = (TextView) findViewById(R.id.TextView_Door_State);
		mImgState.setOnClickListener(this);

		// Draws the first state only after every view field is assigned, since displayDoorState
		// writes to all of them.
		displayDoorState();
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.ImageView_Func_Setting)
		{}
		else if (v.getId() == R.id.ImageView_Func_Favorite)
		{
			// The icon and the stored record both follow the new flag: true saves the device,
			// false deletes it, keeping the DAO in step with mIsFav.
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
			// Requests the opposite of the current state. For example, state "1" sends value="0";
			// if sendMessage returns true, the state becomes "0" and the page redraws, and on
			// false nothing local changes. A null or any other state counts as disarmed and sends
			// "1".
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
		String state = mDeviceInfo.getState();

		int value = 0;
		if (!StringUtils.isEmpty(valueStr))
		{
			// A non-numeric value makes Integer.valueOf throw NumberFormatException.
			value = Integer.valueOf(valueStr);
		}

		// 防区有报警信息 且处于布防状态
		mTvDeviceName.setTextColor(0xFF0D0D0D);
		// An alarm needs both low bits set: value 3 or 7 is an alarm, while 1 or 2 is not, nor
		// "-1" (offline). The alarm view takes priority over the arm state.
		if (value > 0 && (value & 0x03) == 0x03)
		{
			// The name colour was reset to dark grey just above, so it turns back from red once an
			// alarm clears.
			mTvDeviceName.setTextColor(Color.RED);
			mDoorMagnetView.setState(2);
		}
		else if ("1".equals(state))
		{
			// With no alarm, the view shows 0 when state is "1" and 1 otherwise.
			mDoorMagnetView.setState(0);
		}
		else
		{
			mDoorMagnetView.setState(1);
		}

		// The arm text and button depend only on state, whatever the alarm branch above chose.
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
		// Posting to the Handler runs the update on the main thread, whichever thread delivered
		// the event; events for other device ids are ignored.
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
