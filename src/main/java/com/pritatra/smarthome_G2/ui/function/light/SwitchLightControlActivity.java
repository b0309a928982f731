/*
 * Shows one on/off light device and lets the user toggle it and mark it as a favorite. The device
 * comes as a Parcelable from the launching intent or the saved state. Its value string alone
 * drives the three images: "1" draws the on set, and anything else draws the off set. Tapping any
 * of the three images flips the value and sends a SetDeviceValue write through ClientManager, and
 * the local copy changes only when the send reports success. Value pushes from the DataManager
 * Otto bus are posted to the main thread and applied only when the device id matches, while
 * favorite membership is kept in FavoriteDeviceDao per device id and last connected host MAC.
 */
package com.pritatra.smarthome_G2.ui.function.light;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * 开关灯控制界面，功能包括以下几个：
 * 1）加入收藏；2）开灯；3）关灯；
 */
public class SwitchLightControlActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Key shared by the launching intent and the saved-instance bundle, so both restore paths read
	 * the same entry.
	 */
	public static final String EXTRA_KEY_DEVICE_INFO = "device_info";

	private ImageView mImgLight;
	private ImageView mImgSwitch;
	private ImageView mImgOnOff;
	private ImageView mImgFav;

	/**
	 * Current device: its id matches incoming updates and its value string ("1" means on) picks
	 * the images; it is replaced by the saved copy after recreation.
	 */
	private DeviceInfo mDeviceInfo;

	/**
	 * Created on the UI thread with the activity; bus callbacks post through it so view changes
	 * run on the main thread.
	 */
	private Handler mHandler = new Handler();
	private FavoriteDeviceDao mFavDeviceDao;
	/**
	 * Mirrors whether FavoriteDeviceDao holds this device for the current host MAC; it is flipped
	 * before the DAO is updated.
	 */
	private boolean mIsFav = false;
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_switch_light_control);

		View contentView = findViewById(R.id.RelativeLayout_Main_Content);
		contentView.setBackgroundResource(getSkinBigResId());

		mDeviceInfo = getIntent().getParcelableExtra(EXTRA_KEY_DEVICE_INFO);
		// The saved bundle wins over the intent extra, so a value changed by switchLight survives
		// recreation such as rotation.
		if (savedInstanceState != null) {
			mDeviceInfo = savedInstanceState.getParcelable(EXTRA_KEY_DEVICE_INFO);
		}
		mFavDeviceDao = new FavoriteDeviceDao(this);

		// Registered before any value push can be handled; onDestroy unregisters to balance this
		// call.
		DataManager.getInstance().getBus().register(this);

		initTitle();
		// initContentViews reads mDeviceInfo and mFavDeviceDao, so both must already be set; it
		// ends by drawing the current light state.
		initContentViews();

		deviceInfoInterface = new DeviceInfoInterface() {

			@Override
			public void onValueChanged(DeviceValueInfo valueInfo) {
				System.out.println("onValueChanged");
				// Updates may concern any device, so only ones whose device id equals this
				// screen's id change the stored value and the images.
				if (mDeviceInfo.getId().equals(valueInfo.getDeviceid())) {
					mDeviceInfo.setValue(valueInfo.getValue());
					displayLightState();
				}
			}
		};
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(EXTRA_KEY_DEVICE_INFO, mDeviceInfo);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DataManager.getInstance().getBus().unregister(this);
	}

	private void initTitle() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		View editBtn = toolbar.findViewById(R.id.Button_Title_Edit);
		editBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	private void initContentViews() {
		TextView tvName = (TextView) findViewById(R.id.TextView_Light_Name);
		// The stored device name is passed through HexUtil.fromHex before it is shown.
		String name = HexUtil.fromHex(mDeviceInfo.getName());
		tvName.setText(name);

		findViewById(R.id.ImageView_Func_Setting).setOnClickListener(this);
		mImgFav = (ImageView) findViewById(R.id.ImageView_Func_Favorite);
		mImgFav.setOnClickListener(this);
		String mac = CommSpMgr.getLastConnectedHostMac(this);
		// Membership is keyed by device id and last connected host MAC, so the same device can be
		// a favorite under one host and not under another.
		mIsFav = mFavDeviceDao.isExists(mDeviceInfo.getId(), mac);
		if (mIsFav) {
			mImgFav.setImageResource(R.drawable.favorite_selected);
		} else {
			mImgFav.setImageResource(R.drawable.favorite_unselected);
		}

		mImgLight = (ImageView) findViewById(R.id.ImageView_Light_Photo);
		mImgSwitch = (ImageView) findViewById(R.id.ImageView_Light_State);
		mImgOnOff = (ImageView) findViewById(R.id.ImageView_Light_On_Off);
		mImgLight.setOnClickListener(this);
		mImgSwitch.setOnClickListener(this);
		mImgOnOff.setOnClickListener(this);

		displayLightState();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ImageView_Func_Setting) {

		} else if (v.getId() == R.id.ImageView_Func_Favorite) {
			// Flag and icon flip at once; the DAO then saves the whole device or deletes by id and
			// MAC to match the new flag.
			mIsFav = !mIsFav;
			mImgFav.setImageResource(mIsFav ? R.drawable.favorite_selected
					: R.drawable.favorite_unselected);
			String mac = CommSpMgr.getLastConnectedHostMac(this);
			if (mIsFav) {
				mFavDeviceDao.saveFavoriteDevice(mDeviceInfo, mac);
			} else {
				mFavDeviceDao.deleteFavriteDevice(mDeviceInfo.getId(), mac);
			}

		} else if (v.getId() == R.id.ImageView_Light_Photo) {
			// The photo, state and on/off images all call switchLight, so a tap on any of them
			// toggles the light.
			switchLight();

		} else if (v.getId() == R.id.ImageView_Light_State) {
			switchLight();

		} else if (v.getId() == R.id.ImageView_Light_On_Off) {
			switchLight();
		}
	}

	/** 显示开/关灯状态 */
	private void displayLightState() {
		// getUnnullString turns a missing value into a non-null string, so the comparison works;
		// any value other than "1", e.g. "0" or "", shows the off images.
		String value = StringUtils.getUnnullString(mDeviceInfo.getValue());
		
		if ("1".equals(value)) {
			mImgLight.setImageResource(R.drawable.adjust_light_7);
			mImgSwitch.setImageResource(R.drawable.light_on);
			mImgOnOff.setImageResource(R.drawable.font_on);
			
		} else {
			mImgLight.setImageResource(R.drawable.adjust_light_0);
			mImgSwitch.setImageResource(R.drawable.light_off);
			mImgOnOff.setImageResource(R.drawable.font_off);
		}
	}

	private void switchLight() {
		String value = StringUtils.getUnnullString(mDeviceInfo.getValue());
		// Toggle rule: "1" becomes "0", and everything else, including "" or "2", becomes "1".
		value = "1".equals(value) ? "0" : "1";

		String format = "<write func=\"SetDeviceValue\" deviceid=\"${1}\" value=\"${2}\" />";
		// Example: id "12" with current value "0" gives <write func="SetDeviceValue" deviceid="12"
		// value="1" />.
		String msg = format.replace("${1}", mDeviceInfo.getId()).replace("${2}", value);

		boolean success = ClientManager.getInstance().sendMessage(this, msg);
		// The local value and images change only when sendMessage returns true, so a failed send
		// leaves the previous state showing; a later bus push can still overwrite it.
		if (success) {
			mDeviceInfo.setValue(value);
			displayLightState();
		}
	}

	@Subscribe
	public void onReceivedDeviceValue(final DeviceValueInfo valueInfo) {
		// The bus may deliver off the main thread, so the id check and redraw are posted to the
		// handler before they touch views.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mDeviceInfo.getId().equals(valueInfo.getDeviceid())) {
					mDeviceInfo.setValue(valueInfo.getValue());
					displayLightState();
				}
			}
		});
	}
}
