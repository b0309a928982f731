/*
 * Base screen that keeps itself in a shared activity stack for its whole lifetime and, while in
 * the foreground, listens for four broadcast actions. Each action is forwarded to one of three
 * public callback fields that subclasses may set. Payloads carried in intent extras are unpacked
 * and passed on only when both the payload and the callback are non-null. The class also resolves
 * a skin background image and offers toast helpers.
 */
package com.pritatra.smarthome_G2.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.data.entities.DeviceValueInfo;
import com.pritatra.smarthome_G2.data.entities.NotifyDeviceResult;
import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.global.ActivityManager;
import com.pritatra.smarthome_G2.ui.function.DeviceInfoInterface;
import com.pritatra.smarthome_G2.ui.function.NewDeviceInterface;
import com.pritatra.smarthome_G2.ui.function.RootConfigGettingInterface;
import com.pritatra.smarthome_G2.utils.CommUtils;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.pritatra.smarthome_G2.utils.UiUtils;

/**
 *	activity基类
 *
 */
public class BaseActivity extends AppCompatActivity {
	/**
	 * The receiver filters on these exact action strings, so senders must broadcast the same
	 * values.
	 */
	private static final String ACTION_GET_DEVICE_VALUE = "com.luxcon.action.getdevicevalue";
	private static final String ACTION_NEW_DEVICE = "com.luxcon.action.newdevice";
	private static final String ACTION_ROOT_CONFIG_GETTING = "com.luxcon.action.rootconfig.getting";
	private static final String ACTION_ROOT_CONFIG_FINISHED = "com.luxcon.action.rootconfig.finished";
	/**
	 * These callbacks stay null until some code assigns them; while one is null, the matching
	 * broadcast does nothing.
	 */
	public DeviceInfoInterface deviceInfoInterface;
	public NewDeviceInterface newDeviceInterface;
	public RootConfigGettingInterface rootConfigGettingInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is pushed here and popped in onDestroy, so the shared stack holds it from
		// creation until destruction.
		ActivityManager.getInstance().pushActivity(this);
	}

	@Override
	protected void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_GET_DEVICE_VALUE);
		filter.addAction(ACTION_NEW_DEVICE);
		filter.addAction(ACTION_ROOT_CONFIG_GETTING);
		filter.addAction(ACTION_ROOT_CONFIG_FINISHED);
		// Registration here pairs with unregistration in onPause, so broadcasts reach the activity
		// only while it is resumed, and each resume/pause cycle stays balanced.
		registerReceiver(broadcastReceiver, filter);
		super.onResume();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(broadcastReceiver);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().popActivity(this);
	}
	
	/**
	 * Routes each action to its callback. Any exception is caught and printed, such as absent
	 * extras or a payload of the wrong type, so a malformed broadcast does not crash the activity.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				
				if (ACTION_GET_DEVICE_VALUE.equals(action)) {
					Bundle bundle = intent.getExtras() ;
					// The value payload is read as a Serializable under the key "GetDeviceValue".
					DeviceValueInfo deviceValueInfo = (DeviceValueInfo)(bundle.getSerializable("GetDeviceValue")); 
					if (deviceValueInfo != null && deviceInfoInterface != null) {
						deviceInfoInterface.onValueChanged(deviceValueInfo);
					}
				} else if (ACTION_NEW_DEVICE.equals(action)) {
					Bundle bundle = intent.getExtras() ;
					// The new-device payload is read as a Parcelable under the key "NewDevice",
					// unlike the Serializable used above.
					NotifyDeviceResult newDevice = (NotifyDeviceResult)(bundle.getParcelable("NewDevice")); 
					if (newDevice != null && newDeviceInterface != null) {
						newDeviceInterface.onNewDevice(newDevice);
					}
				} else if (ACTION_ROOT_CONFIG_GETTING.equals(action)) {
					if (rootConfigGettingInterface != null) {
						// The getting action carries no payload, and this branch always reports
						// false.
						rootConfigGettingInterface.onGetting(false);
					}
				} else if (ACTION_ROOT_CONFIG_FINISHED.equals(action)) {
					if (rootConfigGettingInterface != null) {
						rootConfigGettingInterface.onFinished();
					}
				}
			} catch (Exception error) {
				System.out.println(error.getMessage() == null ? "broadcastReceiver error" : error.getMessage());
			}
		}
	};
	
	/**
	 * With an empty stored skin name, the default drawable is returned. Otherwise the drawable
	 * named skin + "_big" is looked up; for example "blue" becomes "blue_big". A resource id of 0
	 * means no such drawable exists, and the default is used.
	 */
	protected int getSkinBigResId() {
		String skinName = CommSpMgr.getSkinBg(this);
		if (StringUtils.isEmpty(skinName)) {
			return R.drawable.default_bg_big;
		} else {
			int resId = CommUtils.getDrawableResIdByName(this, skinName + "_big");
			if (resId != 0) {
				return resId;
			} else {
				return R.drawable.default_bg_big;
			}
		}
	}
	
	/**
	 * The argument is a view id, not a drawable; the view found by that id receives the skin
	 * background.
	 */
	protected void setSkinBackground(int resId) {
		findViewById(resId).setBackgroundResource(getSkinBigResId());
	}
	
	protected void showDisconnectToast() {
		// This toast passes false as the second flag, while the other helpers pass true.
		UiUtils.toast(this, false, getString(R.string.disconnect_to_host));
	}
	
	protected void toastNetworkErr() {
		UiUtils.toast(this, true, R.string.network_err_info);
	}
	
	protected void toastMsg(String msg) {
		// A null message is turned into a non-null string before it is shown.
		UiUtils.toast(this, true, StringUtils.getUnnullString(msg));
	}

	protected void toastMsg(int resId) {
		UiUtils.toast(this, true, resId);
	}
}
